/*
 * Timeout settings for HTTP clients and a push-token app name; ServersApiModule reads the first
 * three as seconds.
 */
package ru.rallerel.gelios_core.api;

public interface ApiConfig {

    int getConnectTimeout();

    int getReadTimeout();

    int getWriteTimeout();

    int getLoaderConnectTimeout();

    int getLoaderReadTimeout();

    int getLoaderWriteTimeout();

    String getPushTokenAppName();
}
