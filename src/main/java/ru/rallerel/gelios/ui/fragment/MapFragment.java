/*
 * Runs the main map screen. onCreate creates a MapPresenterImpl, and while the fragment is started
 * it serves as the presenter's view, passing live unit and geozone query results and focus
 * requests to the child MapViewFragment. Marker and zone taps open a popup child fragment, and a
 * map tap, dismiss, or a zone or unit delete event closes it. The followed unit id and the map
 * camera are kept in MainPrefs: onStop saves the id, onCreateView posts it again as a
 * FocusOnItemEvent, and onPause saves the zoom and centre. EventBus registration lasts from
 * onStart to onStop, so the event handlers fire only while the fragment is started.
 */
package ru.rallerel.gelios.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import io.realm.RealmResults;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.osmdroid.api.IGeoPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios.ui.events.DeleteUnitEvent;
import ru.rallerel.gelios.ui.events.DeleteZoneEvent;
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenter;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

public class MapFragment extends Fragment implements MapViewA,
        MapViewFragment.OnMarkerClickedListener,
        PopUpFragment.PopUpFrugmentListener,
        PopUpZoneFragment.PopUpFrugmentListener{
        private Logger logger = LoggerFactory.getLogger(MapFragment.class);

        /**
         * Created once in onCreate. Because the instance is retained, the same presenter survives
         * configuration changes while the view is rebuilt around it.
         */
        MapPresenter mPresenter;
        MapViewFragment mapFragment;

        /**
         * The last popup shown, either a unit or a zone popup. The field is not cleared when the
         * popup is removed, so every check also tests isVisible().
         */
        Fragment infoWindow = null;

        public MapFragment() {
                // Required empty public constructor
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // retain this fragment
                setRetainInstance(true);
                String defaultGroupName = getString(R.string.default_group_name);
                // The presenter receives the localized default group name from resources.
                mPresenter = new MapPresenterImpl(getContext(), defaultGroupName);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
       Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.content_main_map, container, false);
                findViews(view);
                init();
                // A stored id of zero or more is posted so that subscribers refocus on the unit
                // that was followed when the fragment last stopped. A negative value posts
                // nothing.
                long lastFolloedId = MainPrefs.INSTANCE.getFollowForUnit();
                if(lastFolloedId >= 0) {
                        EventBus.getDefault().post(new FocusOnItemEvent(lastFolloedId, FocusOnItemEvent.ItemType.UNIT));
                }
                return view;
        }

        private void init() {

        }

        private void findViews(View view) {
                // The map is a child fragment declared in the inflated layout. Nothing checks it
                // for null, so every later call on mapFragment depends on this lookup finding it.
                mapFragment = (MapViewFragment)getChildFragmentManager().findFragmentById(R.id.child_fragment);
        }

        @Override
        public void onDestroyView() {
                super.onDestroyView();
        }

        @Override
        public void onStart() {
                super.onStart();
                // The presenter is attached before units and zones are queried and drawn. onStop
                // undoes the same steps by detaching and removing both listeners.
                mPresenter.onViewAttached(this);
                RealmResults<Unit> unitsResults = mPresenter.getUnits();
                mapFragment.showUnits(unitsResults);
                mapFragment.addUnitsListener();
                RealmResults<Geozone> geoZoneResults = mPresenter.getGeoZone();
                mapFragment.showGeoZones(geoZoneResults);
                mapFragment.addZonesListener();
                // Registering last means the event handlers run only after the map holds current
                // data.
                EventBus.getDefault().register(this);
        }

        @Override
        public void onStop() {
                super.onStop();
                mPresenter.onViewDetached();
                mapFragment.removeUnitsListener();
                mapFragment.removeZonesListener();
                // The presenter's current followed id is written back only when it differs from
                // the stored one, which avoids a needless preference write.
                long lastFolloedId = mPresenter.getFollowingList();
                if(MainPrefs.INSTANCE.getFollowForUnit() != lastFolloedId) {
                        MainPrefs.INSTANCE.setFollowForUnit(lastFolloedId);
                }
                EventBus.getDefault().unregister(this);
        }


        @Override
        public void focusUnits(List<Unit> items, boolean reset) {
                // Posting to the view's queue runs the map call on the main thread after pending
                // layout. getView() must be non-null, so these focus methods apply only while the
                // view exists.
                getView().post(new Runnable() {
                        @Override
                        public void run() {
                                mapFragment.focusOnUnits(items, reset);
                        }
                });
        }

        @Override
        public void focusOnArea(double latFrom, double lonFrom, double latTo, double lonTo) {
                // Unlike the other focus methods, this one calls the map directly on the caller's
                // thread instead of posting through the view.
                mapFragment.focusOnArea(latFrom, lonFrom, latTo, lonTo);
        }


        @Override
        public void focusZone(List<Geozone> items) {
                getView().post(new Runnable() {
                        @Override
                        public void run() {
                                mapFragment.focusOnZones(items);
                        }
                });
        }

        @Override
        public void focusLocation() {
                getView().post(new Runnable() {
                        @Override
                        public void run() {
                                mapFragment.setMyLocation();;
                        }
                });
        }


        @Override
        public void showProgress(boolean isApply) {
        }


        @Override
        public void showTrack(TrackSummary track) {
        }


        @Override
        public void showParking(TrackSummary track) {
        }


        @Override
        public void onMarkerClicked(Unit unit) {
                showInfo(unit);
        }

        @Override
        public void onZoomClicked() {
        }

        @Override
        public void onLocationClicked() {
                // Tapping the location control clears the presenter's following list, and that
                // changes the id that onStop saves.
                mPresenter.clearFollowingList();
        }

        @Override
        public void onZoneClicked(Geozone zone) {
                showInfo(zone);
        }


        /**
         * Builds a unit popup whose arguments carry the id under "unit_id" (infoWindowUnitId reads
         * it back), the name and the free flag.
         */
        public void showInfo(Unit item) {
                Bundle bundle = new Bundle();
                bundle.putLong("unit_id", item.getId());
                bundle.putString("unit", item.getName());
                bundle.putBoolean("is_free", item.isFree());
                infoWindow = new PopUpFragment();
                infoWindow.setArguments(bundle);

                // replace swaps out any popup already in the container, unit or zone. Nothing is
                // added to the back stack, so Back does not bring the popup back.
                getChildFragmentManager()
                        .beginTransaction()
                        .disallowAddToBackStack()
                        .replace(R.id.popup_fragment_m, infoWindow)
                        .commit();
                mapFragment.hideLocationControl(true);
        }

        public void showInfo(Geozone item) {
                // Zone popups are built through their own factory from the zone's id and name, and
                // they pass false to hideLocationControl where unit popups pass true.
                infoWindow = PopUpZoneFragment.newInstance(item.getId(), item.getName());

                getChildFragmentManager()
                        .beginTransaction()
                        .disallowAddToBackStack()
                        .replace(R.id.popup_fragment_m, infoWindow)
                        .commit();
                mapFragment.hideLocationControl(false);
        }

        @Override
        public void onMapSingleTap() {
                closeInfo();
        }

        @Override
        public boolean isInfoWindowVisible() {
                // Both conditions are needed because infoWindow still points to a removed popup
                // after closeInfo.
                return (infoWindow != null && infoWindow.isVisible());
        }


        public void closeInfo() {
                if(infoWindow != null && infoWindow.isVisible()) {
                        // Removes whatever fragment sits in the popup container rather than
                        // infoWindow itself, then restores the location control. Nothing happens
                        // when no popup is visible.
                        Fragment infoF = getChildFragmentManager().findFragmentById(R.id.popup_fragment_m);
                        if(infoF != null) {
                                getChildFragmentManager().beginTransaction().disallowAddToBackStack().remove(infoF).commit();
                        }
                        mapFragment.showLocationControl();
                }
        }


        @Override
        public void dismiss() {
                closeInfo();
        }

        public long infoWindowUnitId() {
                // Returns the "unit_id" argument of the visible popup. -2 means no popup is shown.
                if(infoWindow != null && infoWindow.isVisible())
                        return infoWindow.getArguments().getLong("unit_id");
                return -2;
        }


        @Override
        public void showZoneGroups(List<GroupOfZone> items) {

        }

        @Override
        public void addZoneCompleted(String zoneName) {
                // no actions
        }


        @Override
        public void onResume() {
                super.onResume();
        }

        @Override
        public void onPause() {
                super.onPause();
                // Saves the camera on every pause. Latitude and longitude are narrowed to float
                // for storage, which keeps about seven significant digits.
                MainPrefs.INSTANCE.setMapLastZoomLevel(mapFragment.getZoomLevel());
                IGeoPoint pnt = mapFragment.getCenterPoint();
                MainPrefs.INSTANCE.setMapLastPositionLat((float) pnt.getLatitude());
                MainPrefs.INSTANCE.setMapLastPositionLong((float) pnt.getLongitude());
        }

        @Override
        public void onDestroy() {
                // The presenter is stopped and the map's touch listener cleared before the
                // fragment itself is destroyed.
                mPresenter.onStop();
                mapFragment.mapView.setOnTouchListener(null);
                super.onDestroy();

        }


        @Override
        public void showError(Throwable throwable) {
                // Throwables go to a snackbar on the host activity, while plain messages use a
                // long Toast.
                ErrorExtensionsKt.showErrorSnackbar(requireActivity(), throwable, null);
        }

        @Override
        public void showError(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(DeleteZoneEvent event) {
                // Deleting a zone closes any open popup. The handler runs on the main thread.
                closeInfo();
        }

        /** A deleted unit's details (over the map) and popup close; the event is sticky. */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onMessageEvent(DeleteUnitEvent event) {
                // Removing the sticky event first stops it from being delivered again when onStart
                // registers the fragment next time.
                EventBus.getDefault().removeStickyEvent(event);
                // Unit details live in the R.id.popup_fragment container, which is separate from
                // the R.id.popup_fragment_m container that closeInfo clears.
                Fragment details = getChildFragmentManager().findFragmentById(R.id.popup_fragment);
                if (details != null) {
                        getChildFragmentManager().beginTransaction().remove(details).commit();
                }
                closeInfo();
        }

}
