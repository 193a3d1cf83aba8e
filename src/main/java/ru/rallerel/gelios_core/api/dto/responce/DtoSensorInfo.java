/*
 * Gson data holder for one sensor description of a unit: Gson fills the fields by their JSON keys,
 * and the getters read them back unchanged.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Sensor of a unit: type is the sensor key ("ign", "voltage", ...), is_visible 1 shows it.
 */
public class DtoSensorInfo {

    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    @SerializedName("type") private String type;
    @SerializedName("measure_unit") private String measureUnit;
    /**
     * Kept as an int, as it arrives in the JSON; a missing key leaves it at 0.
     */
    @SerializedName("is_visible") private int is_visible;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public int getIs_visible() {
        return is_visible;
    }
}
