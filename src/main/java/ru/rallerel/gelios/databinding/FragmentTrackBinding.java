/*
 * Inflates the fragment_track layout, or binds one already inflated, and exposes typed fields for
 * its close button, header container, the RelativeLayout held as progressBar, and the
 * titleTrackDistance and titleTrackTime text views. Every inflate path passes through bind, which
 * finds the five children by ID one after another. The instance is built only if all five exist;
 * otherwise bind throws with the name of the ID that failed.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentTrackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeWindowButton;

  @NonNull
  public final RelativeLayout headerContainer;

  /**
   * Typed as a RelativeLayout rather than an Android ProgressBar, so only container and View
   * methods are available through this field.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final TextView titleTrackDistance;

  @NonNull
  public final TextView titleTrackTime;

  private FragmentTrackBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeWindowButton, @NonNull RelativeLayout headerContainer,
      @NonNull RelativeLayout progressBar, @NonNull TextView titleTrackDistance,
      @NonNull TextView titleTrackTime) {
    this.rootView = rootView;
    this.closeWindowButton = closeWindowButton;
    this.headerContainer = headerContainer;
    this.progressBar = progressBar;
    this.titleTrackDistance = titleTrackDistance;
    this.titleTrackTime = titleTrackTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent; the caller is responsible for placing getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTrackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater returns the layout root
    // (not the parent) for bind. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_track, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrackBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // Lookups stop at the first miss, so views later in this order are not searched once an
      // earlier one is absent.
      id = R.id.close_window_button;
      ImageView closeWindowButton = ViewBindings.findChildViewById(rootView, id);
      if (closeWindowButton == null) {
        break missingId;
      }

      id = R.id.header_container;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_track_distance;
      TextView titleTrackDistance = ViewBindings.findChildViewById(rootView, id);
      if (titleTrackDistance == null) {
        break missingId;
      }

      id = R.id.title_track_time;
      TextView titleTrackTime = ViewBindings.findChildViewById(rootView, id);
      if (titleTrackTime == null) {
        break missingId;
      }

      // The root is matched by none of the lookups above; this cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new FragmentTrackBinding((RelativeLayout) rootView, closeWindowButton, headerContainer,
          progressBar, titleTrackDistance, titleTrackTime);
    }
    // Reporting the resource name makes a layout and ID mismatch fail at bind time with a readable
    // message, instead of as a null field later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
