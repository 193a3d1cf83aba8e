// Stand-in for MPAndroidChart's ChartData: the data sets of one chart and the x/y bounds over all their entries.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected final List<T> mDataSets;
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;
    protected float mXMin, mXMax, mYMin, mYMax;

    protected ChartData(List<T> dataSets) {
        mDataSets = new ArrayList<>(dataSets);
        notifyDataChanged();
    }

    /** The entries of one data set, for the bounds. */
    protected abstract List<? extends Entry> entriesOf(T set);

    /** Recomputes the bounds after entries or data sets were added. */
    public void notifyDataChanged() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            for (Entry e : entriesOf(set)) {
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
    }

    public boolean isEmpty() {
        return mXMin > mXMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public void addDataSet(T set) {
        mDataSets.add(set);
        notifyDataChanged();
    }

    /**
     * This stub only stores the flag; MPAndroidChart also sets it on every data set the chart data
     * holds.
     */
    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /**
     * Also only stored here, whereas MPAndroidChart applies it to each data set.
     */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }
}
