/*
 * Gson response model for one unit message: timestamp, position, speed, course, satellites,
 * height, address and sensor data, read back through getters only. Boxed fields stay null when
 * their key is missing, while id defaults to 0.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtoLmsg {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("time")
    private Long time;
    @Expose
    @SerializedName("time_speed")
    private Long lastTimeInMove;
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lon")
    private Double lon;
    @Expose
    @SerializedName("speed")
    private Integer speed = 0;
    /**
     * The initializer copies speed's initial value, so course is 0 when the JSON has no course
     * key; it is not linked to speed after parsing.
     */
    @Expose
    @SerializedName("course")
    private Integer course = speed;
    @Expose
    @SerializedName("sats")
    private Integer sats;
    @Expose
    @SerializedName("height")
    private Double height;
    @Expose
    @SerializedName("address")
    private String address;
    /**
     * The JSON key params is stored as an unparsed string, while sensors below is kept as a raw
     * JsonArray for the caller to interpret.
     */
    @Expose
    @SerializedName("params")
    private String realSensorValues;
    @Expose
    @SerializedName("sensors")
    private JsonArray sensorValues;

    public long getId() {
        return id;
    }

    public Long getTime() {
        return time;
    }

    public Long getLastTimeInMove() {
        return lastTimeInMove;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getCourse() {
        return course;
    }

    public Integer getSats() {
        return sats;
    }

    public Double getHeight() {
        return height;
    }

    public String getAddress() {
        return address;
    }

    public String getRealSensorValues() {
        return realSensorValues;
    }

    public JsonArray getSensorValues() {
        return sensorValues;
    }
}
