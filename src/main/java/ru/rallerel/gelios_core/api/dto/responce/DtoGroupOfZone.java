/*
 * Gson data holder for a geozone group: Gson fills the fields by their JSON keys, and the getters
 * read them back unchanged.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Group of geozones: the zones are their ids only.
 */
public class DtoGroupOfZone {

    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    /**
     * Null when the JSON has no zones key.
     */
    @SerializedName("zones") private List<Long> zones;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Long> getZones() {
        return zones;
    }
}
