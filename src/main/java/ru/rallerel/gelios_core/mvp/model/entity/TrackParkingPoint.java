package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * A stop on a track: where it happened and when it began and ended, in the unit of message times.
 */
public class TrackParkingPoint {
    private double lat;
    private double lon;
    private long beginStopTime;
    private long endStopTime;

    public TrackParkingPoint(double lat, double lon, long beginStopTime, long endStopTime) {
        this.lat = lat;
        this.lon = lon;
        this.beginStopTime = beginStopTime;
        this.endStopTime = endStopTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public long getBeginStopTime() {
        return beginStopTime;
    }

    public long getEndStopTime() {
        return endStopTime;
    }
}
