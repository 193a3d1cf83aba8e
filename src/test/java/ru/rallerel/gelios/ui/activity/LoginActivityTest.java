/*
 * Drives the login screen with notification and internet permissions granted. Logging in follows
 * the app through the splash screen to the main window, where the stored credentials and each
 * account's groups and zone groups are checked. Other cases cover a wrong password, the password
 * toggle, registration and the help, feedback and privacy links.
 */
package ru.rallerel.gelios.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;

public class LoginActivityTest extends AppTest {

    /**
     * Reassigned after a log-out, so submit fills the new login screen.
     */
    private LoginActivity login;

    @Before
    public void openLoginForm() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.INTERNET);
        login = start(LoginActivity.class, new Intent());
    }

    /**
     * Fills the form and clicks submit without waiting; callers wait for the result.
     */
    private void submit(String user, String password) {
        ((EditText) login.findViewById(R.id.login_text)).setText(user);
        ((EditText) login.findViewById(R.id.pass_text)).setText(password);
        login.findViewById(R.id.submit_button).performClick();
    }

    /** Logs in on the form, as a user does, and follows the app to its main window. */
    private MainActivity logIn(String user, String password) {
        submit(user, password);
        // Robolectric only records a started activity, so each one is built from its captured
        // intent, and the class checks fix the order login, splash, main.
        Intent splash = waitForStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        start(SplashScreenActivity.class, splash);
        Intent main = waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return start(MainActivity.class, main);
    }

    /** A tall screen, so that every zone group row fits below the map. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void loggingInShowsTheAccountsGroupsAndZoneGroups() {
        MainActivity main = logIn("demo", "demo");
        assertEquals("demo", MainPrefs.INSTANCE.getLogin());
        assertEquals("demo", MainPrefs.INSTANCE.getPassword());
        assertEquals(dns(), MainPrefs.INSTANCE.getServerDns());
        // Polls because the groups arrive asynchronously. Trucks and Cars belong to demo, and the
        // next test checks that fleet sees neither.
        waitFor(() -> shows(main, "Trucks") && shows(main, "Cars"));
        // the password goes in the request body, never in a URL
        assertTrue(standIn.queries().stream().noneMatch(q -> q.contains("pass=")));

        // The zone groups show only after the map tab is open and its left toolbar button is
        // clicked.
        main.openMapTab();
        main.findViewById(R.id.toolbar_left_button).performClick();
        waitFor(() -> shows(main, "Depots") && shows(main, "Areas"));
    }

    @Test
    public void anotherAccountLoggedInAfterALogOutSeesOnlyItsOwnGroups() {
        // Logs out through the account tab and confirms the dialog, and the login activity the app
        // then starts becomes the new form.
        MainActivity demo = logIn("demo", "demo");
        waitFor(() -> shows(demo, "Trucks"));
        ((TabLayout) demo.findViewById(R.id.main_tabs)).getTabAt(MainActivity.TAB_ACCOUNT).select();
        demo.findViewById(R.id.btnLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        login = start(LoginActivity.class, waitForStartedActivity());

        MainActivity fleet = logIn("fleet", "fleet2024");
        waitFor(() -> shows(fleet, "Vans"));
        // The negative checks run only after fleet's own group is shown, so an empty list cannot
        // pass them.
        assertFalse(shows(fleet, "Trucks") || shows(fleet, "Cars"));
        fleet.openMapTab();
        fleet.findViewById(R.id.toolbar_left_button).performClick();
        waitFor(() -> shows(fleet, "Yards"));
        assertFalse(shows(fleet, "Depots") || shows(fleet, "Areas"));
    }

    @Test
    public void wrongPasswordShowsWrongLoginPassOrDnsMessage() {
        submit("fleet", "wrong");

        waitFor(() -> shows(login, login.getString(R.string.network_error_login_pass_dns)));
        // The preferences were cleared in setup, and a refused log-in leaves the stored password
        // empty.
        assertEquals("", MainPrefs.INSTANCE.getPassword());
    }

    @Test
    public void passwordToggleShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.pass_text);
        login.findViewById(R.id.pass_toggle).performClick();
        // A null transformation method means plain text; the second click brings masking back.
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.pass_toggle).performClick();
        assertNotNull(password.getTransformationMethod());
    }

    @Test
    public void registrationCreatesTheAccountAndOpensMainActivity() throws Exception {
        // The registration screen receives the current server address as its server extra.
        login.findViewById(R.id.registration_button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(dns(), intent.getStringExtra("server"));
        RegistrationActivity registration = start(RegistrationActivity.class, intent);
        ((EditText) registration.findViewById(R.id.login_text)).setText("newcomer");
        ((EditText) registration.findViewById(R.id.pass_text)).setText("secret");
        ((EditText) registration.findViewById(R.id.mail_text)).setText("newcomer@example.com");
        registration.findViewById(R.id.submit_button).performClick();

        start(SplashScreenActivity.class, waitForStartedActivity());
        Intent next = waitForStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("newcomer", MainPrefs.INSTANCE.getLogin());
        // The chosen password must appear in none of the queries the server logged.
        assertTrue(standIn.queries().stream().noneMatch(q -> q.contains("secret")));
        // the list, empty at first, shows a unit that the server gets later once refreshed
        MainActivity main = start(MainActivity.class, next);
        // The unit is created by a separate SDK call after the main window has loaded, so only the
        // pull-to-refresh can bring it in, under the default group name.
        sdk("newcomer", "secret", "create_unit", "{\"name\":\"Van 7\"}");
        pull(main.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> shows(main, main.getString(R.string.default_group_name)));

        // Reusing the registration intent with the existing login demo must show the server's
        // error text.
        RegistrationActivity again = start(RegistrationActivity.class, intent);
        ((EditText) again.findViewById(R.id.login_text)).setText("demo");
        ((EditText) again.findViewById(R.id.pass_text)).setText("secret");
        again.findViewById(R.id.submit_button).performClick();
        waitFor(() -> shows(again, "Login already exists"));
    }

    @Test
    public void helpFeedbackAndPrivacyLinksStartTheirIntents() {
        // Each click only records an intent, which the test reads back: a view intent for the help
        // link, a chooser around a mail intent to the feedback address, and a view intent for the
        // privacy page.
        login.findViewById(R.id.btn_info).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(login.getString(R.string.login_info_link), help.getDataString());

        login.findViewById(R.id.btn_feedback).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(login.getString(R.string.feedback_email_address), mail.getData().getSchemeSpecificPart());

        login.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(login.getString(R.string.privacy_policy_link), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
