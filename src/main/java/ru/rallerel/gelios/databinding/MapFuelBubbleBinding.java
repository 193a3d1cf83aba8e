/*
 * Inflates or binds the map_fuel_bubble layout and keeps typed references to its title,
 * description, sub-description and image. bind looks up the four children in the order
 * description, image, sub-description, title, and constructs the binding only when all are found.
 * Both inflate overloads route through bind, so a layout that lacks one of these IDs always fails
 * with an exception naming it.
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

public final class MapFuelBubbleBinding implements ViewBinding {
  /**
   * The layout root; bind casts the inflated root to LinearLayout before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bubbleDescription;

  /**
   * The only image view of the four; the other three bubble fields are TextViews.
   */
  @NonNull
  public final ImageView bubbleImage;

  @NonNull
  public final TextView bubbleSubdescription;

  @NonNull
  public final TextView bubbleTitle;

  private MapFuelBubbleBinding(@NonNull LinearLayout rootView, @NonNull TextView bubbleDescription,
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
  public static MapFuelBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached bubble view: no parent is consulted, so the root's own layout params
    // from the layout file are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapFuelBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps the returned view as the bubble root that bind
    // expects.
    View root = inflater.inflate(R.layout.map_fuel_bubble, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapFuelBubbleBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so on a miss id identifies exactly the view
      // that was not found.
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

      // All four views were found; the root cast requires the layout's top element to be a
      // LinearLayout.
      return new MapFuelBubbleBinding((LinearLayout) rootView, bubbleDescription, bubbleImage,
          bubbleSubdescription, bubbleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying the resource name rather than as a
    // null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
