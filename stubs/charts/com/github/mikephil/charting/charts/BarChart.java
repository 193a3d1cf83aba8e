// Stand-in for MPAndroidChart's BarChart: draws each bar entry from zero, stacked values as segments in the data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends Chart<BarData> {

    private static final float BAR_WIDTH = 0.8f;

    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBar = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The flag is only stored: this stub draws no value labels at all, while MPAndroidChart draws
     * them above or inside each bar according to this setting.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    /** Extra space below the chart, in dp. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    @Override
    protected void calcRange() {
        super.calcRange();
        mMinX -= 0.5f;
        mMaxX += 0.5f;
        mMinY = Math.min(mMinY, 0f);
        mMaxY = Math.max(mMaxY, 0f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                float left = px(e.getX() - BAR_WIDTH / 2f);
                float right = px(e.getX() + BAR_WIDTH / 2f);
                float[] stack = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float base = 0f;
                for (int j = 0; j < stack.length; j++) {
                    float top = base + stack[j];
                    mPaint.setColor(set.getColor(j));
                    canvas.drawRect(left, py(Math.max(base, top)), right, py(Math.min(base, top)), mPaint);
                    base = top;
                }
            }
        }
    }
}
