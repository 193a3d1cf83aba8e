/*
 * Realm entity for a tracked unit: its profile, its driver, its counters, its last message and its
 * sensor descriptions, plus flags that list queries filter on. A unit exists either as a stub
 * created from an id alone, for example when a group names it, or as a unit whose fields were set
 * through setters. isStub tells the two apart. It owns the children reached through lastMessage
 * and sensorsInfo, so cleanUp must run on the stored copy inside a Realm write before that copy is
 * replaced or deleted.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Tracked unit stored in Realm with its last message and its sensor descriptions. Queries name the
 * fields id, name, isSelected, isStub, isFree, isLocationValid and loadTimeStamp. cleanUp deletes
 * the last message (with its position and sensors) and the sensor descriptions.
 */
public class Unit extends RealmObject implements CascadeCleanUp {
    @PrimaryKey
    private long id;
    private String name;
    private String phone;
    private String icon;
    private String driverName;
    private String driverPhone;
    /**
     * mileage and odometer have setters but no getters here.
     */
    private double mileage;
    private double odometer;
    private RealmList<SensorInfo> sensorsInfo;
    /**
     * Group.getItems filters on lastMessage.time, and a unit without a message falls under
     * DISCONNECTED there.
     */
    private Message lastMessage;
    private boolean isFree = false;
    private boolean isLocationValid = false;
    private boolean isSelected = false;
    /**
     * Set only by the id constructor or by setIsStub.
     */
    private boolean isStub = false;
    /**
     * Stays 0 for a unit that never had a load time set.
     */
    private long loadTimeStamp = 0;

    public Unit() {
    }

    /**
     * Creates a stub unit: only the id is known, as when a group lists a unit not loaded yet.
     * @param id unit id
     */
    public Unit(long id) {
        this.id = id;
        // No other field is set, so name stays null. Group.getItems matches on name, so stubs
        // never appear in its results.
        isStub = true;
    }

    @Override
    public void cleanUp() {
        if (lastMessage != null) {
            // The position and the sensors go first: once the message is deleted, its managed
            // fields can no longer be read.
            if (lastMessage.getPosition() != null)
                lastMessage.getPosition().deleteFromRealm();
            if (lastMessage.getSensors() != null)
                lastMessage.getSensors().deleteAllFromRealm();
            lastMessage.deleteFromRealm();
        }
        // The sensor descriptions belong to the unit, not to the message, so they are deleted
        // separately.
        if (sensorsInfo != null)
            sensorsInfo.deleteAllFromRealm();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same value as getName, like the getTitle of Group and GroupOfZone.
     */
    public String getTitle() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public void setOdometer(double odometer) {
        this.odometer = odometer;
    }

    public RealmList<SensorInfo> getSensorsInfo() {
        return sensorsInfo;
    }

    public void setSensorsInfo(RealmList<SensorInfo> sensorsInfo) {
        this.sensorsInfo = sensorsInfo;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setLocationValid(boolean locationValid) {
        isLocationValid = locationValid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isStub() {
        return isStub;
    }

    public void setIsStub(boolean stub) {
        isStub = stub;
    }

    public long getLoadTimeStamp() {
        return loadTimeStamp;
    }

    public void setLoadTimeStamp(long loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }
}
