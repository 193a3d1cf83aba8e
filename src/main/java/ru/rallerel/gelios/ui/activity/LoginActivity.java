/*
 * Runs the login screen: it restores the saved login, password and server, and lets the user pick
 * or type a server address according to Config.SERVER_TYPE. On submit it requests runtime
 * permissions, sends the credentials through LoginManagerImpl and, on completion, restarts the
 * task at SplashScreenActivity. The single loginSubscription field is shared by the submit chain
 * and the dynamic server-list load, so starting one cancels whichever request is still pending
 * there, and onDestroy cancels the last one. getSelectedDns turns the current server widgets into
 * an address for both login and registration. A global layout listener infers the soft keyboard
 * from view heights, hides the footer while it is up and broadcasts the change locally.
 */
package ru.rallerel.gelios.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.BaseConfig;
import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.LoginManagerImpl;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios.ui.PostNotificationsManager;
import ru.rallerel.gelios_core.api.ServersApiModule;
import ru.rallerel.gelios_core.mvp.model.LoginManager;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class LoginActivity extends AppCompatActivity {

    private Logger logger = LoggerFactory.getLogger(LoginActivity.class);

    /**
     * Created in onCreate before any view exists; its callback replays a click on the submit
     * button, so whatever invokes it reruns the whole submit handler, starting again from the
     * notification permission check. Set to null in onDestroy.
     */
    PostNotificationsManager postNotificationsManager;
    private ViewGroup rootLayout;
    private EditText loginText;
    private EditText passwordText;
    private Button submitButton;
    private Button registerButton;
    private View footerContainer;
    private ToggleButton dnsButton;
    private EditText dnsText;
    private Spinner serverOptionSpinner;
    private View helpButton;
    private View feedbackButton;
    private View privacyPolicyButton;
    private View progressbar;
    /**
     * Set once the layout listener is registered; it keeps attachKeyboardListeners from adding the
     * listener twice and tells onDestroy whether there is anything to remove.
     */
    private boolean keyboardListenersAttached = false;

    /**
     * Supplies the stored login, password and server address read by init and setupDns.
     */
    private LoginManager loginManager;

    /**
     * The order matters: the layout must be set before findView looks up widgets, and loginManager
     * must be assigned before init reads stored credentials from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postNotificationsManager = new PostNotificationsManager(this, () -> submitButton.callOnClick());

        setContentView(R.layout.fragment_login);
        loginManager = LoginManagerImpl.getInstance();
        findView();
        init();
    }

    @Override
    public void onDestroy() {
        postNotificationsManager.onDestroyView();
        postNotificationsManager = null;

        logger.debug("onDestroy: ");
        // Cancels a login or server-list request still in flight so its observer no longer updates
        // this activity's views after destruction.
        if (!loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        super.onDestroy();

        if (keyboardListenersAttached) {
            // Before API 16 only the older removeGlobalOnLayoutListener name exists; both branches
            // remove the listener registered in attachKeyboardListeners.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
            } else {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
        }
    }

    /**
     * Must run after setContentView; every field set here is used later without a null check.
     */
    private void findView() {
        rootLayout = findViewById(R.id.root_view);
        loginText = findViewById(R.id.login_text);
        passwordText = findViewById(R.id.pass_text);
        submitButton = findViewById(R.id.submit_button);
        registerButton = findViewById(R.id.registration_button);
        footerContainer = findViewById(R.id.footer);
        dnsText = findViewById(R.id.dns_input);
        dnsButton = findViewById(R.id.dns_button);
        serverOptionSpinner = findViewById(R.id.server_options);
        helpButton = findViewById(R.id.btn_info);
        feedbackButton = findViewById(R.id.btn_feedback);
        privacyPolicyButton = findViewById(R.id.tv_privacy_policy);
        progressbar = findViewById(R.id.progress_bar);
    }


    private void init() {

        attachKeyboardListeners();

        // Placeholder login from resources; a stored login equal to it is handled the same way as
        // no stored login.
        final String defaultLogin = getString(R.string.login_default);

        if (StringUtils.isEmpty(loginManager.getPassword())) {
            passwordText.setText("");
        } else {
            passwordText.setText(loginManager.getPassword());
        }


        // With no real stored login, both fields get the default string, replacing the password
        // set just above; e.g. an empty stored login and a stored password "x" end with both
        // fields showing the default.
        if (StringUtils.isEmpty(loginManager.getLogin()) || loginManager.getLogin().equals(defaultLogin)) {
            loginText.setText(defaultLogin);
            passwordText.setText(defaultLogin);
        } else {
            loginText.setText(loginManager.getLogin());

        }
        passToggle = findViewById(R.id.pass_toggle);
        passToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null transformation means the text is shown in clear; image level 0 marks the
                // masked state and 1 the visible state, so each click switches the text and the
                // icon together.
                if (passwordText.getTransformationMethod() == null) {
                    passwordText.setTransformationMethod(new PasswordTransformationMethod());
                    passToggle.setImageLevel(0);
                } else {
                    passwordText.setTransformationMethod(null);
                    passToggle.setImageLevel(1);
                }
            }
        });
        // Runs before the submit handler is attached, so in DYNAMIC mode the server-list request
        // already sits in loginSubscription when the first submit cancels it.
        setupDns();
        //signup to single click for login button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without notification permission no login is started; the rationale dialog is
                // shown instead, and the manager's callback can later replay this click.
                if (!postNotificationsManager.isNotificationsPermissionsGranted(LoginActivity.this)) {
                    postNotificationsManager.showRationaleDialog(LoginActivity.this);
                    return;
                }

                showProgress(true);
                // Drops any pending request held in the shared subscription, including an
                // unfinished server-list load, so only one request is live at a time.
                if (!loginSubscription.isUnsubscribed()) {
                    loginSubscription.unsubscribe();
                }

                logger.debug("login");

                List<String> permissions = new ArrayList<>();

                // Storage permissions are requested only up to Build.VERSION_CODES.Q; INTERNET is
                // requested on every version.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                }
                permissions.add(Manifest.permission.INTERNET);

                // RxPermissions emits one Boolean for the whole group; map turns a refusal into an
                // exception, which skips flatMap and reaches onError as a snackbar. On success
                // flatMap passes the trimmed login and the untrimmed password to setCredentials,
                // together with the address from getSelectedDns, which is null in DYNAMIC mode
                // until a server is chosen.
                loginSubscription = new RxPermissions(LoginActivity.this)
                        .request(permissions.toArray(new String[]{}))
                        .map(new Func1<Boolean, Pair<String, String>>() {
                            @Override
                            public Pair<String, String> call(Boolean granted) {
                                String login = loginText.getText().toString().trim();
                                if (!granted)
                                    throw new RuntimeException(getString(R.string.permission_error));
                                String pass = passwordText.getText().toString();
                                return new Pair(login, pass);
                            }
                        })
                        .flatMap(new Func1<Pair<String, String>, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Pair<String, String> pair) {
                                showProgress(true);
                                String dns = getSelectedDns();
                                return LoginManagerImpl.getInstance().setCredentials(pair.first, pair.second, dns);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // the splash screen loads the account's data, then opens the main activity
                                Intent intent = new Intent(LoginActivity.this, SplashScreenActivity.class);
                                // NEW_TASK with CLEAR_TASK finishes every activity in the current
                                // task, this one included, so Back cannot return to the login
                                // form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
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
                                logger.debug("error: " + e.getMessage());
                                showError(e);
                                showProgress(false);
                            }

                            @Override
                            public void onNext(Object o) {
                                logger.debug("next");
                            }
                        });
            }
        });

        dnsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the toggle slides the submit button away. View animations move only the
                // drawing, not the touch area, so the button is made unclickable once the slide
                // ends, and fillAfter keeps it drawn at the end position.
                if (isChecked) {
                    Animation animHide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dns_hide_translator);
                    animHide.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            submitButton.setClickable(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    animHide.setFillAfter(true);
                    submitButton.startAnimation(animHide);
                } else {
                    // Unchecking reverses the slide, and clickability returns as soon as the show
                    // animation starts rather than when it ends.
                    Animation animShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.dns_show_translator);
                    animShow.setFillAfter(true);
                    animShow.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            submitButton.setClickable(true);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    submitButton.startAnimation(animShow);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registrationActIntent = new Intent(getApplicationContext(), RegistrationActivity.class);
                // Passes the same address that login would use; in DYNAMIC mode it is null until
                // the server list has loaded and an entry is selected.
                registrationActIntent.putExtra("server", getSelectedDns());
                startActivity(registrationActIntent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String infoLink = getString(R.string.login_info_link);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(infoLink));
                startActivity(browserIntent);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackEmail = getString(R.string.feedback_email_address);
                // A mailto SENDTO intent limits the chooser to apps that handle mail, with the
                // address and subject taken from string resources.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", feedbackEmail, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_send_email)));
            }
        });

        privacyPolicyButton.setOnClickListener(v -> {
            // Any failure to launch, such as no app handling ACTION_VIEW, is caught and reported
            // with a toast instead of ending the activity.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(browserIntent);
            } catch (Throwable t) {
                Toast.makeText(this, "You need to install web-browser", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private ImageView passToggle;
    /**
     * Last list received in loadServers. Its order matches the spinner entries, so getSelectedDns
     * uses a spinner position directly as an index here. Stays null unless the DYNAMIC load
     * delivers a list.
     */
    List<ServersApiModule.Server> mServers = null;

    /**
     * Prepares the server widgets for the configured Config.SERVER_TYPE. FIXED needs no setup
     * because getSelectedDns reads its address straight from Config.
     */
    private void setupDns() {
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.FIXED) {
            // do nothing
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.CUSTOM) {
            String dns = "";
            // A saved address takes priority; otherwise the field shows the second element of the
            // first Config.Servers pair.
            if (loginManager.getDns().isEmpty()) {
                dns = Config.Servers.get(0).second;
            } else {
                dns = loginManager.getDns();
            }
            dnsText.setText(dns);
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.OPTION) {
            List<String> dnses = new ArrayList<>();
            // In OPTION mode each pair's first element is a string resource id used as the label.
            // Entries keep Config.Servers order, which getSelectedDns depends on.
            for (Pair pair : Config.Servers) {
                dnses.add(getString((int) pair.first));
            }

            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, android.R.id.text1,
                    dnses);  //selected item will look like a spinner set from XML
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
            serverOptionSpinner.setAdapter(spinnerArrayAdapter);
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.DYNAMIC) {
            loadServers();
        }
    }

    /**
     * Fetches the server list from the first configured address and fills the spinner, showing
     * progress until the request completes or fails. The request is stored in loginSubscription
     * and replaces whatever was pending there.
     */
    private void loadServers() {

        if (!loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }
        String dns = Config.Servers.get(0).second;
        Config cfg = new Config();

        ServersApiModule module = ServersApiModule.getInstance().init(dns, cfg);

        showProgress(true);

        loginSubscription = module
                .getServersList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ServersApiModule.Server>>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.debug("error: " + e.getMessage());
                        showError(e);
                        showProgress(false);
                    }

                    @Override
                    public void onNext(List<ServersApiModule.Server> servers) {
                        int selectedPosition = -1;
                        // The saved address chooses the initial entry: with saved "b" and servers
                        // whose addresses are a, b, c, the loop sets position 1. If several
                        // servers share that address the last one wins; with no match the spinner
                        // keeps its default selection.
                        final String serverFromPrefs = MainPrefs.INSTANCE.getServerDns();

                        mServers = servers;
                        List<String> dnses = new ArrayList<>();
                        for (int i = 0; i < servers.size(); i++) {
                            ServersApiModule.Server server = servers.get(i);
                            dnses.add(server.getName());
                            if (serverFromPrefs != null && serverFromPrefs.equals(server.getDns())) {
                                selectedPosition = i;
                            }
                        }

                        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(LoginActivity.this,
                                android.R.layout.simple_spinner_item, android.R.id.text1,
                                dnses);  //selected item will look like a spinner set from XML
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                        serverOptionSpinner.setAdapter(spinnerArrayAdapter);
                        serverOptionSpinner.invalidate();

                        if (selectedPosition >= 0) {
                            serverOptionSpinner.setSelection(selectedPosition);
                        }
                    }
                });
    }

    /**
     * Resolves the address for the current mode. FIXED uses the first configured pair, CUSTOM the
     * typed text as entered, OPTION the pair at the spinner position, and DYNAMIC the loaded
     * server at that position. Every other case, including DYNAMIC before the list loads, returns
     * null.
     */
    private String getSelectedDns() {
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.FIXED) {
            return Config.Servers.get(0).second;
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.CUSTOM) {
            return dnsText.getText().toString();
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.OPTION) {
            int selectedPosition = serverOptionSpinner.getSelectedItemPosition();
            // The spinner position equals the Config.Servers index because setupDns built the
            // adapter from that list in order; e.g. position 2 returns the third pair's address.
            return Config.Servers.get(selectedPosition).second;
        }
        if (Config.SERVER_TYPE == BaseConfig.ServerTypeEnum.DYNAMIC) {
            int selectedPosition = serverOptionSpinner.getSelectedItemPosition();
            // an empty spinner reports no selection (-1)
            if (mServers != null && selectedPosition >= 0 && mServers.size() > selectedPosition)
                return mServers.get(selectedPosition).getDns();
        }
        return null;
    }

    /**
     * Runs on every layout pass. The extra height of the root view over rootLayout is compared
     * with the nav bar, status bar and content top offset. With a 2000 px root view and a 1100 px
     * layout the difference is 900; against 100 + 60 + 0 = 160 that counts as a shown keyboard 900
     * px high. A 1850 px layout gives 150, which is at or below 160, so it counts as hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();

            final View appView = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            final int topEdge = appView.getTop();
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());

            if (heightDiff <= virtualNavBarSize() + getStatusBarHeight() + topEdge) {
                onHideKeyboard();

                // A broadcast goes out on every layout pass, not only on a change, so receivers
                // may get the same state several times in a row.
                Intent intent = new Intent("KeyboardWillHide");
                bm.sendBroadcast(intent);
            } else {
                // topEdge is subtracted so the reported height excludes the content's offset from
                // the top of the window.
                int keyboardHeight = heightDiff - topEdge;
                onShowKeyboard(keyboardHeight);

                Intent intent = new Intent("KeyboardWillShow");
                intent.putExtra("KeyboardHeight", keyboardHeight);
                bm.sendBroadcast(intent);
            }
        }
    };

    /**
     * Looks up the framework's navigation_bar_height dimension by name; getIdentifier returns 0
     * when it is absent, which gives 0. The result is the configured size, not a check that a bar
     * is actually shown.
     */
    private int virtualNavBarSize() {
        final Context context = getApplicationContext();
        final Resources resources = context.getResources();
        final String dimenName = "navigation_bar_height";
        final int resourceId = resources.getIdentifier(dimenName,
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Same name lookup for status_bar_height, returning 0 if the resource is absent.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * While the keyboard is up the footer is set to GONE, so it takes no layout space.
     */
    protected void onShowKeyboard(int keyboardHeight) {
        footerContainer.setVisibility(View.GONE);
    }

    protected void onHideKeyboard() {
        footerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called from init; the guard keeps repeated calls from stacking copies of the same listener.
     */
    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        keyboardListenersAttached = true;
    }


    /**
     * Starts as an empty subscription so the isUnsubscribed checks in onDestroy, loadServers and
     * the submit handler never see null. Each new request replaces it.
     */
    Subscription loginSubscription = Subscriptions.empty();

    /**
     * Disables submit and both text fields while busy so a second login cannot start from the
     * form. Both the login and the server-list requests call it to end their busy state.
     */
    public void showProgress(Boolean show) {
        progressbar.setVisibility(show ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(!show);
        loginText.setEnabled(!show);
        passwordText.setEnabled(!show);
    }

    /**
     * Shared error path for permission refusal, login failure and server-list failure.
     */
    public void showError(Throwable error) {
        ErrorExtensionsKt.showErrorSnackbar(this, error, null);
    }
}
