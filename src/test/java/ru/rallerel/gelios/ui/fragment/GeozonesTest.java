/*
 * Robolectric tests of the zone screens, run on a `ZonesAppTest` base that provides `realm`,
 * `standIn`, the posted `events` and `server`/`byName` readers of what the server holds. They
 * cover the zone and zone-group picker, the zone popup hosted by `PopUpHost`, creating and editing
 * zones in AddGeozoneActivity, a save that fails while the screen is away, and deletion. Most
 * tests check both sides of a change: the server's `get_geozones` and `get_geozones_groups`
 * answers, and the zone rows in the local Realm.
 */
package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.AddGeozoneActivity;
import ru.rallerel.gelios.ui.activity.SelectZoneActivity;
import ru.rallerel.gelios.ui.events.CloseDrawerPanelEvent;
import ru.rallerel.gelios.ui.events.DeleteZoneEvent;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

public class GeozonesTest extends ZonesAppTest {

    /** Hosts the zone popup as the map does. */
    public static class PopUpHost extends FragmentActivity implements PopUpZoneFragment.PopUpFrugmentListener {
        /**
         * Set by `dismiss`, so a test can see that the popup asked its host to close.
         */
        boolean dismissed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The popup reads its zone id from the "id" extra (0 when absent), and `commitNow`
            // puts the fragment in place before `setup` returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PopUpZoneFragment.newInstance(getIntent().getLongExtra("id", 0), "zone"))
                    .commitNow();
        }

        @Override
        public void dismiss() {
            dismissed = true;
        }
    }

    private PopUpHost popUp(long zoneId) {
        PopUpHost host = Robolectric.buildActivity(PopUpHost.class, new Intent().putExtra("id", zoneId)).setup().get();
        // The popup's radius view appears only once its zone has loaded, so waiting for it makes
        // the popup ready.
        waitFor(() -> host.findViewById(R.id.info_zone_radius) != null);
        return host;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.expanded_list_unit);
        // Rows exist only after a measure and layout; the tall 4000-pixel height lets more rows be
        // laid out than a normal screen would.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void zonePickerReturnsTheZonesOfACheckedGroupOrOneTappedGroup() throws Exception {
        SelectZoneActivity picker = Robolectric.buildActivity(SelectZoneActivity.class, new Intent().putExtra("mlt", true)).setup().get();
        // Checks the group in row 2, whose zones are expected to be 201 and 202.
        list(picker).getChildAt(2).findViewById(R.id.selectChildsView).performClick();
        // Leaving with back returns the checked zones as the result.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        long[] ids = shadowOf(picker).getResultIntent().getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
        // Sorted because the result's order is not fixed.
        java.util.Arrays.sort(ids);
        assertArrayEquals(new long[]{201, 202}, ids);

        // a store without the zone groups: a refresh of the group picker lists them
        realm.executeTransaction(r -> r.where(GroupOfZone.class).findAll().deleteAllFromRealm());
        // "only_gr" opens the picker on zone groups and "mlt" false makes one tap a final choice.
        SelectZoneActivity groups = Robolectric.buildActivity(SelectZoneActivity.class,
                new Intent().putExtra("only_gr", true).putExtra("mlt", false)).setup().get();
        // With no groups stored, the not-found text shows until a refresh.
        assertTrue(shows(groups, groups.getString(R.string.not_found_text)));
        SwipeRefreshLayout swipe = groups.findViewById(R.id.swipe_refresh_unit);
        pull(swipe);
        // Waits for the refresh to end before the rows are counted.
        waitFor(() -> !swipe.isRefreshing());
        assertFalse(shows(groups, groups.getString(R.string.not_found_text)));
        assertEquals(3, list(groups).getChildCount());
        EditText search = groups.findViewById(R.id.input_units);
        // Typing "Dep" must narrow the three groups to one row.
        search.setText("Dep");
        assertEquals(1, list(groups).getChildCount());
        // Clearing the search brings every group back, so the "Areas" row can be tapped.
        search.setText("");
        tapRow(list(groups), "Areas");
        // A single tap in this mode finishes the picker and returns group 22 with its name.
        assertTrue(groups.isFinishing());
        assertArrayEquals(new long[]{22}, shadowOf(groups).getResultIntent().getLongArrayExtra(Intent.EXTRA_RETURN_RESULT));
        assertArrayEquals(new String[]{"Areas"}, shadowOf(groups).getResultIntent().getStringArrayExtra("names"));
    }

    @Test
    public void zonePopupShowsGroupsDescriptionAndRadius() {
        PopUpHost host = popUp(202);
        // Zone 202 belongs to two groups, shown joined by a comma.
        waitFor(() -> shows(host, "Areas, Depots"));
        assertTrue(shows(host, "Northern warehouse"));
        assertTrue(shows(host, "400.0"));
        host.findViewById(R.id.close_window_button).performClick();
        assertTrue(host.dismissed);
    }

    @Test
    public void newZoneIsCreatedAtTheMapCentreInTheChosenGroupAndSelected() {
        // The saved map position becomes the new zone's centre, stored on the server as the point
        // "55.75,37.5".
        MainPrefs.INSTANCE.setMapLastPositionLat(55.75f);
        MainPrefs.INSTANCE.setMapLastPositionLong(37.5f);
        AddGeozoneActivity add = Robolectric.buildActivity(AddGeozoneActivity.class, new Intent()).setup().get();
        // A new zone starts with a radius of 100.
        assertEquals("100", ((EditText) add.findViewById(R.id.zone_radius)).getText().toString());
        Spinner groups = add.findViewById(R.id.group_spinner);
        // The group spinner fills asynchronously with three entries, the default group first.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        assertEquals(add.getString(R.string.default_group_name), groups.getAdapter().getItem(0));
        // Position 2 is the group the later assertion expects to hold the zone, "Depots".
        groups.setSelection(2);
        ((EditText) add.findViewById(R.id.zone_name_edit_text)).setText("Yard 7");
        add.findViewById(R.id.execute_button).performClick();

        waitFor(add::isFinishing);
        // The new zone's id comes back as a string extra and is parsed to match the server's
        // numeric id.
        long id = Long.parseLong(shadowOf(add).getResultIntent().getStringExtra("newId"));
        JsonObject zone = byName(server("get_geozones"), "Yard 7");
        assertEquals(id, zone.get("id").getAsLong());
        assertEquals("55.75,37.5", zone.get("points").getAsString());
        assertEquals(100, zone.get("radius").getAsDouble(), 0);
        assertTrue(byName(server("get_geozones_groups"), "Depots").getAsJsonArray("zones").toString().contains(String.valueOf(id)));
        // The zone must also appear in the local store already selected.
        waitFor(() -> realm.where(Geozone.class).equalTo("id", id).equalTo("isSelected", true).count() == 1);
    }

    @Test
    public void zoneSaveFailedWhileAwayIsShownOnceOnReturn() {
        ActivityController<AddGeozoneActivity> controller = Robolectric.buildActivity(AddGeozoneActivity.class, new Intent()).setup();
        AddGeozoneActivity add = controller.get();
        Spinner groups = add.findViewById(R.id.group_spinner);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        ((EditText) add.findViewById(R.id.zone_name_edit_text)).setText("Yard 8");
        // `standIn` stops before the save, so the save fails.
        standIn.stop();
        add.findViewById(R.id.execute_button).performClick();
        // The activity goes to the background while the save fails, then waits two seconds for the
        // failure.
        controller.pause().stop();
        waitSeconds(2);

        controller.start().resume();
        // On return the error snackbar appears and then goes away on its own.
        waitFor(() -> add.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        waitFor(() -> add.findViewById(com.google.android.material.R.id.snackbar_text) == null);
        // A second leave and return must not show the same failure again.
        controller.pause().stop().start().resume();
        waitSeconds(1);
        assertNull(add.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void zoneEditedFromItsPopupChangesOnTheServerAndIsFocused() {
        PopUpHost host = popUp(201);
        // The edit button becomes enabled only once the zone has loaded.
        waitFor(() -> host.findViewById(R.id.more_button).isEnabled());
        host.findViewById(R.id.more_button).performClick();
        Intent edit = shadowOf(host).getNextStartedActivityForResult().intent;
        AddGeozoneActivity add = Robolectric.buildActivity(AddGeozoneActivity.class, edit).setup().get();
        EditText name = add.findViewById(R.id.zone_name_edit_text);
        assertEquals("Main depot", name.getText().toString());
        // The edit screen is filled from zone 201: name "Main depot" and radius 300.
        assertEquals("300", ((EditText) add.findViewById(R.id.zone_radius)).getText().toString());
        name.setText("Main depot 2");
        ((EditText) add.findViewById(R.id.zone_radius)).setText("350");
        add.findViewById(R.id.execute_button).performClick();

        waitFor(add::isFinishing);
        JsonObject zone = byName(server("get_geozones"), "Main depot 2");
        assertEquals(201, zone.get("id").getAsLong());
        assertEquals(350, zone.get("radius").getAsDouble(), 0);
        assertTrue(byName(server("get_geozones_groups"), "Depots").getAsJsonArray("zones").toString().contains("201"));

        // Feeding the edit result back to the popup's host must post a focus on zone 201 and close
        // the drawer panel.
        shadowOf(host).receiveResult(edit, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(events.stream().anyMatch(e -> e instanceof FocusOnItemEvent && ((FocusOnItemEvent) e).getId() == 201));
        assertTrue(events.stream().anyMatch(e -> e instanceof CloseDrawerPanelEvent));
    }

    @Test
    public void zoneDeletedFromItsPopupAfterConfirmationClosesThePopup() {
        PopUpHost host = popUp(204);
        waitFor(() -> host.findViewById(R.id.delete_button).isEnabled());
        host.findViewById(R.id.delete_button).performClick();
        // The delete button asks for confirmation first; only after it does the zone go away.
        confirm();

        waitFor(() -> events.stream().anyMatch(e -> e instanceof DeleteZoneEvent));
        JsonArray zones = server("get_geozones");
        // `byName` returns null when no zone has that name, so the deleted "Office" zone must be
        // gone from the server and from the store.
        assertNull(byName(zones, "Office"));
        assertEquals(0, realm.where(Geozone.class).equalTo("id", 204L).count());
    }
}
