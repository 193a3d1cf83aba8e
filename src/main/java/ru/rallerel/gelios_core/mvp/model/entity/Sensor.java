package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmObject;

/**
 * One sensor reading of a message. key is the sensor type ("ign", "voltage", ...) and is queried
 * by that field name; textValue is the value as shown to the user.
 */
public class Sensor extends RealmObject {
    private String key;
    private String name;
    private String value;
    private String textValue;

    public Sensor() {
    }

    public Sensor(String key, String name, String value, String textValue) {
        this.key = key;
        this.name = name;
        this.value = value;
        this.textValue = textValue;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
