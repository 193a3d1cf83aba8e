/*
 * Binds the content_map layout to six required children held in final fields beside the
 * RelativeLayout root: an ImageView, a RelativeLayout, an osmdroid MapView, a FrameLayout and two
 * TextViews. The inflate overloads only produce the root and defer to bind. bind resolves every
 * child by id and either constructs the binding or throws a NullPointerException with the resource
 * name of the first missing id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.rallerel.gelios.R;

public final class ContentMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeWindowButton;

  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout popupFragment;

  @NonNull
  public final TextView titleTrackDistance;

  @NonNull
  public final TextView titleTrackTime;

  private ContentMapBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeWindowButton, @NonNull RelativeLayout headerContainer,
      @NonNull MapView mapView, @NonNull FrameLayout popupFragment,
      @NonNull TextView titleTrackDistance, @NonNull TextView titleTrackTime) {
    this.rootView = rootView;
    this.closeWindowButton = closeWindowButton;
    this.headerContainer = headerContainer;
    this.mapView = mapView;
    this.popupFragment = popupFragment;
    this.titleTrackDistance = titleTrackDistance;
    this.titleTrackTime = titleTrackTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no container is available to turn the root element's layout
    // attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step reassigns id before its lookup, so on break it names the failed view. If
    // title_track_time alone is missing, five lookups succeed first and the message names
    // title_track_time.
    missingId: {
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

      // Uses the same R.id.mapView as ContentMapABinding; the lookup searches beneath this root
      // only, so the shared id name does not mix views from the two layouts.
      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.popup_fragment;
      FrameLayout popupFragment = ViewBindings.findChildViewById(rootView, id);
      if (popupFragment == null) {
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

      // The cast requires the root to be a RelativeLayout; getRoot returns that same reference.
      return new ContentMapBinding((RelativeLayout) rootView, closeWindowButton, headerContainer,
          mapView, popupFragment, titleTrackDistance, titleTrackTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
