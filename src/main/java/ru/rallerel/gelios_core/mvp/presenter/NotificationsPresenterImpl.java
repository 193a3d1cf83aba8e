/*
 * Loads notifications for a time range from the shared model and shows them on a
 * NotificationsView, and looks up unit names in the default Realm. onGetNotifications replaces any
 * running request, shows progress, fetches on the io scheduler and delivers results, errors and
 * completion on the main thread. The subscription field is the only state shared between requests
 * and onStop, which cancels it. The view reference is kept after onStop.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.NotificationsView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class NotificationsPresenterImpl implements NotificationsPresenter {

    private NotificationsView view;
    private Model model;
    /**
     * Starts as an empty subscription so the unsubscribe checks need no null test.
     */
    private Subscription subscription = Subscriptions.empty();
    private static final Logger logger = LoggerFactory.getLogger(NotificationsPresenterImpl.class);

    public NotificationsPresenterImpl(Context context, NotificationsView notificationsView) {
        this.view = notificationsView;
        model = ModelImpl.getInstance();
    }

    @Override
    public void onGetNotifications(long dateFrom, long dateTo) {

        // Cancelling the previous request first means results for an older date range can never
        // reach the view after a newer request starts.
        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();

        view.showProgress(true);

        subscription = model.getNotifications(dateFrom, dateTo)
                .subscribeOn(Schedulers.io())
                // UI-нить
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Notification>>() {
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
                    public void onNext(List<Notification> notifications) {
                        view.showNotifications(notifications);
                    }
                });


    }

    @Override
    public String onGetUnitName(long unitId) {

        // Opens its own Realm instance on each call and closes it in finally, so only the plain
        // String name leaves the method. An unknown id gives an empty string, never null.
        Realm rlm = Realm.getDefaultInstance();
        try {
            Unit unit = rlm.where(Unit.class).equalTo("id", unitId).findFirst();

            if (unit != null) {
                return unit.getName();
            }

            return "";
        } finally {
            rlm.close();
        }
    }

    @Override
    public void onStop() {
        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();
    }
}
