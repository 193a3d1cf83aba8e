/*
 * Gson response model for one unit: identity, phones, creator, type, icon and integer is_free and
 * removed flags, plus nested sensor, driver, lmsg and counter objects that Gson parses into their
 * own DTO classes in the same pass. All data is read through getters only.
 */
package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DtoUnitInfo {

    /**
     * Boxed, so a response without id leaves null rather than 0.
     */
    @Expose
    @SerializedName("id")
    private Long unitId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("phone2")
    private String phone2;
    @Expose
    @SerializedName("creator")
    private Long creator;
    /**
     * Integer flags rather than booleans; a missing key leaves 0, and isRemoved below behaves the
     * same way.
     */
    @Expose
    @SerializedName("is_free")
    private int isFree;
    /**
     * The JSON key type is stored in the field named auto.
     */
    @Expose
    @SerializedName("type")
    private String auto;
    @Expose
    @SerializedName("unit_icon")
    private String icon;
    @Expose
    @SerializedName("removed")
    private int isRemoved;
    // sensors
    @Expose
    @SerializedName("sensors")
    private List<DtoSensorInfo> sensorsInfo;
    // driver
    @Expose
    @SerializedName("driver")
    private DtoDriver driver;
    // info
    @Expose
    @SerializedName("info")
    private String info;
    // lmsg
    @Expose
    @SerializedName("lmsg")
    private DtoLmsg lmsg;
    // counters
    @Expose
    @SerializedName("counters")
    private List<DtoCounter> counters;

    public Long getCreator() {
        return creator;
    }

    public Long getUnitId() {
        return unitId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() { return phone; }

    public String getPhone2() { return phone2; }

    public int getIsFree() {
        return isFree;
    }

    public String getAuto() {
        return auto;
    }

    public String getIcon() {
        return icon;
    }

    public int getIsRemoved() {
        return isRemoved;
    }

    public List<DtoSensorInfo> getSensorsInfo() {
        return sensorsInfo;
    }

    public DtoDriver getDriver() {
        return driver;
    }

    public String getInfo() {
        return info;
    }

    public DtoLmsg getLmsg() {
        return lmsg;
    }

    public List<DtoCounter> getCounters() {return counters;}

}
