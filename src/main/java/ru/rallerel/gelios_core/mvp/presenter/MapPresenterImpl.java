/*
 * Presents map data to a view that can come and go: it holds live Realm queries of selected units
 * and geozones, loads a unit's track, saves new or edited geozones, and moves the map focus in
 * answer to focus events from the EventBus. Results that arrive while no view is attached are kept
 * in the last* fields and replayed by onViewAttached. Track loading merges message lists with
 * server trip info through RxJava and falls back to local distance, time and stop calculation. One
 * Realm instance and the EventBus registration are taken in the constructor and released in
 * onStop.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.StopsHelper;
import ru.rallerel.gelios_core.TripsHelper;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Point;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Implementation of MapPresenter
 * See {@link MapPresenter}
 */
@SuppressWarnings("FieldCanBeLocal")
public class MapPresenterImpl implements MapPresenter {
    private final static Logger logger = LoggerFactory.getLogger(MapPresenterImpl.class);

    /**
     * Name given to the group whose id is 0 when the zone group list arrives.
     */
    private final String defaultGroupName;

    private Model model;
    private PreferencesModel mSettings;
    private MapViewA view;

    /**
     * Id of the zone last saved, as a string; set by addNewZone's flatMap or by editGeozone's
     * onNext, and read when the save is reported to the view.
     */
    private String newZoneId;
    /**
     * Starting from an empty subscription instead of null lets the unsubscribe checks run before
     * any work was ever started.
     */
    private Subscription subscriptionZoneUpdate = Subscriptions.empty();
    private Subscription subscriptionTrackUpdate = Subscriptions.empty();
    /**
     * Shared by addNewZone and editGeozone, so starting either one cancels a save still running
     * from the other.
     */
    private Subscription addZoneSubscription = Subscriptions.empty();
    Long lastGenerationTimestamp = 0L;

    //update data for view, save data when view is detached
    private RealmResults<Unit> lastUnitData = null;
    private RealmResults<Geozone> lastZoneData = null;
    /**
     * Groups from the last getZoneGroupList, shown again on every attach.
     */
    private List<GroupOfZone> lastZoneGroupsData = null;
    /**
     * An error that arrived with no view attached; shown on the next attach and then cleared.
     */
    private Throwable lastError = null;
    /**
     * Null until a load starts; afterwards true while a load runs, and sent to each view that
     * attaches.
     */
    private Boolean lastLoadingState = null;
    /**
     * Set when a zone save finished with no view, so the next attach reports newZoneId once.
     */
    private boolean addZoneCompleted = false;

    /**
     * The presenter's own Realm instance, opened in the constructor on the creating thread and
     * closed in onStop; the live results, the followed unit and its listener all belong to it.
     */
    private Realm rlm;

    /**
     * Result of the latest track load; replaced on each emission and, after completion, possibly
     * filled in by calculate.
     */
    private TrackSummary lastTrack = null;
    Observer<Integer> mUpdatesObserver = null;

    /**
     * Current focus request. Starting as INIT with id -1 makes the first attach choose a default
     * focus in focusMap; the type is then moved to NONE or LOCATION so later attaches do not
     * repeat it.
     */
    FocusOnItemEvent mFocusOnEvent = new FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.INIT);
    /**
     * Polling of the followed unit or the fetch of a single zone; cancelled whenever the focus
     * changes.
     */
    private Subscription focusItemTask = Subscriptions.empty();
    /**
     * Managed unit being followed; followUnitListener is attached to it and is removed before it
     * is replaced or cleared.
     */
    private Unit mFocusUnit = null;
    RealmChangeListener followUnitListener = new RealmChangeListener<RealmModel>() {
        @Override
        public void onChange(RealmModel unit) {
            Unit onFollowUnit = null;
            try {
                // The view gets a detached copy, not the managed object; if copying throws, the
                // change is only logged and nothing is sent.
                onFollowUnit = rlm.copyFromRealm((Unit) unit);
            } catch (Exception e) {
                logger.error("followUnitListener onChange: " + e.getMessage());
                return;
            }
            //don't update stub units
            if (onFollowUnit.isStub()) return;
            if (view != null) {
                List<Unit> units = new ArrayList<>();
                units.add(onFollowUnit);
                // Passes false, where a focus the user asked for passes true.
                view.focusUnits(units, false);
            }
        }
    };

    /**
     * Both queries return live RealmResults that update as Realm data changes, so getUnits and
     * getGeoZone reflect the current selection without reloading. Units must also have a valid
     * location and are sorted by name. The EventBus registration made here is undone only in
     * onStop.
     */
    public MapPresenterImpl(Context context, String defaultGroupName) {
        model = ModelImpl.getInstance();
        mSettings = PreferencesModel.getInstance();
        rlm = Realm.getDefaultInstance();

        this.defaultGroupName = defaultGroupName;

        lastUnitData = rlm.where(Unit.class)
                .equalTo("isStub", false)
                .equalTo("isSelected", true)
                .equalTo("isLocationValid", true)
                .sort("name")
                .findAll();
        lastZoneData = rlm.where(Geozone.class)
                .equalTo("isStub", false)
                .equalTo("isSelected", true)
                .findAll();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewAttached(MapViewA view) {
        this.view = view;
        // The error and the finished zone save are shown once, then cleared.
        if (lastError != null) view.showError(lastError);
        lastError = null;
        if (addZoneCompleted) this.view.addZoneCompleted(newZoneId);
        addZoneCompleted = false;
        if (lastZoneGroupsData != null) this.view.showZoneGroups(lastZoneGroupsData);
        // The stored track is redrawn with its parking, and the focus type is set to NONE first so
        // focusMap below does not move the map away from the track.
        if (lastTrack != null) {
            //correct focus event, type = NONE, data changed
            mFocusOnEvent.setType(FocusOnItemEvent.ItemType.NONE);
            this.view.showTrack(lastTrack);
            this.view.showParking(lastTrack);
        }
        if (lastLoadingState != null) this.view.showProgress(lastLoadingState);
        // focusMap reads view without a null check, so it is called here, right after view is set.
        if (lastUnitData != null || lastZoneData != null) {
            focusMap();
        }
    }

    @Override
    public void onViewDetached() {
        // Only the reference is dropped; running loads carry on and park their results in the
        // last* fields for the next attach.
        view = null;
    }

    @Override
    public RealmResults<Unit> getUnits() {
        // Live results owned by rlm; they can no longer be read once onStop closes it.
        return lastUnitData;
    }

    @Override
    public RealmResults<Geozone> getGeoZone() {
        return lastZoneData;
    }

    @Override
    public void loadTrack(final long unitId, final long from, final long to) {
        // A new request cancels the previous load, so two loads cannot both write lastTrack.
        if (!subscriptionTrackUpdate.isUnsubscribed())
            subscriptionTrackUpdate.unsubscribe();
        lastLoadingState = true;
        if (view != null) view.showProgress(true);
        // combineLatest emits only once both sources have emitted; the stops source starts with a
        // placeholder summary, so the first sorted messages can be drawn before the server trip
        // info arrives. Each emission puts the latest message list into the latest summary object.
        final Observable<TrackSummary> trackObservable = Observable
                .combineLatest(createLoadMsgObserver(unitId, from, to),
                        createLoadStopsObserver(unitId, from, to),
                        new Func2<List<Message>, TrackSummary, TrackSummary>() {
                            @Override
                            public TrackSummary call(List<Message> messages, TrackSummary trackSummary) {
                                trackSummary.setPoints(messages);
                                return trackSummary;
                            }
                        });
        // lastTrack is written on a computation thread and read later on the main thread in
        // onCompleted and onViewAttached.
        subscriptionTrackUpdate = trackObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .doOnNext(new Action1<TrackSummary>() {
                    @Override
                    public void call(TrackSummary trackSummary) {
                        lastTrack = trackSummary;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs once both sources are done: if no server trip info replaced the
                        // placeholder, distance, time, stops and parking are worked out locally
                        // from the points. This happens before onCompleted below, so the parking
                        // drawn there is already filled in.
                        if (!lastTrack.isInfoFromServer()) lastTrack = calculate(lastTrack);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TrackSummary>() {
                    @Override
                    public void onCompleted() {
                        // Parking is drawn only here, after completion, while the track line is
                        // redrawn on each onNext.
                        lastLoadingState = false;
                        if (view != null) {
                            view.showParking(lastTrack);
                            view.showProgress(false);
                        }
                        logger.debug("total track points: " + lastTrack.getPoints().size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no view attached the error waits in lastError for the next attach.
                        logger.error(Log.getStackTraceString(e));
                        lastLoadingState = false;
                        if (view != null) {
                            view.showProgress(false);
                            view.showError(e);
                        } else
                            lastError = e;
                    }

                    @Override
                    public void onNext(TrackSummary summary) {
                        if (view != null) {
                            //correct focus event, type = NONE, data changed
                            mFocusOnEvent.setType(FocusOnItemEvent.ItemType.NONE);
                            view.showTrack(summary);
                        }
                    }
                });

    }

    /**
     * Each list from the model has zero-coordinate points and too-fast points removed, lists are
     * joined in arrival order, and the joined list is sorted by time after three seconds without a
     * new list, or when the model completes. Each list is filtered on its own, so the step from
     * the last point of one list to the first of the next is not speed-checked.
     */
    private Observable<List<Message>> createLoadMsgObserver(long unitId, long from, long to) {
        return model.getMessagesPaged(unitId, from, to)
                .observeOn(Schedulers.computation())
                .map(new Func1<List<Message>, List<Message>>() {
                    @Override
                    public List<Message> call(List<Message> messages) {
                        return filterZeroPoints(messages);
                    }
                })
                .map(new Func1<List<Message>, List<Message>>() {
                    @Override
                    public List<Message> call(List<Message> messages) {
                        // The limit is read from settings for every list, so a changed setting
                        // applies to lists arriving after the change.
                        return filterExtremePoints(messages,
                                mSettings.getTrackPointDeviationSpeed());
                    }
                })
                .scan(new Func2<List<Message>, List<Message>, List<Message>>() {
                    @Override
                    public List<Message> call(List<Message> results, List<Message> messages) {
                        // A new list each time, so a list already emitted is not changed while
                        // other threads read it.
                        List<Message> all = new ArrayList<>(results);
                        all.addAll(messages);
                        return all;
                    }
                })
                .throttleWithTimeout(3, TimeUnit.SECONDS)
                .map(new Func1<List<Message>, List<Message>>() {
                    @Override
                    public List<Message> call(List<Message> messages) {
                        // Sorts a copy, as scan reads this list meanwhile to build its next one.
                        List<Message> sorted = new ArrayList<>(messages);
                        // Ascending by time; Collections.sort is stable, so messages with equal
                        // times keep their joined order.
                        Collections.sort(sorted, new Comparator<Message>() {
                            @Override
                            public int compare(Message m1, Message m2) {
                                return m1.getTime() > m2.getTime() ? 1 : (m1.getTime() < m2.getTime() ?
                                        -1 : 0);
                            }
                        });
                        return sorted;
                    }
                });
    }

    /**
     * Emits a placeholder summary marked as not from the server, then whatever the model's trip
     * info call returns. For GeliosException codes UNKNOWN_SERVICE and 805 an empty
     * not-from-server summary replaces the error, so the track still loads and is measured
     * locally; any other failure is rethrown and ends the whole track load through combineLatest.
     */
    private Observable<TrackSummary> createLoadStopsObserver(long unitId, long from, long to) {
        TrackSummary summaryPrototype = new TrackSummary();
        summaryPrototype.setInfoFromServer(false);
        return model.getTrackInfo(unitId, from, to)
                .startWith(summaryPrototype)
                .onErrorReturn(new Func1<Throwable, TrackSummary>() {
                    @Override
                    public TrackSummary call(Throwable throwable) {
                        // Errors that are not GeliosException are wrapped in a RuntimeException
                        // carrying the original's message and cause.
                        if (throwable instanceof GeliosException) {
                            GeliosException geliosException = (GeliosException) throwable;
                            if (geliosException.getErrorCode() == GeliosException.UNKNOWN_SERVICE ||
                                    geliosException.getErrorCode() == 805) {
                                TrackSummary emptySummary = new TrackSummary();
                                emptySummary.setInfoFromServer(false);
                                return emptySummary;
                            } else {
                                // Rebuilt with the same code and message only; the original stack
                                // trace is not attached.
                                throw new GeliosException(geliosException.getErrorCode(), throwable.getMessage());
                            }
                        } else
                            throw new RuntimeException(throwable.getMessage(), throwable.getCause());
                    }
                });
    }

    /**
     * Keeps a message only when both latitude and longitude are non-zero, so a point at (55.7, 0)
     * is dropped as well as one at (0, 0). A new list is returned and the input is left as it is.
     */
    private List<Message> filterZeroPoints(List<Message> messages) {
        List<Message> result = new ArrayList<>(messages.size());
        for (Message msg : messages) {
            if (msg.getPosition().getLat() != 0 && msg.getPosition().getLon() != 0)
                result.add(msg);
        }
        return result;
    }

    private static List<Message> filterExtremePoints(List<Message> messages, float maxSpeed) {
        // With fewer than two messages there is no segment to measure, and the input list itself
        // is returned.
        if (messages.size() < 2) return messages;

        List<Message> result = new ArrayList<>(messages.size());
        List<Float> speeds = new ArrayList<>(messages.size());
        Message prevMsg = null;
        Location location1 = null;
        for (Message msg : messages) {
            if (prevMsg == null) {
                prevMsg = msg;
                location1 = new Location("");
                location1.setLatitude(msg.getPosition().getLat());
                location1.setLongitude(msg.getPosition().getLon());
                continue;
            }
            Location location2 = new Location("");
            location2.setLatitude(msg.getPosition().getLat());
            location2.setLongitude(msg.getPosition().getLon());
            // Speed of the segment ending at msg, metres from distanceTo over the time difference;
            // it lands at index i-1, so speeds[i] is the speed leaving message i. Equal times
            // divide by zero in float arithmetic, giving infinity or NaN, and either fails the
            // later below-limit test, so that message is dropped.
            Float speed = (float) (location1.distanceTo(location2)/(msg.getTime() - prevMsg.getTime()));
            speeds.add(speed);
            location1 = location2;
            prevMsg = msg;
        }
        // The last message has no segment after it, so it reuses the last segment's speed and
        // speeds becomes as long as messages.
        speeds.add(speeds.get(speeds.size() - 1));

        // A message stays only when the segment leaving it is below maxSpeed. With limit 30 and
        // messages A, B, C at segment speeds 5 and 50, speeds is [5, 50, 50] and only A is kept.
        for (int i = 0; i < speeds.size(); i++) {
            if (speeds.get(i) < maxSpeed) {
                result.add(messages.get(i));
            }
        }

        //check if on first point big speed
        if (result.size() > 2) {
            // Dropping points can make the first two kept points a new pair, so once more than two
            // remain that pair is measured again and the first point goes if it is too fast. The
            // log multiplies by 3.6 to print km/h.
            Message msg1 = result.get(0);
            Location firstLocation = new Location("");
            firstLocation.setLatitude(msg1.getPosition().getLat());
            firstLocation.setLongitude(msg1.getPosition().getLon());
            Message msg2 = result.get(1);
            Location secondLocation = new Location("");
            secondLocation.setLatitude(msg2.getPosition().getLat());
            secondLocation.setLongitude(msg2.getPosition().getLon());
            float speed = (float) (secondLocation.distanceTo(firstLocation)/(msg2.getTime() - msg1.getTime()));
            if (speed > maxSpeed) {
                result.remove(0);
                logger.debug("remove first point: " + speed*36f/10f + "km/h");
            }
        }

        return result;
    }

    /**
     * Fills in the given summary in place and returns the same object; stops and parking are read
     * only after stopsHelper.calculate() has run.
     */
    private TrackSummary calculate(TrackSummary input) {
        // calculateDistance sums metres, so dividing by 1000 leaves totalDistance in kilometres.
        double totalDistance = calculateDistance(input.getPoints())/1000;
        long totalTime = calculateTime(input.getPoints());
        StopsHelper stopsHelper = new StopsHelper(input.getPoints());
        stopsHelper.calculate();

        ArrayList<TrackParkingPoint> stops = stopsHelper.getStops();
        ArrayList<TrackParkingPoint> parking = stopsHelper.getParking();
        input.setTotalDistance(totalDistance);
        input.setTotalTime(totalTime);
        input.setStopsList(stops);
        input.setParkingList(parking);

        return input;
    }

    /**
     * Sums straight-line distances in metres between consecutive points; an empty or one-point
     * list gives 0.
     */
    private double calculateDistance(List<Message> messages) {
        double sum = 0;
        Location prev = null;
        Location cur;
        for (Message msg : messages) {
            Point position = msg.getPosition();
            cur = new Location("");
            cur.setLatitude(position.getLat());
            cur.setLongitude(position.getLon());
            if (prev != null)
                sum += prev.distanceTo(cur);
            prev = cur;
        }

        return sum;
    }

    private long calculateTime(List<Message> messages) {
        // Zero or one message has no duration. Otherwise trip.time - trip.startMovTime of each
        // trip found by TripsHelper is added, so only the trips themselves are counted, not the
        // spans between them.
        if (messages.size() <= 1) return 0;

        long totalTime = 0;
        for (TripsHelper.Trip trip : (new TripsHelper(messages)).getTrips()) {
            totalTime += (trip.time - trip.startMovTime);
        }

        return totalTime;
    }

    @Override
    public RealmResults<GroupOfZone> getZoneGroups(long zoneId) {
        // Matches groups linked to the zone through their units list.
        return rlm.where(GroupOfZone.class)
                .equalTo("units.id", zoneId)
                .sort("name")
                .findAll();
    }

    @Override
    public RealmResults<GroupOfZone> getZoneGroups(Long[] groupIds) {
        // Groups whose id is in groupIds, sorted by name, as live results from rlm.
        return rlm.where(GroupOfZone.class)
                .in("id", groupIds)
                .sort("name")
                .findAll();
    }

    @Override
    public void getZoneGroupList() {
        lastLoadingState = true;
        if (view != null) view.showProgress(true);
        // The subscription is not stored, so neither onStop nor a later call cancels it.
        model.getGroupOfZone("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupOfZone>>() {
                    @Override
                    public void onCompleted() {
                        lastLoadingState = false;
                        if (view != null) view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        lastLoadingState = false;
                        if (view != null) {
                            view.showError(e);
                            view.showProgress(false);
                        } else
                            lastError = e;
                    }

                    @Override
                    public void onNext(List<GroupOfZone> listGroups) {
                        for (GroupOfZone group : listGroups) {
                            // The group with id 0 is shown under the name given to the
                            // constructor.
                            if (group.getId() == 0) group.setName(defaultGroupName);
                        }
                        // Kept so that every later attach shows the groups again.
                        lastZoneGroupsData = listGroups;
                        if (view != null) view.showZoneGroups(listGroups);
                    }
                });
    }

    @Override
    public void addNewZone(Geozone zone, List<Long> zoneGroupIds) {
        lastLoadingState = true;
        if (view != null) view.showProgress(true);
        if (!addZoneSubscription.isUnsubscribed()) addZoneSubscription.unsubscribe();
        // Saves the zone, then refreshes the zone groups; onNext reports the saved zone once for
        // each value the group refresh emits.
        addZoneSubscription = model.addGeozone(zone, zoneGroupIds)
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String zoneId) {
                        //remember the new zone id, it is selected on completion
                        newZoneId = zoneId;
                        return model.updateGroupOfZone();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        //zone is new and has default selected = false
                        //need to set it to true
                        Realm asyncRlm = Realm.getDefaultInstance();
                        asyncRlm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                Geozone zone = realm.where(Geozone.class)
                                        .equalTo("id", Long.valueOf(newZoneId))
                                        .findFirst();
                                // A zone that is not found is left alone and the save still
                                // completes.
                                if (zone != null) zone.setSelected(true);
                            }
                        });
                        asyncRlm.close();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        lastLoadingState = false;
                        if (view != null) view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        lastLoadingState = false;
                        if (view != null) {
                            view.showError(e);
                            view.showProgress(false);
                        } else
                            lastError = e;
                    }

                    @Override
                    public void onNext(Integer groups) {
                        if (view != null) {
                            view.addZoneCompleted(newZoneId);
                        } else
                            addZoneCompleted = true;
                    }
                });
    }

    @Override
    public void editGeozone(final Geozone zone, final List<Long> zoneGroupIds) {
        lastLoadingState = true;
        if (view != null) view.showProgress(true);
        if (!addZoneSubscription.isUnsubscribed()) addZoneSubscription.unsubscribe();
        // Same flow as addNewZone, but the model's Boolean result is ignored, no selection change
        // is made, and the edited zone's own id is reported.
        addZoneSubscription = model.editGeozone(zone, zoneGroupIds)
                .flatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean aBoolean) {
                        return model.updateGroupOfZone();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        lastLoadingState = false;
                        if (view != null) view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        lastLoadingState = false;
                        if (view != null) {
                            view.showError(e);
                            view.showProgress(false);
                        } else
                            lastError = e;
                    }

                    @Override
                    public void onNext(Integer groups) {
                        if (view != null) {
                            view.addZoneCompleted(String.valueOf(zone.getId()));
                        } else {
                            // The next attach replays it with the edited zone's id.
                            newZoneId = String.valueOf(zone.getId());
                            addZoneCompleted = true;
                        }
                    }
                });
    }

    private void focusMap() {
        // UNIT and ZONE replay the stored event, which restarts following and polling; INIT picks
        // a first focus; LOCATION and NONE leave the map as it is.
        switch (mFocusOnEvent.getType()) {
            case UNIT:
            case ZONE:
                if (mFocusOnEvent != null)
                    onMessageEvent(mFocusOnEvent);
                break;
            case INIT:
                // First focus prefers selected units, then selected zones, then the device
                // location; LOCATION is not handled by this switch, so later attaches do nothing
                // more.
                if (lastUnitData.size() > 0) {
                    view.focusUnits(lastUnitData, true);
                    //correct focus event, type = NONE, data changed
                    mFocusOnEvent.setType(FocusOnItemEvent.ItemType.NONE);
                } else if (lastZoneData.size() > 0) {
                    view.focusZone(lastZoneData);
                    //correct focus event, type = NONE, data changed
                    mFocusOnEvent.setType(FocusOnItemEvent.ItemType.NONE);
                } else {
                    view.focusLocation();
                    mFocusOnEvent.setType(FocusOnItemEvent.ItemType.LOCATION);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread. Any earlier follow listener and focus task are stopped first,
     * then the event becomes the current focus even if its type is not handled below. A
     * non-negative id focuses one unit or zone, a negative id all selected units or zones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final FocusOnItemEvent event) {
        if (isValid(mFocusUnit))
            mFocusUnit.removeChangeListener(followUnitListener);
        if (!focusItemTask.isUnsubscribed()) focusItemTask.unsubscribe();

        mFocusOnEvent = event;
        logger.debug("focus on:" + event.getId());
        if (mFocusOnEvent.getId() >= 0) {
            switch (mFocusOnEvent.getType()) {
                case UNIT:
                    focusOnUnit(event.getId());
                    break;
                case ZONE:
                    focusOnZone(event.getId());
                    break;
            }
        } else {
            switch (mFocusOnEvent.getType()) {
                case UNIT:
                    focusOnUnits();
                    break;
                case ZONE:
                    focusOnZones();
                    break;
            }
        }
    }

    /**
     * If no unit matches the id while also selected, not a stub and with a valid location,
     * mFocusUnit ends up null and nothing is shown or polled.
     */
    private void focusOnUnit(final long unitId) {
        if (isValid(mFocusUnit))
            mFocusUnit.removeChangeListener(followUnitListener);

        mFocusUnit = rlm.where(Unit.class).equalTo("id", unitId)
                .equalTo("isStub", false)
                .equalTo("isSelected", true)
                .equalTo("isLocationValid", true)
                .findFirst();
        if (!isValid(mFocusUnit)) return;

        // The listener goes on the managed object, while the view gets a detached copy.
        mFocusUnit.addChangeListener(followUnitListener);
        Unit focusUnitCopy = rlm.copyFromRealm(mFocusUnit);

        if (view != null) {
            List<Unit> units = new ArrayList<>();
            units.add(focusUnitCopy);
            view.focusUnits(units, true);
        }

        if (!focusItemTask.isUnsubscribed()) focusItemTask.unsubscribe();
        // Polling runs only when automatic update is on; otherwise the listener alone reacts to
        // changes made elsewhere.
        if (mSettings.getAutomaticUpdate()) {
            // Polls from time 0, then every refresh interval in seconds. Realm changes from each
            // update reach the view through followUnitListener, so emissions are ignored here; a
            // failed update is skipped, so polling goes on.
            focusItemTask = Observable.interval(0, mSettings.getRefreshInterval(), TimeUnit.SECONDS,
                    Schedulers.computation())
                    .flatMap(new Func1<Long, Observable<?>>() {
                        @Override
                        public Observable<?> call(Long aLong) {
                            return model.updateUnit(unitId).onErrorResumeNext(Observable.<Unit>empty());
                        }
                    }).subscribe(new Observer<Object>() {
                        @Override public void onCompleted() { }
                        @Override public void onError(Throwable e) { }
                        @Override public void onNext(Object o) { }
                    });
        }
    }

    /**
     * Copies the live results into a plain list at this moment; later changes are not pushed by
     * this call.
     */
    private void focusOnUnits() {
        if (view != null) {
            List<Unit> units = new ArrayList<>();
            units.addAll(lastUnitData);
            view.focusUnits(units, true);
        }
    }

    /**
     * Fetches the zone through the model rather than from rlm; an empty answer or an error leaves
     * the map as it is. The request is kept in focusItemTask so a newer focus cancels it.
     */
    private void focusOnZone(long zoneId) {
        if (!focusItemTask.isUnsubscribed()) focusItemTask.unsubscribe();
        focusItemTask = getZone(zoneId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Geozone>() {
                    @Override public void onCompleted() { }
                    @Override public void onError(Throwable e) { }
                    @Override public void onNext(Geozone zone) {
                        if (view != null) {
                            List<Geozone> zones = new ArrayList<>();
                            zones.add(zone);
                            view.focusZone(zones);
                        }
                    }
                });
    }

    private void focusOnZones() {
        if (view != null) {
            List<Geozone> zones = new ArrayList<>();
            zones.addAll(lastZoneData);
            view.focusZone(zones);
        }
    }

    /**
     * Emits the first zone of the model's answer, or completes without emitting when the list is
     * empty.
     */
    private Observable<Geozone> getZone(long zoneId) {
        return model.getGeozone(new Long[]{zoneId}, "")
                .flatMap(new Func1<List<Geozone>, Observable<Geozone>>() {
                    @Override
                    public Observable<Geozone> call(List<Geozone> geozones) {
                        if (geozones.size() > 0)
                            return Observable.just(geozones.get(0));
                        else
                            return Observable.empty();
                    }
                });
    }

    @Override
    public void clearFollowingList() {
        // NONE keeps the next attach from refocusing on the old item.
        mFocusOnEvent.setType(FocusOnItemEvent.ItemType.NONE);
        if (isValid(mFocusUnit))
            mFocusUnit.removeChangeListener(followUnitListener);
        if (!focusItemTask.isUnsubscribed()) focusItemTask.unsubscribe();
    }

    @Override
    public long getFollowingList() {
        // Returns the id only while the focus type is UNIT; that id is -1 when all units were
        // focused, and -1 is also returned for every other type.
        if (mFocusOnEvent != null && mFocusOnEvent.getType() == FocusOnItemEvent.ItemType.UNIT)
            return mFocusOnEvent.getId();
        return -1L;
    }

    @Override
    public void onStop() {
        // Nothing registers on the EventBus again, so a stopped presenter gets no more focus
        // events; all running work is cancelled before rlm is closed.
        EventBus.getDefault().unregister(this);
        if (!focusItemTask.isUnsubscribed()) focusItemTask.unsubscribe();
        if (isValid(mFocusUnit))
            mFocusUnit.removeChangeListener(followUnitListener);
        if (!addZoneSubscription.isUnsubscribed())
            addZoneSubscription.unsubscribe();
        if (!subscriptionZoneUpdate.isUnsubscribed())
            subscriptionZoneUpdate.unsubscribe();
        if (!subscriptionTrackUpdate.isUnsubscribed())
            subscriptionTrackUpdate.unsubscribe();
        // Closing rlm also ends the live results handed out by getUnits, getGeoZone and both
        // getZoneGroups overloads.
        rlm.close();
    }

    /**
     * True only for an object still tied to an open Realm and not deleted; null or an unmanaged
     * copy gives false.
     */
    private boolean isValid(RealmObject object) {
        return object != null && object.isManaged() && object.isValid();
    }

    /**
     * Same check for query results: null, unmanaged or invalid results give false.
     */
    private boolean isValid(RealmResults realmResults) {
        return realmResults != null && realmResults.isManaged() && realmResults.isValid();
    }
}
