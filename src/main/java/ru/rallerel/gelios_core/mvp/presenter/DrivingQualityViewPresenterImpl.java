/*
 * Computes a driving-quality summary for a unit and time range and delivers it to a view as a list
 * of quality entries plus an overall mark. onLoadGraph builds a replaying chain once,
 * onViewAttached subscribes the view on the main thread and connects the chain, and onViewDetached
 * drops only the view's subscription. Because the chain replays, a view attached after the result
 * arrived still receives it, while onStop disconnects the chain and so stops the work.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class DrivingQualityViewPresenterImpl implements DrivingQualityViewPresenter {

    private Subscription subscription;
    /**
     * Connection of the replayed chain; onStop unsubscribes it, while view subscriptions are kept
     * separately.
     */
    private Subscription connection;
    private final static Logger logger = LoggerFactory.getLogger(DrivingQualityViewPresenterImpl.class);
    /**
     * Null until onLoadGraph runs, so onLoadGraph must be called before onViewAttached.
     */
    private ConnectableObservable<Pair<List<Quality>, QualityMark>> observable = null;

    private Model model;

    public DrivingQualityViewPresenterImpl(Context context) {
        subscription = Subscriptions.empty();
        connection = Subscriptions.empty();
        model = ModelImpl.getInstance();
    }

    @Override
    public void onViewAttached(Observer<Pair<List<Quality>, QualityMark>> viewObserver) {
        // The view subscribes before connect; replay also hands it any result already emitted.
        subscription = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(viewObserver);
        connection = observable.connect();
    }

    @Override
    public void onViewDetached() {
        subscription.unsubscribe();
        subscription = null;
    }

    @Override
    public void onLoadGraph(final long unitId, final long from, final long to, final int maxSpeed) {
        // Built only once per presenter: later calls, even with other arguments, keep the first
        // chain and its cached result.
        if (observable == null) {
            // The seed value only triggers the chain; the query uses the captured arguments and
            // runs on the computation scheduler after observeOn.
            observable = Observable.just(unitId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .flatMap(new Func1<Long, Observable<DriverQualityResult>>() {
                        @Override
                        public Observable<DriverQualityResult> call(Long aLong) {
                            return model.execDriverQuality(unitId, from, to, maxSpeed);
                        }
                    })
                    .flatMap(new Func1<DriverQualityResult, Observable<Pair<List<Quality>, QualityMark>>>() {
                        @Override
                        public Observable<Pair<List<Quality>, QualityMark>> call(DriverQualityResult qualityResult) {
                            List<Quality> qualityList = new ArrayList<>();
                            // A null result yields an empty list and the Unknown mark.
                            if (qualityResult != null) {
                                float overSpeedCount = 0.0F;
                                if(qualityResult.getSpeed() != null){
                                    // Counts are list sizes: three over-speed records become 3.0;
                                    // missing lists count as 0.
                                    overSpeedCount = qualityResult.getSpeed().size();
                                }
                                Quality overSpeedQuality = new Quality(QualityType.OverSpeed, overSpeedCount,false);
                                qualityList.add(overSpeedQuality);
                                float dangDrivingCount = 0.0F;
                                if(qualityResult.getCrit() != null){
                                    dangDrivingCount = qualityResult.getCrit().size();
                                }
                                Quality wrongDrivingQuality = new Quality(QualityType.DangerousDriving, dangDrivingCount,false);
                                qualityList.add(wrongDrivingQuality);
                                float harshDrivingCount = 0.0F;
                                if(qualityResult.getAcc() != null){
                                    harshDrivingCount = qualityResult.getAcc().size();
                                }
                                Quality harshDrivingQuality = new Quality(QualityType.HarshDriving, harshDrivingCount,false);
                                qualityList.add(harshDrivingQuality);
                                float nightDriving = 0.0F;
                                if(qualityResult.getNightPercent() != null){
                                    // Percentages are cut to whole numbers by intValue before
                                    // becoming floats, so 37.8 would become 37.0.
                                    nightDriving = qualityResult.getNightPercent().intValue();
                                }
                                // The flag is false for the three counts and true for the two
                                // percentages.
                                Quality nightDrivingQuality = new Quality(QualityType.NightDriving, nightDriving,true);
                                qualityList.add(nightDrivingQuality);
                                float cityDriving = 0.0F;
                                if(qualityResult.getCitySpeedPercent() != null){
                                    cityDriving = qualityResult.getCitySpeedPercent().intValue();
                                }
                                Quality cityDrivingQuality = new Quality(QualityType.CityDriving, cityDriving,true);
                                qualityList.add(cityDrivingQuality);
                            }
                            QualityMark qualityMark = QualityMark.Unknown;
                            // The mark is the QualityMark constant at index getQualityDrivers(): 2
                            // picks the third constant, and an index past the last constant falls
                            // back to Unknown.
                            if (qualityResult != null && QualityMark.values().length > qualityResult.getQualityDrivers()) {
                                qualityMark = QualityMark.values()[qualityResult.getQualityDrivers()];
                            }
                            Pair<List<Quality>, QualityMark> result = new Pair<>(qualityList, qualityMark);
                            return Observable.just(result);
                        }
                    })
                    .replay();
        }

    }

    @Override
    public void onStop() {
        // Disconnecting cancels a query still in flight.
        connection.unsubscribe();
    }
}
