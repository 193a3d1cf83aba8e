package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Fuel filling or theft of a track: place as "lat,lon", start and end in seconds, volume in litres.
 */
public class DtoTrackFuel {

    @SerializedName("point") private String pointString;
    @SerializedName("start") private long timeStart;
    @SerializedName("end") private long timeEnd;
    @SerializedName("volume") private double volume;

    public String getPointString() {
        return pointString;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public double getVolume() {
        return volume;
    }
}
