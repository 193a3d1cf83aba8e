/*
 * Inflates or binds the map_stop_bubble layout and holds typed references to its four content
 * views: three TextViews and one ImageView. Both inflate overloads pass the inflated root to bind.
 * bind finds the four children by ID in turn and either returns a fully populated binding or
 * throws with the name of the first ID it could not find.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class MapStopBubbleBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; it is the view to add to a window or container when inflate was
   * called without attaching.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bubbleDescription;

  @NonNull
  public final ImageView bubbleImage;

  @NonNull
  public final TextView bubbleSubdescription;

  /**
   * bubbleTitle is checked last in bind, so a layout missing both it and an earlier view reports
   * the earlier one.
   */
  @NonNull
  public final TextView bubbleTitle;

  private MapStopBubbleBinding(@NonNull LinearLayout rootView, @NonNull TextView bubbleDescription,
      @NonNull ImageView bubbleImage, @NonNull TextView bubbleSubdescription,
      @NonNull TextView bubbleTitle) {
    this.rootView = rootView;
    this.bubbleDescription = bubbleDescription;
    this.bubbleImage = bubbleImage;
    this.bubbleSubdescription = bubbleSubdescription;
    this.bubbleTitle = bubbleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapStopBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving placement of the bubble to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapStopBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is handled only by the addView below, so the
    // returned view is always the bubble root.
    View root = inflater.inflate(R.layout.map_stop_bubble, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapStopBubbleBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // Lookups search the root's descendants, so each view may be nested at any depth inside the
      // LinearLayout.
      id = R.id.bubble_description;
      TextView bubbleDescription = ViewBindings.findChildViewById(rootView, id);
      if (bubbleDescription == null) {
        break missingId;
      }

      id = R.id.bubble_image;
      ImageView bubbleImage = ViewBindings.findChildViewById(rootView, id);
      if (bubbleImage == null) {
        break missingId;
      }

      id = R.id.bubble_subdescription;
      TextView bubbleSubdescription = ViewBindings.findChildViewById(rootView, id);
      if (bubbleSubdescription == null) {
        break missingId;
      }

      id = R.id.bubble_title;
      TextView bubbleTitle = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTitle == null) {
        break missingId;
      }

      // The LinearLayout cast is on the root, which the ID lookups never return; a different root
      // type throws ClassCastException.
      return new MapStopBubbleBinding((LinearLayout) rootView, bubbleDescription, bubbleImage,
          bubbleSubdescription, bubbleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with the ID's name points directly at the layout entry that must be restored or
    // renamed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
