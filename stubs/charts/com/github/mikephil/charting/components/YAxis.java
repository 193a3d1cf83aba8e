// Stand-in for MPAndroidChart's YAxis: a vertical axis; names the axis side a data set belongs to and keeps the space below the lowest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private float mSpaceBottom = 0f;

    /** Space below the lowest value, in percent of the value range. */
    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }
}
