/*
 * Serves a read-only view of the notification setting stored for one geozone. It holds one Realm
 * instance open from construction until onStop.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import io.realm.Realm;

import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.views.NotificationInfoView;

public class NotificationInfoPresenterImpl implements NotificationInfoPresenter {
    private NotificationInfoView mView;
    private Realm rlm;
    private long mZoneId;
    private Throwable mError;
    private boolean inProgress;


    public NotificationInfoPresenterImpl(long zoneId) {
        mError = null;
        inProgress = false;
        this.mZoneId = zoneId;
        // The Realm stays open so objects returned by getNotification remain readable.
        rlm = Realm.getDefaultInstance();
    }

    @Override
    public void onAttachView(NotificationInfoView view) {
        mView = view;
        mView.showProgress(inProgress);
        if (mError != null)  {
            mView.showError(mError);
            mError = null;
        }
    }

    @Override
    public void onDetachView() {
        mView = null;
    }


    /**
     *  чтение данных из модели по идентификатору зоны.
     */
    @Override
    public NotificationSett getNotification(){
        // Returns the managed Realm object, or null if none exists; it is readable only until
        // onStop closes the Realm.
        return rlm.where(NotificationSett.class).equalTo("geozoneId", mZoneId).findFirst();
    }

    @Override
    public void onStop() {
        // The null check lets onStop be called more than once without closing twice.
        if (rlm != null) {
            rlm.close();
            rlm = null;
        }
    }
}
