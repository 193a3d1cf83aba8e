/*
 * Wraps one long so it can be stored in Realm and passed between Android components in a Parcel.
 * The parcel holds only that long: writeToParcel writes it, and the Parcel constructor that
 * CREATOR calls reads it back.
 */
package ru.rallerel.gelios_core.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class RealmLong extends RealmObject implements Parcelable {
    private long val;

    /**
     * Realm requires a public no-argument constructor on its model classes.
     */
    public RealmLong() {
    }

    public RealmLong(long val) {
        this.val = val;
    }

    public long getVal() {
        return val;
    }

    public void setVal(long val) {
        this.val = val;
    }

    public RealmLong(Parcel in) {
        val = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(val);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RealmLong> CREATOR = new Creator<RealmLong>() {
        @Override
        public RealmLong createFromParcel(Parcel in) {
            return new RealmLong(in);
        }

        @Override
        public RealmLong[] newArray(int size) {
            return new RealmLong[size];
        }
    };
}
