/*
 * Realm entity for one message, used as a unit's last message and as a point of a loaded track.
 * Its scalar fields are boxed, so any value the source did not send stays null. The position and
 * the sensor list hang off it, and Unit.cleanUp deletes them before the message itself.
 */
package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A unit message: time and lastTimeInMove in Unix seconds, speed, position and sensor readings.
 * Its Point and Sensor children belong to it; Unit.cleanUp deletes them with the message.
 */
public class Message extends RealmObject {
    /**
     * Group.getItems filters units on this field as lastMessage.time, so renaming it breaks those
     * queries.
     */
    private Long time;
    private Long lastTimeInMove;
    private Integer speed;
    private Integer course;
    private Integer sats;
    private String address;
    private String params;
    /**
     * Sensor.key inside these entries is queried by name.
     */
    private RealmList<Sensor> sensors;
    private Point position;

    public Message() {
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getLastTimeInMove() {
        return lastTimeInMove;
    }

    public void setLastTimeInMove(Long lastTimeInMove) {
        this.lastTimeInMove = lastTimeInMove;
    }

    public Integer getSpeed() {
        return speed;
    }

    /**
     * Takes a primitive, so this setter can never put null back into the boxed field.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setCourse(Integer course) {
        this.course = course;
    }

    public Integer getSats() {
        return sats;
    }

    public void setSats(Integer sats) {
        this.sats = sats;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public RealmList<Sensor> getSensors() {
        return sensors;
    }

    public void setSensors(RealmList<Sensor> sensors) {
        this.sensors = sensors;
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }
}
