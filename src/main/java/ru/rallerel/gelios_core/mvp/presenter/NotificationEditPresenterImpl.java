/*
 * Edits the notification setting attached to one geozone. It reads the setting from the default
 * Realm, converts it to the Notification display model with unit or group names, and saves, edits
 * or deletes it through the model. State outlives view detach and reattach: the current item, a
 * progress flag and an undelivered error are pushed to each newly attached view, and the first
 * attach triggers the initial load. One subscription field holds the running save or delete, so
 * starting another, or calling onStop, cancels it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Pair;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.RealmLong;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.NotificationEditView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class NotificationEditPresenterImpl implements NotificationEditPresenter {
    private Model model;
    PreferencesModel mSettings;

    private NotificationEditView mView;
    private Subscription subscriptionGetData = Subscriptions.empty();
    private String mDefGroupName;
    private long mZoneId;
    /**
     * Current editable item; it is replaced on load and on each saved result, and shown to every
     * attached view.
     */
    private Notification mNewItem;
    /**
     * Error that arrived while no view was attached; it is shown and cleared on the next attach.
     */
    private Throwable mError;
    private boolean inProgress;
    /**
     * True until the first attach, which is the only attach that triggers onUpdate.
     */
    private boolean isFistStart;


    public NotificationEditPresenterImpl() {
        mDefGroupName = "";
        mZoneId = -1;
        mNewItem = new Notification();
        mError = null;
        inProgress = false;
        isFistStart = true;
        model = ModelImpl.getInstance();
        mSettings = PreferencesModel.getInstance();
    }

    @Override
    public void init(long zoneId, String defGroupName){
        mZoneId = zoneId;
        mDefGroupName = defGroupName;
    }

    @Override
    public void onAttachView(NotificationEditView view) {
        mView = view;
        mView.showProgress(inProgress);
        mView.showData(mNewItem);
        if (mError != null)  {
            mView.showError(mError);
            mError = null;
        }
        if (isFistStart) {
            isFistStart = false;
            onUpdate();
        }
    }

    @Override
    public void onDetachView() {
        mView = null;
    }


    /**
     *  чтение данных из модели по идентификатору зоны и преобразование к виду на отображение.
     */
    @Override
    public void onUpdate(){
        // The found setting is copied out of Realm before close, since a managed object can't be
        // read after its Realm closes. A missing setting becomes an empty Notification.
        Realm rlm = Realm.getDefaultInstance();
        NotificationSett rez = rlm.where(NotificationSett.class).equalTo("geozoneId", mZoneId).findFirst();
        if (rez != null) rez = rlm.copyFromRealm(rez);
        rlm.close();

        mNewItem = modelTypeToLocalType(rez);
        mView.showData(mNewItem);
    }

    private Notification modelTypeToLocalType(NotificationSett item){
        Notification rez;
        // The stored id list is read as group ids or as unit ids, according to the setting's group
        // flag.
        if (item != null) {
            rez = new Notification(item);
            if (item.isForGroup()) {
                rez.getGroupIds().addAll(getGroupsNames(item.getIdUnits()));
            }
            else {
                rez.getUnitIds().addAll(getUnitsNames(item.getIdUnits()));
            }
        }
        else {
            rez = new Notification();
        }
        return rez;
    }

    private List<Pair<Long, String>> getUnitsNames(List<RealmLong> list) {
        List<Pair<Long, String>> rez = new ArrayList<>();

        // An empty id list returns at once without opening Realm.
        if (list.size() == 0) return rez;
        Long[] ids = new Long[list.size()];
        int i = 0;
        for (RealmLong item : list) {
            ids[i] = item.getVal();
            i++;
        }

        Realm rlm = Realm.getDefaultInstance();
        // Names come sorted by name. Ids with no stored Unit are dropped, so the result can be
        // shorter than the input.
        RealmResults<Unit> units = rlm.where(Unit.class).in("id", ids).sort("name").findAll();
        for (Unit item : units)
            rez.add(new Pair<Long, String>(item.getId(), item.getName()));
        rlm.close();

        return rez;
    }


    private List<Pair<Long, String>> getGroupsNames(List<RealmLong> list) {
        List<Pair<Long, String>> rez = new ArrayList<>();

        if (list.size() == 0) return rez;
        Long[] ids = new Long[list.size()];
        int i = 0;
        for (RealmLong item : list) {
            ids[i] = item.getVal();
            i++;
        }

        Realm rlm = Realm.getDefaultInstance();
        RealmResults<Group> units = rlm.where(Group.class).in("id", ids).sort("name").findAll();
        for (Group item : units) {
            // Groups with id 0 or less are shown under mDefGroupName instead of their stored name.
            String name = (item.getId() > 0)? item.getName() : mDefGroupName;
            rez.add(new Pair<>(item.getId(), name));
        }
        rlm.close();

        return rez;
    }

    private NotificationSett localTypeToModelType(Notification item, long zoneId){
        NotificationSett rez = new NotificationSett();

        rez.setId(item.getId());
        rez.setName(item.getName());
        rez.setTextMessage(item.getMessage());
        // коды событий модели: -1 не задан, 2 вход, 3 выход, 15 вход и выход
        int type;
        // Flags map back to event codes: both bits (3) give 15, ENTER (1) gives 2, LEAVE (2) gives
        // 3 and no bits give -1.
        if (((item.getType() & Notification.TYPE_ENTER) != 0) && ((item.getType() & Notification.TYPE_LEAVE) != 0)) {
            type = 15;
        }
        else {
            type = -1;
            if ((item.getType() & Notification.TYPE_ENTER) != 0) type = 2;
            if ((item.getType() & Notification.TYPE_LEAVE) != 0) type = 3;
        }

        rez.setTypeOfEvent(type);
        rez.setForGroup(item.isNotificationForGroup());
        // Only the ids of the active list are stored; names are not kept in the model.
        RealmList<RealmLong> units = new RealmList<>();
        if (item.isNotificationForGroup()) {
            for (Pair<Long, String> i : item.getGroupIds()) units.add(new RealmLong(i.first));
        }
        else {
            for (Pair<Long, String> i : mNewItem.getUnitIds()) units.add(new RealmLong(i.first));
        }
        rez.setIdUnits(units);
        rez.setGeozoneId(zoneId);
        return rez;
    }

    /**
     * Compares the setting stored for the zone with mNewItem field by field; when nothing is
     * stored it reports a change.
     */
    private boolean isNotChanged() {
        Realm rlm = Realm.getDefaultInstance();
        NotificationSett item = rlm.where(NotificationSett.class).equalTo("geozoneId", mZoneId).findFirst();
        if (item != null) item = rlm.copyFromRealm(item);
        rlm.close();
        if (item == null) return false;
        if (!item.getName().equals(mNewItem.getName())) return false;
        if (!item.getTextMessage().equals(mNewItem.getMessage())) return false;

        // Same flag-to-code rule as in localTypeToModelType.
        int type = -1;
        if (((mNewItem.getType() & Notification.TYPE_ENTER) != 0) && ((mNewItem.getType() & Notification.TYPE_LEAVE) != 0)) {
            type = 15;
        }
        else {
            if ((mNewItem.getType() & Notification.TYPE_ENTER) != 0) type = 2;
            if ((mNewItem.getType() & Notification.TYPE_LEAVE) != 0) type = 3;
        }

        if (item.getTypeOfEvent() != type) return false;

        if (mNewItem.isNotificationForGroup() != item.isForGroup()) return false;

        List<Pair<Long, String>> temp;
        if (mNewItem.isNotificationForGroup()) {
            temp = mNewItem.getGroupIds();
        }
        else {
            temp = mNewItem.getUnitIds();
        }

        if ((item.getIdUnits() == null) || (temp == null)) return false;
        if (item.getIdUnits().size() != temp.size()) return false;

        // Ids are compared as sorted lists, so order doesn't matter: stored [5, 2] and edited [2,
        // 5] match.
        List<Long> tempIdUnits = new ArrayList<>(item.getIdUnits().size());
        for (RealmLong elm : item.getIdUnits()) tempIdUnits.add(elm.getVal());
        List<Long> tempModelIdUnits = new ArrayList<>(temp.size());
        for (Pair<Long, String> elm : temp) tempModelIdUnits.add(elm.first);
        Collections.sort(tempIdUnits);
        Collections.sort(tempModelIdUnits);
        if (!tempIdUnits.equals(tempModelIdUnits)) return false;

        return true;
    }


    @Override
    public void onStop() {
        // Cancelling also clears the progress flag, since the observer will no longer report
        // completion.
        if (!subscriptionGetData.isUnsubscribed()) {
            subscriptionGetData.unsubscribe();
            inProgress = false;
        }
    }


    @Override
    public void onSave() {
        // A negative id (the default -1) means the item was never stored, so it is saved as new;
        // otherwise it is edited.
        NotificationSett data = localTypeToModelType(mNewItem, mZoneId);
        // Cancels a save or delete still running, so only one request is tracked.
        if (!subscriptionGetData.isUnsubscribed()) subscriptionGetData.unsubscribe();
        Observable<NotificationSett> task;
        if (mNewItem.getId() < 0) {
            task = model.saveNotificationSetts(data);
        }
        else {
            task = model.editNotificationSetts(data);
        }
        subscriptionGetData = task
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        inProgress = true;
                        if (mView != null) mView.showProgress(true);
                    }
                })
                .subscribe(new Observer<NotificationSett>() {
                    @Override
                    public void onCompleted() {
                        inProgress =  false;
                        if (mView != null) {
                            mView.showProgress(false);
                            mView.saveCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // With no view attached, the error is kept in mError until the next
                        // attach.
                        inProgress =  false;
                        if (mView != null) {
                            mView.showProgress(false);
                            mView.showError(e);
                        } else mError = e;
                    }

                    @Override
                    public void onNext(NotificationSett notificationSett) {
                        // The setting returned by the model replaces the local item, so later
                        // calls work from its id.
                        mNewItem = modelTypeToLocalType(notificationSett);
                        if (mView != null) mView.showData(mNewItem);
                    }
                });
    }

    @Override
    public void onDelete() {
        NotificationSett data = localTypeToModelType(mNewItem, mZoneId);
        // A running save or delete is cancelled, as in onSave.
        if (!subscriptionGetData.isUnsubscribed()) subscriptionGetData.unsubscribe();
        // The boolean result is ignored in onNext; completion alone tells the view the deletion
        // finished.
        subscriptionGetData = model.deleteNotificationSetts(data)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        inProgress = true;
                        if (mView != null) mView.showProgress(true);
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        inProgress =  false;
                        if (mView != null) {
                            mView.showProgress(false);
                            mView.deleteCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        inProgress =  false;
                        if (mView != null) {
                            mView.showProgress(false);
                            mView.showError(e);
                        } else mError = e;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }
                });
    }
}
