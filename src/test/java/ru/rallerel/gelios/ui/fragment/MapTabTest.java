/*
 * Drives the demo account's map tab end to end under Robolectric. Most tests open it the same way:
 * sign in with the stored demo login, start MainActivity, open the map tab and wait for the map
 * view's first layout. Helpers flatten the map's overlay tree, including nested FolderOverlays, to
 * read which unit markers, zones and parking markers are drawn, and write to Realm to move or hide
 * units. Tests then post focus events, tap pixels projected from coordinates and click popup and
 * track controls. Loading and drawing finish after the triggering call returns, so results are
 * polled with waitFor rather than asserted at once.
 */
package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.DirectionMarkersClusterer;
import ru.rallerel.gelios.ui.MapZone;
import ru.rallerel.gelios.ui.ParkingMarker;
import ru.rallerel.gelios.ui.activity.ChronologyActivity;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.activity.SplashScreenActivity;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Point;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class MapTabTest extends AppTest {

    /**
     * Set by openMapTab, or inline in the half-written-update test; every map helper below reads
     * it and assumes it is set.
     */
    private MainActivity activity;
    /**
     * The map tab fragment; its mapFragment.mapView is the osmdroid view that every overlay helper
     * inspects.
     */
    private MapFragment map;

    /** The demo user's start, as far as the map tab. */
    private void openMapTab() {
        // The login and the preference are set before the splash screen starts, so the first load
        // already runs with both.
        restartWithStoredLogin("demo", "demo");
        // no periodic refresh: units stay where a test puts them
        MainPrefs.INSTANCE.setAutomaticUpdate(false);
        start(SplashScreenActivity.class, new Intent());
        // The splash screen hands over by starting MainActivity; that recorded intent is replayed
        // here so MainActivity receives the same extras.
        activity = start(MainActivity.class, waitForStartedActivity());
        activity.openMapTab();
        // The tab is found by its tag "tab" plus TAB_MAP; a null here would make every later
        // helper throw.
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MAP);
        // Projected taps, centre checks and bounding boxes need a laid-out view with a real size,
        // so nothing proceeds before the first layout.
        waitFor(() -> map.mapFragment.mapView.isLayoutOccurred());
    }

    /**
     * Flattens the overlay tree depth first: each overlay is listed, then, if it is a
     * FolderOverlay, its items recursively. For example, [marker, folder{zone, folder{m2}}] gives
     * marker, folder, zone, inner folder, m2. Containers that are not FolderOverlays are listed
     * but not opened.
     */
    private static List<Overlay> overlays(List<Overlay> list) {
        List<Overlay> all = new ArrayList<>();
        for (Overlay overlay : list) {
            all.add(overlay);
            if (overlay instanceof FolderOverlay) all.addAll(overlays(((FolderOverlay) overlay).getItems()));
        }
        return all;
    }

    /**
     * Markers count as unit markers only when their related object is a Unit; names are not
     * deduplicated, so size() counts markers, not distinct units.
     */
    private List<String> unitMarkers() {
        List<String> names = new ArrayList<>();
        for (Overlay overlay : overlays(map.mapFragment.mapView.getOverlays())) {
            if (overlay instanceof Marker && ((Marker) overlay).getRelatedObject() instanceof Unit) {
                names.add(((Unit) ((Marker) overlay).getRelatedObject()).getName());
            }
        }
        return names;
    }

    /**
     * Zone titles in tree order; order matters only where the result is compared with List.of.
     */
    private List<String> zones() {
        List<String> names = new ArrayList<>();
        for (Overlay overlay : overlays(map.mapFragment.mapView.getOverlays())) {
            if (overlay instanceof MapZone) names.add(((MapZone) overlay).getTitle());
        }
        return names;
    }

    /** Puts the unit's last position where no other unit is, as an update from the server would. */
    private Unit moveUnit(long id, double lat, double lon) {
        // Uses the default Realm on the calling thread; the returned Unit stays managed, so later
        // reads of it see live values.
        Realm realm = Realm.getDefaultInstance();
        Unit unit = realm.where(Unit.class).equalTo("id", id).findFirst();
        realm.executeTransaction(r -> {
            unit.getLastMessage().setPosition(new Point(lat, lon, null));
            // The stamp is raised in the same transaction as the position, so observers get both
            // changes in one commit.
            unit.setLoadTimeStamp(unit.getLoadTimeStamp() + 1);
        });
        return unit;
    }

    /** A finger tap on the map at this place, once the map has drawn what is on it. */
    private void tap(GeoPoint point) {
        MapView mapView = map.mapFragment.mapView;
        // One off-screen draw lets overlays compute their screen positions; marker hit tests
        // depend on that, so a tap before any draw could miss.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Projects at the current centre and zoom, so the map must already sit where the test
        // expects.
        android.graphics.Point pixel = mapView.getProjection().toPixels(point, null);
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pixel.x, pixel.y, 0));
        // UP follows DOWN by 50 ms at the same pixel, short and still enough to count as a single
        // tap rather than a drag or long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0));
        // Advancing the looper a second lets gesture handling that waits for a possible double tap
        // deliver the single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for the first EditText in a view tree, or null if none; used on a
     * dialog's decor view, where the field's id is not known.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Unix seconds for the given local hour, with minutes and seconds zeroed, a number of days
     * back from today. For example, daysAgo(1, 23) is yesterday at 23:00:00 local time; the
     * leftover milliseconds of now are dropped by the division by 1000.
     */
    private static long daysAgo(int days, int hour) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        return time.getTimeInMillis() / 1000;
    }

    /**
     * Asks the activity for unit 101's track over from..to, then idles the main looper so the
     * fragment transaction commits before the popup container is read.
     */
    private MapTrackFragment showTrack(long from, long to) {
        activity.showTrackFragment(101L, from, to);
        shadowOf(Looper.getMainLooper()).idle();
        return (MapTrackFragment) map.getChildFragmentManager().findFragmentById(R.id.popup_fragment);
    }

    /**
     * Counts ParkingMarkers in the track's own map whose title equals the given one.
     */
    private static int markers(MapTrackFragment track, String title) {
        int count = 0;
        for (Overlay overlay : overlays(track.mapFragment.mapView.getOverlays())) {
            if (overlay instanceof ParkingMarker && title.equals(((ParkingMarker) overlay).getTitle())) count++;
        }
        return count;
    }

    /**
     * 1e-4 degrees is about 11 m of latitude, enough to absorb projection rounding.
     */
    private static void assertCentredOn(MapView mapView, Point point) {
        IGeoPoint centre = mapView.getMapCenter();
        assertEquals(point.getLat(), centre.getLatitude(), 1e-4);
        assertEquals(point.getLon(), centre.getLongitude(), 1e-4);
    }

    @Test
    public void mapShowsTheSelectedUnitsAndZonesAndFollowsOne() {
        openMapTab();
        // Three selected units and four zones come from the demo seed; counts are awaited because
        // markers are added after asynchronous loads.
        waitFor(() -> unitMarkers().size() == 3);
        assertTrue(unitMarkers().contains("Truck 101"));
        // the zones loaded at the start are selected
        Realm realm = Realm.getDefaultInstance();
        waitFor(() -> zones().size() == 4);
        assertTrue(zones().contains("City centre"));

        // Focusing unit 101 makes the map follow it; this first wait compares only latitude with
        // the unit's stored position.
        EventBus.getDefault().post(new FocusOnItemEvent(101L, FocusOnItemEvent.ItemType.UNIT));
        Unit unit = realm.where(Unit.class).equalTo("id", 101L).findFirst();
        // unit is a managed object, so the lambda reads its current position on every poll.
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - unit.getLastMessage().getPosition().getLat()) < 1e-4);
        // the followed unit moves: the map moves with it
        realm.executeTransaction(r -> unit.getLastMessage().setPosition(new Point(55.80, 37.70, null)));
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - 55.80) < 1e-4);
        // Checks longitude too, which the wait above did not.
        assertCentredOn(map.mapFragment.mapView, unit.getLastMessage().getPosition());
    }

    /**
     * The unit update's transaction, held open on its thread between the stored unit's cleanUp and
     * its new copy: the map opening meanwhile draws the unit with its last committed message.
     */
    @Test
    public void mapOpensWhileAUnitUpdateIsHalfWritten() throws Exception {
        restartWithStoredLogin("demo", "demo");
        MainPrefs.INSTANCE.setAutomaticUpdate(false);
        start(SplashScreenActivity.class, new Intent());
        // MainActivity is held back; its intent is kept so the map opens only once the update is
        // halfway through.
        Intent main = waitForStartedActivity();
        CountDownLatch cleanedUp = new CountDownLatch(1);
        CountDownLatch drawn = new CountDownLatch(1);
        // Runs on its own thread with its own Realm instance; the write transaction stays open
        // until the lambda returns, while the main thread reads.
        Thread update = new Thread(() -> Realm.getDefaultInstance().executeTransaction(realm -> {
            Unit stored = realm.where(Unit.class).equalTo("id", 101L).findFirst();
            // An unmanaged copy is taken before cleanUp, so the new version can be written back
            // afterwards.
            Unit unit = realm.copyFromRealm(stored);
            unit.setLoadTimeStamp(unit.getLoadTimeStamp() + 1);
            stored.cleanUp();
            cleanedUp.countDown();
            try {
                // Waits at most 60 seconds; on timeout await simply returns, the update commits
                // and join can end the test rather than hang it.
                drawn.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            realm.copyToRealmOrUpdate(unit);
        }));
        update.start();
        // Blocks until cleanUp has run inside the open transaction, so the map below opens against
        // that half-written state.
        cleanedUp.await();

        activity = start(MainActivity.class, main);
        activity.openMapTab();
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MAP);
        // Readers see the last committed version, so all three markers are expected while the
        // write is still open.
        waitFor(() -> unitMarkers().size() == 3);
        // Releasing the latch lets the transaction commit; join waits for the update thread to end
        // before teardown.
        drawn.countDown();
        update.join();
    }

    @Test
    public void followedUnitIsPolledAgainAfterAFailedUpdate() throws Exception {
        openMapTab();
        // Automatic updates are switched on only after the map is open, with an interval of 1, so
        // polling is driven by the focus event below.
        MainPrefs.INSTANCE.setAutomaticUpdate(true);
        MainPrefs.INSTANCE.setRefreshInterval(1);
        // With standIn stopped, the polls made in the next two seconds get no answer.
        standIn.stop();
        EventBus.getDefault().post(new FocusOnItemEvent(101L, FocusOnItemEvent.ItemType.UNIT));
        waitSeconds(2);

        // Counts the get_unit_info queries seen so far; the wait below needs a strictly larger
        // count, that is, a poll made after the failures.
        long asked = standIn.queries().stream().filter(q -> q.contains("svc=get_unit_info")).count();
        // The port is the text after the first colon of dns(), so standIn comes back where the app
        // already sends its requests.
        standIn.start(Integer.parseInt(dns().split(":")[1]));
        waitFor(() -> standIn.queries().stream().filter(q -> q.contains("svc=get_unit_info")).count() > asked);
        // all units in view again: the polling ends, as it would with this screen
        EventBus.getDefault().post(new FocusOnItemEvent(-1L, FocusOnItemEvent.ItemType.UNIT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void directionArrowsOfAWayThereAndBackStayApart() {
        openMapTab();
        // Built on its own rather than taken from the map, so only the clustering of these points
        // is under test.
        DirectionMarkersClusterer arrows = new DirectionMarkersClusterer(activity);
        // Out along latitude 55.75 from longitude 37.0 to 38.0 and back: two segments over the
        // same ground with opposite headings.
        arrows.setPoints(List.of(new GeoPoint(55.75, 37.0), new GeoPoint(55.75, 38.0), new GeoPoint(55.75, 37.0)));
        // one arrow each way, at the same place
        assertEquals(2, arrows.clusterer(map.mapFragment.mapView).size());
    }

    /** A tall screen, so that the zone list's rows fit below the map. */
    @Test
    @Config(qualifiers = "h1000dp")
    public void zoneListOpensBelowTheMapAndATappedZoneIsShownOnIt() throws Exception {
        openMapTab();
        // The left toolbar button puts the zone list into the sliding frame.
        activity.findViewById(R.id.toolbar_left_button).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.sliding_frame) instanceof ZoneListFragment);
        // Depots is a seeded zone group; the map still draws the four zones.
        waitFor(() -> shows(activity, "Depots") && zones().size() == 4);
        assertTrue(map.mapFragment.mapView.getHeight() > 0);

        // a zone made by another client: the refresh lists it and draws it once its outline arrives
        sdk("demo", "demo", "create_geozone", "{\"name\":\"Yard 9\",\"coords\":\"55.70,37.50;55.71,37.50;55.71,37.52\",\"id_group\":21}");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_unit);
        pull(swipe);
        // Both conditions are needed: the refresh must end and the new zone's outline must have
        // been drawn.
        waitFor(() -> !swipe.isRefreshing() && zones().contains("Yard 9"));
        // With every zone selected, this button clears the selection: the map empties and the
        // stored preference turns false.
        activity.findViewById(R.id.select_all_button).performClick();
        waitFor(() -> zones().isEmpty());
        assertFalse(MainPrefs.INSTANCE.getSelectAllZones());
        ((EditText) activity.findViewById(R.id.input_units)).setText("Warehouse");
        waitFor(() -> !shows(activity, activity.getString(R.string.default_group_name)));

        // The first tap expands the Depots group; the second shows only that zone and closes the
        // list.
        tapRow(activity.findViewById(R.id.expanded_list_unit), "Depots");
        waitFor(() -> shows(activity, "Warehouse North"));
        tapRow(activity.findViewById(R.id.expanded_list_unit), "Warehouse North");
        waitFor(() -> zones().equals(List.of("Warehouse North")));
        assertFalse(activity.findViewById(R.id.sliding_frame).isShown());
        MapZone zone = (MapZone) overlays(map.mapFragment.mapView.getOverlays()).stream()
                .filter(o -> o instanceof MapZone).findFirst().get();
        // Waits until the map has moved so that the centre of the zone's bounds lies in the
        // visible area.
        waitFor(() -> map.mapFragment.mapView.getBoundingBox().contains(zone.getBounds().getCenterWithDateLine()));
    }

    @Test
    public void locationControlCentresTheMapOnTheDevice() {
        openMapTab();
        // Granted before the click, so the location control can start updates without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.findViewById(R.id.my_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.79);
        here.setLongitude(37.53);
        here.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager shadow delivers this fix to the listeners the app
        // registered.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - 55.79) < 1e-4);
        // Latitude was awaited above; longitude is checked at the same 1e-4 tolerance.
        assertEquals(37.53, map.mapFragment.mapView.getMapCenter().getLongitude(), 1e-4);
    }

    @Test
    public void tappedUnitOpensItsPopupWithInfoDetailsAndChronology() {
        openMapTab();
        // Truck 101 is moved to a spot of its own, so the tap below can hit only its marker.
        Unit unit = moveUnit(101L, 55.70, 37.50);
        EventBus.getDefault().post(new FocusOnItemEvent(101L, FocusOnItemEvent.ItemType.UNIT));
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - 55.70) < 1e-4);
        tap(new GeoPoint(55.70, 37.50));
        assertTrue(map.isInfoWindowVisible());
        View popup = map.infoWindow.getView();
        assertEquals("Truck 101", ((TextView) popup.findViewById(R.id.window_title)).getText().toString());
        // short info, refreshed from the server: the seeded address
        waitFor(() -> unit.getLastMessage().getAddress().contentEquals(((TextView) popup.findViewById(R.id.info_address)).getText()));

        // More opens the unit's detail fragment in the map's popup container; idling commits the
        // transaction.
        popup.findViewById(R.id.more_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.popup_fragment) instanceof UnitDetailFragment);
        // The driver's name and phone come from the seeded unit details.
        waitFor(() -> shows(activity, "Ivan Petrov"));
        assertTrue(shows(activity, "+79005550101"));
        TextView satellites = map.getChildFragmentManager().findFragmentById(R.id.popup_fragment).getView().findViewById(R.id.satellites);
        // The satellites text is the template filled with the last message's satellite count.
        assertEquals(activity.getString(R.string.satellites_template, unit.getLastMessage().getSats()), satellites.getText().toString());

        popup.findViewById(R.id.history_button).performClick();
        // Robolectric records the started intent instead of launching it; the id extra carries the
        // unit id, and 0 is only the default when it is missing.
        Intent chronology = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChronologyActivity.class.getName(), chronology.getComponent().getClassName());
        assertEquals(101L, chronology.getLongExtra("id", 0));

        // the Track tab builds today's track over the map
        for (androidx.fragment.app.Fragment page : map.infoWindow.getChildFragmentManager().getFragments()) {
            if (page instanceof PopUpTrackFragment) page.getView().findViewById(R.id.build_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getChildFragmentManager().findFragmentById(R.id.popup_fragment) instanceof MapTrackFragment);

        // a tap beside the unit closes its popup
        tap(new GeoPoint(55.703, 37.505));
        assertFalse(map.isInfoWindowVisible());
    }

    @Test
    public void tappedZoneOpensTheZonePopup() {
        openMapTab();
        // only the zones on the map, so that no moving unit is in the way
        Realm.getDefaultInstance().executeTransaction(r -> {
            // With no unit selected, no unit markers are drawn, so zone 203 is the only thing
            // under the tap.
            for (Unit unit : r.where(Unit.class).findAll()) unit.setSelected(false);
        });
        waitFor(() -> zones().size() == 4 && unitMarkers().isEmpty());
        EventBus.getDefault().post(new FocusOnItemEvent(203L, FocusOnItemEvent.ItemType.ZONE));
        // A looser 1e-3 tolerance is used for the zone's centre than for units.
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - 55.7525) < 1e-3);
        // Taps the point the map has centred on, which lies inside zone 203.
        tap(new GeoPoint(55.7525, 37.6125));
        assertTrue(map.infoWindow instanceof PopUpZoneFragment);
        waitFor(() -> shows(activity, "City centre"));
    }

    @Test
    public void hiddenRenameAndDeleteStillWork() {
        openMapTab();
        // Opens Car 103's details directly, without a map tap.
        activity.showFullInfoFragment(103L, "Car 103");
        shadowOf(Looper.getMainLooper()).idle();
        UnitDetailFragment details = (UnitDetailFragment) map.getChildFragmentManager().findFragmentById(R.id.popup_fragment);

        details.getView().findViewById(R.id.edit_icon).performClick();
        // The pencil opens the rename dialog, which is the latest dialog; its field is found by
        // searching its views.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = editText(rename.getWindow().getDecorView());
        name.setText("Car 7");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The new name must reach both the marker and the open details view.
        waitFor(() -> unitMarkers().contains("Car 7"));
        waitFor(() -> shows(activity, "Car 7"));

        details.getView().findViewById(R.id.delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two of the three seeded markers remain, and the details popup closes once the unit is
        // gone.
        waitFor(() -> unitMarkers().size() == 2);
        assertFalse(unitMarkers().contains("Car 7"));
        waitFor(() -> map.getChildFragmentManager().findFragmentById(R.id.popup_fragment) == null);
    }

    @Test
    public void trackOfASeededDayDrawsWithDistanceTimeAndItsLayers() {
        openMapTab();
        // Yesterday from 00:00 to 23:00, a day the seed fills with track data.
        MapTrackFragment track = showTrack(daysAgo(1, 0), daysAgo(1, 23));
        TextView distance = track.getView().findViewById(R.id.title_track_distance);
        // The distance first shows 0.00; a different value means the track has been computed.
        waitFor(() -> !distance.getText().toString().contains("0.00"));
        // For example, "Distance: 12.34 km" matches: one or more digits, then exactly two
        // decimals.
        assertTrue(distance.getText().toString().matches("Distance: \\d+\\.\\d\\d km"));
        assertTrue(((TextView) track.getView().findViewById(R.id.title_track_time)).getText().toString().matches("Time: \\d.*"));
        boolean line = false;
        // |= keeps line true once any Polyline has been seen.
        for (Overlay overlay : overlays(track.mapFragment.mapView.getOverlays())) line |= overlay instanceof Polyline;
        assertTrue(line);

        // the parking layer goes off and on again
        int parkings = markers(track, "Parking");
        assertTrue(parkings > 0);
        track.getView().findViewById(R.id.track_parking).performClick();
        // The toggle is stored in preferences as well as taking the markers off.
        assertFalse(MainPrefs.INSTANCE.getTrackParking());
        assertEquals(0, markers(track, "Parking"));
        track.getView().findViewById(R.id.track_parking).performClick();
        // Switching back on redraws exactly the same number of parking markers.
        assertEquals(parkings, markers(track, "Parking"));
        // direction arrows are drawn along the line until their layer goes off
        MapView trackMap = track.mapFragment.mapView;
        // Arrows are made when the map draws, so one off-screen draw comes before the check.
        trackMap.draw(new Canvas(Bitmap.createBitmap(trackMap.getWidth(), trackMap.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(overlays(trackMap.getOverlays()).stream().anyMatch(o -> o instanceof DirectionMarkersClusterer));
        track.getView().findViewById(R.id.track_direction).performClick();
        // Turning the layer off removes the overlay at once, with no redraw needed.
        assertFalse(overlays(trackMap.getOverlays()).stream().anyMatch(o -> o instanceof DirectionMarkersClusterer));
    }

    @Test
    public void backOverATrackReturnsToTheMapThenLeaves() {
        openMapTab();
        showTrack(daysAgo(1, 0), daysAgo(1, 23));
        // The first back press only pops the track and shows the map again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(map.getChildFragmentManager().findFragmentById(R.id.popup_fragment));
        assertFalse(activity.isFinishing());
        assertTrue(map.mapFragment.mapView.isShown());

        activity.onBackPressed();
        // A second back press, with no popup left, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trackOverAnEmptyPeriodShowsNoTrackData() {
        openMapTab();
        // Ten days ago from 08:00 to 09:00, a period with no seeded messages.
        showTrack(daysAgo(10, 8), daysAgo(10, 9));
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.no_track_data)));
    }
}
