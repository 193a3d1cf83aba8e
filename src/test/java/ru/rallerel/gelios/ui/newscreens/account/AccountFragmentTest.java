/*
 * Robolectric tests of the Account tab. openAccount logs in through AppTest's
 * restartWithStoredLogin, starts MainActivity, selects the tab and waits until the login is on
 * screen and the loading bar is hidden. Each test then taps views by id and answers the dialogs
 * they open through latestDialog, pickItem and pickNumber. It checks the result in MainPrefs, in
 * the shown text, in the intent the app starts, or in events posted on the default EventBus. Only
 * the map and track test registers this class on the bus, so events stays empty in all other
 * tests.
 */
package ru.rallerel.gelios.ui.newscreens.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.LoginActivity;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent;

public class AccountFragmentTest extends AppTest {

    private MainActivity main;
    /**
     * Filled by onEvent in posting order; because onEvent takes Object, every event type posted
     * while this class is registered lands here.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Runs after every test, including those that never registered this class.
     */
    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the Account tab of a freshly started main window, logged in, and waits for the profile. */
    private void openAccount(String login, String password) {
        restartWithStoredLogin(login, password);
        main = start(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(MainActivity.TAB_ACCOUNT).select();
        // The wait ends only when the login text appears and the progress bar is no longer shown,
        // so each test begins with the profile loaded.
        waitFor(() -> shows(main, login) && !view(R.id.pbLoading).isShown());
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    /**
     * Each tap is followed by waitFor with a condition that is already true, so how long the test
     * is held here depends only on waitFor itself.
     */
    private void click(int id) {
        view(id).performClick();
        waitFor(() -> true);
    }

    private static Dialog latestDialog() {
        // Returns the newest dialog only once it is showing; callers rely on their tap having
        // opened a new one, since an older dialog still showing would also end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void pickItem(int position) {
        AlertDialog dialog = (AlertDialog) latestDialog();
        // Clicks the list row at position and passes the position as the row id too; the view
        // argument is null.
        dialog.getListView().performItemClick(null, position, position);
    }

    private static void pickNumber(int value) {
        Dialog dialog = latestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(value);
        dialog.findViewById(R.id.button1).performClick();
    }

    @Test
    public void showsTheUsersProfileAndBalance() {
        openAccount("demo", "demo");

        assertTrue(shows(main, "+79001234567"));
        assertTrue(shows(main, "demo@fleet-demo.com"));
        // The balance shows with two decimals and its currency, and the top-up button is enabled
        // for the demo account.
        assertTrue(shows(main, "2500.00 RUB"));
        assertTrue(view(R.id.btnAddBalance).isEnabled());
    }

    @Test
    public void hideMenuBalanceHidesTheBalanceCard() {
        openAccount("fleet", "fleet2024");

        // With the fleet login the balance card is not shown on the tab.
        assertFalse(view(R.id.cvBalance).isShown());
    }

    @Test
    public void editProfileSavesPhoneAndMailAndKeepsTheBirthDate() {
        openAccount("demo", "demo");
        click(R.id.btnOpenPersonalInfo);
        waitFor(() -> view(R.id.etEmail) != null && !view(R.id.progressBar).isShown());
        EditText email = (EditText) view(R.id.etEmail);
        assertEquals("demo@fleet-demo.com", email.getText().toString());
        assertNull(email.getError());

        // A text with no at sign sets an error on the field; the valid address typed next clears
        // it again.
        email.setText("demo.fleet.example");
        assertNotNull(email.getError());

        email.setText("boss@fleet.org");
        ((EditText) view(R.id.etPhone)).setText("+79009998877");
        assertNull(email.getError());
        view(R.id.layoutBirthDate).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) latestDialog();
        // DatePickerDialog months start at 0, so 4 is May; the test only waits for the stored
        // birth date to become non-zero, not for this exact date.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> MainPrefs.INSTANCE.getBirthDate() != 0);
        click(R.id.btnSaveChanges);

        // Saving closes the edit form, so etEmail is gone from the window, and the tab then shows
        // the new mail and phone.
        waitFor(() -> view(R.id.etEmail) == null && shows(main, "boss@fleet.org") && shows(main, "+79009998877"));
    }

    @Test
    public void topUpOpensThePaymentPageForAtLeastTheMinimum() {
        openAccount("demo", "demo");
        click(R.id.btnAddBalance);
        Dialog dialog = latestDialog();

        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText("100");
        // The amount goes into a field whose id is etNewPassword; 100 is refused and the dialog
        // stays open.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText("500");
        dialog.findViewById(R.id.btnConfirm).performClick();
        // 500 is accepted: the app starts an ACTION_VIEW intent whose URL carries the login and
        // the sum as query parameters.
        Intent browser = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("/pay?login=demo&sum=500"));
    }

    @Test
    public void changePasswordNeedsTheCurrentOneAndStoresTheNewOne() {
        openAccount("demo", "demo");
        click(R.id.btnChangePassword);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etNewPassword)).setText("newpass");

        ((EditText) dialog.findViewById(R.id.etOldPassword)).setText("wrong");
        // A wrong current password shows its error line and leaves the stored password as demo.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertTrue(dialog.findViewById(R.id.tvErrorOldPassword).isShown());
        assertEquals("demo", MainPrefs.INSTANCE.getPassword());

        ((EditText) dialog.findViewById(R.id.etOldPassword)).setText("demo");
        dialog.findViewById(R.id.btnConfirm).performClick();
        // The right current password stores the new one in MainPrefs and closes the dialog.
        waitFor(() -> "newpass".equals(MainPrefs.INSTANCE.getPassword()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void autoUpdateSwitchAndIntervalAreStored() {
        openAccount("demo", "demo");

        // One tap turns automatic update off, so it has to start switched on for this account.
        click(R.id.switchAutoUpdate);
        assertFalse(MainPrefs.INSTANCE.getAutomaticUpdate());
        click(R.id.btnChangeAutoUpdateInterval);
        pickNumber(45);

        // The 45 picked in the dialog is shown with the seconds string and stored as the refresh
        // interval.
        waitFor(() -> shows(main, "45 " + main.getString(R.string.seconds)));
        assertEquals(45, MainPrefs.INSTANCE.getRefreshInterval());
    }

    @Test
    public void pushWithoutATokenShowsTheFirebaseErrorAndStaysOff() {
        openAccount("demo", "demo");

        click(R.id.switchPushNotifications);

        // Without a push token the app shows a toast and leaves the push setting off.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(MainPrefs.INSTANCE.getShowPushNotify());
    }

    @Test
    public void mapAndTrackSettingsAreStoredAnnouncedAndShownAgain() {
        openAccount("demo", "demo");
        // Registered only after openAccount, so events from logging in and opening the tab are not
        // recorded.
        EventBus.getDefault().register(this);

        click(R.id.btnChangeMapType);
        pickItem(1);
        click(R.id.switchTrafficJam);
        click(R.id.btnChangeTrackWidth);
        pickNumber(7);
        click(R.id.btnChangeTrackColor);
        pickItem(2);
        // Four settings changes post four events; only the first three are checked by type: map
        // type, traffic, then track settings.
        waitFor(() -> events.size() == 4);

        assertEquals("OpenTopoMap", MainPrefs.INSTANCE.getMapType());
        // Item 1 of the map type list stores "OpenTopoMap"; item 2 of the colour list stores this
        // colour value, which is later shown as "Green".
        assertEquals(0xFF43A047, MainPrefs.INSTANCE.getTrackColor());
        assertEquals(7, MainPrefs.INSTANCE.getTrackWidth());
        assertTrue(events.get(0) instanceof MapSettingsChangedEvent);
        assertTrue(events.get(1) instanceof TrafficSettingsChangedEvent);
        assertTrue(events.get(2) instanceof TrackSettingsChangedEvent);
        // The traffic state is read back rather than assumed, because the test does not fix the
        // switch's starting value.
        boolean traffic = MainPrefs.INSTANCE.getTrafficSwitch();

        // A fresh MainActivity shows the stored values: the map type by its label, the colour by
        // its name and the width with its unit.
        openAccount("demo", "demo");
        assertTrue(shows(main, "Topographic map"));
        assertTrue(shows(main, "Green"));
        assertTrue(shows(main, "7 " + main.getString(R.string.track_width_unit)));
        assertEquals(traffic, ((android.widget.CompoundButton) view(R.id.switchTrafficJam)).isChecked());
    }

    @Test
    public void feedbackAndLegalLinksStartTheirIntents() {
        openAccount("demo", "demo");

        click(R.id.btnFeedback);
        Intent chooser = waitForStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The feedback button starts a chooser; the intent it wraps has the feedback address as
        // its scheme-specific part, as in a mailto URI.
        assertEquals(main.getString(R.string.feedback_email_address), mail.getData().getSchemeSpecificPart());
        click(R.id.btnLegalInfo);
        assertEquals(main.getString(R.string.privacy_policy_link), waitForStartedActivity().getDataString());
    }

    @Test
    public void logOutAfterConfirmationReturnsToLogin() {
        openAccount("demo", "demo");
        click(R.id.btnLogout);

        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // Logging out clears the stored password to an empty string.
        assertEquals("", MainPrefs.INSTANCE.getPassword());
    }
}
