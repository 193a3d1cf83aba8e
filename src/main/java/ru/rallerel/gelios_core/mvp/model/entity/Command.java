/*
 * Holds one command tied to a unit. Gson fills it from JSON through the SerializedName keys, and
 * it travels between Android components as a Parcel. The parcel layout is two longs, then three
 * strings each guarded by a presence byte, then the two time longs, and writeToParcel and the
 * Parcel constructor must keep the same order. A time of 0 means unset, and getTime and isExecuted
 * both check timeExecute first.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Command implements Parcelable {
    @SerializedName("id")
    private long id;
    @SerializedName("id_unit")
    private long idUnit;
    @Expose(serialize = false, deserialize = false)
    private String nameUnit;
    @SerializedName("name_cmd")
    private String name;
    @SerializedName("text_cmd")
    private String text;
    @SerializedName("type_cmd")
    private String type;
    /**
     * Filled from the JSON key time_cmd, while timeExecute below comes from time_send; both stay 0
     * when their key is absent.
     */
    @SerializedName("time_cmd")
    private long timeSend = 0;
    @SerializedName("time_send")
    private long timeExecute = 0;

    public Command() {
    }

    public Command(long id, long idUnit, String name, String text, String type) {
        this.id = id;
        this.idUnit = idUnit;
        this.name = name;
        this.text = text;
        this.type = type;
    }

    protected Command(Parcel in) {
        id = in.readLong();
        idUnit = in.readLong();
        if (in.readByte() == 1) {
            name = in.readString();
        }
        if (in.readByte() == 1) {
            text = in.readString();
        }
        if (in.readByte() == 1) {
            type = in.readString();
        }
        timeSend = in.readLong();
        timeExecute = in.readLong();
    }

    public long getId() {
        return id;
    }

    public long getIdUnit() {
        return idUnit;
    }

    public String getNameUnit() {
        return nameUnit;
    }

    public void setNameUnit(String nameUnit) {
        this.nameUnit = nameUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public long getTimeExecute() {
        return timeExecute;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public long setTimeSend(long timeSend) {
        this.timeSend = timeSend;
        return timeSend;
    }

    /**
     * Prefers the execution time when it is set: with timeExecute 0 and timeSend 1500 the result
     * is 1500, and with timeExecute 1800 it is 1800.
     */
    public long getTime(){
        return timeExecute > 0? timeExecute : timeSend;
    }

    public boolean isExecuted() {
        return timeExecute > 0;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null name into the text "null" instead of throwing.
        return String.valueOf(name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(idUnit);
        // A 0 byte on its own marks a null string; the constructor then reads no string and leaves
        // the field null.
        if (name == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(name);
        }
        if (text == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(text);
        }
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(type);
        }
        dest.writeLong(timeSend);
        dest.writeLong(timeExecute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Command> CREATOR = new Creator<Command>() {
        @Override
        public Command createFromParcel(Parcel in) {
            return new Command(in);
        }

        @Override
        public Command[] newArray(int size) {
            return new Command[size];
        }
    };
}
