// Stand-in for MPAndroidChart's Chart: a View that keeps its data, axes, legend and description,
// scales the data's value range to the view and draws the axis labels and grid; subclasses draw the data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<D extends ChartData<?>> extends View {

    protected D mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private String mNoDataText = "No chart data available.";
    private boolean mPinchZoom = false;
    protected float mExtraBottomOffset = 0f;

    /** Value range shown and the area it is drawn in, set before drawData. */
    protected float mMinX, mMaxX, mMinY, mMaxY;
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(D data) {
        mData = data;
        notifyDataSetChanged();
    }

    public D getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * Only stored: this stub handles no touch, so the chart never zooms or drags, unlike
     * MPAndroidChart.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Sets the value range from the data; subclasses may widen it. */
    protected void calcRange() {
        mMinX = mData.getXMin();
        mMaxX = mData.getXMax();
        mMinY = mData.getYMin();
        mMaxY = mData.getYMax();
    }

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        if (mData == null || mData.isEmpty()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mPaint.setColor(Color.GRAY);
                mPaint.setTextSize(12f * mDensity);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        calcRange();
        if (mMaxX <= mMinX) {
            mMinX -= 1f;
            mMaxX += 1f;
        }
        if (mMaxY <= mMinY) {
            mMinY -= 1f;
            mMaxY += 1f;
        }
        mMinY -= (mMaxY - mMinY) * mAxisLeft.getSpaceBottom() / 100f;

        float pad = 4f * mDensity;
        float xLabelHeight = mXAxis.isEnabled() ? mXAxis.getTextSize() * mDensity + pad : 0f;
        float yLabelWidth = 0f;
        if (mAxisLeft.isEnabled()) {
            mPaint.setTextSize(mAxisLeft.getTextSize() * mDensity);
            int n = Math.max(mAxisLeft.getLabelCount(), 2);
            for (int i = 0; i < n; i++) {
                // Labels sit at n evenly spaced values from min to max, for example 4 labels over
                // 0 to 30 give 0, 10, 20 and 30; MPAndroidChart rounds its steps to tidy intervals
                // instead.
                float v = mMinY + i * (mMaxY - mMinY) / (n - 1);
                yLabelWidth = Math.max(yLabelWidth, mPaint.measureText(mAxisLeft.getValueFormatter().getFormattedValue(v)));
            }
            yLabelWidth += pad;
        }
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(getPaddingLeft() + yLabelWidth + pad,
                getPaddingTop() + pad + (xOnTop ? xLabelHeight : 0f),
                getWidth() - getPaddingRight() - pad,
                getHeight() - getPaddingBottom() - pad - mExtraBottomOffset * mDensity - (xOnTop ? 0f : xLabelHeight));
        if (mContent.width() <= 0 || mContent.height() <= 0) return;

        // Only the left axis is drawn here; the right axis, legend and description are kept but
        // never drawn, whereas MPAndroidChart draws whichever of them are enabled.
        if (mAxisLeft.isEnabled()) drawYAxis(canvas);
        if (mXAxis.isEnabled()) drawXAxis(canvas, xOnTop);
        drawData(canvas);
    }

    private void drawYAxis(Canvas canvas) {
        int n = Math.max(mAxisLeft.getLabelCount(), 2);
        for (int i = 0; i < n; i++) {
            float v = mMinY + i * (mMaxY - mMinY) / (n - 1);
            float y = py(v);
            if (mAxisLeft.isDrawGridLinesEnabled()) drawGridLine(canvas, mContent.left, y, mContent.right, y);
            prepareText(mAxisLeft, Paint.Align.RIGHT);
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(v), mContent.left - 4f * mDensity, y + mPaint.getTextSize() / 3f, mPaint);
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) drawGridLine(canvas, mContent.left, mContent.top, mContent.left, mContent.bottom);
    }

    /** Labels at evenly spaced x values from the first to the last entry. */
    private void drawXAxis(Canvas canvas, boolean onTop) {
        int n = mXAxis.getLabelCount();
        float first = mData.getXMin();
        float last = mData.getXMax();
        float baseline = onTop ? mContent.top - 4f * mDensity : mContent.bottom + mXAxis.getTextSize() * mDensity + 2f * mDensity;
        for (int i = 0; i < n; i++) {
            float v = n == 1 ? (first + last) / 2f : first + i * (last - first) / (n - 1);
            float x = px(v) + mXAxis.getXOffset() * mDensity;
            if (mXAxis.isDrawGridLinesEnabled()) drawGridLine(canvas, x, mContent.top, x, mContent.bottom);
            prepareText(mXAxis, Paint.Align.CENTER);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(v), x, baseline, mPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            float y = onTop ? mContent.top : mContent.bottom;
            drawGridLine(canvas, mContent.left, y, mContent.right, y);
        }
    }

    private void prepareText(AxisBase axis, Paint.Align align) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(axis.getTextSize() * mDensity);
        mPaint.setTextAlign(align);
    }

    private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        mPaint.setStyle(Paint.Style.STROKE);
        // Colour and width are fixed in this stub, while MPAndroidChart takes grid and axis line
        // colour and width from the axis.
        mPaint.setStrokeWidth(mDensity / 2f);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }
}
