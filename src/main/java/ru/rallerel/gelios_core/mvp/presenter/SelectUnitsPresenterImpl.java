/*
 * Drives the screen for selecting units and geozones. Groups and selection state are read from a
 * Realm instance opened in the constructor, and selection changes are written in asynchronous
 * Realm transactions. Refreshes from the model run as Rx subscriptions whose progress is shown
 * through showRefreshData on the main thread. Each selection change disables the view's button,
 * writes on a background Realm, then re-enables the button on success or on error and may post a
 * FocusOnItemEvent on the EventBus. onStop closes the Realm, so no query method may be called
 * after it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Log;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.SelectUnitsView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class SelectUnitsPresenterImpl implements SelectUnitsAndZonePresenter {

    private static final Logger logger = LoggerFactory.getLogger(SelectUnitsPresenterImpl.class);

    private String unitFilter = "";
    private String zoneFilter = "";

    /**
     * There is one subscription per kind of refresh, so a unit refresh and a zone refresh can run
     * together, while repeating a refresh of the same kind cancels the earlier one.
     */
    private Subscription subscriptionUnitUpdate = Subscriptions.empty();
    private Subscription subscriptionZoneUpdate = Subscriptions.empty();
    private Subscription subscriptionZoneSelected = Subscriptions.empty();
    private Subscription subscriptionUnitSelected = Subscriptions.empty();

    private SelectUnitsView view;
    private Model model;

    /**
     * Static, so all instances share it and each constructor reassigns it; it holds the select-all
     * flags.
     */
    private static PreferencesModel mSettings;

    /**
     * Opened in the constructor and closed in onStop. Every synchronous query, and every
     * RealmResults or object handed out below, is tied to it and can't be used once it is closed.
     */
    Realm rlm = null;
    public SelectUnitsPresenterImpl(SelectUnitsView view) {
        this.view = view;
        model = ModelImpl.getInstance();
        mSettings = PreferencesModel.getInstance();
        rlm = Realm.getDefaultInstance();
    }


    @Override
    public GroupOfZone onGetGroupOfZone(Long id) {
        // Returns the managed object itself, or null when no row has that id; it stays usable only
        // while rlm is open.
        return rlm.where(GroupOfZone.class).equalTo("id", id).findFirst();
    }

    @Override
    public Group onGetGroup(Long id) {
        return rlm.where(Group.class).equalTo("id", id).findFirst();
    }

    @Override
    public void onUpdateUnits()
    {
        // Progress is turned on before the old subscription is cancelled. The cancelled request's
        // callbacks no longer run, so the new request's completion or error is what turns progress
        // off.
        view.showRefreshData(true);

        if (!subscriptionUnitUpdate.isUnsubscribed()) {
            subscriptionUnitUpdate.unsubscribe();
        }

        subscriptionUnitUpdate = model.updateGroupsAndUnits()

                // UI-нить
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        view.showRefreshData(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        view.showRefreshData(false);
                        view.showError(e);
                    }

                    // Emitted Integer values are ignored; only completion and error change the
                    // view.
                    @Override
                    public void onNext(Integer integer) {

                    }
                });

    }

    @Override
    public void onUpdateZones() {

        // Same flow as onUpdateUnits but with its own subscription. Both refreshes drive the same
        // progress indicator, so whichever finishes first hides it.
        view.showRefreshData(true);

        if (!subscriptionZoneUpdate.isUnsubscribed()) {
            subscriptionZoneUpdate.unsubscribe();
        }

        subscriptionZoneUpdate = model.updateGroupOfZone()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                        view.showRefreshData(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        view.showRefreshData(false);
                        view.showError(e);
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }
                });

    }

    @Override
    public void onGetUnits() {

        // Same query as onGetGroups with an empty filter. The view gets a live RealmResults sorted
        // by name, so it follows later writes to rlm.
        RealmResults<Group> groups = rlm.where(Group.class)
                .contains("name", "", Case.INSENSITIVE)
                .sort("name")
                .findAll()
                .sort("name");

        view.showData(groups);

    }

    @Override
    public void onGetGroups(String filter) {

        // Case-insensitive substring match on the group name; for example, the filter "bu" matches
        // a group named "Bus".
        RealmResults<Group> groups = rlm.where(Group.class)
                .contains("name", filter, Case.INSENSITIVE)
                .sort("name")
                .findAll()
                .sort("name");

        view.showData(groups);

    }

    @Override
    public Boolean isAllUnitSelected() {
        // Stub units are left out of both counts, so they never change the result.
        long selected = rlm.where(Unit.class).equalTo("isStub", false).equalTo("isSelected",true).count();
        long total = rlm.where(Unit.class).equalTo("isStub", false).count();

        // There are three outcomes: total 5 and selected 5 gives true, total 5 and selected 2
        // gives null, and total 5 and selected 0 gives false. With no units at all, both counts
        // are 0 and the first branch returns true.
        if (total == selected) {
            return true;
        } else if (total != 0 && selected != 0) {
            return null;
        }
        else return false;

    }

    @Override
    public Boolean isAllZoneSelected() {
        // Same three-way rule as isAllUnitSelected, counted over non-stub geozones.
        long selected = rlm.where(Geozone.class).equalTo("isStub", false).equalTo("isSelected",true).count();
        long total = rlm.where(Geozone.class).equalTo("isStub", false).count();

        if (total == selected) {
            return true;
        } else if (total != 0 && selected != 0) {
            return null;
        }
        else return false;

    }


    @Override
    public void onGetZones() {

        // Unlike onGetUnits, the results are sorted once, by name, before findAll.
        RealmResults<GroupOfZone> groups = rlm.where(GroupOfZone.class)
                .contains("name", "", Case.INSENSITIVE)
                .sort("name")
                .findAll();

        view.showData(groups);

    }

    @Override
    public void setUnitSelectedAll(final boolean state) {

        // The preference is written at once, before the transaction runs, so it changes even if
        // the transaction later fails.
        mSettings.setSelectAllUnits(state);

        // The button stays disabled until one of the two callbacks runs, so no second write can be
        // started from it in the meantime.
        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The transaction gets its own Realm on a background thread and must query through
                // that instance, not rlm. Only units in the opposite state are loaded, and isStub
                // is not checked, so stub units are changed too.
                RealmResults<Unit> units = realm.where(Unit.class).equalTo("isSelected", !state).sort("name").findAll();
                for(Unit unit: units) {
                    unit.setSelected(state);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                if (state) {
                    // Only selecting posts the focus event; clearing the selection posts nothing.
                    EventBus.getDefault().post(new FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.UNIT));
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });
    }

    @Override
    public void setZoneSelectedAll(final boolean state) {

        // Same as setUnitSelectedAll but for geozones, with the zone select-all preference written
        // first.
        mSettings.setSelectAllZones(state);

        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Geozone> zones = realm.where(Geozone.class).equalTo("isSelected", !state).sort("name").findAll();
                for(Geozone zone: zones) {
                    zone.setSelected(state);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                if (state) {
                    EventBus.getDefault().post(new FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.ZONE));
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });

    }

    @Override
    public void setUnitGroupSelected(final long groupId, final String filter, final boolean state) {

        // This group variant writes no preference, unlike the select-all methods.
        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // If no group has this id, findFirst returns null and the loop throws. Realm then
                // cancels the transaction, and the OnError callback re-enables the button.
                Group group = realm.where(Group.class).equalTo("id", groupId).findFirst();
                // The filter is passed to the group's getItems, and stub units among the returned
                // items are left unchanged.
                for (Unit unit: group.getItems(filter)) {

                    if (!unit.isStub()) {
                        unit.setSelected(state);
                    }

                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                if (state) {
                    EventBus.getDefault().post(new FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.UNIT));
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });

    }

    @Override
    public void setZoneGroupSelected(final long groupId, final String filter, final boolean state) {

        // Unlike setUnitGroupSelected, this also overwrites the all-zones preference with state,
        // although only one group's zones change.
        mSettings.setSelectAllZones(state);

        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                GroupOfZone group = realm.where(GroupOfZone.class).equalTo("id", groupId).findFirst();
                // There is no isStub check here, so every zone returned by getItems(filter) is
                // set.
                for (Geozone zone: group.getItems(filter)) {
                    zone.setSelected(state);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                if (state) {
                    EventBus.getDefault().post(new FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.ZONE));
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });

    }

    @Override
    public void setUnitSelected(final long itemId) {

        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Always sets true rather than toggling. An unknown id throws inside the
                // transaction, which is cancelled and reported through OnError.
                realm.where(Unit.class).equalTo("id", itemId).findFirst().setSelected(true);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                // This method and setZoneSelected are the only paths that put the item id in the
                // event; the others pass -1.
                EventBus.getDefault().post( new FocusOnItemEvent(itemId, FocusOnItemEvent.ItemType.UNIT));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });
    }

    @Override
    public void setZoneSelected(final long itemId) {

        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(Geozone.class).equalTo("id", itemId).findFirst().setSelected(true);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                EventBus.getDefault().post( new FocusOnItemEvent(itemId, FocusOnItemEvent.ItemType.ZONE));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });
    }

    @Override
    public void setUnitSelectedInvert(final long itemId) {

        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Unit unit = realm.where(Unit.class).equalTo("id", itemId).findFirst();
                // The flag is read and written in one transaction, so the toggle works from the
                // committed value at that moment; toggling twice restores the first state.
                unit.setSelected(!unit.isSelected());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                // The event is posted after both selecting and deselecting, with -1 as the id.
                EventBus.getDefault().post( new FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.UNIT));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });
    }

    @Override
    public void setZoneSelectedInvert(final long itemId) {

        view.enableButton(false);

        rlm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Geozone zone = realm.where(Geozone.class).equalTo("id", itemId).findFirst();
                zone.setSelected(!zone.isSelected());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.enableButton(true);
                EventBus.getDefault().post( new FocusOnItemEvent(-1, FocusOnItemEvent.ItemType.ZONE));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                view.enableButton(true);
            }
        });
    }


    @Override
    public void onStop() {

        // Cancels every subscription field before closing rlm, which is opened once per presenter,
        // so no query method may follow onStop.
        if (!subscriptionUnitUpdate.isUnsubscribed()) {
            subscriptionUnitUpdate.unsubscribe();
        }

        if (!subscriptionZoneUpdate.isUnsubscribed()) {
            subscriptionZoneUpdate.unsubscribe();
        }

        if (!subscriptionUnitSelected.isUnsubscribed()) {
            subscriptionUnitSelected.unsubscribe();
        }

        if (!subscriptionZoneSelected.isUnsubscribed()) {
            subscriptionZoneSelected.unsubscribe();
        }

        if (rlm != null) {
            rlm.close();
        }
    }
}
