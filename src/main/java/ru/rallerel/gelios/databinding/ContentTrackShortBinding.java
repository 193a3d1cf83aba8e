/*
 * Binds the content_track_short layout, a LinearLayout root holding five required buttons, to
 * typed final fields. The inflate overloads load the layout and pass its root to bind. Bind looks
 * each button up by ID and either returns a holder built from them or throws, naming the first ID
 * that was missing.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentTrackShortBinding implements ViewBinding {
  /**
   * Private so the root is reached through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buildButton;

  @NonNull
  public final Button trackFromDateButton;

  @NonNull
  public final Button trackFromTimeButton;

  @NonNull
  public final Button trackToDateButton;

  @NonNull
  public final Button trackToTimeButton;

  /**
   * Private, so instances come only from bind once all five buttons are found.
   */
  private ContentTrackShortBinding(@NonNull LinearLayout rootView, @NonNull Button buildButton,
      @NonNull Button trackFromDateButton, @NonNull Button trackFromTimeButton,
      @NonNull Button trackToDateButton, @NonNull Button trackToTimeButton) {
    this.rootView = rootView;
    this.buildButton = buildButton;
    this.trackFromDateButton = trackFromDateButton;
    this.trackFromTimeButton = trackFromTimeButton;
    this.trackToDateButton = trackToDateButton;
    this.trackToTimeButton = trackToTimeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root comes back detached.
   */
  @NonNull
  public static ContentTrackShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ContentTrackShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than parent; attaching is done below if
    // requested.
    View root = inflater.inflate(R.layout.content_track_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the final cast throws a ClassCastException.
   */
  @NonNull
  public static ContentTrackShortBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups stop at the first failure in field order: if build_button and track_to_time_button
    // are both absent, only build_button is named.
    missingId: {
      id = R.id.build_button;
      Button buildButton = ViewBindings.findChildViewById(rootView, id);
      if (buildButton == null) {
        break missingId;
      }

      id = R.id.track_from_date_button;
      Button trackFromDateButton = ViewBindings.findChildViewById(rootView, id);
      if (trackFromDateButton == null) {
        break missingId;
      }

      id = R.id.track_from_time_button;
      Button trackFromTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (trackFromTimeButton == null) {
        break missingId;
      }

      id = R.id.track_to_date_button;
      Button trackToDateButton = ViewBindings.findChildViewById(rootView, id);
      if (trackToDateButton == null) {
        break missingId;
      }

      id = R.id.track_to_time_button;
      Button trackToTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (trackToTimeButton == null) {
        break missingId;
      }

      return new ContentTrackShortBinding((LinearLayout) rootView, buildButton, trackFromDateButton,
          trackFromTimeButton, trackToDateButton, trackToTimeButton);
    }
    // id holds the failed lookup's ID; getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
