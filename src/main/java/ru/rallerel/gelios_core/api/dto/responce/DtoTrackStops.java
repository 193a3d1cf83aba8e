package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Parking or stop of a track: place as "lat,lon", start and end in seconds.
 */
public class DtoTrackStops {

    @SerializedName("point") private String pointString;
    @SerializedName("start") private long timeStart;
    @SerializedName("end") private long timeEnd;

    public String getPointString() {
        return pointString;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }
}
