/*
 * Binds the content_notifications layout, exposing two required children: a Button and a
 * RelativeLayout under progress_bar. The inflate overloads produce the root and pass it to bind.
 * bind resolves both ids in order and throws a NullPointerException naming the first one not
 * found.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentNotificationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button executeButton;

  /**
   * As in ContentInfoZoneShortBinding, progress_bar is resolved as a RelativeLayout, so in this
   * layout it must be one for the assignment in bind to succeed.
   */
  @NonNull
  public final RelativeLayout progressBar;

  private ContentNotificationsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button executeButton, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNotificationsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // execute_button is checked before progress_bar, so when both are absent the message names
    // execute_button only.
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Reached only after both lookups return non-null, which is what lets the fields be marked
      // NonNull.
      return new ContentNotificationsBinding((RelativeLayout) rootView, executeButton,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
