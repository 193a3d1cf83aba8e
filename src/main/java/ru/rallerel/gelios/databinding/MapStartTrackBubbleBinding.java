/*
 * Inflates or binds the map_start_track_bubble layout and exposes its title, description,
 * sub-description and image as typed fields. bind uses the same four IDs as the other bubble
 * bindings, so these layouts share ID names, but each binding searches only inside its own root.
 * Inflation always ends in bind, which builds the object only after every lookup succeeds and
 * otherwise throws naming the missing ID.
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

public final class MapStartTrackBubbleBinding implements ViewBinding {
  /**
   * Root LinearLayout returned by getRoot; the four bubble fields are descendants of it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bubbleDescription;

  @NonNull
  public final ImageView bubbleImage;

  @NonNull
  public final TextView bubbleSubdescription;

  @NonNull
  public final TextView bubbleTitle;

  private MapStartTrackBubbleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bubbleDescription, @NonNull ImageView bubbleImage,
      @NonNull TextView bubbleSubdescription, @NonNull TextView bubbleTitle) {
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
  public static MapStartTrackBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the bubble detached; it has no parent until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapStartTrackBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the bubble root itself; with true it would
    // return parent, and the LinearLayout cast in bind would depend on the parent's type.
    View root = inflater.inflate(R.layout.map_start_track_bubble, parent, false);
    if (attachToParent) {
      // Reaching this with a null parent fails, so attachToParent true requires a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapStartTrackBubbleBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // Order of checks: description, image, sub-description, title; the first one absent is
      // reported and the rest are skipped.
      id = R.id.bubble_description;
      TextView bubbleDescription = ViewBindings.findChildViewById(rootView, id);
      if (bubbleDescription == null) {
        break missingId;
      }

      id = R.id.bubble_image;
      // The assignment casts to ImageView, so a non-image view under bubble_image throws
      // ClassCastException here rather than being reported as missing.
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

      // Only reached when none of the four lookups broke out of the labeled block.
      return new MapStartTrackBubbleBinding((LinearLayout) rootView, bubbleDescription, bubbleImage,
          bubbleSubdescription, bubbleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, which identifies the layout
    // ID the bubble lacked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
