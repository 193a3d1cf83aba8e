/*
 * Registers a new unit through the shared model, then refreshes that unit and the groups, and
 * reports progress, completion or error to the view on the main thread. It also answers the
 * free-unit quota from the local Realm database. The Realm instance opened in the constructor and
 * the view are both released in onStop, so neither method may be used after it.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.util.Log;

import io.realm.Realm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.views.AddNewUnitView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class AddUnitPresenterImpl implements AddUnitPresenter {

    private AddNewUnitView mView;
    private Model mModel;
    private final static Logger logger = LoggerFactory.getLogger(AddUnitPresenterImpl.class);
    Realm rlm=null;
    /**
     * Starts unsubscribed so the first onAddUnit has nothing to cancel; each call replaces it.
     */
    Subscription createSub = Subscriptions.unsubscribed();

    public AddUnitPresenterImpl(AddNewUnitView view) {
        mView = view;
        mModel = ModelImpl.getInstance();
        // Realm instances are confined to the thread that opens them, so canAddFreeUnit must run
        // on the constructing thread.
        rlm=Realm.getDefaultInstance();
    }

    @Override
    public void onAddUnit(String hwId, String name, String hwType, String phone) {
        // A repeated request cancels the one still running, so only the latest reports to the
        // view.
        if (!createSub.isUnsubscribed()) {
            createSub.unsubscribe();
        }

        mView.showProgress(true);

        Observable<?> createChain = mModel.addUnit(hwId, name, hwType, phone)
                .flatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String id) {
                // The model returns the new id as text; an unparsable id throws here and RxJava
                // routes it to onError.
                long unitId = Long.parseLong(id);
                return mModel.updateUnit(unitId);
            }
        })
                .flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                return mModel.updateGroups();
            }
        });

        createSub = createChain.observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
                       @Override
                       public void onCompleted() {
                           mView.showProgress(false);
                           mView.addUnitCompleted();
                       }

                       @Override
                       public void onError(Throwable e) {
                           logger.error(Log.getStackTraceString(e));
                           mView.showProgress(false);
                           mView.showError(e);
                       }

                       @Override
                       public void onNext(Object u) {
                       }
                   });
    }

    @Override
    public Boolean canAddFreeUnit(int quota){
        // Counts units flagged isFree: with quota 3, two free units give true and three give
        // false; a quota of 0 always gives false.
        if(rlm.where(Unit.class).equalTo("isFree",true).count()<quota) return true;
        return false;
    }

    @Override
    public void onStop() {
        if (!createSub.isUnsubscribed()) {
            createSub.unsubscribe();
        }

        mView = null;

        if(rlm!=null) {
            rlm.close();
        }
    }
}
