/*
 * Covers zone notifications against the demo data that ZonesAppTest provides: the zone popup's
 * notification page and NotificationEditActivity. edit opens the editor for a zone id passed as
 * the id extra; fillIn completes an enter notification and can answer the group picker with a
 * result as the picker would. Outcomes are read back from the server's notification list by name
 * rather than from the screen.
 */
package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.NotificationEditActivity;
import ru.rallerel.gelios.ui.activity.SelectGroupActivity;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;

public class ZoneNotificationsTest extends ZonesAppTest {

    private NotificationEditActivity edit(long zoneId) {
        // setup() takes the editor through create, start and resume, so its views can be used at
        // once.
        return Robolectric.buildActivity(NotificationEditActivity.class, new Intent().putExtra("id", zoneId)).setup().get();
    }

    /** Fills in a new enter notification; with a group target picked it can be saved. */
    private NotificationEditActivity fillIn(String name, boolean pickTarget) {
        NotificationEditActivity edit = edit(203);
        ((EditText) edit.findViewById(R.id.name_text)).setText(name);
        ((EditText) edit.findViewById(R.id.msg_text)).setText("Entered the centre");
        edit.findViewById(R.id.type_enter).performClick();
        if (pickTarget) {
            edit.findViewById(R.id.selected_target_view).performClick();
            // Robolectric records the picker launch instead of starting it; the test checks its
            // class, then answers it.
            ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(SelectGroupActivity.class.getName(), picker.intent.getComponent().getClassName());
            // The result carries group ids under EXTRA_RETURN_RESULT and their names under
            // "names", paired by index.
            shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(Intent.EXTRA_RETURN_RESULT, new long[]{11}).putExtra("names", new String[]{"Trucks"}));
        }
        return edit;
    }

    private static JsonObject serverNotification(String name) {
        // Yields null when no notification has that name, which the delete test relies on.
        return byName(server("get_list_notification"), name);
    }

    @Test
    public void zonePopupShowsTheZoneNotificationOrOffersToCreateOne() {
        PopUpZoneNotificationFragment set = show(PopUpZoneNotificationFragment.buildFragment(201));
        assertTrue(shows(set.requireActivity(), "Depot arrival"));
        assertTrue(shows(set.requireActivity(), set.getString(R.string.notif_sett_type_enter)));
        // deleted by another client: a refresh of the zones takes it away, and the placeholder shows
        sdk("demo", "demo", "delete_notification", "{\"notif_id\":301}");
        // Refreshes the zone groups; both callbacks are empty, and the wait below observes the
        // result instead.
        ModelImpl.getInstance().updateGroupOfZone().subscribe(done -> { }, error -> { });
        waitFor(() -> set.requireView().findViewById(R.id.place_holder_container).isShown());

        PopUpZoneNotificationFragment none = show(PopUpZoneNotificationFragment.buildFragment(203));
        assertTrue(none.requireView().findViewById(R.id.place_holder_container).isShown());
        none.requireView().findViewById(R.id.create_button).performClick();
        Intent create = shadowOf(none.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(NotificationEditActivity.class.getName(), create.getComponent().getClassName());
        // Zone 203 has no notification, so Create opens the editor for that zone id.
        assertEquals(203, create.getLongExtra("id", 0));
    }

    @Test
    public void enterNotificationWithAGroupTargetIsCreatedForTheZone() {
        NotificationEditActivity edit = fillIn("Centre entry", true);
        assertEquals("Trucks", ((android.widget.TextView) edit.findViewById(R.id.selected_target_view)).getText().toString());
        edit.findViewById(R.id.save_button).performClick();

        waitFor(edit::isFinishing);
        JsonObject created = serverNotification("Centre entry");
        // Compared as JSON text: the zone and the picked group must be stored as one-element
        // arrays.
        assertEquals("[203]", created.get("geozones").toString());
        assertEquals("[11]", created.get("unitsGroups").toString());
        // json_data is a JSON string, so these checks match its text.
        assertTrue(created.get("json_data").getAsString().contains("\"type\":2"));
        assertTrue(created.get("json_data").getAsString().contains("Entered the centre"));
    }

    @Test
    public void notificationWithoutATargetCannotBeSaved() {
        NotificationEditActivity edit = fillIn("Centre entry", false);
        // Without a picked target, Save stays disabled.
        assertFalse(edit.findViewById(R.id.save_button).isEnabled());
    }

    @Test
    public void notificationNameTakenOnTheServerShowsNotificationExists() {
        NotificationEditActivity edit = fillIn("Depot arrival", true);
        // Depot arrival already exists on the server, so saving under that name fails.
        edit.findViewById(R.id.save_button).performClick();

        waitFor(() -> shows(edit, edit.getString(R.string.network_error_notification_exist)));
        // On that error the editor stays open, keeping the input.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void existingNotificationIsEditedOnTheServer() {
        NotificationEditActivity edit = edit(201);
        EditText message = edit.findViewById(R.id.msg_text);
        assertEquals("Arrived at the depot", message.getText().toString());
        // Only the message changes; the name stays, so the notification is found by it afterwards.
        message.setText("Truck at the depot");
        edit.findViewById(R.id.save_button).performClick();

        waitFor(edit::isFinishing);
        assertTrue(serverNotification("Depot arrival").get("json_data").getAsString().contains("Truck at the depot"));
    }

    @Test
    public void notificationDeletedFromItsMenuAfterConfirmation() {
        NotificationEditActivity edit = edit(201);
        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(edit).clickMenuItem(R.id.action_remove));
        // The removal waits for the confirmation dialog to be answered.
        confirm();

        waitFor(edit::isFinishing);
        assertNull(serverNotification("Depot arrival"));
    }
}
