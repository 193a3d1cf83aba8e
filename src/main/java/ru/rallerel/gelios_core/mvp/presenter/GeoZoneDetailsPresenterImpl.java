/*
 * Serves details of a geozone to a view: zone and group lookups read live objects from a Realm
 * instance opened in the constructor, deletion goes through the shared model with progress and
 * errors shown on the main thread, and focus requests are broadcast on the default EventBus.
 * onStop cancels the subscriptions, drops the view and closes Realm, after which objects returned
 * by the lookups can no longer be read.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class GeoZoneDetailsPresenterImpl implements GeoZoneDetailsPresenter {

    private UnitDetailsView view;
    private Model model;
    private Subscription subscription = Subscriptions.unsubscribed();
    private Subscription subscriptionRename = Subscriptions.unsubscribed();
    private Subscription subscriptionDelete = Subscriptions.unsubscribed();

    Realm rlm;

    private final static Logger logger = LoggerFactory.getLogger(GeoZoneDetailsPresenterImpl.class);

    public GeoZoneDetailsPresenterImpl(Context context, UnitDetailsView v) {
        view = v;
        model = ModelImpl.getInstance();
        rlm=Realm.getDefaultInstance();
    }


    @Override
    public Geozone onGetZoneInfo(long zoneId){
        // Returns the first zone with this id, or null when none exists; the object stays live
        // only while rlm is open.
        return rlm.where(Geozone.class).equalTo("id",zoneId).findFirst();
    }

    @Override
    public RealmResults<GroupOfZone> onGetGroupsOfZone(long zoneId){
        // Matches groups whose units link has an id equal to the argument, sorted by name; the
        // results are live and follow the database.
        return rlm.where(GroupOfZone.class).equalTo("units.id",zoneId).sort("name").findAll();
    }

    @Override
    public void onDeleteZone(long zoneId) {
        // A second delete request cancels the first before starting.
        if(!subscriptionDelete.isUnsubscribed()){
            subscriptionDelete.unsubscribe();
        }

        view.showProgress(true);

        subscriptionDelete = model.deleteZone(zoneId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                view.showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                logger.error(Log.getStackTraceString(e));
                view.showError(e);
                view.showProgress(false);
            }

            @Override
            public void onNext(Boolean ok) {
                // The view hears of the deletion only when the model reports true and a view is
                // still attached.
                if(ok && view!=null) {
                    view.unitDeleted();
                }
            }
        });
    }

    @Override
    public void focusedOnZone(long zoneId) {
        // Handled by whatever subscribes to FocusOnItemEvent; the zone id is sent with the ZONE
        // item type.
        EventBus.getDefault().post(new FocusOnItemEvent(zoneId, FocusOnItemEvent.ItemType.ZONE));
    }

    @Override
    public void onStop() {

        if(!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if(!subscriptionRename.isUnsubscribed()){
            subscriptionRename.unsubscribe();
        }
        if(!subscriptionDelete.isUnsubscribed()){
            subscriptionDelete.unsubscribe();
        }
        view = null;
        rlm.close();

    }
}
