package ru.rallerel.gelios_core.mvp.model.entity;

import java.util.Map;

/**
 * Sensor graph: the sample times and, per sensor name, one value per time (null where missing).
 */
public class GraphData {
    private Long[] time;
    private Map<String, Float[]> value;

    public GraphData(Long[] time, Map<String, Float[]> value) {
        this.time = time;
        this.value = value;
    }

    public Long[] getTime() {
        return time;
    }

    public Map<String, Float[]> getValue() {
        return value;
    }
}
