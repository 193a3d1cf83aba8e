/*
 * Shows a single notification over a map. buildFraglent packs the unit id, name, message, location
 * and a time in seconds into arguments, and onCreateView reads them back into fields. init then
 * fills the header with the name, a bold time followed by a templated date, and the message text,
 * and places a static pin at the location, focusing the map on it. The close button sends a back
 * press to the host activity. The marker-listener callbacks do nothing, and isInfoWindowVisible
 * returns false.
 */
package ru.rallerel.gelios.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

public class MapNotificationFragment extends Fragment implements MapViewFragment.OnMarkerClickedListener {
        private Logger logger = LoggerFactory.getLogger(MapNotificationFragment.class);

        public static final String UNIT_ID_KEY = "id";
        public static final String UNIT_NAME_KEY = "name";
        public static final String TYPE_KEY = "type";
        public static final String MESSAGE_KEY = "msg";
        public static final String LOCATION_KEY = "location";
        public static final String TIME_KEY = "time";

        MapViewFragment mapFragment;
        private TextView titleNameTextView;
        private TextView titleTextView;
        private TextView contentTextView;
        private View closeButton;
        private View progressView;

        /**
         * These defaults are overwritten from the arguments in onCreateView, before init reads
         * them.
         */
        private long mId = -1;
        private String mMessage = "";
        private String mName = "";
        private String mLocation = "";
        /**
         * Seconds since the epoch. init multiplies the value by 1000 because SimpleDateFormat
         * takes milliseconds.
         */
        private long mTimeStamp = 0;
        PopUpTrackFragment infoWindow = null;

        public MapNotificationFragment() {
                // Required empty public constructor
        }

        /**
         * Creates the fragment with its arguments, which onCreateView requires. The time must be
         * in seconds, and the location is expected as "lat,lon".
         */
        public static MapNotificationFragment buildFraglent(
                long currentUnit,
                String currentName,
                String message,
                String location,
                long time) {
                MapNotificationFragment fragment = new MapNotificationFragment();
                Bundle args = new Bundle();
                args.putLong(UNIT_ID_KEY, currentUnit);
                args.putString(UNIT_NAME_KEY, currentName);
                args.putString(MESSAGE_KEY, message);
                args.putString(LOCATION_KEY, location);
                args.putLong(TIME_KEY, time);
                fragment.setArguments(args);
                return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // retain this fragment
                setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_notification_on_map, container, false);
                // The arguments must come from buildFraglent. The location string must be non-null
                // because init splits it.
                mId = getArguments().getLong(UNIT_ID_KEY);
                mName = getArguments().getString(UNIT_NAME_KEY);
                mMessage = getArguments().getString(MESSAGE_KEY);
                mLocation = getArguments().getString(LOCATION_KEY);
                // A missing time falls back to 0, which formats as the epoch.
                mTimeStamp = getArguments().getLong(TIME_KEY, 0);

                findViews(view);
                init();
                return view;
        }

        private void findViews(View view) {
                View toolbarView = view.findViewById(R.id.header_container);
                toolbarView.setVisibility(View.VISIBLE);
                titleNameTextView = view.findViewById(R.id.title_name);
                closeButton = view.findViewById(R.id.close_window_button);
                titleTextView =  view.findViewById(R.id.message_title);
                contentTextView =  view.findViewById(R.id.message_text);
                progressView = view.findViewById(R.id.progress_bar);
                // The map comes from the child fragment manager, and init relies on it to place
                // the pin.
                mapFragment = (MapViewFragment)getChildFragmentManager().findFragmentById(R.id.child_fragment);
        }

        private void init() {
                closeButton.setOnClickListener (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Closing goes through the activity's back handling, whereas
                                // MapTrackFragment removes itself from its parent.
                                getActivity().onBackPressed();
                        }
                });
                String dateTemplate = getContext().getString(R.string.template_notif_date);
                // The trailing space in the time pattern separates the bold time from the date
                // appended after it.
                SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss ", Locale.getDefault());
                // Example: a stamp of 1000 seconds becomes 1000000 ms before formatting.
                String dateTime = sdfTime.format(mTimeStamp * 1000);
                SimpleDateFormat sdfDate = new SimpleDateFormat(dateTemplate, Locale.getDefault());
                String dateFull = sdfDate.format(mTimeStamp * 1000);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(dateTime);
                // The span covers only the time text. SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended
                // date unbolded.
                stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, dateTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(dateFull);
                titleNameTextView.setText(mName);
                titleTextView.setText(stringBuilder);
                contentTextView.setText(mMessage);

                // "55.75, 37.61" splits into two parts, and parseDouble trims the space. With
                // fewer than two parts no pin is drawn, and extra parts are ignored. A part that
                // is not a number makes parseDouble throw.
                String[] coords = mLocation.split(",");
                if(coords.length >= 2) {
                        Double latitude = Double.parseDouble(coords[0]);
                        Double longitude = Double.parseDouble(coords[1]);
                        // The pin is fixed, and the map is then centred on the same point.
                        mapFragment.showStaticMarker(latitude, longitude, R.drawable.ic_map_pin_default_colored,0.5f, 0.857f);
                        mapFragment.focusOnPoint(latitude, longitude);
                }

        }

        @Override
        public void onStart() {
                super.onStart();
        }

        @Override
        public void onStop() {
                super.onStop();
        }


        public void showError(Throwable throwable) {
                ErrorExtensionsKt.showErrorSnackbar(requireActivity(), throwable, null);
        }


        @Override
        public void onDestroy() {
                super.onDestroy();
        }

        @Override
        public void onMapSingleTap() {
        }

        @Override
        public void onMarkerClicked(Unit unit) {

        }

        @Override
        public void onLocationClicked() {
        }

        @Override
        public void onZoomClicked() {
        }

        @Override
        public void onZoneClicked(Geozone zone) {
        }

        @Override
        public boolean isInfoWindowVisible() {
                // No popup is shown over this map, so the listener always reports none.
                return false;
        }
}
