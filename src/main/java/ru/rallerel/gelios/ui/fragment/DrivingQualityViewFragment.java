/*
 * Shows a driving-quality breakdown for one object as a bar chart with a per-category legend and
 * an overall mark text. onCreate reads the object id, time range and speed limit from the host
 * activity's intent and asks the presenter to load. onStart attaches an Rx subscriber that
 * receives a pair of category list and mark, stores the list in mData, rebuilds the bars and
 * legend, and sets the mark text. onStop detaches the subscriber and onDestroy stops the
 * presenter. mData is shared by updateBars and the x-axis label formatter, so each bar's label is
 * that category's rounded value.
 */
package ru.rallerel.gelios.ui.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.presenter.DrivingQualityViewPresenter;
import ru.rallerel.gelios_core.mvp.presenter.DrivingQualityViewPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.DriverQualityView;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class DrivingQualityViewFragment extends Fragment implements DriverQualityView {

    private Logger logger = LoggerFactory.getLogger(DrivingQualityViewFragment.class);
    private DrivingQualityViewPresenter mPresenter;
    private Subscription subscription = Subscriptions.empty();
    private View progressbar;
    private BarChart mChart;
    private TextView markTextView;
    private ViewGroup legendViewLine1;

    int[] chartColors;
    /**
     * Holds "%s" until init replaces it with the over-speed string resource; getTitle formats
     * maxSpeed into it.
     */
    String legendOverspeedTemplate = "%s";

    /**
     * Categories from the latest non-empty emission; a category's list index is its bar's x
     * position, which the x-axis formatter relies on.
     */
    List<DrivingQualityViewPresenter.Quality> mData = new ArrayList<>();
    long id;
    String name;
    long timeFrom = 0;
    long timeTo = 0;
    long[] fields;
    /**
     * Falls back to 120 when the intent has no "mSpd" extra; it is sent to the presenter and shown
     * in the over-speed legend entry.
     */
    int maxSpeed = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration changes, so the presenter and the
        // load started below survive rotation.
        setRetainInstance(true);
        // -1 marks a missing id extra; the other extras fall back to 0, null or 120.
        this.id = getActivity().getIntent().getLongExtra("id", -1);
        this.name = getActivity().getIntent().getStringExtra("name");
        this.timeFrom = getActivity().getIntent().getLongExtra("from", 0);
        this.timeTo = getActivity().getIntent().getLongExtra("to", 0);
        this.maxSpeed = getActivity().getIntent().getIntExtra("mSpd", 120);
        mPresenter = new DrivingQualityViewPresenterImpl(getContext());
        // Loading starts before any view exists; its results are consumed by the subscriber
        // attached in onStart.
        mPresenter.onLoadGraph(id, timeFrom, timeTo, maxSpeed);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driving_quality_view, container, false);
        findViews(view);
        // init configures mChart, so findViews must run first or the chart fields are still null.
        init();
        return view;
    }

    private void findViews(View view) {
        // Instantiate members with parent layout
        progressbar = view.findViewById(R.id.progress_bar);
        mChart = view.findViewById(R.id.graph);
        markTextView = view.findViewById(R.id.quality_mark_text);
        legendViewLine1 = view.findViewById(R.id.chart_legend_container_line1);
    }

    private void init() {

        chartColors = getResources().getIntArray(R.array.chart_color_values);

        legendOverspeedTemplate = getString(R.string.over_speed);

        mChart.setPinchZoom(false);

        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);

        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);

        // Pixel dimensions are divided by density to get dp, the unit the chart library takes for
        // text sizes and offsets.
        float xAxisTextSize = getResources().getDimensionPixelSize(R.dimen.bar_xaxis_text_size) / getResources().getDisplayMetrics().density;
        float offset = getResources().getDimensionPixelSize(R.dimen.bar_vertical_offset) / getResources().getDisplayMetrics().density;
        float bottomOffset = getResources().getDimensionPixelSize(R.dimen.bar_bottom_offset) / getResources().getDisplayMetrics().density;
        int axisTextColor = ContextCompat.getColor(getContext(), R.color.colorPalette3);
        mChart.setExtraBottomOffset(bottomOffset);

        XAxis chartXAxis = mChart.getXAxis();
        chartXAxis.setTextSize(xAxisTextSize);
        chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartXAxis.setTextColor(axisTextColor);
        chartXAxis.setDrawGridLines(false);
        chartXAxis.setDrawAxisLine(false);
        chartXAxis.setXOffset(0);
        // One label slot per QualityType so each category bar can get its own label.
        chartXAxis.setLabelCount(DrivingQualityViewPresenter.QualityType.values().length);

        chartXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Rounds the axis position to a bar index and clamps it to the last index, e.g. 5
                // categories and value 5.2 gives 5, clamped to 4. The label is that category's
                // value rounded, or "0" for a null entry.
                int indexV = Math.round(value);
                if ((mData.size() - 1) < indexV) indexV = mData.size() - 1;
                return mData.get(indexV) != null ?
                        String.valueOf(Math.round(mData.get(indexV).getValue())) :
                        "0";
            }
        });

        YAxis chartLeftAxis = mChart.getAxisLeft();
        chartLeftAxis.setEnabled(false);
        chartLeftAxis.setDrawGridLines(false);
        chartLeftAxis.setGranularityEnabled(true);
        // setSpaceBottom takes a percentage of the axis range; the left axis is hidden but still
        // scales the bars.
        chartLeftAxis.setSpaceBottom(offset);

        YAxis chartRightAxis = mChart.getAxisRight();
        chartRightAxis.setEnabled(false);
        chartRightAxis.setDrawGridLines(false);
        chartRightAxis.setGranularityEnabled(true);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The progress bar stays visible until the stream completes or fails.
        showProgress(true);
        Subscriber<Pair<List<DrivingQualityViewPresenter.Quality>, DrivingQualityViewPresenter.QualityMark>> gps = new Subscriber<Pair<List<DrivingQualityViewPresenter.Quality>, DrivingQualityViewPresenter.QualityMark>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {
                showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
                showProgress(false);
            }

            @Override
            public void onNext(Pair<List<DrivingQualityViewPresenter.Quality>, DrivingQualityViewPresenter.QualityMark> data) {
                if (data != null) {
                    // An empty list leaves the previous bars and mData in place, though the mark
                    // text is still updated.
                    if (data.first.size() > 0) {
                        mData = data.first;
                        updateBars();
                        // After setData the chart must recompute its ranges and then redraw, or
                        // the new bars do not appear.
                        mChart.notifyDataSetChanged();
                        mChart.invalidate();
                    }
                    String txt = getMark(data.second);
                    markTextView.setText(txt);
                }
                // Asks the upstream for exactly one more item once this one is handled, pacing
                // delivery to the UI.
                request(1);
            }
        };
        mPresenter.onViewAttached(gps);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onViewAttached in onStart, so no subscriber touches the views while the
        // fragment is stopped.
        mPresenter.onViewDetached();
    }

    @Override
    public void onDestroy() {
        // With a retained instance this runs only when the fragment is truly destroyed, not on
        // rotation.
        mPresenter.onStop();
        super.onDestroy();
    }

    private void clearLegend() {
        legendViewLine1.removeAllViews();
    }

    /**
     * Relies on the legend style giving the TextView a left compound drawable, which is tinted to
     * the category's bar colour. The tag is the category index.
     */
    private void addToLegend(String text, int color, int lineTag) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.driving_view_legend_text);
        TextView txtView = new TextView(ctw);
        txtView.getCompoundDrawables()[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtView.setLayoutParams(lParams);
        txtView.setText(text);
        txtView.setTag(lineTag);
        legendViewLine1.addView(txtView);
    }


    @Override
    public void showProgress(boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /*
        Rebuilds the bar data sets and the legend from mData
     */
    private void updateBars() {

        clearLegend();
        List<IBarDataSet> dataSets = new ArrayList<>();

        // Despite its name, this is the largest value among the non-percent categories; percent
        // bars are scaled to it so both kinds share one height scale.
        float maxPercentValue = 0.0f;
        for (DrivingQualityViewPresenter.Quality q : mData) {
            if (!q.isPercentValue())
                maxPercentValue = Math.max(q.getValue(), maxPercentValue);
        }

        for (int i = 0; i < mData.size(); i++) {

            List<BarEntry> valueSet = new ArrayList<>();
            DrivingQualityViewPresenter.Quality q = mData.get(i);
            // A percent category becomes a two-segment stacked bar of filled part and remainder.
            // With maxPercentValue 200 and a value of 30, the segments are 60 and 140, totalling
            // 200. With the max at or below 100, they are 30 and 70.
            if (q.isPercentValue()) {
                if (maxPercentValue > 100)
                    valueSet.add(new BarEntry(i, new float[]{q.getValue() * maxPercentValue / 100, maxPercentValue - q.getValue() * maxPercentValue / 100}));
                else
                    valueSet.add(new BarEntry(i, new float[]{q.getValue(), 100.0f - q.getValue()}));
            } else {
                // Absolute values are a single segment, using only the first colour of the set.
                valueSet.add(new BarEntry(i, q.getValue()));
            }
            addToLegend(getTitle(q.getType()), getColor(q.getType()), i);
            // One data set per category so each bar gets its own colours; the "quality" label is
            // never shown because the chart legend is disabled.
            BarDataSet set = new BarDataSet(valueSet, "quality");
            set.setDrawValues(false);
            // The first colour fills the value segment; getColor(null) yields the fallback colour
            // used for the remainder segment.
            set.setColors(new int[]{getColor(q.getType()), getColor(null)});
            dataSets.add(set);
        }

        BarData barData = new BarData(dataSets);
        barData.setDrawValues(false);
        barData.setHighlightEnabled(false);

        mChart.setData(barData);

        showMeasureUnit();
    }

    private void showMeasureUnit() {
    }

    /**
     * Maps a category to its colour resource; null and unlisted types fall back to colorPalette8,
     * which also serves as the remainder colour.
     */
    private int getColor(DrivingQualityViewPresenter.QualityType type) {
        int res;
        if (type != null)
            switch (type) {
                case OverSpeed:
                    res = R.color.driverQuality_OverSpeed;
                    break;
                case DangerousDriving:
                    res = R.color.driverQuality_DangerousDriving;
                    break;
                case HarshDriving:
                    res = R.color.driverQuality_HarshDriving;
                    break;
                case NightDriving:
                    res = R.color.driverQuality_NightDriving;
                    break;
                case CityDriving:
                    res = R.color.driverQuality_CityDriving;
                    break;
                default:
                    res = R.color.colorPalette8;
                    break;

            } else
            res = R.color.colorPalette8;

        return ContextCompat.getColor(getContext(), res);
    }

    /**
     * Over-speed is titled by formatting maxSpeed into the template, e.g. 120 in "%s" gives "120";
     * the other listed categories map to fixed strings.
     */
    private String getTitle(DrivingQualityViewPresenter.QualityType type) {
        int res = 0;
        if (type == DrivingQualityViewPresenter.QualityType.OverSpeed) {
            return String.format(legendOverspeedTemplate, maxSpeed);
        } else
            switch (type) {
                case DangerousDriving:
                    res = R.string.dangerous_driving;
                    break;
                case HarshDriving:
                    res = R.string.harsh_driving;
                    break;
                case NightDriving:
                    res = R.string.night_driving;
                    break;
                case CityDriving:
                    res = R.string.city_driving;
                    break;
                default:
                    break;
            }
        return getResources().getString(res);
    }

    /**
     * Unlisted marks show the "unknown" text.
     */
    private String getMark(DrivingQualityViewPresenter.QualityMark mark) {
        int res;
        switch (mark) {
            case Good:
                res = R.string.mark_driving_good;
                break;
            case Normal:
                res = R.string.mark_driving_normal;
                break;
            case Bad:
                res = R.string.mark_driving_bad;
                break;
            default:
                res = R.string.mark_driving_unknown;
                break;
        }
        return getResources().getString(res);
    }

    @Override
    public void showError(Throwable e) {
        // Shows a snackbar on the host activity, passing the object name along with the error.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), e, name);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
