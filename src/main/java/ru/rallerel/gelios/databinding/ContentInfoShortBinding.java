/*
 * Gives typed access to the short object-info layout: a RelativeLayout root with history and more
 * buttons and seven text views for address, battery, ignition, last time, parking time, satellites
 * and speed. It also holds three LinearLayouts for content, parking and speed, and a
 * RelativeLayout under the progress_bar ID. Both inflate overloads end in bind, which finds all
 * thirteen children before the private constructor runs, so a returned binding never has a null
 * field. Value text views and their containers are held as separate fields, so a caller can reach
 * a whole group apart from its value.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentInfoShortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button historyButton;

  @NonNull
  public final TextView infoAddress;

  @NonNull
  public final TextView infoBattery;

  @NonNull
  public final TextView infoIgnition;

  @NonNull
  public final TextView infoLastTime;

  /**
   * Held apart from infoParkingTime, so the whole parking group can be shown or hidden as one view
   * while its text is set separately.
   */
  @NonNull
  public final LinearLayout infoParkingContainer;

  @NonNull
  public final TextView infoParkingTime;

  @NonNull
  public final TextView infoSatellites;

  @NonNull
  public final TextView infoSpeed;

  /**
   * As with the parking container, this groups the speed value so it can be shown or hidden as a
   * unit apart from infoSpeed's text.
   */
  @NonNull
  public final LinearLayout infoSpeedContainer;

  @NonNull
  public final Button moreButton;

  /**
   * Typed as RelativeLayout, so only View and ViewGroup methods apply to it, not those of
   * ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBar;

  private ContentInfoShortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull Button historyButton,
      @NonNull TextView infoAddress, @NonNull TextView infoBattery, @NonNull TextView infoIgnition,
      @NonNull TextView infoLastTime, @NonNull LinearLayout infoParkingContainer,
      @NonNull TextView infoParkingTime, @NonNull TextView infoSatellites,
      @NonNull TextView infoSpeed, @NonNull LinearLayout infoSpeedContainer,
      @NonNull Button moreButton, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.historyButton = historyButton;
    this.infoAddress = infoAddress;
    this.infoBattery = infoBattery;
    this.infoIgnition = infoIgnition;
    this.infoLastTime = infoLastTime;
    this.infoParkingContainer = infoParkingContainer;
    this.infoParkingTime = infoParkingTime;
    this.infoSatellites = infoSatellites;
    this.infoSpeed = infoSpeed;
    this.infoSpeedContainer = infoSpeedContainer;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoShortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and has no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. The next step attaches on request and needs a
    // non-null parent then.
    View root = inflater.inflate(R.layout.content_info_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoShortBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Thirteen lookups run in field order, each storing its ID in id first, so a break leaves the
    // first missing one. For example, if info_battery and info_speed were both absent, the message
    // would name info_battery, since it is checked earlier.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.history_button;
      Button historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.info_address;
      TextView infoAddress = ViewBindings.findChildViewById(rootView, id);
      if (infoAddress == null) {
        break missingId;
      }

      id = R.id.info_battery;
      TextView infoBattery = ViewBindings.findChildViewById(rootView, id);
      if (infoBattery == null) {
        break missingId;
      }

      id = R.id.info_ignition;
      TextView infoIgnition = ViewBindings.findChildViewById(rootView, id);
      if (infoIgnition == null) {
        break missingId;
      }

      id = R.id.info_last_time;
      TextView infoLastTime = ViewBindings.findChildViewById(rootView, id);
      if (infoLastTime == null) {
        break missingId;
      }

      id = R.id.info_parking_container;
      LinearLayout infoParkingContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoParkingContainer == null) {
        break missingId;
      }

      id = R.id.info_parking_time;
      TextView infoParkingTime = ViewBindings.findChildViewById(rootView, id);
      if (infoParkingTime == null) {
        break missingId;
      }

      id = R.id.info_satellites;
      TextView infoSatellites = ViewBindings.findChildViewById(rootView, id);
      if (infoSatellites == null) {
        break missingId;
      }

      id = R.id.info_speed;
      TextView infoSpeed = ViewBindings.findChildViewById(rootView, id);
      if (infoSpeed == null) {
        break missingId;
      }

      id = R.id.info_speed_container;
      LinearLayout infoSpeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoSpeedContainer == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // progress_bar is the last lookup, so it is reported only when the other twelve children all
      // exist.
      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Every argument was checked just above; the root cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ContentInfoShortBinding((RelativeLayout) rootView, contentContainer, historyButton,
          infoAddress, infoBattery, infoIgnition, infoLastTime, infoParkingContainer,
          infoParkingTime, infoSatellites, infoSpeed, infoSpeedContainer, moreButton,
          progressBar);
    }
    // The thrown NullPointerException names the view by resource name rather than by numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
