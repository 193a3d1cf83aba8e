/*
 * Presents one unit's details. The unit itself is read from this presenter's Realm, while refresh,
 * rename and delete go through the shared model singleton as Rx streams. Each action has its own
 * subscription, so a repeat call cancels only the pending call of the same kind. All callbacks are
 * observed on the Android main thread. Failures are logged with their stack trace and passed to
 * the view, and rename and delete show progress until a terminal event. onStop ends all three
 * streams, drops the view and closes the Realm, so it must be the last call.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Opens a Realm on the constructing thread. Queries must run on that thread, and onStop closes it.
 * Updated, renamed or deleted units reach the view through the Realm object returned by
 * onGetUnitInfo.
 */
public class UnitDetailsPresenterImpl implements UnitDetailsPresenter {

    private UnitDetailsView view;
    private Model model;
    /**
     * Each subscription starts as an already-unsubscribed one, so every cancel check below works
     * without a null test, even before the first call.
     */
    private Subscription subscription = Subscriptions.unsubscribed();
    private Subscription subscriptionRename = Subscriptions.unsubscribed();
    private Subscription subscriptionDelete = Subscriptions.unsubscribed();

    Realm rlm;

    private final static Logger logger = LoggerFactory.getLogger(UnitDetailsPresenterImpl.class);

    /**
     * The Realm opened here belongs to this presenter and stays open until onStop; every query
     * before then shares it.
     */
    public UnitDetailsPresenterImpl(Context context, UnitDetailsView v) {
        view = v;
        model = ModelImpl.getInstance();
        rlm = Realm.getDefaultInstance();
    }

    @Override
    public Unit onGetUnitInfo(long unitId) {
        // Returns null when no unit has this id.
        return rlm.where(Unit.class).equalTo("id", unitId).findFirst();
    }

    /**
     * Refreshes without showing progress. onNext and onCompleted ignore the result, so only a
     * failure reaches the view. A second call before the first ends unsubscribes the first, whose
     * callbacks then never run.
     */
    @Override
    public void onUpdateUnitInfo(long unitId) {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = model.updateUnit(unitId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        view.showError(e);
                    }

                    @Override
                    public void onNext(Unit unit) {
                    }
                });
    }

    /**
     * Progress goes on before subscribing and off on onCompleted or onError. If a newer rename
     * cancels this one, this one's callbacks never run, and the newer call's own terminal event
     * hides the indicator.
     */
    @Override
    public void onRenameUnit(long unit_id, String name) {
        if (!subscriptionRename.isUnsubscribed()) {
            subscriptionRename.unsubscribe();
        }
        view.showProgress(true);
        subscriptionRename = model.renameUnit(unit_id, name).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Unit>() {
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
                    public void onNext(Unit unit) {
                    }
                });
    }

    @Override
    public void onDeleteUnit(long unit_id) {
        // Cancels an earlier delete so only the latest one reports to the view.
        if (!subscriptionDelete.isUnsubscribed()) {
            subscriptionDelete.unsubscribe();
        }
        view.showProgress(true);
        subscriptionDelete = model.deleteUnit(unit_id).observeOn(AndroidSchedulers.mainThread())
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

                    // Only true tells the view the unit is gone; false leaves onCompleted to just
                    // hide the progress.
                    @Override
                    public void onNext(Boolean ok) {
                        if (ok) {
                            view.unitDeleted();
                        }
                    }
                });
    }

    /**
     * The streams are cancelled before the view is nulled, so their callbacks, which all touch the
     * view, stop first.
     */
    @Override
    public void onStop() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (!subscriptionRename.isUnsubscribed()) {
            subscriptionRename.unsubscribe();
        }
        if (!subscriptionDelete.isUnsubscribed()) {
            subscriptionDelete.unsubscribe();
        }
        view = null;
        // Units returned earlier become unusable after this close.
        rlm.close();
    }
}
