/*
 * Static metric and imperial conversions for speed and distance, each a single float multiply or
 * divide by a fixed factor.
 */
package ru.rallerel.gelios_core;

public class MeasureConverter {

    //скорость
    public static float kphToMph(float kph) {
        return kph * 0.621371f;
    }
    
    public static float mphToKph(float mph) {
        // Divides by the same factor kphToMph multiplies by, so a round trip returns the input up
        // to float rounding.
        return mph/0.621371f ;
    }

    //дистанция
    public static float kmToMiles(float km) {
        return km * 0.6213712f;
    }
    
    public static float feetToMeter(float feet) {
        return feet * 0.3048f;
    }

    public static float meterToFeet(float meter) {
        // One meter gives about 3.28 feet.
        return meter / 0.3048f;
    }

    public static float yardToMeter(float yard) {
        return yard * 0.9144f;
    }

    public static float meterToYard(float meter) {
        return meter / 0.9144f;
    }

    

}
