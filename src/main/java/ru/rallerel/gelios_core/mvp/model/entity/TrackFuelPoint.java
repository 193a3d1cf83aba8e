package ru.rallerel.gelios_core.mvp.model.entity;

/**
 * A fuel refill or drain on a track: where, from when to when, and the volume.
 */
public class TrackFuelPoint {
    private double lat;
    private double lon;
    private long timeStart;
    private long timeEnd;
    private double volume;

    public TrackFuelPoint(double lat, double lon, long timeStart, long timeEnd, double volume) {
        this.lat = lat;
        this.lon = lon;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.volume = volume;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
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
