/*
 * Carries driver-quality figures that Gson parses from JSON under the SerializedName keys, and
 * passes them between Android components as a Parcel. Every field can be null, so each one is
 * written behind a presence byte: 0x01 when set and 0x00 when null. The Parcel constructor reads
 * them back in the same fixed order: acc, crit, speed, then the six Integer values. Adding or
 * reordering a field means changing writeToParcel and the constructor together, or later fields
 * are read from the wrong bytes.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DriverQualityResult implements Parcelable {
    /**
     * The element type is Object, so Gson fills these lists with whatever the JSON holds, such as
     * strings, doubles, booleans, maps or nested lists.
     */
    @SerializedName("acc")
    @Expose
    private List<Object> acc;
    @SerializedName("crit")
    @Expose
    private List<Object> crit;
    @SerializedName("speed")
    @Expose
    private List<Object> speed;
    @SerializedName("qualityAll")
    @Expose
    private Integer qualityAll;
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("countOnDistance")
    @Expose
    private Integer countOnDistance;
    @SerializedName("qualityDrivers")
    @Expose
    private Integer qualityDrivers;
    @SerializedName("nightPercent")
    @Expose
    private Integer nightPercent;
    /**
     * The JSON key citySpeed is stored under the Java name citySpeedPercent. Renaming the Java
     * field does not affect JSON parsing as long as the key stays the same.
     */
    @SerializedName("citySpeed")
    @Expose
    private Integer citySpeedPercent;

    public List<Object> getAcc() {
        return acc;
    }

    public void setAcc(List<Object> acc) {
        this.acc = acc;
    }

    public List<Object> getCrit() {
        return crit;
    }

    public void setCrit(List<Object> crit) {
        this.crit = crit;
    }

    public List<Object> getSpeed() {
        return speed;
    }

    public void setSpeed(List<Object> speed) {
        this.speed = speed;
    }

    public Integer getQualityAll() {
        return qualityAll;
    }

    public void setQualityAll(Integer qualityAll) {
        this.qualityAll = qualityAll;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCountOnDistance() {
        return countOnDistance;
    }

    public void setCountOnDistance(Integer countOnDistance) {
        this.countOnDistance = countOnDistance;
    }

    public Integer getQualityDrivers() {
        return qualityDrivers;
    }

    public void setQualityDrivers(Integer qualityDrivers) {
        this.qualityDrivers = qualityDrivers;
    }

    public Integer getNightPercent() {
        return nightPercent;
    }

    public void setNightPercent(Integer nightPercent) {
        this.nightPercent = nightPercent;
    }

    public Integer getCitySpeedPercent() {
        return citySpeedPercent;
    }

    public void setCitySpeedPercent(Integer citySpeedPercent) {
        this.citySpeedPercent = citySpeedPercent;
    }

    /**
     * Reads each list only when its presence byte is 0x01, creating a fresh ArrayList for readList
     * to fill; any other byte leaves the list null.
     */
    protected DriverQualityResult(Parcel in) {
        if (in.readByte() == 0x01) {
            acc = new ArrayList<>();
            in.readList(acc, Object.class.getClassLoader());
        } else {
            acc = null;
        }
        if (in.readByte() == 0x01) {
            crit = new ArrayList<>();
            in.readList(crit, Object.class.getClassLoader());
        } else {
            crit = null;
        }
        if (in.readByte() == 0x01) {
            speed = new ArrayList<>();
            in.readList(speed, Object.class.getClassLoader());
        } else {
            speed = null;
        }
        // A 0x00 byte means null and no int follows; otherwise the next int is the value. For
        // example, qualityAll 85 is stored as 0x01 followed by 85, and null as 0x00 alone.
        qualityAll = in.readByte() == 0x00 ? null : in.readInt();
        count = in.readByte() == 0x00 ? null : in.readInt();
        countOnDistance = in.readByte() == 0x00 ? null : in.readInt();
        qualityDrivers = in.readByte() == 0x00 ? null : in.readInt();
        nightPercent = in.readByte() == 0x00 ? null : in.readInt();
        citySpeedPercent = in.readByte() == 0x00 ? null : in.readInt();
    }

    /**
     * Writes the fields in exactly the order the Parcel constructor reads them. The per-field null
     * check is what tells the reader whether a value follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (acc == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each element as a tagged value, so elements must be types Parcel
            // knows how to write; an element type it cannot marshal makes the call throw.
            dest.writeList(acc);
        }
        if (crit == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(crit);
        }
        if (speed == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(speed);
        }
        if (qualityAll == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(qualityAll);
        }
        if (count == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(count);
        }
        if (countOnDistance == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(countOnDistance);
        }
        if (qualityDrivers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(qualityDrivers);
        }
        if (nightPercent == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(nightPercent);
        }
        if (citySpeedPercent == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(citySpeedPercent);
        }
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DriverQualityResult> CREATOR = new Creator<DriverQualityResult>() {
        @Override
        public DriverQualityResult createFromParcel(Parcel source) {
            return new DriverQualityResult(source);
        }

        @Override
        public DriverQualityResult[] newArray(int size) {
            return new DriverQualityResult[size];
        }
    };
}
