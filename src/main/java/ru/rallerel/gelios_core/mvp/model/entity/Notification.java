package ru.rallerel.gelios_core.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A notification from the history, parsed by Gson: time in Unix seconds, the message text, and the
 * unit and its place ("lat,lon") when the event happened.
 */
public class Notification {
    private long time;
    private String message;
    @SerializedName("id_unit")
    private long unitId;
    private String location;

    public long getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public long getUnitId() {
        return unitId;
    }

    public String getLocation() {
        return location;
    }
}
