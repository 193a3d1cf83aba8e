package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.views.ChronologyView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

/**
 * Keeps the view across onStop. Only the pending request is cancelled.
 */
public class ChronologyPresenterImpl implements ChronologyPresenter {

    private ChronologyView view;
    private Model model;
    private Subscription subscriptionGetGroup = Subscriptions.empty();

    private final static Logger logger = LoggerFactory.getLogger(ChronologyPresenterImpl.class);

    public ChronologyPresenterImpl(Context context, ChronologyView v) {
        view = v;
        model = ModelImpl.getInstance();
    }

    @Override
    public void onGetData(long unitId, long startTime, long endTime) {

        // A new range replaces the pending request, so a slow earlier reply cannot overwrite the
        // newer one.
        if(!subscriptionGetGroup.isUnsubscribed()){
            subscriptionGetGroup.unsubscribe();
        }
        view.showProgress(true);

        // Results are delivered on the main thread. Progress is hidden on both completion and
        // error.
        subscriptionGetGroup = model.getMessages(unitId,startTime,endTime).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Message>>() {
            @Override
            public void onCompleted() {
                view.showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                view.showProgress(false);
                view.showError(e);
            }

            @Override
            public void onNext(List<Message> messages) {
                List<ChronologyView.ListItem> list = new ArrayList<ChronologyView.ListItem>();
                view.showData(list);
            }
        });
    }


    @Override
    public void onStop() {

        if (!subscriptionGetGroup.isUnsubscribed()) {
            subscriptionGetGroup.unsubscribe();
        }
    }
}
