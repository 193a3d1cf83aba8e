/*
 * Returns the model's observable for one unit, switched to deliver on the main thread; the caller
 * subscribes and owns that subscription.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DriverQualityPresenterImpl implements DriverQualityPresenter {

    private Model model;
    Observable<Unit> getUnitObserver;
    private final static Logger logger = LoggerFactory.getLogger(DriverQualityPresenterImpl.class);

    public DriverQualityPresenterImpl(Context context) {
        model = ModelImpl.getInstance();
    }


    @Override
    public void onStop() {

    }

    @Override
    public Observable<Unit> onGetUnit(long id){
        // Each call replaces the stored observable; nothing starts until someone subscribes.
        getUnitObserver=model.getUnit(id)
                .observeOn(AndroidSchedulers.mainThread());
        return getUnitObserver;
    }

}
