/*
 * Binds the unit_info_window layout: a LinearLayout and three TextViews, found by the ids
 * bubble_layout, info, name and sensors under a FrameLayout root. inflate builds and optionally
 * attaches the tree. bind then resolves each child in that order and either returns a binding with
 * all four set or throws on the first one missing.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class UnitInfoWindowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bubbleLayout;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView sensors;

  /**
   * Private and reached only after bind's null checks, so the four public fields are never null.
   */
  private UnitInfoWindowBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bubbleLayout, @NonNull TextView info, @NonNull TextView name,
      @NonNull TextView sensors) {
    this.rootView = rootView;
    this.bubbleLayout = bubbleLayout;
    this.info = info;
    this.name = name;
    this.sensors = sensors;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitInfoWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitInfoWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the result is the FrameLayout root itself. Attachment happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.unit_info_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitInfoWindowBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one leaves the block with its id set.
    int id;
    // bubble_layout is checked first, so a layout missing it reports that id even if info, name or
    // sensors are also absent.
    missingId: {
      id = R.id.bubble_layout;
      LinearLayout bubbleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bubbleLayout == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.sensors;
      TextView sensors = ViewBindings.findChildViewById(rootView, id);
      if (sensors == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new UnitInfoWindowBinding((FrameLayout) rootView, bubbleLayout, info, name, sensors);
    }
    // Converts the int id into a name such as "ru.rallerel.gelios:id/sensors" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
