package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Custom field of a user profile (an entry of "cf").
 */
public class DtoUserCustomField {

    @SerializedName("name") private String name;
    @SerializedName("value") private String value;
}
