/*
 * Builds, once per presenter, a replayable Rx pipeline that loads a unit's sensor and speed chart
 * data over a time range and passes it to an attached view. onLoadGraph splits the range into
 * pages, resolves series names from sensor info, fetches each page from the model and turns it
 * into named lists of chart points. Point times are counted in seconds from UTC midnight of the
 * start day. onLoadGraph must run before onViewAttached, which subscribes the view on the main
 * thread and then connects. onStop disconnects the shared upstream, while onViewDetached drops
 * only the view's subscription.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.MeasureConverter;
import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.GraphData;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.views.GraphView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class GraphViewPresenterImpl implements GraphViewPresenter {
    private static final Logger logger = LoggerFactory.getLogger(GraphViewPresenterImpl.class);

    private Model model;
    private PreferencesModel mSettings;
    /**
     * Longest span one page request may cover, in the same seconds as start and end; a longer
     * range is split into several model requests.
     */
    private final long MAX_TIME_FOR_PAGE;
    /**
     * When false, the speed series is converted from km/h to mph before plotting.
     */
    private final boolean DEFAULT_SYSTEM_IS_METRIC;

    /**
     * Maps series keys to display names: "speed" to speedParamName, and each sensor id, as a
     * decimal string, to its sensor's name. It is filled before any page is mapped.
     */
    private Map<String, String> sensorNames = new TreeMap<>();
    private String speedParamName;

    /**
     * Both start as empty subscriptions, so unsubscribing before any attach has nothing to stop.
     */
    private Subscription subscription = Subscriptions.empty();
    private Subscription connection = Subscriptions.empty();
    /**
     * Null until the first onLoadGraph. replay() caches every emitted page, so a view that
     * attaches later still receives earlier results.
     */
    private ConnectableObservable<List<Pair<String, List<GraphView.ChartPoint>>>> observable = null;

    public GraphViewPresenterImpl(Context context, String speedParamName, long MAX_TIME_FOR_PAGE, boolean DEFAULT_SYSTEM_IS_METRIC) {
        this.model = ModelImpl.getInstance();
        this.mSettings = PreferencesModel.getInstance();
        this.speedParamName = speedParamName;
        this.MAX_TIME_FOR_PAGE = MAX_TIME_FOR_PAGE;
        this.DEFAULT_SYSTEM_IS_METRIC = DEFAULT_SYSTEM_IS_METRIC;
    }

    @Override
    public void onViewAttached(Observer<List<Pair<String, List<GraphView.ChartPoint>>>> view) {
        // The view is subscribed before connect so it sees the first emissions; connect then
        // starts the loading.
        subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view);
        connection = observable.connect();
    }

    @Override
    public void onViewDetached() {
        subscription.unsubscribe();
        subscription = null;
    }

    @Override
    public void onLoadGraph(long id, long start, long end, long[] params) {
        // Only the first call builds the pipeline; later calls, even with other arguments, are
        // ignored while observable is set.
        if (observable == null) {
            // Truncates start to midnight UTC. For example, start 90000 (one day plus one hour)
            // gives timeOffset 86400, so a point at 90000 is plotted at 3600.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(new SimpleTimeZone(0, "UTC"));

            cal.setTimeInMillis(start * 1000);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);

            final long timeOffset = cal.getTimeInMillis() / 1000;
            logger.debug(String.valueOf(timeOffset));


            // Pages are inclusive, and each begins one second after the previous end. For example,
            // start 0, end 250 and MAX_TIME_FOR_PAGE 100 give (0,100), (101,201), (202,250); the
            // last page always closes at end.
            final List<Pair<Long, Long>> pages = new ArrayList<>();
            while (end > (start + MAX_TIME_FOR_PAGE)) {
                pages.add(new Pair<>(start, (start + MAX_TIME_FOR_PAGE)));
                start += MAX_TIME_FOR_PAGE + 1;
            }

            pages.add(new Pair<>(start, end));

            // A -1 in params selects the speed field; any other value is a sensor id, requested by
            // its decimal string.
            final List<String> sensors = new ArrayList<>();
            final List<String> fields = new ArrayList<>();
            for (long param : params) {
                if (param == -1) {
                    fields.add("speed");
                } else {
                    sensors.add(String.valueOf(param));
                }
            }

            // Sensor info is fetched on the io scheduler, and everything after it runs on
            // computation.
            observable = Observable.just(id)
                    .flatMap(new Func1<Long, Observable<List<SensorInfo>>>() {
                        @Override
                        public Observable<List<SensorInfo>> call(Long composite) {
                            return model.getSensorsInfo(id);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnNext(new Action1<List<SensorInfo>>() {
                        @Override
                        public void call(List<SensorInfo> sensorsInfo) {
                            // A sensor whose id is missing from the info list gets no name, so the
                            // lookup for its series name yields null.
                            for (long param : params) {
                                if (param == -1) sensorNames.put("speed", speedParamName);
                                else {
                                    for (SensorInfo info : sensorsInfo)
                                        if (info.getId() == param)
                                            sensorNames.put(String.valueOf(param), info.getName());
                                }
                            }
                        }
                    })
                    .flatMap(new Func1<List<SensorInfo>, Observable<Pair<Long, Long>>>() {
                        @Override
                        public Observable<Pair<Long, Long>> call(List<SensorInfo> sensorsInfo) {
                            // Emits each page once names are known. flatMap then merges the
                            // per-page requests, so page results need not arrive in page order.
                            return Observable.from(pages);
                        }
                    })
                    .flatMap(new Func1<Pair<Long, Long>, Observable<GraphData>>() {
                        @Override
                        public Observable<GraphData> call(Pair<Long, Long> period) {
                            return model.getGraphData(id, period.first, period.second, sensors, fields);
                        }
                    })
                    .flatMap(new Func1<GraphData, Observable<List<Pair<String, List<GraphView.ChartPoint>>>>>() {
                        @Override
                        public Observable<List<Pair<String, List<GraphView.ChartPoint>>>> call(GraphData graphData) {
                            List<Pair<String, List<GraphView.ChartPoint>>> series = new ArrayList<>();
                            // Each page yields one list with a series per value key; a null or
                            // empty page yields an empty list, which is still emitted.
                            if (graphData != null && graphData.getTime().length > 0) {
                                for (Map.Entry<String, Float[]> entry : graphData.getValue().entrySet()) {
                                    String seriaName = sensorNames.get(entry.getKey());
                                    Long[] times = graphData.getTime();
                                    Float[] values = entry.getValue();

                                    // The speed array is converted in place, so graphData's own
                                    // values change too.
                                    if (entry.getKey().equals("speed") && !DEFAULT_SYSTEM_IS_METRIC) {
                                        for (int i = 0; i < values.length; i++)
                                            values[i] = MeasureConverter.kphToMph(values[i]);
                                    }

                                    List<GraphView.ChartPoint> chartPoints = new ArrayList<>();
                                    // times and values share indexes; a null value leaves a gap
                                    // instead of a point.
                                    for (int i = 0; i < times.length; i++) {
                                        if (values[i] != null) {
                                            long pointTime = times[i] - timeOffset;
                                            chartPoints.add(new GraphView.ChartPoint(pointTime, values[i]));
                                        }
                                    }

                                    series.add(new Pair<>(seriaName, chartPoints));
                                }
                            }
                            return Observable.just(series);
                        }
                    })
                    .replay();
        }
    }

    @Override
    public void onStop() {
        connection.unsubscribe();
    }
}
