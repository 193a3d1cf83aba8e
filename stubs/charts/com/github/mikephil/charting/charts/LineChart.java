// Stand-in for MPAndroidChart's LineChart: draws each line data set as a polyline (and dots when enabled) scaled to the view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getValues().isEmpty()) continue;
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (first) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
                first = false;
            }
            mPaint.setColor(set.getColor(0));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawPath(path, mPaint);
            // Circles here use a radius of twice the line width, and no hole or value labels are
            // drawn, unlike MPAndroidChart, which uses the data set's circle radius.
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                for (Entry e : set.getValues()) {
                    canvas.drawCircle(px(e.getX()), py(e.getY()), 2f * set.getLineWidth() * mDensity, mPaint);
                }
            }
        }
    }
}
