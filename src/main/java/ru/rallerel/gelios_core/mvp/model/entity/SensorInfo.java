package ru.rallerel.gelios_core.mvp.model.entity;

import io.realm.RealmObject;

/**
 * Description of a unit's sensor: key is the sensor type, measure its unit of measure, and
 * isVisible whether the sensor is shown.
 */
public class SensorInfo extends RealmObject {
    private long id;
    private String name;
    private String key;
    private String measure;
    private boolean isVisible;

    public SensorInfo() {
    }

    public SensorInfo(long id, String name, String key, String measure, boolean visible) {
        this.id = id;
        this.name = name;
        this.key = key;
        this.measure = measure;
        this.isVisible = visible;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getMeasure() {
        return measure;
    }

    public boolean isVisible() {
        return isVisible;
    }
}
