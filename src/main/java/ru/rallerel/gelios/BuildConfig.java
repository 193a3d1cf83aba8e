package ru.rallerel.gelios;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.seccom.gps";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "seccom";
    public static final int VERSION_CODE = 492;
    public static final String VERSION_NAME = "1.0.16";
    // Fields from default config.
    public static final String PUSH_TOKEN_KEY = "Seccom";
}
