/*
 * A settings screen that loads each stored preference from MainPrefs into its widgets, then
 * attaches listeners that write user changes back to MainPrefs. After each write the change is
 * announced in one of two ways: auto-refresh and refresh interval call
 * ModelImpl.intervalChanged(), while traffic, track width, track color and map type post an
 * EventBus event that carries no data. findViews must run before init, because init reads every
 * field that findViews fills. Map and color choices are matched by position across paired resource
 * arrays (display names and stored values), so each pair must keep the same length and order.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.rallerel.gelios.LoginManagerImpl;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.LoginActivity;
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;

public class TabSettingsFragment extends BaseFragment {
    private CompoundButton autoRefreshButton;
    private CompoundButton showNotificationButton;
    private CompoundButton showTrafficButton;
    private View refreshIntervalButton;
    private TextView refreshIntervalText;
    private View trackWidthButton;
    private TextView trackWidthText;
    private View mapButton;
    private TextView mapText;
    private View trackColorButton;
    private TextView trackColorText;
    private View logoutButton;
    private View privacyPolicyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResourceId(R.string.tab_settings_title);
        // Keeps the fragment instance across configuration changes; the view fields are still
        // reassigned because onCreateView runs again for each new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Order matters: init dereferences every view field, so a missing id in the layout
        // surfaces there as a NullPointerException.
        findViews(view);
        init();
        return view;
    }

    private void findViews(View view) {

        autoRefreshButton = view.findViewById(R.id.pref_auto_refresh);
        showNotificationButton = view.findViewById(R.id.pref_notification);

        refreshIntervalButton = view.findViewById(R.id.pref_refresh_interval);
        refreshIntervalText = view.findViewById(R.id.pref_refresh_interval_value);

        mapButton = view.findViewById(R.id.pref_map);
        mapText = view.findViewById(R.id.pref_map_value);

        trackWidthButton = view.findViewById(R.id.pref_track_width);
        trackWidthText = view.findViewById(R.id.pref_track_width_value);

        trackColorButton = view.findViewById(R.id.pref_track_color);
        privacyPolicyButton = view.findViewById(R.id.pref_privacy_policy);
        trackColorText = view.findViewById(R.id.pref_track_color_value);

        showTrafficButton = view.findViewById(R.id.pref_switch_traffic);

        // The logout control is looked up by the toolbar button id inside this fragment's own
        // inflated layout.
        logoutButton = view.findViewById(R.id.toolbar_right_button);
    }

    private void init() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is handed entirely to the LoginManagerImpl singleton; this handler does
                // nothing else.
                LoginManagerImpl.getInstance().logOut();
            }
        });

        // Checked states are set before any listener is attached (listeners start below), so
        // showing the stored values neither rewrites prefs nor posts events.
        autoRefreshButton.setChecked(MainPrefs.INSTANCE.getAutomaticUpdate());
        showNotificationButton.setChecked(MainPrefs.INSTANCE.getShowPushNotify());
        showTrafficButton.setChecked(MainPrefs.INSTANCE.getTrafficSwitch());

        // Renders the stored interval with the seconds label appended, e.g. 30 becomes "30 "
        // followed by the seconds string.
        refreshIntervalText.setText(String.valueOf(MainPrefs.INSTANCE.getRefreshInterval()) + " " + getResources().getString(R.string.seconds));

        // getCurrentMapName can also rewrite the stored map type when the stored value is unknown.
        mapText.setText(getCurrentMapName());
        trackColorText.setText(getCurrentColorName());

        trackWidthText.setText(String.valueOf(MainPrefs.INSTANCE.getTrackWidth()) + " " + getResources().getString(R.string.track_width_unit));

        autoRefreshButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainPrefs.INSTANCE.setAutomaticUpdate(isChecked);
                // The preference is stored before the model is notified, so the model is told only
                // after the new value is saved.
                ModelImpl.getInstance().intervalChanged();
            }
        });

        showNotificationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchNotification(isChecked);
            }
        });

        showTrafficButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MainPrefs.INSTANCE.setTrafficSwitch(isChecked);
                // The event carries no payload, so subscribers have to read the new traffic state
                // from MainPrefs themselves.
                EventBus.getDefault().post(new TrafficSettingsChangedEvent());
            }
        });

        refreshIntervalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshIntervalPicker();
            }
        });

        trackWidthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackWidthPicker();
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMapDialog();
            }
        });

        trackColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectColorDialog();
            }
        });
        // Catching Throwable also covers the case where no installed app can handle ACTION_VIEW
        // for the link; a short toast is shown instead of crashing.
        privacyPolicyButton.setOnClickListener(v -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            getString(R.string.privacy_policy_link))));
                } catch (Throwable e) {
                    Toast.makeText(requireContext(), "You need to install web-browser",
                            Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Turning notifications on is accepted only when a Firebase token is already stored. Without
     * one, the switch is forced back off. That setChecked(false) fires the listener again with
     * false, which takes the else branch and stores false, so the preference and the switch stay
     * consistent.
     */
    private void switchNotification(boolean isChecked) {
        if(isChecked) {
            if(!TextUtils.isEmpty(MainPrefs.INSTANCE.getFirebaseToken())) {
                MainPrefs.INSTANCE.setShowPushNotify(isChecked);
            } else {
                showNotificationButton.setChecked(false);

                // Starts a token request; the returned task is not observed here, so the user has
                // to toggle the switch again to retry.
                FirebaseMessaging.getInstance().getToken();

                Toast.makeText(
                        getContext(),
                        "Sorry, notifications not available. Check internet and try again.",
                        Toast.LENGTH_LONG
                ).show();
            }
        } else {
            MainPrefs.INSTANCE.setShowPushNotify(isChecked);
        }
    }

    private void showRefreshIntervalPicker() {

        // Uses the custom dialog style; the track width dialog uses the default style even though
        // it shares the same layout.
        final Dialog dialog = new Dialog(getContext(), R.style.alertDialogCustom);

        dialog.setTitle(getResources().getString(R.string.pref_item_interval) + ", " + getResources().getString(R.string.seconds));

        dialog.setContentView(R.layout.content_number_picker_dialog);
        // b1 acts as confirm (saves and notifies) and b2 as cancel (only dismisses).
        View b1 = dialog.findViewById(R.id.button1);
        View b2 = dialog.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);

        // Allowed interval is 3 to 500 seconds. Bounds are set before setValue so the stored value
        // is placed within this range, and turning wrapping off stops the wheel from jumping from
        // 500 to 3.
        np.setMaxValue(500);
        np.setMinValue(3);
        np.setValue(MainPrefs.INSTANCE.getRefreshInterval());
        np.setWrapSelectorWheel(false);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPrefs.INSTANCE.setRefreshInterval(np.getValue());
                // The label is rebuilt from the picker value that was just stored, so the text and
                // the preference match.
                refreshIntervalText.setText(String.valueOf(np.getValue()) + " " + getResources().getString(R.string.seconds));
                ModelImpl.getInstance().intervalChanged();
                dialog.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showTrackWidthPicker() {

        // Same picker layout as the interval dialog, but with a 1 to 40 range. Confirming posts
        // TrackSettingsChangedEvent instead of calling the model.
        final Dialog dialog = new Dialog(getContext());

        dialog.setTitle(R.string.pref_item_track_width);

        dialog.setContentView(R.layout.content_number_picker_dialog);
        View b1 = dialog.findViewById(R.id.button1);
        View b2 = dialog.findViewById(R.id.button2);
        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);

        np.setMaxValue(40);
        np.setMinValue(1);
        np.setValue(MainPrefs.INSTANCE.getTrackWidth());
        np.setWrapSelectorWheel(false);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPrefs.INSTANCE.setTrackWidth(np.getValue());
                trackWidthText.setText(String.valueOf(np.getValue()) + " " + getResources().getString(R.string.track_width_unit));
                EventBus.getDefault().post(new TrackSettingsChangedEvent());
                dialog.dismiss();
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showSelectMapDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The clicked index selects from both arrays. For example, which = 2 shows map_names[2] as
        // the label and stores map_names_value[2] as the map type.
        builder.setItems(R.array.map_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] mapNames = getContext().getResources().getStringArray(R.array.map_names);
                String[] mapNamesValue = getContext().getResources().getStringArray(R.array.map_names_value);

                mapText.setText(mapNames[which]);
                MainPrefs.INSTANCE.setMapType(mapNamesValue[which]);
                EventBus.getDefault().post(new MapSettingsChangedEvent());
            }
        });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    private void showSelectColorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(R.array.track_color_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] colors = getContext().getResources().getStringArray(R.array.track_color_names);
                // Colors are stored as ints taken from the value array at the same index as the
                // clicked name.
                int[] colorsValue = getContext().getResources().getIntArray(R.array.track_color_values);
                trackColorText.setText(colors[which]);
                MainPrefs.INSTANCE.setTrackColor(colorsValue[which]);
                EventBus.getDefault().post(new TrackSettingsChangedEvent());
            }
        });
        builder.create().show();
    }

    /**
     * Looks the stored map type up in the values array. On a miss (an unknown or absent value), it
     * resets the stored preference to the first value and returns the first name, so the label and
     * the preference agree.
     */
    private String getCurrentMapName() {
        String[] mapNames = getResources().getStringArray(R.array.map_names);
        String[] mapNamesValues = getResources().getStringArray(R.array.map_names_value);
        String currentValue = MainPrefs.INSTANCE.getMapType();
        int findIndex = Arrays.asList(mapNamesValues).indexOf(currentValue);
        if (findIndex >= 0)
            return mapNames[findIndex];
        // Unknown stored map type: fall back to the first map
        currentValue = mapNamesValues[0];
        MainPrefs.INSTANCE.setMapType(currentValue);
        return mapNames[0];
    }

    /**
     * Linear search over the color values, where the first match wins. On a miss, the first name
     * is shown but the stored color is left unchanged, unlike the map lookup.
     */
    private String getCurrentColorName() {
        String[] colorNames = getResources().getStringArray(R.array.track_color_names);
        int currentColor = MainPrefs.INSTANCE.getTrackColor();
        int[] colorValues = getResources().getIntArray(R.array.track_color_values);

        int index = 0;
        for (int i = 0; i < colorValues.length; i++) {
            if (currentColor == colorValues[i]) {
                index = i;
                break;
            }
        }
        return colorNames[index];
    }

    private void goToLoginScreen() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the existing activities, so LoginActivity
        // becomes the only screen and Back cannot return to this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
