/*
 * Gives typed access to the notification row layout: a LinearLayout root with an indicator image
 * and title and message text views. Instances come only from bind, called directly or through
 * either inflate overload, and bind checks every child first, so no field is null.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ChildListViewNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView childIndicatorView;

  @NonNull
  public final TextView childTextViewMessage;

  @NonNull
  public final TextView childTextViewTitle;

  private ChildListViewNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView childIndicatorView, @NonNull TextView childTextViewMessage,
      @NonNull TextView childTextViewTitle) {
    this.rootView = rootView;
    this.childIndicatorView = childIndicatorView;
    this.childTextViewMessage = childTextViewMessage;
    this.childTextViewTitle = childTextViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and so no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for its layout parameters. Attachment happens in the next step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.child_list_view_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewNotificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is assigned before each search, leaving this block early keeps the ID of the
    // first absent child, checked in the order indicator, message, title.
    missingId: {
      id = R.id.childIndicatorView;
      AppCompatImageView childIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (childIndicatorView == null) {
        break missingId;
      }

      id = R.id.childTextViewMessage;
      TextView childTextViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewMessage == null) {
        break missingId;
      }

      id = R.id.childTextViewTitle;
      TextView childTextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTitle == null) {
        break missingId;
      }

      // Reached only when all three children exist; the root must be a LinearLayout or the cast
      // throws.
      return new ChildListViewNotificationBinding((LinearLayout) rootView, childIndicatorView,
          childTextViewMessage, childTextViewTitle);
    }
    // The exception carries the resource name for that ID, not the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
