/*
 * Collects a login, password, mail and phone, and on submit runs one RxJava chain: a runtime
 * permission request, then a registration call on the LoginManagerImpl singleton, then, on the
 * main thread, a jump to SplashScreenActivity. The registration gets the server from the launching
 * intent and the cost settings from Config. Any failure ends in the Observer's onError, including
 * a denied permission. onError shows a snackbar and unlocks the form. The chain's Subscription is
 * kept in a field, so a second tap or onDestroy can cancel the run in progress.
 */
package ru.rallerel.gelios.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tbruyelle.rxpermissions.RxPermissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.LoginManagerImpl;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.model.LoginManager;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Registration screen. It asks for storage permission first, then registers the user through the
 * LoginManagerImpl singleton. On success it opens SplashScreenActivity, which loads the account and
 * opens MainActivity, as a fresh task.
 */
public class RegistrationActivity extends AppCompatActivity{
    /**
     * Intent extra key for the server address. If the caller leaves it out, getStringExtra returns
     * null and that null is what registration receives.
     */
    public static final String BASE_SERVER_KEY = "server";

    private Toolbar toolbar;
    private EditText loginText, passwordText, mailText, phoneText;
    private Button submitButton;
    private View progressbar;
    private LoginManager loginManager;


    private Logger logger = LoggerFactory.getLogger(RegistrationActivity.class);
    /**
     * Server read from BASE_SERVER_KEY in onCreate and passed to registerNewUser. The empty
     * default is always overwritten there, with null if the extra is absent.
     */
    String mDns = "";
    /**
     * Starts as an empty subscription whose unsubscribe only flips a flag, so the
     * cancel-before-replace checks work before the first submit without a null test.
     */
    Subscription loginSubscription = Subscriptions.empty();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        loginManager = LoginManagerImpl.getInstance();
        mDns = getIntent().getStringExtra(BASE_SERVER_KEY);
        // findView must run before init, because init uses the toolbar, the button and the fields.
        findView();
        init();
    }

    private void findView() {
        toolbar = findViewById(R.id.toolbar);
        loginText = findViewById(R.id.login_text);
        passwordText = findViewById(R.id.pass_text);
        mailText = findViewById(R.id.mail_text);
        phoneText = findViewById(R.id.phone_text);
        submitButton = findViewById(R.id.submit_button);
        progressbar = findViewById(R.id.progress_bar);



    }

    private void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the form at once so a second tap cannot start a parallel registration. It
                // is unlocked only in onCompleted or onError.
                showProgress(true);
                // Cancels a chain still running from an earlier tap before the field is replaced.
                if (!loginSubscription.isUnsubscribed())
                    loginSubscription.unsubscribe();
                logger.debug("login");
                // As at log-in, storage is asked for only up to Android 10 (Q): later versions never grant it.
                loginSubscription = new RxPermissions(RegistrationActivity.this)
                        .request(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                                ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.INTERNET)
                        .doOnNext(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // A denied permission becomes an error. The flatMap is then
                                // skipped and onError shows the permission_error text.
                                if (!granted)
                                    throw new RuntimeException(getString(R.string.permission_error));
                            }
                        })
                        .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean granted) {
                                // The fields are read when the permission result arrives, not at
                                // the tap, so the values sent are the ones on screen at that
                                // moment.
                                String login = loginText.getText().toString();
                                String password = passwordText.getText().toString();
                                String mail = mailText.getText().toString();
                                String phone = phoneText.getText().toString();

                                showProgress(true);

                                return LoginManagerImpl.getInstance()
                                        .registerNewUser(login, password,mail,phone, mDns, Config.COST_MODE, Config.COST_VALUE );
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<Object>() {
                            @Override
                            public void call(Object r) {
                                Intent i;
                                // The splash screen loads the account's data, then opens MainActivity.
                                i = new Intent(RegistrationActivity.this, SplashScreenActivity.class);
                                // CLEAR_TASK together with NEW_TASK removes this screen and
                                // everything under it from the back stack, so Back from the next
                                // screen cannot return here.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onCompleted() {
                                logger.debug("complete");
                                showProgress(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Errors from the permission step, the registration call or
                                // startActivity all arrive here. The form is unlocked so the user
                                // can try again.
                                logger.debug("error: " + e.getMessage());
                                showError(e);
                                showProgress(false);
                            }

                            @Override
                            public void onNext(Object r) {
                                logger.debug("next");
                            }
                        });
            }
        });
    }



    /**
     * Toggles the spinner together with the button and all four fields: true shows the spinner and
     * disables input, false does the reverse.
     */
    public void showProgress(Boolean showProgress) {
        progressbar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(showProgress ? false : true);
        loginText.setEnabled(showProgress ? false : true);
        passwordText.setEnabled(showProgress ? false : true);
        mailText.setEnabled(showProgress ? false : true);
        phoneText.setEnabled(showProgress ? false : true);
    }

    @Override
    public void onDestroy() {
            logger.debug("onDestroy: ");
        // Drops a chain still in flight, so no callback touches the views of a destroyed activity.
        if (!loginSubscription.isUnsubscribed())
            loginSubscription.unsubscribe();

        super.onDestroy();
    }


    public void showError(Throwable e) {
        ErrorExtensionsKt.showErrorSnackbar(this, e,null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // The toolbar up arrow acts like Back. The event is still passed on to super afterwards.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
