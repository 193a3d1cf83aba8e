package ru.rallerel.gelios;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.rallerel.gelios_core.mvp.model.CmdScanner;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.BaseModule;
import rx.observables.ConnectableObservable;
import rx.subjects.BehaviorSubject;
import standin.server.StandInServer;

/**
 * Base of the app's tests: the server stand-in runs in this JVM on a port of its own, fresh for each
 * test, and the gelios.server setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StandInServer server;
    private static int port;

    protected StandInServer standIn;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        synchronized (AppTest.class) {
            if (server != null) {
                server.stop();
            }
            server = new StandInServer();
            port = server.start(port);
            System.setProperty("gelios.server", dns());
        }
        standIn = server;
        app = RuntimeEnvironment.getApplication();
        AppStart.startProviders(app);
        MainPrefs.INSTANCE.clear();
        Realm.deleteRealm(new RealmConfiguration.Builder().modules(new BaseModule()).build());
        newUnitPipeline();
    }

    /**
     * The unit-update pipeline and progress subject that a new process starts with. Robolectric drops
     * the main looper's messages between tests, and the pipeline's observeOn(mainThread) then waits
     * for good on a message it posted, so it would never see its end and never be rebuilt. The old
     * pipeline is cut off here and marked as failed, so that the app's next updateUnits() builds a new
     * one: its first run then starts when the app asks for one, not at a moment the test cannot know.
     */
    private static void newUnitPipeline() throws Exception {
        ModelImpl model = ModelImpl.getInstance();
        model.stopUpdateUnits();
        ((ConnectableObservable<?>) field("unitProviderObservable").get(model)).connect().unsubscribe();
        field("unitProviderObservableError").set(model, true);
        field("unitSourcePublisher").set(model, BehaviorSubject.create());
    }

    private static Field field(String name) throws Exception {
        Field field = ModelImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopBackgroundWork() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ModelImpl.getInstance().stopUpdateUnits();
        CmdScanner.getInstance().stopScanning();
        // a new event bus and snackbar queue for the next test: this test's screens are never destroyed
        resetSingleton(EventBus.class, "defaultInstance");
        resetSingleton(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager");
    }

    private static void resetSingleton(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static String dns() {
        return "127.0.0.1:" + port;
    }

    /** The answer of the server stand-in to an SDK call, made as another client of the account would. */
    protected static JsonElement sdk(String login, String password, String svc, String params) {
        try (InputStreamReader in = new InputStreamReader(new URL("https://" + dns() + "/sdk/?svc=" + svc + "&login=" + login
                + "&pass=" + password + "&lang=en&params=" + URLEncoder.encode(params, "UTF-8")).openStream())) {
            return JsonParser.parseReader(in);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A later start of the app with this login stored, as an earlier session leaves it. */
    protected void restartWithStoredLogin(String login, String password) {
        MainPrefs.INSTANCE.setLogin(login);
        MainPrefs.INSTANCE.setPassword(password);
        MainPrefs.INSTANCE.setServerDns(dns());
        app.onCreate();
    }

    /** Runs the main looper (and lets the app's background threads work) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app for this many seconds, in steps that waitFor's time limit allows. */
    protected static void waitSeconds(int seconds) {
        for (int step = 0; step < seconds; step += 10) {
            long end = System.currentTimeMillis() + Math.min(10, seconds - step) * 1000L;
            waitFor(() -> System.currentTimeMillis() >= end);
        }
    }

    /** Taps the zone list's row showing this text: a group row expands, a zone row is picked. */
    protected static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.childTextView);
            if (name == null) name = list.getChildAt(i).findViewById(R.id.parentTextView);
            if (name != null && text.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** What a pull-down gesture ends in: the layout's refresh listener runs. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Waits for the app to start an activity and returns its intent. */
    protected Intent waitForStartedActivity() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the activity shows this text anywhere in its windows' views. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
