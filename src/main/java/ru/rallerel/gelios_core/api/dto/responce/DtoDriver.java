/*
 * Gson fills it from the response's name and phone keys, and a key missing from the response
 * leaves its getter returning null.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Driver assigned to a unit.
 */
public class DtoDriver {

    @SerializedName("name") private String name;
    @SerializedName("phone") private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
