/*
 * Sets up the process when the application starts: logging to a daily file and to logcat,
 * preferences, the Realm database, Firebase, map settings, and the app's singletons. Each
 * singleton gets an anonymous object that supplies settings or reacts to events. The order in
 * onCreate matters: LoginManagerImpl is set up before the API module and ModelImpl read it, and
 * ModelImpl and CmdScanner are set up before the lifecycle handler that drives them is registered.
 * AppLifecycleHandler turns activity and memory callbacks into foreground and background events.
 * These start or stop unit updates and command scanning, and show a toast summarising finished
 * commands.
 */
package ru.rallerel.gelios;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.chibatching.kotpref.Kotpref;
import com.google.firebase.FirebaseApp;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.osmdroid.config.Configuration;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.ui.activity.LoginActivity;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.mvp.model.CmdScanner;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.BaseModule;
import ru.rallerel.gelios_core.mvp.model.entity.Command;

public class MainApp
        extends MultiDexApplication {

    /**
     * From API 30 on, points osmdroid's base directory at an osmdroid folder in app-private
     * internal storage, creating it if missing. The result of mkdirs is not checked, so an
     * existing folder is simply reused. Below API 30 the configured default is kept.
     */
    private void suggestedFix(ContextWrapper contextWrapper) {
        if (Build.VERSION.SDK_INT < 30) return;
        File osmDir = new File(contextWrapper.getFilesDir(), "osmdroid");
        osmDir.mkdirs();
        Configuration.getInstance().setOsmdroidBasePath(osmDir);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs first so the steps after it log through the file and logcat appenders it installs.
        initLoggerSystem();
        // Runs before initRealm and the settings proxies below, which read and write MainPrefs.
        Kotpref.INSTANCE.init(getBaseContext());
        initRealm();
        FirebaseApp.initializeApp(getBaseContext());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        //preload sharedpreferences
        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        //init LoginManager with default interactor
        LoginManagerImpl.init(new LoginManagerImpl.Interactor() {
            @Override
            public void logout() {
                // All of the app's notifications are removed before leaving. Any failure here is
                // ignored, so the switch to the login screen still happens.
                try {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (Exception ignored) {

                }
                goToLoginScreen();
            }
        });
        //if login manager have host - init api module
        if (LoginManagerImpl.getInstance().getDns() != null && !LoginManagerImpl.getInstance().getDns().isEmpty()) {
            // Builds the server base URL by putting the stored DNS name into the template. When no
            // name is stored, the API module is not initialised here.
            String url = String.format(Config.DEFAULT_SDK_SERVER_ADDR_TEMPLATE, LoginManagerImpl.getInstance().getDns());
            Config config = new Config();
            ApiModule.getInstance().init(url, config);
        }

        // Backs the core library's settings with MainPrefs for user-editable values and BaseConfig
        // constants for fixed ones. Each call reads the current value, so changes in MainPrefs
        // take effect without re-initialising.
        PreferencesModel.init(new PreferencesModel.SettingsProxy() {
            @Override
            public int getRefreshInterval() {
                return MainPrefs.INSTANCE.getRefreshInterval();
            }

            @Override
            public boolean getAutomaticUpdate() {
                return MainPrefs.INSTANCE.getAutomaticUpdate();
            }

            @Override
            public void setSelectAllZones(boolean value) {
                MainPrefs.INSTANCE.setSelectAllZones(value);
            }

            @Override
            public void setSelectAllUnits(boolean value) {
                MainPrefs.INSTANCE.setSelectAllUnits(value);
            }

            @Override
            public boolean getSelectAllUnits() {
                return MainPrefs.INSTANCE.getSelectAllUnits();
            }

            @Override
            public boolean getSelectAllZones() {
                return MainPrefs.INSTANCE.getSelectAllZones();
            }

            @Override
            public int commandHistoryPeriod() {
                return BaseConfig.COMMAND_HISTORY_PERIOD;
            }

            @Override
            public float getTrackPointDeviationSpeed() {
                return BaseConfig.POINT_DEVIATION_SPEED;
            }

            @Override
            public int getTrackStopMax() {
                return BaseConfig.MAX_STOP_MARKER_TIME;
            }

            @Override
            public int getTrackStopMin() {
                return BaseConfig.MIN_STOP_MARKER_TIME;
            }
        });

        // Receives the same LoginManagerImpl instance set up above, so it must come after
        // LoginManagerImpl.init. Editable zones and mobile notifications are reported as always
        // supported.
        ModelImpl.init(LoginManagerImpl.getInstance(), new ModelImpl.ModelConfigInterface() {

            @Override
            public int getMaxTimeForTrackPage() {
                return BaseConfig.MAX_TIME_FOR_TRACK_DATA_PAGE;
            }

            @Override
            public boolean isServerSupportEditableZone() {
                return true;
            }

            @Override
            public boolean isServerSupportMobileNotifications() {
                return true;
            }

            @Override
            public boolean isServerSupportNewReportTemplate() {
                return BaseConfig.SERVER_SUPPORT_NEW_REPORT_TEMPLATE;
            }
        });


        // Both scan timings are fixed BaseConfig constants.
        CmdScanner.init(new CmdScanner.CommandScannerConfig() {
            @Override
            public int getIntervalBetweenScan() {
                return BaseConfig.SCAN_CMD_PERIOD;
            }


            @Override
            public int getPeriodOfScanning() {
                return BaseConfig.SCAN_CMD_TIME;
            }

        });

        //lifecycleHandler
        AppLifecycleHandler lifeCycleHandler = new AppLifecycleHandler(new LifecycleDelegate() {
            @Override
            public void onAppBackgrounded() {
                Log.d("Awww", "App in background");
                // Stops periodic unit updates and command scanning while the UI is hidden;
                // onAppForegrounded restarts both.
                ModelImpl.getInstance().stopUpdateUnits();
                CmdScanner.getInstance().stopScanning();
            }

            @Override
            public void onAppForegrounded() {
                Log.d("Awww", "App in onAppForegrounded");
                // Restarts unit updates through intervalChanged, then starts scanning with a
                // listener that summarises finished commands in one toast.
                ModelImpl.getInstance().intervalChanged();

                CmdScanner.getInstance().startScanning(new CmdScanner.CommandExecuteListener() {
                    @Override
                    public void reports(List<Command> commands) {
                        // An empty list produces no toast.
                        if (commands.size() > 0) {
                            // группируем отчеты
                            TreeMap<Long, ArrayList<Command>> reportsMap = new TreeMap<>();
                            // Groups commands by unit id. The TreeMap keeps units in ascending id
                            // order, so the toast lists them that way: commands A for unit 7, and
                            // B and C for unit 3, give the unit 3 line first, then the unit 7
                            // line.
                            for (Command command : commands) {
                                ArrayList<Command> tmp;
                                if (reportsMap.containsKey(command.getIdUnit())) {
                                    tmp = reportsMap.get(command.getIdUnit());
                                } else {
                                    tmp = new ArrayList<>();
                                    reportsMap.put(command.getIdUnit(), tmp);
                                }
                                tmp.add(command);
                            }

                            StringBuilder result = new StringBuilder();
                            for (Map.Entry<Long, ArrayList<Command>> entry : reportsMap.entrySet()) {
                                // One command picks the singular template and two or more pick the
                                // plural one. A group is never empty, because a list is created
                                // only when a command is added to it.
                                int resMsg = (entry.getValue().size() == 1) ?
                                        R.string.command_scanner_command_done_template
                                        : R.string.command_scanner_commands_done_template;
                                StringBuilder commandsPart = new StringBuilder();

                                for (Command c : entry.getValue()) {
                                    commandsPart.append("\"");
                                    // Shows the command's name in quotes, falling back to its text
                                    // when the name is null or empty.
                                    if (c.getName() != null && !c.getName().isEmpty()) {
                                        commandsPart.append(c.getName());
                                    } else {
                                        commandsPart.append(c.getText());
                                    }
                                    commandsPart.append("\"");
                                    commandsPart.append(", ");

                                }
                                // remove last two chars comma and space
                                commandsPart.deleteCharAt(commandsPart.length() - 1);
                                // Each group holds at least one command, so the trailing separator
                                // is always there to remove. For commands B and C the part ends up
                                // as "B", "C".
                                commandsPart.deleteCharAt(commandsPart.length() - 1);

                                // The template receives the unit name taken from the group's first
                                // command, then the quoted command list.
                                String mess = String.format(getString(resMsg),
                                        entry.getValue().get(0).getNameUnit(),
                                        commandsPart.toString());

                                // Unit lines are joined with newlines, with none before the first
                                // line.
                                if (result.length() > 0) {
                                    result.append("\n");
                                }
                                result.append(mess);
                            }
                            // One short toast carries every unit's line.
                            Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }

                });


            }
        });

        // Registered for both activity callbacks, which detect the return to the foreground, and
        // component callbacks, which detect the hidden UI through onTrimMemory.
        registerActivityLifecycleCallbacks(lifeCycleHandler);
        registerComponentCallbacks(lifeCycleHandler);

        // Runs after Configuration.load above, so the base path it sets is the one in effect
        // afterwards.
        suggestedFix(this);
    }

    /**
     * Replaces any existing logback setup with two appenders on the root logger: a daily rolling
     * file and logcat. Each encoder, the rolling policy and both appenders are started before use.
     * The policy gets its parent appender and context before it starts.
     */
    private void initLoggerSystem() {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops any appenders and levels configured earlier, so only the ones added below
        // remain.
        context.reset();
        PatternLayoutEncoder encoder1 = new PatternLayoutEncoder();
        encoder1.setContext(context);
        encoder1.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
        encoder1.start();

        RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
        appender.setContext(context);

        boolean sdAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        TimeBasedRollingPolicy<ILoggingEvent> rollingPolicy = new TimeBasedRollingPolicy<ILoggingEvent>();
        // Logs go to the app's external files directory only when external storage is mounted and
        // that directory exists or can be created; otherwise they go to internal storage. Either
        // way, the yyyy-MM-dd pattern names one file per day.
        if (!sdAvailable || !(getExternalFilesDir(null).exists() || getExternalFilesDir(null).mkdirs())) {
            rollingPolicy.setFileNamePattern(getFilesDir().getPath() + "/%d{yyyy-MM-dd}.log");

        } else {
            rollingPolicy.setFileNamePattern(getExternalFilesDir(null).getPath() + "/%d{yyyy-MM-dd}.log");

        }
        // Keeps five periods of history, which means five daily files. With cleanHistoryOnStart,
        // older files are also removed at startup, not only at rollover.
        rollingPolicy.setMaxHistory(5);
        rollingPolicy.setCleanHistoryOnStart(true);

        rollingPolicy.setParent(appender);
        rollingPolicy.setContext(context);
        rollingPolicy.start();
        appender.setRollingPolicy(rollingPolicy);
        appender.setEncoder(encoder1);
        appender.start();

        //android
        PatternLayoutEncoder encoder2 = new PatternLayoutEncoder();
        encoder2.setContext(context);
        // Writes only the thread and message, since logcat records its own time and level.
        encoder2.setPattern("[%thread] %msg%n");
        encoder2.start();
        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(context);
        logcatAppender.setEncoder(encoder2);
        logcatAppender.start();

        Logger logbackRoot = (Logger) LoggerFactory.getLogger("ROOT");
        // ALL lets events of every level reach both appenders.
        logbackRoot.setLevel(Level.toLevel("ALL"));
        logbackRoot.addAppender(appender);
        logbackRoot.addAppender(logcatAppender);
    }

    /**
     * Opens the default Realm once to check the schema stored on disk against BaseModule.
     */
    private void initRealm() {
        Realm.init(getBaseContext());

        final RealmConfiguration config = new RealmConfiguration.Builder()
                .modules(new BaseModule())
                .build();

        Realm.setDefaultConfiguration(config);
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            // When the stored schema needs a migration, the database file is deleted and the saved
            // login and password are cleared. No stored data or credentials remain afterwards.
            Realm.deleteRealm(config);
            MainPrefs.INSTANCE.setLogin("");
            MainPrefs.INSTANCE.setPassword("");
        } finally {
            // realm stays null when opening failed, so only an opened instance is closed.
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Hides the soft keyboard from the window holding the view. HIDE_NOT_ALWAYS leaves it open if
     * the user opened it explicitly.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void goToLoginScreen() {

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK
        // removes the activities already in that task, leaving LoginActivity alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Callbacks that AppLifecycleHandler fires when the whole app changes visibility, not once per
     * activity.
     */
    interface LifecycleDelegate {
        void onAppBackgrounded();

        void onAppForegrounded();
    }

    // tracks when the app goes to the foreground or to the background
    class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

        /**
         * True from the first resume until the UI is hidden. It makes onAppForegrounded fire once
         * per return rather than on every activity resume.
         */
        private boolean appInForeground = false;
        LifecycleDelegate lifecycleDelegate;

        public AppLifecycleHandler(LifecycleDelegate lifecycleDelegate) {
            this.lifecycleDelegate = lifecycleDelegate;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Moving between activities resumes each one, but only the first resume after a
            // background event reaches the delegate.
            if (!appInForeground) {
                appInForeground = true;
                lifecycleDelegate.onAppForegrounded();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onTrimMemory(int i) {
            // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen and serves
            // as the background signal. Other trim levels are ignored.
            if (i == TRIM_MEMORY_UI_HIDDEN) {
                appInForeground = false;
                lifecycleDelegate.onAppBackgrounded();
            }
        }

        @Override
        public void onConfigurationChanged(android.content.res.Configuration configuration) {

        }

        @Override
        public void onLowMemory() {

        }
    }
}
