/*
 * Robolectric tests of where the splash screen leads from each stored-login state. With no login
 * it goes to the login form. A valid stored login loads units, groups and zones and then opens
 * MainActivity. An unknown or blocked login is logged out back to LoginActivity. A network error
 * shows a snackbar whose action retries. Every test starts the splash through the base class's
 * `start` and reads the next started activity from the shadowed application or
 * `waitForStartedActivity`.
 */
package ru.rallerel.gelios.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import io.realm.Realm;

import org.junit.Test;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class SplashScreenActivityTest extends AppTest {

    @Test
    public void startWithoutStoredLoginReachesLoginForm() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(SplashScreenActivity.class, launcher);
        // Advances the main looper's clock by 1.6 seconds so that work posted with a delay up to
        // that length runs before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Starting the login activity from the captured intent proves the intent is usable, not
        // just named.
        LoginActivity login = start(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.login_text).isShown());
        assertTrue(login.findViewById(R.id.submit_button).isShown());
    }

    @Test
    public void storedLoginLoadsGroupsUnitsAndZonesThenOpensMainActivity() {
        restartWithStoredLogin("demo", "demo");
        // the update timer's first run, started as the app comes to the foreground, stores the units first
        ModelImpl.getInstance().intervalChanged();
        Realm realm = Realm.getDefaultInstance();
        // Waits until the three demo units are in the store before the splash starts, so the
        // counts below check the loaded data and not a race.
        waitFor(() -> realm.where(Unit.class).count() == 3);
        start(SplashScreenActivity.class, new Intent());

        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // All three stored units must be real entries rather than stubs.
        assertEquals(3, realm.where(Unit.class).equalTo("isStub", false).count());
        // select all is on by default: every unit shows on the map
        assertEquals(3, realm.where(Unit.class).equalTo("isSelected", true).count());
        assertTrue(realm.where(Group.class).count() >= 2);
        assertEquals(4, realm.where(Geozone.class).count());
    }

    @Test
    public void unknownOrBlockedStoredLoginLogsOutToLoginActivity() {
        // Each pass restarts with that stored login before a fresh splash, so the second pass does
        // not inherit the first pass's logout.
        for (String login : new String[]{"ghost", "blocked"}) {
            restartWithStoredLogin(login, "blocked");
            start(SplashScreenActivity.class, new Intent());

            assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
            // The logout must also wipe the stored password, not only change screen.
            assertEquals("", MainPrefs.INSTANCE.getPassword());
        }
    }

    @Test
    public void networkErrorShowsSnackbarWhoseActionRetries() throws Exception {
        restartWithStoredLogin("demo", "demo");
        // `standIn` is stopped before the splash starts, so the splash's first load fails and the
        // error snackbar can appear.
        standIn.stop();
        SplashScreenActivity splash = start(SplashScreenActivity.class, new Intent());
        String message = "Enable internet connection and try to repeat";
        waitFor(() -> shows(splash, message));

        standIn.start(Integer.parseInt(dns().split(":")[1]));
        View repeat = splash.findViewById(com.google.android.material.R.id.snackbar_action);
        // Clicking the snackbar's action must repeat the load and, now that `standIn` answers,
        // reach MainActivity.
        repeat.performClick();
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
