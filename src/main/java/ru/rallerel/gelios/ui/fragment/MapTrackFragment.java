/*
 * Shows one unit's track for a time range on a child map. buildFraglent stores the unit id and the
 * from and to times, and onCreateView reads them and asks the presenter to load that track.
 * showProgress, showTrack and showParking update the progress bar, the header totals and the map.
 * Three buttons toggle the parking, stops and direction preferences and post a
 * TrackSettingsChangedEvent after each change. The close button removes this fragment from its
 * parent's child manager, and the remaining view and marker callbacks do nothing.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.realm.RealmResults;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenter;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

public class MapTrackFragment extends Fragment implements MapViewA,
        MapViewFragment.OnMarkerClickedListener {
        private Logger logger = LoggerFactory.getLogger(MapTrackFragment.class);

        public static final String UNIT_ID_KEY = "id";
        public static final String TRACK_FROM_KEY = "from";
        public static final String TRACK_TO_KEY = "to";

        MapPresenter mPresenter;
        MapViewFragment mapFragment;

        private TextView titleDistanceTextView;
        private TextView titleTimeTextView;
        private View closeButton;
        private ImageButton fab1;
        private ImageButton fab2;
        private ImageButton fab3;
        ColorStateList fabColorNormal;
        ColorStateList fabColorOff;

        private View progressView;
        /**
         * Unit id and range bounds, copied from the arguments in onCreateView.
         */
        private long mId = -1;
        private long mTimeFrom = 0;
        private long mTimeTo = 0;


        public MapTrackFragment() {
                // Required empty public constructor
        }

        /**
         * Creates the fragment with the arguments that onCreateView requires: unit id and range
         * bounds.
         */
        public static MapTrackFragment buildFraglent(long currentUnit, long time_from, long time_to) {
                MapTrackFragment fragment = new MapTrackFragment();
                Bundle args = new Bundle();
                args.putLong(UNIT_ID_KEY, currentUnit);
                args.putLong(TRACK_FROM_KEY, time_from);
                args.putLong(TRACK_TO_KEY, time_to);
                fragment.setArguments(args);
                return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // retain this fragment
                setRetainInstance(true);
                String defaultGroupName = getString(R.string.default_group_name);
                mPresenter = new MapPresenterImpl(getContext(), defaultGroupName);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_track, container, false);
                mId = getArguments().getLong(UNIT_ID_KEY);
                mTimeFrom = getArguments().getLong(TRACK_FROM_KEY);
                mTimeTo = getArguments().getLong(TRACK_TO_KEY);

                // Runs on every view creation, so a retained instance that rebuilds its view asks
                // for the track again.
                mPresenter.loadTrack(mId, mTimeFrom, mTimeTo);

                findViews(view);
                init();
                return view;
        }

        private void init() {
                fabColorNormal = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.map_button_bg));
                fabColorOff = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.map_button_bg));
                // Sets up the track controls on the child map before the buttons and header are
                // wired.
                mapFragment.initTrackControls();
                closeButton.setOnClickListener (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The fragment must be hosted as a child fragment. It removes
                                // itself through the parent's child manager without using the back
                                // stack.
                                Fragment parent = getParentFragment();
                                parent.getChildFragmentManager()
                                        .beginTransaction()
                                        .disallowAddToBackStack()

                                        .remove(MapTrackFragment.this)
                                        .commit();

                        }
                });

                // Placeholder totals such as "0.00" with the km unit until showParking supplies
                // real values. %.2f follows the default locale's decimal separator.
                titleDistanceTextView.setText(String.format("%s: %.2f %s",
                        getResources().getString(R.string.title_track_distance),
                        0f, getString(R.string.km)));
                titleTimeTextView.setText(String.format("%s: %s",
                        getResources().getString(R.string.title_track_time),
                        "0"));

                // The image level is 1 when the preference is on and 0 when it is off, and it
                // selects the button's icon state. The same pattern is repeated for stops and
                // direction.
                int visible = MainPrefs.INSTANCE.getTrackParking() ? 1 : 0;
                fab1.setImageLevel(visible);
                fab1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Inverts the stored flag. If parking is on, visible becomes 0,
                                // false is saved and the icon level is set to 0, then the event is
                                // posted so that subscribers redraw.
                                int visible = MainPrefs.INSTANCE.getTrackParking() ? 0 : 1;
                                MainPrefs.INSTANCE.setTrackParking(visible != 0);
                                fab1.setImageLevel(visible);
                                EventBus.getDefault().post(new TrackSettingsChangedEvent());
                        }
                });
                visible = MainPrefs.INSTANCE.getTrackStops() ? 1 : 0;
                fab2.setImageLevel(visible);
                fab2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                int visible = MainPrefs.INSTANCE.getTrackStops() ? 0 : 1;
                                MainPrefs.INSTANCE.setTrackStops(visible != 0);
                                fab2.setImageLevel(visible);
                                EventBus.getDefault().post(new TrackSettingsChangedEvent());
                        }
                });
                visible = MainPrefs.INSTANCE.getTrackDirection() ? 1 : 0;
                fab3.setImageLevel(visible);
                fab3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                int visible = MainPrefs.INSTANCE.getTrackDirection() ? 0 : 1;
                                MainPrefs.INSTANCE.setTrackDirection(visible != 0);
                                fab3.setImageLevel(visible);
                                EventBus.getDefault().post(new TrackSettingsChangedEvent());
                        }
                });
        }

        private void findViews(View view) {
                View toolbarView = view.findViewById(R.id.header_container);
                toolbarView.setVisibility(View.VISIBLE);
                titleDistanceTextView = view.findViewById(R.id.title_track_distance);
                titleTimeTextView = view.findViewById(R.id.title_track_time);
                closeButton = view.findViewById(R.id.close_window_button);
                progressView = view.findViewById(R.id.progress_bar);
                fab1 = view.findViewById(R.id.track_parking);
                fab2 = view.findViewById(R.id.track_stops);
                fab3 = view.findViewById(R.id.track_direction);
                mapFragment = (MapViewFragment)getChildFragmentManager().findFragmentById(R.id.child_fragment);
        }


        @Override
        public void onStart() {
                super.onStart();
                mPresenter.onViewAttached(this);
                // Units are queried, but the result is not drawn. Only geozones go to the map, and
                // their listener is added until onStop.
                mPresenter.getUnits();
                RealmResults<Geozone> geoZoneResults = mPresenter.getGeoZone();
                mapFragment.showGeoZones(geoZoneResults);
                mapFragment.addZonesListener();
        }


        @Override
        public void onStop() {
                super.onStop();
                mPresenter.onViewDetached();
                // onStop undoes onStart: it detaches the presenter and removes the zone listener.
                mapFragment.removeZonesListener();
        }

        public boolean hideFabMenu() {
                // Always returns false, so a map tap has no visible effect here.
                return false;
        }

        @Override
        public void onMapSingleTap() {
                hideFabMenu();
        }


        @Override
        public void showTrack(TrackSummary track) {
                // A null track reports an unknown error. A track with no points returns silently
                // without drawing.
                if(track == null) {
                        showError(getString(R.string.unknown_error));
                        return;
                }
                if(track.getPoints().size() == 0)
                        return;
                mapFragment.showTrack(track);
        }


        @Override
        public void showParking(TrackSummary track) {
                // Unlike showTrack, an empty track here shows the no-data message and leaves the
                // header placeholders in place.
                if(track.getPoints().size() == 0) {
                        showError(getString(R.string.no_track_data));
                        return;
                }
                // The distance is shown with two decimals, so 12.3 appears as "12.30" followed by
                // the km unit.
                titleDistanceTextView.setText(String.format("%s: %.2f %s",
                        getResources().getString(R.string.title_track_distance),
                        track.getTotalDistance(),
                        getString(R.string.km)));
                titleTimeTextView.setText(String.format("%s: %s",
                        getResources().getString(R.string.title_track_time),
                        Utils.timeDiffFormat(getContext(), track.getTotalTime() * 1000L)));
                mapFragment.showParking(track);
        }


        @Override
        public void showProgress(boolean isApply) {
                // The progress bar is shown while a load is in progress and otherwise removed from
                // layout.
                progressView.setVisibility(isApply ? View.VISIBLE : View.GONE);
        }


        @Override
        public void showError(Throwable throwable) {
                ErrorExtensionsKt.showErrorSnackbar(requireActivity(), throwable, null);
        }

        @Override
        public void showError(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }


        @Override
        public void focusUnits(List<Unit> items, boolean reset) {
        }

        @Override
        public void focusOnArea(double latFrom, double lonFrom, double latTo, double lonTo) {

        }

        @Override
        public void focusZone(List<Geozone> items) {

        }

        @Override
        public void focusLocation() {
        }

        @Override
        public void onMarkerClicked(Unit unit) {
        }

        @Override
        public void onZoomClicked() {
        }

        @Override
        public void onLocationClicked() {
        }

        @Override
        public void onZoneClicked(Geozone zone) {
        }

        @Override
        public boolean isInfoWindowVisible() {
                return false;
        }

        @Override
        public void showZoneGroups(List<GroupOfZone> items) {
                // no actions needed
        }

        @Override
        public void addZoneCompleted(String zoneName) {
                // no actions
        }

        @Override
        public void onDestroy() {
                // The presenter is stopped only if onCreate created it.
                if(mPresenter != null)
                        mPresenter.onStop();
                super.onDestroy();
        }

}
