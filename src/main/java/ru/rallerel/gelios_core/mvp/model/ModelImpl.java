/*
 * Keeps a local Realm copy of the user, units, groups, zone groups, geozones and notification
 * settings in step with a remote API reached through ApiHelper, and passes other calls, such as
 * messages, track info, command and report templates, straight to it. Refresh methods stamp each
 * fetched record with the time the refresh began and merge it with the stored row so that local
 * selection flags survive. When a refresh completes, they delete rows with an older stamp, which
 * are the rows the server no longer returned. Unit refreshes all go through one long-lived
 * pipeline: triggers from updateUnits, the auto-update timer and the pipeline's own start pass an
 * idle gate that lets one run go at a time. Each run pages through the units, saves every page and
 * reports percent progress on a shared subject.
 */
package ru.rallerel.gelios_core.mvp.model;

import android.util.Pair;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.DriverQualityResult;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GraphData;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.model.entity.ReportTemplate;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.model.entity.User;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * One instance is shared through getInstance. Its constructor starts the unit pipeline and, when
 * enabled, the timer, so creating it does more than set fields.
 */
public class ModelImpl implements Model {
    private static final Logger logger = LoggerFactory.getLogger(ModelImpl.class);
    /**
     * Set by init. It is read when the instance's apiHelper is built and, on every run trigger, to
     * check authorisation, so it must be set before getInstance is first called.
     */
    private static volatile LoginManager sLoginManager;

    private static ModelImpl instance = null;
    /**
     * Used until init supplies another: new report templates on, mobile notifications and editable
     * zones off, and a track page of 2*24*60*60 = 172800, two days when counted in seconds. Each
     * value is read at the moment of use, so a config passed to init later applies to all later
     * calls.
     */
    private static ModelConfigInterface sModelConfig = new ModelConfigInterface() {
        @Override
        public boolean isServerSupportNewReportTemplate() {
            return true;
        }

        @Override
        public boolean isServerSupportMobileNotifications() {
            return false;
        }

        @Override
        public boolean isServerSupportEditableZone() {
            return false;
        }

        @Override
        public int getMaxTimeForTrackPage() {
            return 2*24*60*60;
        }
    };

    /**
     * Server capability switches read by getReportTemplates, updateGeozones, addGeozone and
     * getMessagesPaged. getMaxTimeForTrackPage must be positive, or the paging loop in
     * getMessagesPaged never moves curTime forward.
     */
    public interface ModelConfigInterface {
        boolean isServerSupportNewReportTemplate();
        boolean isServerSupportMobileNotifications();
        boolean isServerSupportEditableZone();
        int getMaxTimeForTrackPage();
    }

    /**
     * Builds the instance on the first call. That also connects the unit pipeline and, when
     * automatic update is on, starts the timer.
     */
    public static ModelImpl getInstance() {
        if (instance == null) {
            instance = new ModelImpl();
        }
        return instance;
    }

    /**
     * Must run before the first getInstance: apiHelper is built from sLoginManager during
     * construction, and the first unit run that construction starts asks it whether the user is
     * authorised. A config replaced later takes effect at once, because each use reads
     * sModelConfig afresh.
     */
    public static void init(LoginManager loginManager, ModelConfigInterface newConfig) {
            ModelImpl.sLoginManager = loginManager;
            sModelConfig = newConfig;
    }

    /**
     * Preference store read for the select-all defaults of new units and zones, and for the
     * automatic-update switch and refresh interval used by intervalChanged.
     */
    private PreferencesModel mModelSettings = null;

    /**
     * Built when the instance is constructed, so it receives whatever login manager init had set
     * by that moment.
     */
    private ApiHelper apiHelper = new ApiHelper(ApiModule.getInstance(), sLoginManager);

    /**
     * The unit-run pipeline, published and connected as soon as it is built.
     * createIntervalObserverable builds it again after it has ended with an error.
     */
    private ConnectableObservable<Integer> unitProviderObservable = null;
    /**
     * Published auto-update ticker, or null when automatic update was off at the last
     * intervalChanged.
     */
    private ConnectableObservable<Long> unitTimerObservable = null;
    /**
     * Set once the run pipeline has ended with an error after its retries. updateUnits and each
     * timer tick check it and rebuild the pipeline before triggering, because an ended pipeline no
     * longer reacts to triggers.
     */
    private boolean unitProviderObservableError = false;
    /**
     * Set when a page of the current attempt failed and was replaced by an empty list. It is
     * cleared at the start of each attempt. While it is set, the run's completion skips
     * cleanUpOldUnits, so units on the failed page are not deleted just because they missed this
     * run's stamp.
     */
    private boolean unitProviderObservablePageError = false;
    // A behaviour subject, so that a caller joining a run already under way (the splash screen's
    // load while the timer's first run goes on) still gets the run's progress, not just its end.
    private volatile BehaviorSubject<Integer> unitSourcePublisher = BehaviorSubject.create();
    /**
     * Trigger stream the pipeline merges in; updateUnits and the timer push values here. As a
     * PublishSubject it reaches only the pipeline subscribed at that moment, so a trigger pushed
     * while no pipeline is subscribed is lost.
     */
    private volatile PublishSubject<Long> unitUpdatePublisher = PublishSubject.create();
    // true while no unit update is running
    private volatile boolean updateIdle = true;


    /**
     * The pipeline is built before the timer starts because the timer's first tick comes at once,
     * and unitUpdatePublisher only delivers to a pipeline that is already subscribed. The
     * pipeline's own first item starts a run as well, so a fresh instance begins loading units
     * immediately.
     */
    private ModelImpl() {
        mModelSettings = PreferencesModel.getInstance();
        createIntervalObserverable();
        intervalChanged();
    }

    /**
     * Writes each page of units to Realm on a computation thread and passes the page on unchanged.
     * A stored unit is replaced only when the page copy has a newer loadTimeStamp. The replacement
     * keeps the stored selection and, where the page lacks them, the stored driver name and phone.
     * Example: stored stamp 5000 and page stamp 4000, which happens when updateUnit saved the unit
     * after this run began, leave the stored row untouched, and cleanUpOldUnits with cutoff 4000
     * will not delete it.
     */
    class SaveNewUnits implements Observable.Transformer<Pair<Integer, List<Unit>>, Pair<Integer, List<Unit>>> {

        @Override
        public Observable<Pair<Integer, List<Unit>>> call(Observable<Pair<Integer, List<Unit>>> pairObservable) {
            return pairObservable.observeOn(Schedulers.computation()).doOnNext(new Action1<Pair<Integer, List<Unit>>>() {
                @Override
                public void call(Pair<Integer, List<Unit>> unitPairList) {
                    final List<Unit> units = unitPairList.second;
                    // Realm instances are bound to the thread that opened them, so one is opened
                    // and closed within this callback, on the same thread.
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                for (int i = 0; i < units.size(); i++) {
                                    Unit unit = units.get(i);
                                    // Units in the page that are not yet stored take the
                                    // select-all default, as in updateGroups: the run may store
                                    // them before the groups do (the update timer starts with the
                                    // app, beside the splash screen's load).
                                    Unit stored = realm.where(Unit.class).equalTo("id", unit.getId()).findFirst();
                                    if (stored != null) {
                                        if (stored.getLoadTimeStamp() < unit.getLoadTimeStamp()) {

                                            if (unit.getDriverName() == null) {
                                                unit.setDriverName(stored.getDriverName());
                                            }
                                            if (unit.getDriverPhone() == null) {
                                                unit.setDriverPhone(stored.getDriverPhone());
                                            }

                                            unit.setSelected(stored.isSelected());
                                            stored.cleanUp();
                                            realm.copyToRealmOrUpdate(unit);
                                        }
                                    } else {
                                        unit.setSelected(mModelSettings.getSelectAllUnits());
                                        realm.copyToRealmOrUpdate(unit);
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                    realm.close();
                }
            });
        }
    }

    /**
     * Fetches the user, then the balance for that user's id, sets it on the same object and only
     * then saves the user, so the stored record includes the balance. If either request fails, the
     * stream ends with that error and nothing is stored.
     */
    public Observable<User> loadProfile() {
        return apiHelper.getUserInfo()
                .flatMap(new Func1<User, Observable<User>>() {
                    @Override
                    public Observable<User> call(final User user) {
                        return apiHelper.getUserBalance(user.getId()).map(balance -> {
                            user.setBalance(balance);
                            return user;
                        });
                    }
                })
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(final User user) {
                        Realm realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealmOrUpdate(user);
                            }
                        });
                        realm.close();
                    }
                });
    }

    /**
     * Reloads the profile only when the server reports success, so the caller receives, and the
     * database holds, the server's view of the user. A false reply becomes a GeliosException with
     * code 999, which RxJava delivers as onError.
     */
    public Observable<User> editUser(final User user) {
        return apiHelper.editUser(user)
                .flatMap(new Func1<Boolean, Observable<User>>() {
                    @Override
                    public Observable<User> call(Boolean aBoolean) {
                        if (aBoolean) return loadProfile();
                        else throw new GeliosException(999, "User did not edited");
                    }
                });
    }

    /**
     * Reads the unit on a computation thread when subscribed, not when called. It returns a
     * detached copy from copyFromRealm, which stays usable after the finally block closes the
     * Realm.
     */
    public Observable<Unit> getUnit(final long id) {
        return Observable.just(1).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<Integer, Observable<Unit>>() {
                    @Override
                    public Observable<Unit> call(Integer o) {
                        Realm realm = Realm.getDefaultInstance();
                        try {
                            Unit item = realm.copyFromRealm(realm.where(Unit.class).equalTo("id", id).findFirst());
                            return Observable.just(item);
                        } finally {
                            realm.close();
                        }
                    }
                });
    }

    /**
     * Fetches one unit and saves it without ever moving its stamp backwards; the time is taken
     * when updateUnit is called. Example: a run started at 7000 has saved the unit with stamp
     * 7000, and an updateUnit called at 6500 then keeps 7000. Writing 6500 would put the unit
     * below that run's cutoff and let cleanUpOldUnits delete it. The stored selection is carried
     * over. Unlike SaveNewUnits, the write happens whichever copy is newer.
     */
    public Observable<Unit> updateUnit(final long id) {
        return Observable.just(System.currentTimeMillis()).flatMap(new Func1<Long, Observable<Unit>>() {
            @Override
            public Observable<Unit> call(final Long timeStamp) {
                return apiHelper.getUnit(id)
                        .observeOn(Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .doOnNext(new Action1<Unit>() {
                            @Override
                            public void call(final Unit item) {
                                Realm realm = Realm.getDefaultInstance();
                                realm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Unit stored = realm.where(Unit.class).equalTo("id", item.getId()).findFirst();
                                        if (stored != null && stored.getLoadTimeStamp() >= timeStamp) {
                                            item.setLoadTimeStamp(stored.getLoadTimeStamp());
                                        } else {
                                            item.setLoadTimeStamp(timeStamp);
                                        }
                                        if (stored != null) {
                                            item.setSelected(stored.isSelected());
                                            stored.cleanUp();
                                        }
                                        realm.copyToRealmOrUpdate(item);
                                    }
                                });
                                realm.close();
                            }
                        });
            }
        });
    }

    /**
     * The Realm query runs on the calling thread when getGroup is called. subscribeOn only moves
     * delivery of the copy that has already been read to an io thread.
     */
    public Observable<Group> getGroup(final long id) {
        Realm realm = Realm.getDefaultInstance();
        Group group = realm.copyFromRealm(realm.where(Group.class).equalTo("id", id).findFirst());
        realm.close();
        return Observable.just(group).subscribeOn(Schedulers.io());
    }

    /**
     * Loads the group ids, then fetches the groups in chunks of at most 100 ids, one chunk after
     * another, saving each chunk as it arrives. Every group gets the stamp taken when updateGroups
     * was called. Once all chunks are in, groups with an older stamp, which the server no longer
     * listed, are deleted. An error skips that deletion, so a partial refresh removes nothing.
     */
    public Observable<List<Group>> updateGroups() {
        logger.debug("updateGroups");
        return Observable.just(System.currentTimeMillis())
                .flatMap(new Func1<Long, Observable<List<Group>>>() {
                    @Override
                    public Observable<List<Group>> call(final Long timeStamp) {
                        return apiHelper.getGroupIdsFromServer()
                                .flatMap(new Func1<List<Long>, Observable<List<Long>>>() {
                                    @Override
                                    public Observable<List<Long>> call(List<Long> longs) {
                                        List<List<Long>> lists = new ArrayList<>();
                                        int step = 100;
                                        // Example: 250 ids become [0,100), [100,200) and the
                                        // remainder [200,250). 200 ids give exactly two chunks,
                                        // because f then equals the size. 100 or fewer ids,
                                        // including none, go as a single list.
                                        if (longs.size() <= step) {
                                            return Observable.just(longs);
                                        } else {
                                            int cnt = longs.size() / step;
                                            for (int i = 0; i < cnt; i++) {
                                                lists.add(longs.subList(i * step, (i + 1) * step));
                                            }

                                            int f = cnt * step;
                                            if (f < longs.size())
                                                lists.add(longs.subList(f, longs.size()));
                                        }
                                        return Observable.from(lists);
                                    }
                                })
                                .concatMap(new Func1<List<Long>, Observable<List<Group>>>() {
                                    @Override
                                    public Observable<List<Group>> call(List<Long> longs) {
                                        // retry(2) resubscribes a failing chunk request up to
                                        // twice, three attempts in all, before the error ends the
                                        // whole refresh.
                                        return apiHelper.getGroupsFromServer(longs).retry(2);
                                    }
                                })
                                .observeOn(Schedulers.computation())
                                .doOnNext(new Action1<List<Group>>() {
                                    @Override
                                    public void call(final List<Group> groups) {
                                        logger.debug("getGroupsFromServer loaded="+groups.size());
                                        Realm realm = Realm.getDefaultInstance();
                                        // Read once per chunk, outside the transaction, as the
                                        // selection for units that have no stored row yet.
                                        final boolean selectNew = mModelSettings.getSelectAllUnits();
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                for (Group item : groups) {
                                                    item.setLoadTimeStamp(timeStamp);
                                                    List<Unit> nextList = item.getUnits();
                                                    RealmList<Unit> realmList = new RealmList<>();

                                                    // Units already stored are linked as their stored
                                                    // rows. Saving the group therefore does not
                                                    // overwrite those rows' fields, selection included,
                                                    // with the copies in the group response.
                                                    for (Unit u : nextList) {
                                                        Unit stored = realm.where(Unit.class).equalTo("id", u.getId()).findFirst();
                                                        if (stored == null) {
                                                            u.setSelected(selectNew); //default select all
                                                            realmList.add(u);
                                                        } else {
                                                            realmList.add(stored);
                                                        }
                                                    }

                                                    item.setUnits(realmList);
                                                }
                                                realm.copyToRealmOrUpdate(groups);
                                            }
                                        });
                                        realm.close();
                                    }
                                })
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.beginTransaction();
                                        // Groups saved by this refresh carry timeStamp itself and
                                        // pass the lessThan. Only groups stamped before this
                                        // refresh began are removed.
                                        RealmResults<Group> res = realm.where(Group.class).lessThan("loadTimeStamp", timeStamp).findAll();
                                        res.deleteAllFromRealm();
                                        realm.commitTransaction();
                                        realm.close();
                                    }
                                })
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        logger.error("updateGroups error:" + throwable.getMessage());
                                    }
                                });
                    }

                });
    }

    /**
     * Waits for every group chunk and merges them into the first list, since reduce adds each
     * later list to it. It then starts one unit run and returns that run's progress subject, so
     * the run begins only after all groups have been saved.
     */
    public Observable<Integer> updateGroupsAndUnits() {
        return updateGroups()
                .reduce(new Func2<List<Group>, List<Group>, List<Group>>() {
                    @Override
                    public List<Group> call(List<Group> groups, List<Group> groups2) {
                        groups.addAll(groups2);
                        return groups;
                    }
                })
                .concatMap(new Func1<List<Group>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(List<Group> groups) {
                        return updateUnits();
                    }
                });
    }

    /**
     * Deletes units whose stamp is older than the run's start: units that no page of the run
     * returned and that no later single-unit load restamped. cleanUp is called on each before the
     * bulk delete. The pipeline calls this only after an attempt in which every page succeeded.
     */
    private void cleanUpOldUnits(final long timeStamp) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Unit> list = realm.where(Unit.class).lessThan("loadTimeStamp", timeStamp).findAll();
                logger.debug("dell " + list.size());
                logger.debug("dell t " + timeStamp);
                for (Unit item : list) {
                    item.cleanUp();
                }
                list.deleteAllFromRealm();
            }
        });

        realm.close();
    }

    /**
     * Only the server is called here; nothing is written to Realm.
     */
    public Observable<String> addUnit(String hwId, String name, String hwType, boolean isFree) {
        return apiHelper.addUnit(hwId, name, hwType, isFree);
    }

    @Override
    public Observable<String> addUnit(final String hwId, final String name, final String hwType, String phone) {
        return apiHelper.addUnit(hwId, name, hwType, phone);
    }

    /**
     * After the server call, the unit is reloaded through updateUnit whatever Boolean the server
     * returned, so the stored copy takes the server's current name.
     */
    public Observable<Unit> renameUnit(final long id, final String newName) {
        return apiHelper.renameUnit(id, newName).flatMap(new Func1<Boolean, Observable<Unit>>() {
            @Override
            public Observable<Unit> call(Boolean aBoolean) {
                return updateUnit(id);
            }
        });
    }

    /**
     * On the server's reply, whatever its value, the stored unit is flagged as a stub inside a
     * transaction; the row is not removed here.
     */
    public Observable<Boolean> deleteUnit(final long id) {
        return apiHelper.deleteUnit(id).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(final Boolean aBoolean) {
                Realm realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        Unit item = realm.where(Unit.class).equalTo("id", id).findFirst();
                        item.setIsStub(true);
                    }
                });
                realm.close();
            }
        });
    }

    /**
     * A BehaviorSubject that has completed or failed only replays its terminal event, so a fresh
     * one is made for the next run. The trigger below is dropped if a run is already in progress,
     * and the caller then follows that run's progress on the same subject, starting with its latest
     * event.
     */
    public Observable<Integer> updateUnits() {
        // The pipeline's doOnNext, doOnError and doOnCompleted read this field each time they run
        // rather than holding one subject. A subject swapped in here therefore receives the
        // progress of the next run, or of a run still going.
        if (unitSourcePublisher.hasCompleted() || unitSourcePublisher.hasThrowable()) {
            unitSourcePublisher = BehaviorSubject.create();
        }

        // A pipeline that ended with an error no longer listens for triggers. Rebuilding it also
        // starts a run from its own first item. merge delivers items one at a time, so only one of
        // that item and the trigger below passes the idle gate while the run is active.
        if (unitProviderObservableError) {
            createIntervalObserverable();
        }

        // The pipeline ignores the pushed value; only the trigger's arrival counts.
        unitUpdatePublisher.onNext(1L);
        return unitSourcePublisher;
    }

    /**
     * Ends the timer's current connection. The field keeps the stopped ticker, and the run
     * pipeline stays connected, so updateUnits still starts runs.
     */
    public void stopUpdateUnits() {
        if (unitTimerObservable != null)
            unitTimerObservable.connect().unsubscribe();
    }


    /**
     * Restarts the timer from the current preferences. The old ticker's connection is ended, and
     * when automatic update is on, a new ticker is built with the refresh interval read now, so a
     * later change of interval needs another call here. The first tick comes at once (initial
     * delay 0). Every tick rebuilds an errored pipeline before pushing a trigger, and ticks that
     * arrive during a running update are dropped at the gate.
     */
    public void intervalChanged() {
        if (unitTimerObservable != null) {
            unitTimerObservable.connect().unsubscribe();
        }

        if (mModelSettings.getAutomaticUpdate()) {
            unitTimerObservable = Observable.interval(0, mModelSettings.getRefreshInterval(), TimeUnit.SECONDS, Schedulers.computation())
                    .doOnNext(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (unitProviderObservableError) {
                                createIntervalObserverable();
                            }

                            unitUpdatePublisher.onNext(aLong);
                        }
                    })
                    .publish()
            ;
            unitTimerObservable.connect();
            unitTimerObservable.subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Long aLong) {
                }
            });
        } else {
            unitTimerObservable = null;
        }
    }


    /**
     * Builds and connects the unit-run pipeline. Items from its own start and from
     * unitUpdatePublisher pass two gates. The first lets an item through only while no run is
     * active, and closes the gate. The second reopens the gate and drops the item when the login
     * manager reports no authorised user. Each item that passes starts a run that pages through
     * the units, stamps and saves each page, and reports percent progress on unitSourcePublisher.
     */
    private void createIntervalObserverable() {
        // When a pipeline is replaced, the old connection is ended and the flags are reset, so the
        // new pipeline's first item finds the gate open.
        if (unitProviderObservable != null) {
            unitProviderObservableError = false;
            unitProviderObservable.connect().unsubscribe();
            updateIdle = true;
        }

        unitProviderObservable = Observable.just(1L)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .mergeWith(unitUpdatePublisher)
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // Check and set of updateIdle in one step. The items arrive here
                        // serialised by merge, so two triggers never pass together.
                        if (updateIdle) {
                            updateIdle = false;
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        if (!sLoginManager.isAuthorised()) updateIdle = true;
                        return sLoginManager.isAuthorised();
                    }
                })
                .observeOn(Schedulers.computation())
                .concatMap(new Func1<Long, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Long aLong) {
                        // The run's time is taken once here. retry(3) below resubscribes this same
                        // inner Observable, which re-emits the same value, so every attempt of a
                        // run stamps its units alike, and the cleanUpOldUnits cutoff stays the
                        // run's first start.
                        return Observable.just(System.currentTimeMillis())
                                .concatMap(new Func1<Long, Observable<Integer>>() {
                                    @Override
                                    public Observable<Integer> call(final Long timeStamp) {
                                        // Reset on every attempt, so a page failure in an earlier
                                        // attempt does not block cleanup after a later attempt in
                                        // which all pages succeeded.
                                        unitProviderObservablePageError = false;
                                        return updateUnitsPage()
                                                .map(new Func1<Pair<Integer, List<Unit>>, Pair<Integer, List<Unit>>>() {
                                                    @Override
                                                    public Pair<Integer, List<Unit>> call(Pair<Integer, List<Unit>> integerListPair) {
                                                        // Each unit takes the run's stamp before
                                                        // SaveNewUnits compares it with the stored stamp.
                                                        for (Unit item : integerListPair.second) {
                                                            item.setLoadTimeStamp(timeStamp);
                                                        }
                                                        return integerListPair;
                                                    }
                                                })
                                                .compose(new SaveNewUnits())
                                                .map(new Func1<Pair<Integer, List<Unit>>, Integer>() {
                                                    @Override
                                                    public Integer call(Pair<Integer, List<Unit>> integerListPair) {
                                                        return integerListPair.first;
                                                    }
                                                })
                                                .doOnNext(new Action1<Integer>() {
                                                    @Override
                                                    public void call(Integer integer) {
                                                        logger.debug("unitProviderObservable: progress " + integer);
                                                        // Every page's progress reaches the subject here,
                                                        // before throttleFirst. The throttle only thins what
                                                        // goes on to the published stream, dropping values
                                                        // within 3 seconds of the last one passed.
                                                        unitSourcePublisher.onNext(integer);
                                                    }
                                                })
                                                .doOnError(new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        // Runs on every failed attempt, retried ones
                                                        // included. It reopens the gate and fails the
                                                        // current subject, so callers holding that subject
                                                        // see the first failure even if a retry later
                                                        // succeeds.
                                                        updateIdle = true;
                                                        unitSourcePublisher.onError(throwable);
                                                        logger.debug("unitProviderObservable: error" + throwable.getMessage());
                                                    }
                                                })
                                                .doOnCompleted(new Action0() {
                                                    @Override
                                                    public void call() {
                                                        updateIdle = true;
                                                        logger.debug("unitProviderObservable: complete");
                                                        // cleanUpOldUnits runs only if no page of this
                                                        // attempt was replaced by an empty list.
                                                        if (!unitProviderObservablePageError)
                                                            cleanUpOldUnits(timeStamp);
                                                        // A caller that joined after the run's last page
                                                        // (on the subject made new while a retry ran) still
                                                        // gets the final progress, not a bare completion
                                                        // that the splash screen's zip would wait past.
                                                        if (!unitSourcePublisher.hasValue())
                                                            unitSourcePublisher.onNext(100);
                                                        unitSourcePublisher.onCompleted();
                                                    }
                                                })
                                                .throttleFirst(3, TimeUnit.SECONDS);
                                    }
                                })
                                .retry(3);
                    }
                })
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    // Reached only once all retries of a run have failed. The pipeline has then
                    // ended, and the flag tells the next updateUnits call or timer tick to rebuild
                    // it. This runs on the main thread because of the observeOn above it.
                    @Override
                    public void call(Throwable throwable) {
                        logger.debug("unitProviderObservable2: error" + throwable.getMessage());
                        updateIdle = true;
                        unitProviderObservableError = true;
                    }
                })

                .publish();
        // Connected at once. Callers follow runs through unitSourcePublisher rather than by
        // subscribing to this stream.
        unitProviderObservable.connect();
    }

    /**
     * Reads the unit's sensor list at call time on the calling thread and hands back a detached
     * copy.
     */
    @Override
    public Observable<List<SensorInfo>> getSensorsInfo(final long unitId) {
        Realm realm = Realm.getDefaultInstance();
        List<SensorInfo> list = realm.copyFromRealm(realm.where(Unit.class).equalTo("id", unitId).findFirst().getSensorsInfo());
        realm.close();
        return Observable.just(list).subscribeOn(Schedulers.io());
    }

    /**
     * Reads at subscription on an io thread: groups whose name contains the pattern, ignoring
     * case, sorted by name and detached from Realm. A null pattern is passed as an empty string.
     */
    @Override
    public Observable<List<GroupOfZone>> getGroupOfZone(String pattern) {
        final String p = pattern == null ? "" : pattern;
        return Observable.just(p)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<GroupOfZone>>>() {
                    @Override
                    public Observable<List<GroupOfZone>> call(String s) {
                        Realm realm = Realm.getDefaultInstance();
                        List<GroupOfZone> list = realm.copyFromRealm(realm.where(GroupOfZone.class).contains("name", p, Case.INSENSITIVE).sort("name").findAll());
                        realm.close();
                        return Observable.just(list);
                    }
                });
    }

    /**
     * Reads the zone groups with the given ids at subscription on an io thread, sorted by name and
     * detached before the Realm closes.
     */
    @Override
    public Observable<List<GroupOfZone>> getGroupOfZone(final Long[] ids) {
        return Observable.just(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Long[], Observable<List<GroupOfZone>>>() {
                    @Override
                    public Observable<List<GroupOfZone>> call(Long[] ids) {
                        Realm realm = Realm.getDefaultInstance();
                        List<GroupOfZone> list = realm.copyFromRealm(realm.where(GroupOfZone.class).in("id", ids).sort("name").findAll());
                        realm.close();

                        return Observable.just(list);
                    }
                });

    }

    /**
     * Refreshes the zone groups, then the geozones. Each group gets the call-time stamp, and its
     * zone list is rebuilt with the stored zone rows where they exist, keeping their selection,
     * and with the select-all-zones default for new zones. After the fetch completes, groups with
     * older stamps are deleted in an async transaction. The result is whatever updateGeozones
     * emits for each fetched list, even when a list was null and nothing was saved.
     */
    @Override
    public Observable<Integer> updateGroupOfZone() {
        return Observable.just(System.currentTimeMillis())
                .flatMap(new Func1<Long, Observable<List<GroupOfZone>>>() {
                    @Override
                    public Observable<List<GroupOfZone>> call(final Long timeStamp) {
                        return apiHelper.getGroupOfZone()
                                .subscribeOn(Schedulers.computation())
                                .observeOn(Schedulers.computation())
                                .doOnNext(new Action1<List<GroupOfZone>>() {
                                    @Override
                                    public void call(final List<GroupOfZone> groups) {
                                        if (groups == null) return;
                                        Realm realm = Realm.getDefaultInstance();
                                        final boolean selectAll = mModelSettings.getSelectAllZones();
                                        realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                for (GroupOfZone item : groups) {
                                                    item.setLoadTimeStamp(timeStamp);
                                                    RealmList<Geozone> nextList = new RealmList<Geozone>();
                                                    List<Geozone> oldList = item.getUnits();
                                                    for (Geozone z : oldList) {
                                                        Geozone stored = realm.where(Geozone.class).equalTo("id", z.getId()).findFirst();
                                                        if (stored == null) {
                                                            z.setSelected(selectAll); //default select all
                                                            nextList.add(z);
                                                        } else {
                                                            nextList.add(stored);
                                                        }
                                                    }

                                                    item.setUnits(nextList);
                                                }

                                                realm.copyToRealmOrUpdate(groups);
                                            }
                                        });
                                        realm.close();
                                    }
                                })
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.executeTransactionAsync(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                realm.where(GroupOfZone.class).lessThan("loadTimeStamp", timeStamp).findAll().deleteAllFromRealm();
                                            }
                                        });
                                        realm.close();
                                    }
                                });
                    }
                }).flatMap(new Func1<List<GroupOfZone>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(List<GroupOfZone> groupOfZones) {
                        return updateGeozones();
                    }
                })
                ;
    }

    /**
     * Fetches the zones and, in one transaction, stamps each with the call time, keeps the stored
     * selection and calls cleanUp on the stored row before saving. Once the fetch completes, zones
     * with older stamps are cleaned up and deleted. Each fetched list then leads to a refresh of
     * notification settings when the server supports mobile notifications, or to a single null
     * otherwise. Every value from that step is mapped to 1.
     */
    @Override
    public Observable<Integer> updateGeozones() {
        return Observable.just(System.currentTimeMillis())
                .flatMap(new Func1<Long, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final Long timeStamp) {
                        return apiHelper.getGeozones().subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                                .doOnNext(new Action1<List<Geozone>>() {
                                    @Override
                                    public void call(final List<Geozone> groups) {
                                        if (groups == null) return;
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.beginTransaction();

                                        for (Geozone item : groups) {
                                            item.setLoadTimeStamp(timeStamp);
                                            Geozone oldItem = realm.where(Geozone.class).equalTo("id", item.getId()).findFirst();
                                            if (oldItem != null) {
                                                item.setSelected(oldItem.isSelected());
                                                oldItem.cleanUp();
                                            }
                                            realm.copyToRealmOrUpdate(item);
                                        }
                                        realm.commitTransaction();
                                        realm.close();
                                    }
                                })
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.beginTransaction();
                                        RealmResults<Geozone> removeItems = realm.where(Geozone.class)
                                                .lessThan("loadTimeStamp", timeStamp).findAll();
                                        for (Geozone item : removeItems) {
                                            item.cleanUp();
                                        }
                                        removeItems.deleteAllFromRealm();
                                        realm.commitTransaction();
                                        realm.close();
                                    }
                                })
                                .concatMap(new Func1<List<Geozone>, Observable<List<NotificationSett>>>() {
                                    @Override
                                    public Observable<List<NotificationSett>> call(List<Geozone> geozones) {
                                        if (sModelConfig.isServerSupportMobileNotifications()) {
                                            return updateNotificationSetts();
                                        } else {
                                            return Observable.just(null);
                                        }
                                    }
                                })
                                .flatMap(new Func1<List<NotificationSett>, Observable<Integer>>() {
                                    @Override
                                    public Observable<Integer> call(List<NotificationSett> notificationSetts) {
                                        return Observable.just(1);
                                    }
                                });
                    }
                });
    }

    /**
     * The query runs on the calling thread at call time. It returns zones whose id is in ids and
     * whose name contains the pattern, ignoring case, sorted by name and detached before the Realm
     * closes.
     */
    @Override
    public Observable<List<Geozone>> getGeozone(Long[] ids, String pattern) {
        final String lPat = pattern == null ? "" : pattern;
        Realm realm = Realm.getDefaultInstance();
        List<Geozone> list = realm.copyFromRealm(realm.where(Geozone.class)
                .in("id", ids).contains("name", lPat, Case.INSENSITIVE)
                .sort("name")
                .findAll());
        realm.close();
        return Observable.just(list).subscribeOn(Schedulers.io());
    }

    /**
     * With editable zones, the server gets the whole id list. Otherwise it gets only the first id,
     * or null when the list is empty; for example, ids [4, 9] send 4 alone.
     */
    @Override
    public Observable<String> addGeozone(Geozone geozone, List<Long> ids) {
        if (sModelConfig.isServerSupportEditableZone()) {
            return apiHelper.addGeozone(geozone, ids);
        } else {
            return apiHelper.addGeozoneOnlyGroup(geozone, ids.size() > 0 ? ids.get(0) : null);
        }
    }

    @Override
    public Observable<Boolean> editGeozone(Geozone geozone, List<Long> ids) {
        return apiHelper.editGeozone(geozone, ids);
    }

    /**
     * After a successful delete, the zone groups and zones are reloaded so that Realm drops the
     * removed zone, and each emission of that refresh is mapped back to true. A false reply is
     * passed on without a refresh.
     */
    @Override
    public Observable<Boolean> deleteZone(long id) {
        return apiHelper.deleteGeozones(id)
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(final Boolean res) {

                        if (res)
                            return updateGroupOfZone().map(new Func1<Integer, Boolean>() {
                                @Override
                                public Boolean call(Integer integer) {
                                    return res;
                                }
                            });
                        else
                            return Observable.just(res);
                    }
                });
    }

    /**
     * Splits from..to into windows of getMaxTimeForTrackPage and requests them one after another,
     * so the lists arrive in time order. Example with a page of 172800: from 0 to 400000 gives
     * (0,172800), (172800,345600) and (345600,400000). When to is at most from plus one page, a
     * single window (from, to) is requested, even if to is before from.
     */
    @Override
    public Observable<List<Message>> getMessagesPaged(final long unitId, long from, long to) {
        List<Pair<Long, Long>> list = new ArrayList<>();
        long pageLen = sModelConfig.getMaxTimeForTrackPage();
        long curTime = from;
        while (to > (curTime + pageLen)) {
            list.add(new Pair<Long, Long>(curTime, curTime + pageLen));
            curTime = curTime + pageLen;
        }

        list.add(new Pair<Long, Long>(curTime, to));

        return Observable.from(list).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .concatMap(new Func1<Pair<Long, Long>, Observable<List<Message>>>() {
                    @Override
                    public Observable<List<Message>> call(Pair<Long, Long> longLongPair) {
                        return getMessages(unitId, longLongPair.first, longLongPair.second);
                    }
                });

    }

    /**
     * Loads the stored unit first so that its sensor info can go with the request. The requested
     * fields are passed through unchanged.
     */
    public Observable<List<Message>> getMessages(final long id, final long from, final long to, final String fields) {
        return this.getUnit(id).flatMap(new Func1<Unit, Observable<List<Message>>>() {
            @Override
            public Observable<List<Message>> call(Unit unit) {
                return apiHelper.getMessages(id, from, to, fields, unit.getSensorsInfo());
            }
        });
    }

    @Override
    public Observable<List<Message>> getMessages(long id, long from, long to) {
        return apiHelper.getMessages(id, from, to);
    }

    @Override
    public Observable<TrackSummary> getTrackInfo(long id, long from, long to) {
        return apiHelper.getTrackInfo(id, from, to);
    }

    public Observable<GraphData> getGraphData(long id, long from, long to, List<String> sensors,
                                              List<String> fields) {
        return apiHelper.getGraphData(id, from, to, sensors, fields);
    }

    public Observable<DriverQualityResult> execDriverQuality(long id, long from, long to, int maxSpeed) {
        return apiHelper.execDriverQuality(id, from, to, maxSpeed);
    }

    @Override
    public Observable<List<Notification>> getNotifications(long from, long to) {
        return apiHelper.getNotifications(from, to);
    }

    /**
     * Replaces the stored settings with the server's list. Rows whose id is not in the reply are
     * cleaned up and deleted, an empty reply removes all of them, and the reply is saved; a null
     * reply changes nothing. On completion, settings whose geozoneId matches no stored zone are
     * removed as well. Example: with zones 5 and 7 stored, settings for zones 5 and 9 leave only
     * the one for 5. With no zones stored, this second step deletes nothing.
     */
    private Observable<List<NotificationSett>> updateNotificationSetts() {
        return apiHelper.getNotificationsSetts()
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .doOnNext(new Action1<List<NotificationSett>>() {
                    @Override
                    public void call(final List<NotificationSett> setts) {
                        if (setts == null) return;
                        final List<Long> ids = new ArrayList<Long>(setts.size());
                        for (NotificationSett item : setts)
                            ids.add(item.getId());

                        Realm realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmResults<NotificationSett> removeItems;
                                if (ids.size() > 0) {
                                    removeItems = realm.where(NotificationSett.class).not().in("id", ids.toArray(new Long[0])).findAll();
                                } else {
                                    removeItems = realm.where(NotificationSett.class).findAll();
                                }
                                for (NotificationSett item : removeItems) {
                                    item.cleanUp();
                                    item.deleteFromRealm();
                                }
                                realm.copyToRealmOrUpdate(setts);
                            }
                        });
                        realm.close();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Realm realm = Realm.getDefaultInstance();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                List<Long> ids = new ArrayList<Long>();
                                for (Geozone i : realm.where(Geozone.class).findAll()) ids.add(i.getId());
                                RealmResults<NotificationSett> removeItems;
                                Long[] al = new Long[ids.size()];
                                if (al.length > 0) {
                                    removeItems = realm.where(NotificationSett.class).not().in("geozoneId", ids.toArray(al)).findAll();
                                    for (NotificationSett item : removeItems) {
                                        item.cleanUp();
                                    }
                                    removeItems.deleteAllFromRealm();
                                }
                            }
                        });
                        realm.close();
                    }
                });
    }

    /**
     * The id here is a geozone id. The first setting for that zone is read at call time on the
     * calling thread and emitted as a detached copy, or as null when the zone has none.
     */
    @Override
    public Observable<NotificationSett> getNotificationSetts(long id) {
        final Realm realm = Realm.getDefaultInstance();
        NotificationSett sett = realm.where(NotificationSett.class).equalTo("geozoneId", id).findFirst();
        if (sett != null) sett = realm.copyFromRealm(sett);
        realm.close();
        return Observable.just(sett);
    }

    /**
     * After the server call, whatever its reply, the settings are reloaded. For each list the
     * reload emits, the stored setting for ns's zone is then emitted, so the caller gets the
     * stored state rather than its own input.
     */
    @Override
    public Observable<NotificationSett> saveNotificationSetts(final NotificationSett ns) {
        return apiHelper.addNotificationsSetts(ns)
                .concatMap(new Func1<Boolean, Observable<List<NotificationSett>>>() {
                    @Override
                    public Observable<List<NotificationSett>> call(Boolean aBoolean) {
                        return updateNotificationSetts();
                    }
                }).concatMap(new Func1<List<NotificationSett>, Observable<? extends NotificationSett>>() {
                    @Override
                    public Observable<? extends NotificationSett> call(List<NotificationSett> notificationSetts) {
                        return getNotificationSetts(ns.getGeozoneId());
                    }
                });
    }

    /**
     * Same sequence as saveNotificationSetts, with the edit call first.
     */
    @Override
    public Observable<NotificationSett> editNotificationSetts(final NotificationSett ns) {
        return apiHelper.editNotificationsSetts(ns)
                .concatMap(new Func1<Boolean, Observable<List<NotificationSett>>>() {
                    @Override
                    public Observable<List<NotificationSett>> call(Boolean aBoolean) {
                        return updateNotificationSetts();
                    }
                }).concatMap(new Func1<List<NotificationSett>, Observable<? extends NotificationSett>>() {
                    @Override
                    public Observable<? extends NotificationSett> call(List<NotificationSett> notificationSetts) {
                        return getNotificationSetts(ns.getGeozoneId());
                    }
                });
    }

    /**
     * Deletes by setting id, then reloads the settings so the stored copy follows the server. The
     * server's reply is emitted once for each list the reload emits.
     */
    @Override
    public Observable<Boolean> deleteNotificationSetts(NotificationSett ns) {
        return apiHelper.deleteNotificationsSetts(ns.getId())
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final Boolean aBoolean) {
                        return updateNotificationSetts()
                                .map(new Func1<List<NotificationSett>, Boolean>() {
                                    @Override
                                    public Boolean call(List<NotificationSett> notificationSetts) {
                                        return aBoolean;
                                    }
                                });
                    }
                });
    }

    public Observable<List<CommandTemplate>> getCommandTemplates(long unitId) {
        return apiHelper.getCommandTemplates(unitId);
    }

    public Observable<List<Command>> getCommandHistory(final long unitId, final long from, final long to) {
        return apiHelper.getCommandHistory(unitId, from, to);
    }

    @Override
    public Observable<Command> sendCommand(long unitId, String unitName, CommandTemplate ct) {
        return apiHelper.sendCommand(unitId, unitName, ct);
    }

    /**
     * The endpoint is chosen by the config switch, which is read on each call.
     */
    @Override
    public Observable<List<ReportTemplate>> getReportTemplates() {
        if (sModelConfig.isServerSupportNewReportTemplate()) {
            return apiHelper.getNewReportTemplates();
        } else {
            return apiHelper.getReportTemplates();
        }
    }

    /**
     * Requests the unit count, then requests pages of 100 units one after another. Each page is
     * paired with its percent progress for the pipeline.
     */
    private Observable<Pair<Integer, List<Unit>>> updateUnitsPage() {
        return apiHelper.getUnitsCount()
                .flatMap(new Func1<Integer, Observable<Pair<Integer, List<Unit>>>>() {
                    @Override
                    public Observable<Pair<Integer, List<Unit>>> call(Integer integer) {
                        int countPage = 100;
                        // Example: 250 units give cnt 3; 99 units give a single page. 200 units
                        // also give three pages, because 200 / 100 + 1 = 3.
                        int cnt = integer >= countPage ? integer / countPage + 1 : 1;
                        return Observable.range(1, cnt).concatMap(new Func1<Integer, Observable<Pair<Integer, List<Unit>>>>() {
                            @Override
                            public Observable<Pair<Integer, List<Unit>>> call(final Integer integer) {
                                return apiHelper.getAllUnitPagingFromServer(integer, countPage)
                                        .onErrorReturn(new Func1<Throwable, List<Unit>>() {
                                            @Override
                                            public List<Unit> call(Throwable throwable) {
                                                logger.error("updateUnits error page:" + String.valueOf(integer));
                                                logger.error(throwable.getMessage());
                                                unitProviderObservablePageError = true;
                                                if (throwable instanceof GeliosException) {
                                                    int code = ((GeliosException) throwable).getErrorCode();
                                                    // authorisation errors abort the whole update
                                                    if (code == GeliosException.AUTHORIZATION_FAILED || code == GeliosException.AUTHORIZATION_FAILED_2) {
                                                        updateIdle = true;
                                                        unitSourcePublisher.onError(throwable);
                                                        throw new GeliosException(((GeliosException) throwable).getErrorCode(), throwable.getMessage());
                                                    }
                                                }
                                                return new ArrayList<Unit>();
                                            }
                                        })
                                        .map(new Func1<List<Unit>, Pair<Integer, List<Unit>>>() {
                                            @Override
                                            public Pair<Integer, List<Unit>> call(List<Unit> units) {
                                                // Integer division: with 250 units, pages 1 to 3
                                                // give 33, 66 and 100. The last page always gives
                                                // exactly 100, since integer equals cnt there.
                                                return new Pair<>(integer * 100 / cnt, units);
                                            }
                                        });
                            }
                        });
                    }

                });
    }
}
