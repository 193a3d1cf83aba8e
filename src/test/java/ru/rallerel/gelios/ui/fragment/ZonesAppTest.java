package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.ui.activity.SplashScreenActivity;

/**
 * Zone tests: the demo account logged in, with its units, zone groups, zones and notification
 * settings loaded by the app's splash screen; the server's own state is read back over its API.
 * The seed's setting 304 lists no zone, as the server sends a setting not tied to one.
 */
public abstract class ZonesAppTest extends AppTest {

    protected Realm realm;
    /** Events the app posted on the default EventBus during the test. */
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void loadZones() {
        restartWithStoredLogin("demo", "demo");
        start(SplashScreenActivity.class, new Intent());
        waitForStartedActivity();
        realm = Realm.getDefaultInstance();
        EventBus.getDefault().register(this);
    }

    @After
    public void closeRealm() {
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** The answer of the server stand-in to an SDK call of the demo account. */
    protected static JsonArray server(String svc) {
        return sdk("demo", "demo", svc, "{}").getAsJsonArray();
    }

    protected static JsonObject byName(JsonArray items, String name) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("name").getAsString().equals(name)) return item.getAsJsonObject();
        }
        return null;
    }

    protected static <F extends Fragment> F show(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    protected static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
