/*
 * Turns on a set of feature flags for this build and keeps the list of SDK server hosts. These
 * static fields hide the same-named ones in BaseConfig rather than override them, so a flag reads
 * true only through Config, while BaseConfig still yields false.
 */
package ru.rallerel.gelios;

import android.util.Pair;

import java.util.ArrayList;

public class Config extends BaseConfig {

    public static final boolean FLAVOR_SCAN_CMD_EXECUTE = true;
    public static final boolean FLAVOR_PASSWORD_TOGGLE = true;
    public static final boolean FLAVOR_GROUP_SELECT_ALLOWED = true;
    public static final boolean FLAVOR_UNIT_STATUS_IN_LIST = true;
    public static final boolean FLAVOR_UNIT_STATUS_IGN_IN_LIST = true;
    public static final boolean FLAVOR_EDITABLE_ZONE = true;
    public static final boolean FLAVOR_EDITABLE_NOTIFICATION = true;
    public static final boolean FLAVOR_SHOW_FILL_DRAIN_ON_TRACK = true;
    public static final boolean FLAVOR_SHOW_NOTIFICATION_ON_MAP_ALLOWED = true;
    public static final boolean FLAVOR_TRACK_DIRECTION_MAP = true;

    private static final String DEFAULT_SDK_SERVER_ADDR = "admin.tracker.example";
    public static final String DEFAULT_SDK_SERVER_ADDR_TEMPLATE = "https://%s/sdk/";

    /**
     * Filled during class initialization with one pair whose key is 0.
     */
    public static final ArrayList<Pair<Integer, String>> Servers = new ArrayList<Pair<Integer, String>>();

    static {
        // -Dgelios.server=host:port points the app at another server (e.g. the stand-in on this machine)
        Servers.add(new Pair<Integer, String>(0, System.getProperty("gelios.server", DEFAULT_SDK_SERVER_ADDR)));
    }

}
