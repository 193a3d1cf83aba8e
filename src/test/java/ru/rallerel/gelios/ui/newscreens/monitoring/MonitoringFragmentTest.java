/*
 * Robolectric tests of the monitoring list in MainActivity. Setup logs in demo, runs
 * SplashScreenActivity, builds MainActivity from the intent the splash starts, and waits until the
 * Trucks and Cars group rows are shown. Tests read and change units in the same Realm the screen
 * shows, then check the list through row, which finds a shown group or unit row by its name. The
 * controller is kept so that one test can send the activity through pause, stop, start and resume.
 * FocusOnItemEvent posts are collected in focused for the checkbox and tap tests.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.activity.SplashScreenActivity;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

/** A tall screen, so that every seeded row fits. */
@Config(qualifiers = "w480dp-h1600dp")
public class MonitoringFragmentTest extends AppTest {

    /**
     * Only FocusOnItemEvent posts reach this list, since onFocus takes that type.
     */
    private final List<FocusOnItemEvent> focused = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private Realm realm;

    @Subscribe
    public void onFocus(FocusOnItemEvent event) {
        focused.add(event);
    }

    /** Starts as after a log-in of demo: the splash loads groups and units, then the main window opens. */
    @Before
    public void openMonitoringTab() {
        // No timed updates: their first tick would race the splash's load of a fresh store.
        MainPrefs.INSTANCE.setAutomaticUpdate(false);
        restartWithStoredLogin("demo", "demo");
        start(SplashScreenActivity.class, new Intent());
        // MainActivity is built from the intent the splash started, and setup() brings it up to
        // the resumed state.
        controller = Robolectric.buildActivity(MainActivity.class, waitForStartedActivity()).setup();
        main = controller.get();
        // Opened only after the splash has loaded the store; closed again in unregister.
        realm = Realm.getDefaultInstance();
        EventBus.getDefault().register(this);
        waitFor(() -> row("Trucks") != null && row("Cars") != null);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        realm.close();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rvGroups);
    }

    /** The shown group or unit row with this name, or null. */
    private View row(String name) {
        RecyclerView list = list();
        // Only child views attached to the RecyclerView are searched, so a row scrolled off screen
        // counts as absent; the tall screen in @Config keeps every seeded row attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (int id : new int[]{R.id.tvGroupName, R.id.tvUnitName}) {
                TextView text = child.findViewById(id);
                // A row matches by either its group name or its unit name text, and only while it
                // is shown, so rows of a collapsed group are not returned.
                if (text != null && name.contentEquals(text.getText()) && child.isShown()) {
                    return child;
                }
            }
        }
        return null;
    }

    private void expand(String group) {
        // Throws NullPointerException if the group row is not shown.
        row(group).performClick();
    }

    private Unit unit(String name) {
        // findFirst gives null when no unit has this name, for example while Car 103 is renamed.
        return realm.where(Unit.class).equalTo("name", name).findFirst();
    }

    @Test
    public void unitsAreListedInTheirGroupsWithDriverAddressAndLastMessage() {
        // The group row counts its units: Trucks holds Truck 101 and Truck 102, and Car 103 stays
        // hidden until Cars is expanded.
        assertEquals("2 objects", ((TextView) row("Trucks").findViewById(R.id.tvObjectsCount)).getText().toString());
        expand("Trucks");
        waitFor(() -> row("Truck 101") != null && row("Truck 102") != null);
        assertTrue(row("Car 103") == null);

        View truck = row("Truck 101");
        assertEquals("Ivan Petrov", ((TextView) truck.findViewById(R.id.tvDriver)).getText().toString());
        String address = unit("Truck 101").getLastMessage().getAddress();
        assertEquals(address, ((TextView) truck.findViewById(R.id.tvAddress)).getText().toString());
        assertFalse(((TextView) truck.findViewById(R.id.tvDurationTime)).getText().toString().equals("--:--"));

        // Car 103 gets an icon URL on the dns() host; once Cars is expanded, its row must show a
        // drawable and the no-driver text.
        realm.executeTransaction(r -> unit("Car 103").setIcon("https://" + dns() + "/icons/car.png"));
        expand("Cars");
        waitFor(() -> row("Car 103") != null);
        assertEquals(main.getString(R.string.feature_monitoring_no_driver),
                ((TextView) row("Car 103").findViewById(R.id.tvDriver)).getText().toString());
        assertNotNull(((ImageView) row("Car 103").findViewById(R.id.ivUnit)).getDrawable());
    }

    @Test
    public void pullToRefreshReloadsUnitsFromTheServerAndToastsAnError() throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
        expand("Cars");
        waitFor(() -> row("Car 103") != null);
        // The rename in Realm alone updates the shown row; the pull that follows loads units from
        // the server again, which brings back "Car 103".
        realm.executeTransaction(r -> unit("Car 103").setName("Renamed"));
        waitFor(() -> row("Renamed") != null);
        // the expanded group's row, bound again, keeps the arrow where expanding left it
        assertEquals(0f, row("Cars").findViewById(R.id.ivExpandCollapseArrow).getRotation(), 0f);

        pull(swipe);
        waitFor(() -> row("Car 103") != null && !swipe.isRefreshing());

        // With standIn stopped, the next pull fails, and the test waits for a toast and for the
        // refresh indicator to go off.
        standIn.stop();
        pull(swipe);
        waitFor(() -> ShadowToast.getLatestToast() != null && !swipe.isRefreshing());
    }

    @Test
    public void searchNarrowsTheListToMatchingUnitsAndGroups() {
        expand("Trucks");
        waitFor(() -> row("Truck 101") != null);
        ((EditText) main.findViewById(R.id.etSearch)).setText("102");

        // Typing "102" matches Truck 102 only: Truck 101 and the Cars group drop out, and the
        // Trucks count falls to 1.
        waitFor(() -> row("Truck 101") == null);
        assertTrue(row("Truck 102") != null);
        assertTrue(row("Cars") == null);
        assertEquals("1 objects", ((TextView) row("Trucks").findViewById(R.id.tvObjectsCount)).getText().toString());
    }

    @Test
    public void unitWithAnOldLastMessageIsFilteredAsDisconnected() {
        // Message times are in seconds, so subtracting 7200 puts the last message two hours back;
        // Truck 102 keeps its seeded time.
        long twoHoursAgo = System.currentTimeMillis() / 1000 - 7200;
        realm.executeTransaction(r -> unit("Truck 101").getLastMessage().setTime(twoHoursAgo));
        expand("Trucks");
        waitFor(() -> row("Truck 101") != null && row("Truck 102") != null);

        // Filter 2 keeps only the old Truck 101, and filter 1 keeps only Truck 102.
        chooseConnectionFilter(2);
        waitFor(() -> row("Truck 102") == null);
        assertTrue(row("Truck 101") != null);

        chooseConnectionFilter(1);
        waitFor(() -> row("Truck 101") == null);
        assertTrue(row("Truck 102") != null);

        // back in the app, the list is delivered again and keeps the filter
        RecyclerView.Adapter<?> shown = list().getAdapter();
        controller.pause().stop().start().resume();
        // The list counts as delivered again only when the adapter instance has changed; with
        // filter 1 still set, Trucks counts only Truck 102.
        waitFor(() -> list().getAdapter() != shown && row("Trucks") != null);
        assertEquals("1 objects", ((TextView) row("Trucks").findViewById(R.id.tvObjectsCount)).getText().toString());
    }

    /** Opens the connection filter dialog and picks its item: 0 all, 1 connected, 2 disconnected. */
    private void chooseConnectionFilter(int item) {
        main.findViewById(R.id.ivFilter).performClick();
        // Waits for an AlertDialog in particular, because a dialog of another kind could be the
        // latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(item);
    }

    private MultiStateButton groupBox(String group) {
        return row(group).findViewById(R.id.cbGroup);
    }

    @Test
    public void checkboxesChooseTheUnitsShownOnTheMap() {
        MultiStateButton selectAll = main.findViewById(R.id.cbSelectAll);
        // Every unit starts selected, so select all shows FULL; one tap clears every unit's flag
        // in Realm and the stored select-all setting.
        waitFor(() -> selectAll.getState() == MultiStateButton.States.FULL);
        selectAll.performClick();
        waitFor(() -> groupBox("Trucks").getState() == MultiStateButton.States.NONE);
        assertEquals(0, realm.where(Unit.class).equalTo("isSelected", true).count());
        assertFalse(MainPrefs.INSTANCE.getSelectAllUnits());

        // Checking a group selects both of its units and leaves Car 103 unselected.
        groupBox("Trucks").performClick();
        waitFor(() -> unit("Truck 101").isSelected() && unit("Truck 102").isSelected());
        assertFalse(unit("Car 103").isSelected());

        expand("Trucks");
        waitFor(() -> row("Truck 101") != null);
        row("Truck 101").findViewById(R.id.cbUnit).performClick();
        // Waits until the group and unit taps have posted two FocusOnItemEvents, then checks the
        // latest one.
        waitFor(() -> focused.size() == 2);
        assertFalse(unit("Truck 101").isSelected());
        assertTrue(unit("Truck 102").isSelected());
        FocusOnItemEvent last = focused.get(focused.size() - 1);
        assertEquals(-1, last.getId());
        assertEquals(FocusOnItemEvent.ItemType.UNIT, last.getType());
    }

    @Test
    public void tappingAUnitSelectsItAndOpensItOnTheMapTab() {
        // Car 103 is deselected first, so the tap's effect of selecting it can be seen.
        realm.executeTransaction(r -> unit("Car 103").setSelected(false));
        expand("Cars");
        waitFor(() -> row("Car 103") != null);
        row("Car 103").performClick();

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Tapping a unit row switches the tabs to the map, and the last focus event carries that
        // unit's Realm id.
        waitFor(() -> tabs.getSelectedTabPosition() == MainActivity.TAB_MAP);
        assertTrue(unit("Car 103").isSelected());
        FocusOnItemEvent last = focused.get(focused.size() - 1);
        assertEquals(unit("Car 103").getId(), last.getId());
        assertEquals(FocusOnItemEvent.ItemType.UNIT, last.getType());
    }
}
