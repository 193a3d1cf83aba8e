/*
 * Gives typed access to the driving-quality screen layout: a RelativeLayout root with execute and
 * report-object buttons, a maximum-speed text field and a RelativeLayout under the progress_bar
 * ID. bind, called directly or from either inflate overload, finds all four children before
 * building the object, so each public field is non-null for the binding's lifetime.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentDrivingQualityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button executeButton;

  /**
   * Only the view is held here; nothing in this class reads or checks its text.
   */
  @NonNull
  public final EditText maxSpeedEv;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportObjectButton;

  private ContentDrivingQualityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button executeButton, @NonNull EditText maxSpeedEv,
      @NonNull RelativeLayout progressBar, @NonNull Button reportObjectButton) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.maxSpeedEv = maxSpeedEv;
    this.progressBar = progressBar;
    this.reportObjectButton = reportObjectButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentDrivingQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentDrivingQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends only its layout parameters. The explicit addView below does any attaching, and
    // it throws a NullPointerException when attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.content_driving_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentDrivingQualityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so a break leaves the first missing ID in the order
    // execute_button, max_speed_ev, progress_bar, report_object_button. For example, with
    // max_speed_ev and progress_bar both absent, the message names max_speed_ev.
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.max_speed_ev;
      EditText maxSpeedEv = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedEv == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.report_object_button;
      Button reportObjectButton = ViewBindings.findChildViewById(rootView, id);
      if (reportObjectButton == null) {
        break missingId;
      }

      // Built only after all four lookups succeed; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new ContentDrivingQualityBinding((RelativeLayout) rootView, executeButton, maxSpeedEv,
          progressBar, reportObjectButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
