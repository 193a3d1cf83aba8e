/*
 * Plots one or more time series for an object over a time range as lines on one chart, with a
 * legend split over two rows. onCreate reads the id, name, range and field ids from the intent,
 * using the public key constants, and starts loading through the presenter. onStart attaches a
 * subscriber that receives lists of (name, points) pairs, where each list position is one series.
 * Points for a series already on the chart are appended to its existing line, so data can arrive
 * over several emissions. indexMap ties each series position to its data set index in the chart.
 */
package ru.rallerel.gelios.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.BaseConfig;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios.ui.custom_view.OrderedChartDataSet;
import ru.rallerel.gelios_core.mvp.presenter.GraphViewPresenter;
import ru.rallerel.gelios_core.mvp.presenter.GraphViewPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.GraphView;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class GraphViewFragment extends Fragment implements GraphView {

    /**
     * Intent extra keys read in onCreate; whoever starts the host activity puts the values under
     * these keys.
     */
    public final static String OBJECT_ID_KEY = "id";
    public final static String OBJECT_NAME_KEY = "name";
    public final static String TIME_FROM_KEY = "from";
    public final static String TIME_TO_KEY = "to";
    public final static String GRAPH_FIELDS_KEY = "fields";

    private Logger logger = LoggerFactory.getLogger(GraphViewFragment.class);
    private GraphViewPresenter mPresenter;
    private Subscription subscription = Subscriptions.empty();
    private View progressbar;
    private LineChart mChart;
    private Toolbar toolbar;
    private ViewGroup legendViewLine1;
    private ViewGroup legendViewLine2;
    /**
     * Entry k is the series position plotted as chart data set k. If only series 0 and 2 have
     * points at first, this is [0, 2] and series 2 is data set 1.
     */
    private ArrayList<Integer> indexMap;
    private int[] chartColors;

    long id;
    String name;
    long timeFrom = 0;
    long timeTo = 0;
    long[] fields;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the presenter and its load across configuration changes, so
        // onCreate does not run again on rotation.
        setRetainInstance(true);
        this.id = getActivity().getIntent().getLongExtra(OBJECT_ID_KEY, -1);
        this.name = getActivity().getIntent().getStringExtra(OBJECT_NAME_KEY);
        this.timeFrom = getActivity().getIntent().getLongExtra(TIME_FROM_KEY, 0);
        this.timeTo = getActivity().getIntent().getLongExtra(TIME_TO_KEY, 0);
        this.fields = getActivity().getIntent().getLongArrayExtra(GRAPH_FIELDS_KEY);
        String speedTitle = getString(R.string.speed);
        // The presenter receives the localised speed title, the page duration and the unit system
        // from BaseConfig.
        mPresenter = new GraphViewPresenterImpl(getContext(), speedTitle, BaseConfig.MAX_TIME_FOR_CHART_DATA_PAGE, BaseConfig.DEFAULT_SYSTEM_IS_METRIC);
        mPresenter.onLoadGraph(id, timeFrom, timeTo, fields);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_graph_view, container, false);
        findViews(view);
        init();
        return view;
    }

    private void findViews(View view) {
        // Instantiate members with parent layout
        toolbar = view.findViewById(R.id.toolbar);
        progressbar = view.findViewById(R.id.progress_bar);
        mChart = view.findViewById(R.id.graph);
        legendViewLine1 = view.findViewById(R.id.chart_legend_container_line1);
        legendViewLine2 = view.findViewById(R.id.chart_legend_container_line2);
    }

    private void init() {

        chartColors = getResources().getIntArray(R.array.chart_color_values);
        indexMap = new ArrayList<>();

        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);

        // An empty no-data text keeps the chart blank instead of showing a placeholder message
        // while loading.
        mChart.setNoDataText("");

        // Pixel size divided by density gives the dp value the chart library expects.
        float xAxisTextSize = this.getResources().getDimensionPixelSize(R.dimen.graph_axis_text_size) / getResources().getDisplayMetrics().density;
        int axisTextColor = ContextCompat.getColor(getContext(), R.color.colorPalette3);
        mChart.setPinchZoom(false);

        XAxis chartXAxis = mChart.getXAxis();
        chartXAxis.setTextSize(xAxisTextSize);
        chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartXAxis.setTextColor(axisTextColor);
        chartXAxis.setDrawGridLines(true);
        chartXAxis.setDrawAxisLine(true);
        chartXAxis.setLabelCount(3);
        chartXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // X values are seconds since the epoch: the value is cast to long, then multiplied
                // by 1000 for milliseconds, so 3600 becomes 3,600,000 ms, shown as hours and
                // minutes in the default time zone.
                return new SimpleDateFormat("HH:mm", Locale.getDefault()).format((long) value * 1000);
            }
        });

        YAxis chartLeftAxis = mChart.getAxisLeft();
        chartLeftAxis.setTextColor(axisTextColor);
        chartLeftAxis.setTextSize(xAxisTextSize);
        chartLeftAxis.setDrawGridLines(true);
        chartLeftAxis.setGranularityEnabled(true);

        YAxis chartRightAxis = mChart.getAxisRight();
        chartRightAxis.setEnabled(false);
        chartRightAxis.setTextColor(axisTextColor);
        chartRightAxis.setTextSize(xAxisTextSize);
        chartRightAxis.setDrawGridLines(true);
        chartRightAxis.setGranularityEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgress(true);
        Subscriber<List<Pair<String, List<GraphView.ChartPoint>>>> gps = new Subscriber<List<Pair<String, List<GraphView.ChartPoint>>>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                // The failure is logged before it is shown.
                logger.error("GraphViewActivity :" + e.getMessage());
                showError(e);
                showProgress(false);
            }

            @Override
            public void onNext(List<Pair<String, List<GraphView.ChartPoint>>> data) {
                if (data != null) {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            // Series with no points are skipped, so they get neither a line nor a
                            // legend entry until their first points arrive.
                            if (data.get(i).second.size() > 0) {
                                // The colour follows the series position and wraps around, e.g.
                                // with 5 colours, series 5 gets colour 0.
                                addToLine(data.get(i).second, data.get(i).first, chartColors[i % chartColors.length], i);
                            }
                        }
                        // Chart data is still null if no series had points yet. Otherwise data set
                        // bounds are recomputed after entries were appended, then the chart
                        // rescales and redraws.
                        if (mChart.getData() != null)
                            mChart.getData().notifyDataChanged();
                        mChart.notifyDataSetChanged();
                        mChart.invalidate();
                    }
                }
                // Requests one more item only after this one is drawn, pacing delivery to the UI.
                request(1);
            }
        };
        mPresenter.onViewAttached(gps);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onViewAttached in onStart so no subscriber updates views while stopped.
        mPresenter.onViewDetached();
    }

    @Override
    public void onDestroy() {
        mPresenter.onStop();
        super.onDestroy();
    }

    /**
     * lineTag here is the data set index: indices 0 to 2 go to the first row, 3 to 5 to the
     * second, and later ones get no legend entry. Weight 1 with zero width splits each row evenly.
     */
    private void addToLegend(String text, int color, int lineTag) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.graph_view_legend_text);
        TextView txtView = new TextView(ctw);
        txtView.getCompoundDrawables()[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        txtView.setLayoutParams(lParams);
        txtView.setText(text);
        txtView.setTag(lineTag);
        if (lineTag < 3)
            legendViewLine1.addView(txtView);
        else if (lineTag < 6)
            legendViewLine2.addView(txtView);
    }


    @Override
    public void showProgress(boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /*
        Adds points to the line with the given tag, creating the line and its legend entry if needed
     */
    private void addToLine(List<GraphView.ChartPoint> data, String lineName, int lineColor, int lineTag) {
        int lineIndex = indexMap.indexOf(lineTag);
        // A new line is created when the chart has no data yet, the series was never seen, or its
        // recorded index is past the chart's data set count.
        if (mChart.getData() == null || lineIndex == -1 || mChart.getData().getDataSetCount() <= lineIndex) {
            //New Line with points and legend
            int lineIndexToAdd = indexMap.size();
            indexMap.add(lineTag);
            addToLegend(lineName, lineColor, lineIndexToAdd);
            List<Entry> entries = new ArrayList<>();
            for (GraphView.ChartPoint p : data) {
                entries.add(new Entry(p.getX(), p.getY()));
            }
            OrderedChartDataSet line = new OrderedChartDataSet(entries, lineName);

            line.setAxisDependency(YAxis.AxisDependency.LEFT);
            line.setColor(lineColor);
            line.setLineWidth(2f);
            line.setDrawCircles(false);
            line.setHighLightColor(Color.rgb(244, 117, 117));
            line.setDrawCircleHole(false);

            // The first line creates the LineData; later lines are added to it.
            if (mChart.getLineData() == null) {
                LineData lineData = new LineData(line);
                mChart.setData(lineData);
            } else {
                mChart.getLineData().addDataSet(line);
            }
        } else {
            //Dont need to add legend to existing Line, just points
            OrderedChartDataSet set = (OrderedChartDataSet) mChart.getData().getDataSetByIndex(lineIndex);
            for (GraphView.ChartPoint p : data) {
                set.addEntryOrdered(new Entry(p.getX(), p.getY()));
            }
        }
    }

    @Override
    public void showError(Throwable e) {
        // No object name is passed to the snackbar here, unlike the driving-quality screen.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), e, null);
    }

    @Override
    public void showError(String message) {
        // Shows plain message errors as a short toast.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
