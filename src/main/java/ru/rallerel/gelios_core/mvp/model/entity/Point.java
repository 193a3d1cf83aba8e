/*
 * Realm-stored coordinate that can also be passed between Android components as a Parcelable.
 * Reading a parcel goes by position, so the parcel constructor and writeToParcel must keep the
 * same order of the three values.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

/**
 * Geographic point stored in Realm (message positions, geozone outlines). Any coordinate may be
 * null. Its parcel form is the three values in the order lat, lon, height.
 */
public class Point extends RealmObject implements Parcelable {
    private Double lat;
    private Double lon;
    /**
     * No getter: height is only carried through the constructor and the parcel.
     */
    private Double height;

    public Point() {
    }

    public Point(Double lat, Double lon, Double height) {
        this.lat = lat;
        this.lon = lon;
        this.height = height;
    }

    protected Point(Parcel in) {
        // readValue gives back null for a value written as null, so a missing coordinate survives
        // the round trip.
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lon = (Double) in.readValue(Double.class.getClassLoader());
        height = (Double) in.readValue(Double.class.getClassLoader());
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lat);
        dest.writeValue(lon);
        dest.writeValue(height);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild points from a parcel, so it must stay public,
     * static and final.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
