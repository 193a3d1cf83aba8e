// Stand-in for MPAndroidChart's BarEntry: a bar at x, either one value or a stack of values (y is then their sum).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    public BarEntry(float x, float[] yVals) {
        super(x, sum(yVals));
        mYVals = yVals;
    }

    /** The stacked values, or null for a single-value bar. */
    public float[] getYVals() {
        return mYVals;
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) s += v;
        }
        return s;
    }
}
