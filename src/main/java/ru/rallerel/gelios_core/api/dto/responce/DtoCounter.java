package ru.rallerel.gelios_core.api.dto.responce;

import com.google.gson.annotations.SerializedName;

/**
 * Counter of a unit: type 0 is the mileage, 1 the odometer.
 */
public class DtoCounter {

    @SerializedName("type") private int counterType;
    @SerializedName("value") private double value;

    public int getCounterType() {
        return counterType;
    }

    public double getValue() {
        return value;
    }
}
