package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Group of units as sent by get_units_groups_by_ids: the units are their ids only.
 */
public class DtoGroup {

    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    @SerializedName("icon") private String icon;
    @SerializedName("units") private List<Long> units;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<Long> getUnits() {
        return units;
    }
}
