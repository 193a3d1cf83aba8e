/*
 * Gson model for a notification setting whose event types and actions arrive packed inside the
 * json_data string. processData parses that string into the private Params structure on first use
 * and caches it in data, and getTypeOfEvent, getAction and getText_message read from that cache.
 * The unit_groups_are_primary flag decides whether the unit list or the unit-group list is handed
 * out, and the other getter returns null.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.rallerel.gelios_core.api.ApiModule;

public class DtoNotificationSett {

    @SerializedName("id") private long id;
    @SerializedName("json_data") private String json_data;
    @SerializedName("name") private String name;
    @SerializedName("unitsGroups") private List<Long> idUnitGroups; // group id
    @SerializedName("units") private List<Long> idUnits; // unit id
    /**
     * 0 makes the idUnits list primary; any other value makes idUnitGroups primary.
     */
    @SerializedName("unit_groups_are_primary") private int unitGroupsArePrimary = 0;
    @SerializedName("geozones") private List<Long> idGeozones; // geozone id
    @SerializedName("created_in_mobile") private  Boolean forMobile = false;

    // for parse JSON data
    private Params data = null;

    public long getId() {
        return id;
    }

    // returns the first event type among 3, 2 and 15, or -1
    public int getTypeOfEvent() {
        if(processData() && data.params != null) {
            for (Params.Type type : data.params) {
                if (type.type == 3 || type.type == 2 || type.type == 15) {
                    return type.type;
                }
            }
        }
        return -1;
    }

    /**
     * Yields 3 when some action has code 3, otherwise -1, including when json_data cannot be
     * parsed.
     */
    public Integer getAction() {
        if(processData() && data.actions != null) {
                for (Params.Action action : data.actions) {
                    if (action.action == 3) {
                        return action.action;
                    }
                }
            }

        return -1;
    }

    public List<Long> getIdGeozones() {
        return idGeozones;
    }

    public List<Long> getIdUnits() {
        return (unitGroupsArePrimary == 0) ? idUnits : null;
    }

    public List<Long> getIdUnitGroups() {
        return (unitGroupsArePrimary != 0) ? idUnitGroups : null;
    }

    /**
     * Returns the text of the first action with code 3, which is null if that action has no
     * text_message; returns an empty string when no such action exists or parsing fails.
     */
    public String getText_message() {
        if(processData() && data.actions != null)
            for (Params.Action action : data.actions) {
                if (action.action == 3)
                    return action.message;
            }
        return "";
    }

    public String getName() {
        return name;
    }

    public Boolean isForMobile() { return forMobile; }

    // auxiliary class for storing notification data
    private class Params {

        private class Action {
            @SerializedName("action") private int action;
            @SerializedName("text_message") private String message;
        }

        private class Type {
            @SerializedName("type") private int type;
        }

        @SerializedName("params") private List<Type> params;
        @SerializedName("actions") private List<Action> actions;
    }

    // parse string fields in notification object into Json object
    private boolean processData() {
        // fromJson returns null for a null or empty json_data, so data then stays null and parsing
        // is tried again on each later call.
        if (data == null)
            data = ApiModule.getInstance().getGson().fromJson(json_data, Params.class);
        return (data != null);
    }

    @Override
    public String toString() {
        return ApiModule.getInstance().getGson().toJson(this, DtoNotificationSett.class);
    }

}
