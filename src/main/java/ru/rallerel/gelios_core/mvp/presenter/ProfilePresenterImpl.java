/*
 * Loads the current user's profile from the shared model and shows it on a ProfileView, with
 * progress and error reporting. onGetUserInfo cancels any earlier request, then subscribes with
 * delivery on the main thread. onStop cancels the subscription and drops the view, and every
 * callback checks the view for null, so events that arrive after stop are ignored.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import android.content.Context;
import android.util.Log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.views.ProfileView;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ProfilePresenterImpl implements ProfilePresenter {

    private ProfileView view;
    private Model model;
    private Subscription subscription = Subscriptions.empty();
    private static final Logger logger = LoggerFactory.getLogger(ProfilePresenterImpl.class);


    public ProfilePresenterImpl(Context context, ProfileView profileView) {
        this.view = profileView;
        model = ModelImpl.getInstance();
    }

    @Override
    public void onGetUserInfo() {

        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();

        view.showProgress(true);
        // Only delivery is moved to the main thread; no subscribeOn is applied here, so the
        // loading thread is left to the model's observable.
        subscription = model.loadProfile()
                // UI-нить
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {
                        if (view != null)
                            view.showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error(Log.getStackTraceString(e));
                        if (view != null) {
                            view.showError(e);
                            view.showProgress(false);
                        }
                    }

                    @Override
                    public void onNext(User user) {
                        if (view != null)
                            view.showUserData(user);
                    }

                });


    }

    @Override
    public void onStop() {

        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();
        // After this the presenter holds no view. onGetUserInfo calls view.showProgress without a
        // null check, so it needs a presenter that has not been stopped.
        view = null;
    }
}
