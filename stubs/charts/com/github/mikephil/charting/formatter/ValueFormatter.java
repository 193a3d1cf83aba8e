// Stand-in for MPAndroidChart's ValueFormatter: turns an axis value into the label text drawn by the chart.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class ValueFormatter {

    /** Whole numbers without decimals, others with one decimal. */
    public String getFormattedValue(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.getDefault(), "%.1f", value);
    }
}
