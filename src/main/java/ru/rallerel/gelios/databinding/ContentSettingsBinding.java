/*
 * Binds the content_settings layout, whose root is a ScrollView, to twelve typed fields: three
 * SwitchCompat toggles, five LinearLayout rows and four TextViews. Each row container and its
 * value TextView are looked up separately, so both must carry their own ID. The inflate overloads
 * load the layout and pass its root to bind. Bind either returns a fully populated holder or
 * throws, naming the first ID it could not find. Because the fields are final, a binding always
 * refers to the one tree it was built from.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * All twelve view fields are non-null by construction; none is optional, so removing any ID from
 * the layout makes bind throw.
 */
public final class ContentSettingsBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, which returns it as a ScrollView
   * rather than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat prefAutoRefresh;

  @NonNull
  public final LinearLayout prefMap;

  @NonNull
  public final TextView prefMapValue;

  @NonNull
  public final SwitchCompat prefNotification;

  @NonNull
  public final LinearLayout prefPrivacyPolicy;

  @NonNull
  public final LinearLayout prefRefreshInterval;

  @NonNull
  public final TextView prefRefreshIntervalValue;

  @NonNull
  public final SwitchCompat prefSwitchTraffic;

  @NonNull
  public final LinearLayout prefTrackColor;

  @NonNull
  public final TextView prefTrackColorValue;

  @NonNull
  public final LinearLayout prefTrackWidth;

  @NonNull
  public final TextView prefTrackWidthValue;

  /**
   * Private, so instances exist only after bind has found every required view.
   */
  private ContentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat prefAutoRefresh, @NonNull LinearLayout prefMap,
      @NonNull TextView prefMapValue, @NonNull SwitchCompat prefNotification,
      @NonNull LinearLayout prefPrivacyPolicy, @NonNull LinearLayout prefRefreshInterval,
      @NonNull TextView prefRefreshIntervalValue, @NonNull SwitchCompat prefSwitchTraffic,
      @NonNull LinearLayout prefTrackColor, @NonNull TextView prefTrackColorValue,
      @NonNull LinearLayout prefTrackWidth, @NonNull TextView prefTrackWidthValue) {
    this.rootView = rootView;
    this.prefAutoRefresh = prefAutoRefresh;
    this.prefMap = prefMap;
    this.prefMapValue = prefMapValue;
    this.prefNotification = prefNotification;
    this.prefPrivacyPolicy = prefPrivacyPolicy;
    this.prefRefreshInterval = prefRefreshInterval;
    this.prefRefreshIntervalValue = prefRefreshIntervalValue;
    this.prefSwitchTraffic = prefSwitchTraffic;
    this.prefTrackColor = prefTrackColor;
    this.prefTrackColorValue = prefTrackColorValue;
    this.prefTrackWidth = prefTrackWidth;
    this.prefTrackWidthValue = prefTrackWidthValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the returned ScrollView has no parent and no
   * parent-derived layout params.
   */
  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, otherwise addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ContentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ScrollView itself rather than parent; the
    // parent only supplies layout params, and attaching is a separate step.
    View root = inflater.inflate(R.layout.content_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView, or the cast at the end throws a ClassCastException; the
   * children are found among its descendants, not only its direct child.
   */
  @NonNull
  public static ContentSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups follow field order and stop at the first failure: if pref_map_value and
    // pref_track_width are both absent, only pref_map_value is reported.
    missingId: {
      id = R.id.pref_auto_refresh;
      SwitchCompat prefAutoRefresh = ViewBindings.findChildViewById(rootView, id);
      if (prefAutoRefresh == null) {
        break missingId;
      }

      id = R.id.pref_map;
      LinearLayout prefMap = ViewBindings.findChildViewById(rootView, id);
      if (prefMap == null) {
        break missingId;
      }

      id = R.id.pref_map_value;
      TextView prefMapValue = ViewBindings.findChildViewById(rootView, id);
      if (prefMapValue == null) {
        break missingId;
      }

      id = R.id.pref_notification;
      SwitchCompat prefNotification = ViewBindings.findChildViewById(rootView, id);
      if (prefNotification == null) {
        break missingId;
      }

      id = R.id.pref_privacy_policy;
      LinearLayout prefPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (prefPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.pref_refresh_interval;
      LinearLayout prefRefreshInterval = ViewBindings.findChildViewById(rootView, id);
      if (prefRefreshInterval == null) {
        break missingId;
      }

      id = R.id.pref_refresh_interval_value;
      TextView prefRefreshIntervalValue = ViewBindings.findChildViewById(rootView, id);
      if (prefRefreshIntervalValue == null) {
        break missingId;
      }

      id = R.id.pref_switch_traffic;
      SwitchCompat prefSwitchTraffic = ViewBindings.findChildViewById(rootView, id);
      if (prefSwitchTraffic == null) {
        break missingId;
      }

      id = R.id.pref_track_color;
      LinearLayout prefTrackColor = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackColor == null) {
        break missingId;
      }

      id = R.id.pref_track_color_value;
      TextView prefTrackColorValue = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackColorValue == null) {
        break missingId;
      }

      id = R.id.pref_track_width;
      LinearLayout prefTrackWidth = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackWidth == null) {
        break missingId;
      }

      id = R.id.pref_track_width_value;
      TextView prefTrackWidthValue = ViewBindings.findChildViewById(rootView, id);
      if (prefTrackWidthValue == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new ContentSettingsBinding((ScrollView) rootView, prefAutoRefresh, prefMap,
          prefMapValue, prefNotification, prefPrivacyPolicy, prefRefreshInterval,
          prefRefreshIntervalValue, prefSwitchTraffic, prefTrackColor, prefTrackColorValue,
          prefTrackWidth, prefTrackWidthValue);
    }
    // id still holds the ID whose lookup failed; getResourceName renders it as package:type/entry
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
