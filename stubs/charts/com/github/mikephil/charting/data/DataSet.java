// Stand-in for MPAndroidChart's DataSet: a labelled list of entries with colours and drawing flags, kept in x order by addEntryOrdered.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {

    public enum Rounding {
        UP, DOWN, CLOSEST
    }

    protected List<T> mValues;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private boolean mDrawValues = true;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() {
        return mValues;
    }

    /** Inserts the entry after every entry whose x is not greater than its own. */
    public void addEntryOrdered(T e) {
        int i = mValues.size();
        while (i > 0 && mValues.get(i - 1).getX() > e.getX()) {
            i--;
        }
        mValues.add(i, e);
    }

    /** Index of the entry at xValue, or the nearest one in the rounding direction; -1 when empty. */
    public int getEntryIndex(float xValue, float closestToY, Rounding rounding) {
        int best = -1;
        for (int i = 0; i < mValues.size(); i++) {
            float x = mValues.get(i).getX();
            if (rounding == Rounding.UP && x < xValue) continue;
            if (rounding == Rounding.DOWN && x > xValue) continue;
            if (best == -1 || Math.abs(x - xValue) < Math.abs(mValues.get(best).getX() - xValue)) {
                best = i;
            }
        }
        return best;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) mColors.add(c);
    }

    /** Colour for the given index, cycling through the colours that were set. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }
}
