/*
 * Shows units, geozones and a track on an osmdroid MapView, and sends taps to a parent fragment
 * through OnMarkerClickedListener. onCreateView builds the map, restores the last zoom and centre
 * from MainPrefs, wires the zoom, location and geo-app buttons, and stacks the overlays in a fixed
 * order: tap receiver, zones, track, units, then my location. Callers pass in Realm results or a
 * TrackSummary. Each draw method clears its own FolderOverlay and fills it again, and Realm change
 * listeners, which the caller adds and removes, redraw units and zones when the data changes.
 * EventBus events, received only between onStart and onStop, reapply the tile source or redraw the
 * track. The focus methods all go through zoomTo, which waits for the map's first layout when the
 * map has no size yet.
 */
package ru.rallerel.gelios.ui.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tbruyelle.rxpermissions.RxPermissions;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import ru.rallerel.gelios.Config;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.databinding.ContentMapABinding;
import ru.rallerel.gelios.databinding.UnitInfoWindowBinding;
import ru.rallerel.gelios.databinding.UnitMarkerBinding;
import ru.rallerel.gelios.databinding.ViewMapLocationBinding;
import ru.rallerel.gelios.databinding.ViewMapTrackControlsBinding;
import ru.rallerel.gelios.databinding.ViewMapZoomBinding;
import ru.rallerel.gelios.ui.DirectionMarkersClusterer;
import ru.rallerel.gelios.ui.MapZone;
import ru.rallerel.gelios.ui.ParkingInfoWindow;
import ru.rallerel.gelios.ui.ParkingMarker;
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent;
import ru.rallerel.gelios.utils.GpsLocationProvider;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Point;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.TrackFuelPoint;
import ru.rallerel.gelios_core.mvp.model.entity.TrackParkingPoint;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

/**
 * The osmdroid map of the map tab, the track and the notification screens: unit markers, zones, a
 * track with its parkings, stops, fuel events and direction arrows, my location, and the zoom,
 * location and track controls. Taps go to the parent fragment, which implements
 * {@link OnMarkerClickedListener}.
 */
public class MapViewFragment extends Fragment {

    /**
     * Callbacks to the parent fragment. onAttach sets the listener only when the parent implements
     * this, so every call site checks for null. isInfoWindowVisible decides whether a tap on the
     * bare map is passed on as onMapSingleTap.
     */
    public interface OnMarkerClickedListener {
        void onMarkerClicked(Unit unit);

        void onZoomClicked();

        void onLocationClicked();

        void onZoneClicked(Geozone zone);

        void onMapSingleTap();

        boolean isInfoWindowVisible();
    }

    /**
     * osmdroid zoom level used when centring on one point, and on a single unit when focusOnUnits
     * is asked to reset.
     */
    private static final double FOCUS_ZOOM = 15;
    /**
     * Upper zoom limit when fitting a box, so a box of near-identical points does not zoom in all
     * the way.
     */
    private static final double MAX_AREA_ZOOM = 17;
    /**
     * Margin in pixels kept around a fitted bounding box.
     */
    private static final int AREA_BORDER_PX = 64;

    /**
     * Set in onCreateView; null before the view exists.
     */
    public MapView mapView;
    private ContentMapABinding binding;
    private OnMarkerClickedListener listener;
    private MyLocationNewOverlay myLocation;
    /**
     * Created once per view and reused by every drawTrack; it is added to the track folder only
     * while the direction setting is on.
     */
    private DirectionMarkersClusterer directions;
    /**
     * A single window shared by all unit markers; onOpen fills it from whichever marker was
     * tapped.
     */
    private InfoWindow unitInfoWindow;
    /**
     * Separate folders let each layer be cleared and redrawn without touching the others; the
     * order they are added in onCreateView sets which draws on top.
     */
    private final FolderOverlay zonesFolder = new FolderOverlay();
    private final FolderOverlay trackFolder = new FolderOverlay();
    private final FolderOverlay unitsFolder = new FolderOverlay();

    /**
     * Kept so the change listeners can be attached or detached later and so drawUnits and
     * drawZones can read the current rows again.
     */
    private RealmResults<Unit> units;
    private RealmResults<Geozone> zones;
    /**
     * The last track shown, read again by drawTrack when track settings change.
     */
    private TrackSummary track;
    /**
     * Position of the last tapped unit marker, used by the open-in-map-app button; closing the
     * info window does not clear it.
     */
    private GeoPoint selectedUnitPoint;

    /**
     * Held as fields so the exact instance that was added can later be removed.
     */
    private final RealmChangeListener<RealmResults<Unit>> unitsListener = results -> drawUnits();
    private final RealmChangeListener<RealmResults<Geozone>> zonesListener = results -> drawZones();

    public MapViewFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A parent that does not implement the interface leaves the listener null, and taps are
        // then handled only on the map itself.
        if (getParentFragment() instanceof OnMarkerClickedListener) {
            listener = (OnMarkerClickedListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ContentMapABinding.inflate(inflater, container, false);
        mapView = binding.mapView;
        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        applyMapType();
        // A saved zoom of zero or less means no position was stored, and osmdroid's default view
        // is kept.
        if (MainPrefs.INSTANCE.getMapLastZoomLevel() > 0) {
            mapView.getController().setZoom((double) MainPrefs.INSTANCE.getMapLastZoomLevel());
            mapView.getController().setCenter(new GeoPoint(MainPrefs.INSTANCE.getMapLastPositionLat(),
                    MainPrefs.INSTANCE.getMapLastPositionLong()));
        }

        // The track controls are looked up by the track screen before it calls initTrackControls.
        ViewMapTrackControlsBinding.inflate(inflater, binding.trackControls);
        // Hidden until initTrackControls, so only the track screen shows them.
        binding.trackControls.setVisibility(View.GONE);
        // Zoom and location buttons share the locationFragment container, so hideLocationControl
        // hides both at once.
        ViewMapZoomBinding zoom = ViewMapZoomBinding.inflate(inflater, binding.locationFragment);
        zoom.zoomIn.setOnClickListener(v -> {
            mapView.getController().zoomIn();
            if (listener != null) listener.onZoomClicked();
        });
        zoom.zoomOut.setOnClickListener(v -> {
            mapView.getController().zoomOut();
            if (listener != null) listener.onZoomClicked();
        });
        ViewMapLocationBinding location = ViewMapLocationBinding.inflate(inflater, binding.locationFragment);
        location.myLocation.setOnClickListener(v -> {
            // The parent is told before the permission request starts.
            if (listener != null) listener.onLocationClicked();
            setMyLocation();
        });
        binding.buttonOpenGeoApp.setVisibility(View.GONE);
        binding.buttonOpenGeoApp.setOnClickListener(v -> openGeoApp());

        // Inflated with the map as parent for layout parameters but not attached; InfoWindow
        // places it when a marker opens it.
        unitInfoWindow = new UnitInfoWindow(UnitInfoWindowBinding.inflate(inflater, mapView, false));
        directions = new DirectionMarkersClusterer(requireContext());
        directions.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_cursor_small));
        // Created but not enabled: location updates start only in setMyLocation once permission is
        // granted.
        myLocation = new MyLocationNewOverlay(new GpsLocationProvider(requireContext()), mapView);
        // Taps reach the overlays from the last one added, so the map itself gets them last.
        mapView.getOverlays().add(new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                // A tap on empty map closes every open bubble, unit and track alike; returning
                // true marks the tap handled.
                InfoWindow.closeAllInfoWindowsOn(mapView);
                if (listener != null && listener.isInfoWindowVisible()) listener.onMapSingleTap();
                return true;
            }

            @Override
            public boolean longPressHelper(GeoPoint p) {
                // Long presses are not consumed and fall through to the map.
                return false;
            }
        }));
        // Zones lie under the track, the track under unit markers, and my location above all.
        mapView.getOverlays().add(zonesFolder);
        mapView.getOverlays().add(trackFolder);
        mapView.getOverlays().add(unitsFolder);
        mapView.getOverlays().add(myLocation);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so settings events sent while the fragment is stopped are
        // not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // osmdroid needs the host's resume and pause passed on to the MapView.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location updates before the map is detached, so no fix arrives for a dead view.
        myLocation.disableMyLocation();
        mapView.onDetach();
    }

    /**
     * Redraws at once but does not attach a listener. addUnitsListener and removeUnitsListener act
     * on whatever results are in the field, so removal must happen before these results are
     * replaced.
     */
    public void showUnits(RealmResults<Unit> units) {
        this.units = units;
        drawUnits();
    }

    public void addUnitsListener() {
        if (units != null) units.addChangeListener(unitsListener);
    }

    public void removeUnitsListener() {
        if (units != null) units.removeChangeListener(unitsListener);
    }

    /**
     * Same pattern as showUnits: redraws now, and change tracking is switched on and off
     * separately.
     */
    public void showGeoZones(RealmResults<Geozone> zones) {
        this.zones = zones;
        drawZones();
    }

    public void addZonesListener() {
        if (zones != null) zones.addChangeListener(zonesListener);
    }

    public void removeZonesListener() {
        if (zones != null) zones.removeChangeListener(zonesListener);
    }

    /**
     * One unit is centred (and zoomed in when reset), several are fitted into the view.
     */
    public void focusOnUnits(List<Unit> items, boolean reset) {
        List<GeoPoint> points = new ArrayList<>();
        // Each unit is placed at its last message's position; an empty list changes nothing.
        for (Unit unit : items) points.add(position(unit.getLastMessage()));
        if (points.size() == 1) {
            // With reset false one unit is only centred and the current zoom stays.
            if (reset) mapView.getController().setZoom(FOCUS_ZOOM);
            mapView.getController().setCenter(points.get(0));
        } else if (points.size() > 1) {
            // The box spans all unit positions and is fitted with AREA_BORDER_PX margin and at
            // most MAX_AREA_ZOOM.
            zoomTo(BoundingBox.fromGeoPointsSafe(points));
        }
    }

    public void focusOnArea(double latFrom, double lonFrom, double latTo, double lonTo) {
        // Corners may come in either order. For example (55, 37, 54, 38) gives north 55, east 38,
        // south 54, west 37.
        zoomTo(new BoundingBox(Math.max(latFrom, latTo), Math.max(lonFrom, lonTo),
                Math.min(latFrom, latTo), Math.min(lonFrom, lonTo)));
    }

    public void focusOnZones(List<Geozone> items) {
        List<GeoPoint> points = new ArrayList<>();
        // outline turns a round zone into circle points, so the box covers the whole circle and
        // not only its centre.
        for (Geozone zone : items) points.addAll(outline(zone));
        if (!points.isEmpty()) zoomTo(BoundingBox.fromGeoPointsSafe(points));
    }

    public void focusOnPoint(Double lat, Double lon) {
        // Always sets FOCUS_ZOOM, unlike a single-unit focus without reset.
        mapView.getController().setZoom(FOCUS_ZOOM);
        mapView.getController().setCenter(new GeoPoint(lat, lon));
    }

    /**
     * Asks for the location permission, starts the device location (GpsLocationProvider) and
     * centres the map on it, now or at the first fix.
     */
    public void setMyLocation() {
        // RxPermissions emits one boolean, true only when every requested permission is granted.
        new RxPermissions(requireActivity())
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    // The answer can come after the view is gone, and then nothing is touched.
                    if (!granted || getView() == null) return;
                    myLocation.enableMyLocation();
                    // Right after enabling there may be no fix yet; in that case it waits for the
                    // first one.
                    Location fix = myLocation.getLastFix();
                    if (fix != null) {
                        focusOnPoint(fix.getLatitude(), fix.getLongitude());
                    } else {
                        // runOnFirstFix runs the task off the UI thread, so the map work is posted
                        // back to the map view.
                        myLocation.runOnFirstFix(() -> mapView.post(() -> {
                            GeoPoint point = myLocation.getMyLocation();
                            if (point != null) focusOnPoint(point.getLatitude(), point.getLongitude());
                        }));
                    }
                });
    }

    /**
     * Hides the location and zoom controls while a popup covers them; the button that opens the
     * tapped unit in another map app shows when asked.
     */
    public void hideLocationControl(boolean showOpenGeoApp) {
        binding.locationFragment.setVisibility(View.GONE);
        // Even when asked, the button stays hidden if no unit marker has been tapped yet.
        binding.buttonOpenGeoApp.setVisibility(showOpenGeoApp && selectedUnitPoint != null ? View.VISIBLE : View.GONE);
    }

    public void showLocationControl() {
        binding.locationFragment.setVisibility(View.VISIBLE);
        // Restoring the controls always hides the map-app button.
        binding.buttonOpenGeoApp.setVisibility(View.GONE);
    }

    public float getZoomLevel() {
        return (float) mapView.getZoomLevelDouble();
    }

    public IGeoPoint getCenterPoint() {
        return mapView.getMapCenter();
    }

    /**
     * The marker goes into the units folder, so the next drawUnits removes it. It has no info
     * window, so tapping it opens nothing.
     */
    public void showStaticMarker(Double lat, Double lon, int iconRes, float anchorU, float anchorV) {
        Marker marker = new Marker(mapView);
        marker.setPosition(new GeoPoint(lat, lon));
        marker.setIcon(ContextCompat.getDrawable(requireContext(), iconRes));
        marker.setAnchor(anchorU, anchorV);
        marker.setInfoWindow((InfoWindow) null);
        unitsFolder.add(marker);
        mapView.invalidate();
    }

    public void initTrackControls() {
        // Only shows the controls inflated in onCreateView.
        binding.trackControls.setVisibility(View.VISIBLE);
    }

    public void showTrack(TrackSummary track) {
        this.track = track;
        // Redraws and then fits the camera to every track point; a track without points leaves the
        // camera where it is.
        drawTrack();
        List<GeoPoint> points = trackPoints();
        if (!points.isEmpty()) zoomTo(BoundingBox.fromGeoPointsSafe(points));
    }

    public void showParking(TrackSummary track) {
        this.track = track;
        // Redraws without moving the camera.
        drawTrack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapSettingsChanged(MapSettingsChangedEvent event) {
        applyMapType();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackSettingsChanged(TrackSettingsChangedEvent event) {
        // Rebuilds from the stored track, so the new colour, width and marker settings apply.
        drawTrack();
    }

    /**
     * MainPrefs.mapType holds one of R.array.map_names_value, the osmdroid tile source names.
     */
    private void applyMapType() {
        ITileSource source = TileSourceFactory.MAPNIK;
        try {
            source = TileSourceFactory.getTileSource(MainPrefs.INSTANCE.getMapType());
        } catch (IllegalArgumentException e) {
            // unknown or empty name: the standard map
        }
        // Falls back to MAPNIK when the stored name is not a known tile source.
        mapView.setTileSource(source);
    }

    private void drawUnits() {
        // Bubbles are closed before their markers are dropped, so none stays open for a removed
        // marker.
        unitsFolder.closeAllInfoWindows();
        unitsFolder.getItems().clear();
        // Results from a closed Realm are invalid; the folder then stays empty.
        if (units != null && units.isValid()) {
            for (Unit unit : units) {
                Marker marker = new Marker(mapView);
                marker.setPosition(position(unit.getLastMessage()));
                // A fresh bitmap is rendered for every unit on every redraw.
                marker.setIcon(unitIcon(unit));
                marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                marker.setRelatedObject(unit);
                marker.setInfoWindow(unitInfoWindow);
                marker.setOnMarkerClickListener((m, map) -> {
                    // The position is stored before the bubble opens, so the map-app button can
                    // use it; returning true stops osmdroid's default click handling.
                    selectedUnitPoint = m.getPosition();
                    m.showInfoWindow();
                    if (listener != null) listener.onMarkerClicked(unit);
                    return true;
                });
                unitsFolder.add(marker);
            }
        }
        mapView.invalidate();
    }

    /**
     * The unit_marker view drawn into a bitmap: name, icon, and a status level (0 standing,
     * 1 moving, 2 no message for MARKER_YELLOW_COLOR_DELAY minutes).
     */
    private Drawable unitIcon(Unit unit) {
        UnitMarkerBinding marker = UnitMarkerBinding.inflate(getLayoutInflater());
        Message msg = unit.getLastMessage();
        // A null speed counts as standing.
        boolean moving = msg.getSpeed() != null && msg.getSpeed() > 0;
        // Age in seconds, since the millisecond clock is divided by 1000 and the message time is
        // in seconds. A null time counts as zero, which makes the age large enough for level 2.
        long age = System.currentTimeMillis() / 1000 - (msg.getTime() != null ? msg.getTime() : 0);
        marker.tvUnitName.setText(unit.getName());
        // The age check comes first, so a moving unit whose last message is older than
        // MARKER_YELLOW_COLOR_DELAY*60 seconds still gets level 2.
        marker.ivOrderStatusLevel.setImageLevel(age > Config.MARKER_YELLOW_COLOR_DELAY * 60 ? 2 : moving ? 1 : 0);
        marker.ivMovingIndicator.setImageResource(moving ? R.drawable.ic_unit_status_moving : R.drawable.ic_unit_status_parking);
        View view = marker.getRoot();
        // The view is never attached, so it is measured and laid out by hand before being drawn
        // into the bitmap.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero width or height, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap);
    }

    private void drawZones() {
        zonesFolder.getItems().clear();
        if (zones != null && zones.isValid()) {
            for (Geozone zone : zones) {
                // a refresh stores a new zone of a group before the zone's outline arrives
                if (zone.getPoints().isEmpty()) continue;
                MapZone mapZone = new MapZone(mapView);
                List<GeoPoint> points = outline(zone);
                mapZone.setPoints(points);
                // A one-point zone is round: its edge comes from the centre and radius. Other
                // zones take their stored max and min points.
                if (zone.getPoints().size() == 1) {
                    mapZone.setBoundsEdge(position(zone.getPoints().get(0)), zone.getRadius());
                } else {
                    mapZone.setBoundsEdge(position(zone.getMaxPoint()), position(zone.getMinPoint()));
                }
                // The zone colour has no alpha: the outline is opaque, the fill translucent.
                mapZone.getOutlinePaint().setColor(0xFF000000 | zone.getColor());
                // Example: colour 0x3366CC gives outline 0xFF3366CC and fill 0x403366CC. The mask
                // drops any high byte, so the fill alpha stays 0x40.
                mapZone.getFillPaint().setColor(0x40000000 | (zone.getColor() & 0xFFFFFF));
                mapZone.setTitle(zone.getName());
                mapZone.setOnMarkerClickListener((z, map) -> {
                    // Zone taps are consumed and reported to the parent.
                    if (listener != null) listener.onZoneClicked(zone);
                    return true;
                });
                zonesFolder.add(mapZone);
            }
        }
        mapView.invalidate();
    }

    /**
     * The track line in MainPrefs width and colour, its start, the direction arrows, parkings and
     * stops as MainPrefs asks, and fuel fillings and drains.
     */
    private void drawTrack() {
        // As in drawUnits, bubbles are closed before the markers are cleared.
        trackFolder.closeAllInfoWindows();
        trackFolder.getItems().clear();
        List<GeoPoint> points = trackPoints();
        if (!points.isEmpty()) {
            Polyline line = new Polyline();
            line.setPoints(points);
            line.getOutlinePaint().setColor(MainPrefs.INSTANCE.getTrackColor());
            line.getOutlinePaint().setStrokeWidth(MainPrefs.INSTANCE.getTrackWidth());
            trackFolder.add(line);
            if (MainPrefs.INSTANCE.getTrackDirection()) {
                // The shared clusterer gets the new points on each redraw.
                directions.setPoints(points);
                directions.invalidate();
                trackFolder.add(directions);
            }
            // Safe: a non-empty point list means track and its points are present, and point 0 is
            // the start of the track.
            Message first = track.getPoints().get(0);
            trackFolder.add(trackMarker(points.get(0), R.drawable.ic_chronology_motion, R.layout.map_start_track_bubble,
                    getString(R.string.track_start), Utils.dateFormat(requireContext(), first.getTime()), first.getAddress()));
        }
        // Parkings, stops and fuel events are drawn even when the track has no points.
        if (track != null && MainPrefs.INSTANCE.getTrackParking()) {
            addStandstills(track.getParkingList(), R.drawable.ic_chronology_parking, R.string.track_parking);
        }
        if (track != null && MainPrefs.INSTANCE.getTrackStops()) {
            addStandstills(track.getStopsList(), R.drawable.ic_chronology_stop, R.string.track_stop);
        }
        // Build-flavor switch; without it, fuel events never appear.
        if (track != null && Config.FLAVOR_SHOW_FILL_DRAIN_ON_TRACK) {
            addFuelEvents(track.getFuelRefillList(), R.drawable.ic_chronology_fueling, R.string.track_refuelling);
            addFuelEvents(track.getFuelDrainList(), R.drawable.ic_chronology_fuel_discharge, R.string.track_fuel_drain);
        }
        mapView.invalidate();
    }

    private List<GeoPoint> trackPoints() {
        List<GeoPoint> points = new ArrayList<>();
        // A null track or point list gives an empty list, and callers then skip the line and the
        // zoom.
        if (track != null && track.getPoints() != null) {
            for (Message msg : track.getPoints()) points.add(position(msg));
        }
        return points;
    }

    private void addStandstills(List<TrackParkingPoint> list, int iconRes, int titleRes) {
        if (list == null) return;
        // One formatter per call, in the device's default locale.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        for (TrackParkingPoint point : list) {
            // Stop times are seconds and are turned into milliseconds for formatting. For example,
            // begin 1000 and end 1900 show as two clock times and a 900000 ms duration.
            trackFolder.add(trackMarker(new GeoPoint(point.getLat(), point.getLon()), iconRes, R.layout.map_stop_bubble,
                    getString(titleRes),
                    time.format(point.getBeginStopTime() * 1000) + " - " + time.format(point.getEndStopTime() * 1000),
                    Utils.timeDiffFormat(requireContext(), (point.getEndStopTime() - point.getBeginStopTime()) * 1000L)));
        }
    }

    private void addFuelEvents(List<TrackFuelPoint> list, int iconRes, int titleRes) {
        if (list == null) return;
        for (TrackFuelPoint point : list) {
            trackFolder.add(trackMarker(new GeoPoint(point.getLat(), point.getLon()), iconRes, R.layout.map_fuel_bubble,
                    getString(titleRes), getString(R.string.track_fuel_volume, point.getVolume()),
                    Utils.dateFormat(requireContext(), point.getTimeStart())));
        }
    }

    private Marker trackMarker(GeoPoint position, int iconRes, int bubbleLayout, String title, String description,
                               String subDescription) {
        // Each marker gets its own ParkingInfoWindow built from the given bubble layout; title,
        // snippet and sub-description fill it.
        ParkingMarker marker = new ParkingMarker(mapView);
        marker.setPosition(position);
        marker.setIcon(ContextCompat.getDrawable(requireContext(), iconRes));
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        marker.setInfoWindow(new ParkingInfoWindow(bubbleLayout, mapView));
        marker.setTitle(title);
        marker.setSnippet(description);
        marker.setSubDescription(subDescription);
        return marker;
    }

    /**
     * A round zone (one point and a radius) as a circle of points, else its own points.
     */
    private static List<GeoPoint> outline(Geozone zone) {
        List<GeoPoint> points = new ArrayList<>();
        for (Point point : zone.getPoints()) points.add(position(point));
        // The radius is in metres for osmdroid's circle helper; one point plus radius becomes a
        // ring of points.
        if (points.size() == 1) return Polygon.pointsAsCircle(points.get(0), zone.getRadius());
        return points;
    }

    private static GeoPoint position(Message msg) {
        // A message is placed at its position point.
        return position(msg.getPosition());
    }

    private static GeoPoint position(Point point) {
        return new GeoPoint(point.getLat(), point.getLon());
    }

    /**
     * Fits the box into the view, at once when the map has its size, else after its first layout.
     */
    private void zoomTo(BoundingBox box) {
        // Before the first layout the map has no size, and a box cannot be fitted to it.
        if (mapView.isLayoutOccurred()) {
            // No animation; the zoom is capped at MAX_AREA_ZOOM with a margin of AREA_BORDER_PX.
            mapView.zoomToBoundingBox(box, false, AREA_BORDER_PX, MAX_AREA_ZOOM, null);
        } else {
            mapView.addOnFirstLayoutListener((v, left, top, right, bottom) ->
                    mapView.zoomToBoundingBox(box, false, AREA_BORDER_PX, MAX_AREA_ZOOM, null));
        }
    }

    private void openGeoApp() {
        if (selectedUnitPoint == null) return;
        // Locale.US keeps a dot as the decimal mark. For example 10.5, 20.25 becomes
        // geo:10.500000,20.250000?q=10.500000,20.250000.
        String point = String.format(Locale.US, "%f,%f", selectedUnitPoint.getLatitude(), selectedUnitPoint.getLongitude());
        try {
            // When no app handles geo URIs, the tap does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
        } catch (ActivityNotFoundException e) {
            // no map app on the device
        }
    }

    /**
     * The bubble over a tapped unit: its name, address and visible sensor values.
     */
    private class UnitInfoWindow extends InfoWindow {
        private final UnitInfoWindowBinding bubble;

        UnitInfoWindow(UnitInfoWindowBinding bubble) {
            super(bubble.getRoot(), mapView);
            this.bubble = bubble;
        }

        @Override
        public void onOpen(Object item) {
            // The item is the tapped marker, whose related object drawUnits set to its unit.
            Unit unit = (Unit) ((Marker) item).getRelatedObject();
            // A unit deleted from Realm since the marker was built leaves the bubble's views as
            // they were.
            if (!unit.isValid()) return;
            Message msg = unit.getLastMessage();
            bubble.name.setText(unit.getName());
            bubble.info.setText(msg.getAddress());
            StringBuilder sensors = new StringBuilder();
            if (msg.getSensors() != null) {
                for (Sensor sensor : msg.getSensors()) {
                    // A newline goes only between entries, e.g. "A: 1\nB: 2".
                    sensors.append(sensors.length() > 0 ? "\n" : "").append(sensor.getName()).append(": ")
                            .append(sensor.getTextValue());
                }
            }
            bubble.sensors.setText(sensors);
            // The sensor line is hidden when the message has no sensors.
            bubble.sensors.setVisibility(sensors.length() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClose() {
        }
    }
}
