/*
 * Gson response model for a geozone: each field is filled from the JSON key named in its
 * @SerializedName and is exposed through a getter only, with points and radius kept as raw
 * strings.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

public class DtoGeoZone {

    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    @SerializedName("points") private String points;
    @SerializedName("radius") private String radius;
    @SerializedName("descr") private String descr;
    /**
     * Read from the JSON key max_permissible_speed; a missing key leaves 0.0.
     */
    @SerializedName("max_permissible_speed") private float maxSpeed;
    @SerializedName("color") private String color;


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getRadius() {
        return radius;
    }

    public String getDescr() {
        return descr;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public String getColor() {
        return color;
    }
}
