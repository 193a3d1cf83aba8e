// Stand-in for MPAndroidChart's AxisBase: stores the axis settings the callers make (grid, axis line, label count, formatter, granularity).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {

    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mGranularityEnabled = false;
    protected int mLabelCount = 6;
    protected ValueFormatter mValueFormatter = new ValueFormatter();

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setLabelCount(int count) {
        // Only negative counts are raised, to 0; MPAndroidChart clamps the label count to between
        // 2 and 25.
        mLabelCount = Math.max(count, 0);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter != null ? formatter : new ValueFormatter();
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
