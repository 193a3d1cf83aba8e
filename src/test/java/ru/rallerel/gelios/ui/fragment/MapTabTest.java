package ru.rallerel.gelios.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import ru.rallerel.gelios.AppTest;
import ru.rallerel.gelios.ui.MapZone;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.ui.activity.SplashScreenActivity;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Point;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class MapTabTest extends AppTest {

    private MainActivity activity;
    private MapFragment map;

    /** The demo user's start, as far as the map tab. */
    private void openMapTab() {
        restartWithStoredLogin("demo", "demo");
        start(SplashScreenActivity.class, new Intent());
        activity = start(MainActivity.class, waitForStartedActivity());
        activity.openMapTab();
        map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MAP);
        waitFor(() -> map.mapFragment.mapView.isLayoutOccurred());
    }

    private static List<Overlay> overlays(List<Overlay> list) {
        List<Overlay> all = new ArrayList<>();
        for (Overlay overlay : list) {
            all.add(overlay);
            if (overlay instanceof FolderOverlay) all.addAll(overlays(((FolderOverlay) overlay).getItems()));
        }
        return all;
    }

    private List<String> unitMarkers() {
        List<String> names = new ArrayList<>();
        for (Overlay overlay : overlays(map.mapFragment.mapView.getOverlays())) {
            if (overlay instanceof Marker && ((Marker) overlay).getRelatedObject() instanceof Unit) {
                names.add(((Unit) ((Marker) overlay).getRelatedObject()).getName());
            }
        }
        return names;
    }

    private List<String> zones() {
        List<String> names = new ArrayList<>();
        for (Overlay overlay : overlays(map.mapFragment.mapView.getOverlays())) {
            if (overlay instanceof MapZone) names.add(((MapZone) overlay).getTitle());
        }
        return names;
    }

    private static void assertCentredOn(MapView mapView, Point point) {
        IGeoPoint centre = mapView.getMapCenter();
        assertEquals(point.getLat(), centre.getLatitude(), 1e-4);
        assertEquals(point.getLon(), centre.getLongitude(), 1e-4);
    }

    @Test
    public void mapShowsTheSelectedUnitsAndZonesAndFollowsOne() {
        openMapTab();
        assertEquals(3, unitMarkers().size());
        assertTrue(unitMarkers().contains("Truck 101"));
        // zones show once selected (the zone list selects them)
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (Geozone zone : r.where(Geozone.class).findAll()) zone.setSelected(true);
        });
        waitFor(() -> zones().size() == 4);
        assertTrue(zones().contains("City centre"));

        EventBus.getDefault().post(new FocusOnItemEvent(101L, FocusOnItemEvent.ItemType.UNIT));
        Unit unit = realm.where(Unit.class).equalTo("id", 101L).findFirst();
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - unit.getLastMessage().getPosition().getLat()) < 1e-4);
        // the followed unit moves: the map moves with it
        realm.executeTransaction(r -> unit.getLastMessage().setPosition(new Point(55.80, 37.70, null)));
        waitFor(() -> Math.abs(map.mapFragment.mapView.getMapCenter().getLatitude() - 55.80) < 1e-4);
        assertCentredOn(map.mapFragment.mapView, unit.getLastMessage().getPosition());
    }
}
