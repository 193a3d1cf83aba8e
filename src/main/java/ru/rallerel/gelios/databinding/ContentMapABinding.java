/*
 * Binds the content_map_a layout, whose five required children are an osmdroid MapView, an
 * ImageButton and three FrameLayouts. Both inflate overloads end in bind, which looks each child
 * up by id in declaration order. It builds the instance only if all five are found; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.osmdroid.views.MapView;

import ru.rallerel.gelios.R;

public final class ContentMapABinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonOpenGeoApp;

  @NonNull
  public final FrameLayout locationFragment;

  /**
   * Typed as org.osmdroid.views.MapView, so the view under id mapView must be that class or a
   * subclass; a plain View with that id would fail the assignment in bind with a
   * ClassCastException.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final FrameLayout popupFragmentM;

  @NonNull
  public final FrameLayout trackControls;

  private ContentMapABinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonOpenGeoApp, @NonNull FrameLayout locationFragment,
      @NonNull MapView mapView, @NonNull FrameLayout popupFragmentM,
      @NonNull FrameLayout trackControls) {
    this.rootView = rootView;
    this.buttonOpenGeoApp = buttonOpenGeoApp;
    this.locationFragment = locationFragment;
    this.mapView = mapView;
    this.popupFragmentM = popupFragmentM;
    this.trackControls = trackControls;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMapABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMapABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attachment keeps the return value the layout root. When attachToParent is
    // true, the root is added to parent afterwards, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.content_map_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMapABinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The order of the five checks decides which id is reported. With location_fragment and
    // track_controls both absent, the block breaks at location_fragment and never reaches mapView.
    missingId: {
      id = R.id.button_open_geo_app;
      ImageButton buttonOpenGeoApp = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenGeoApp == null) {
        break missingId;
      }

      id = R.id.location_fragment;
      FrameLayout locationFragment = ViewBindings.findChildViewById(rootView, id);
      if (locationFragment == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.popup_fragment_m;
      FrameLayout popupFragmentM = ViewBindings.findChildViewById(rootView, id);
      if (popupFragmentM == null) {
        break missingId;
      }

      id = R.id.track_controls;
      FrameLayout trackControls = ViewBindings.findChildViewById(rootView, id);
      if (trackControls == null) {
        break missingId;
      }

      return new ContentMapABinding((RelativeLayout) rootView, buttonOpenGeoApp, locationFragment,
          mapView, popupFragmentM, trackControls);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
