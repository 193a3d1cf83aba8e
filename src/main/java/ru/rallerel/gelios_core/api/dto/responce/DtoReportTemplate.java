package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Report template; type "geozones" marks a report that needs zones.
 */
public class DtoReportTemplate {

    @SerializedName("id") private long id;
    @SerializedName("name") private String name;
    @SerializedName("type") private String type;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
