/*
 * Gives typed access to the child_list_cmd_history_subtitle layout: a LinearLayout root holding
 * one text view with id childTextViewTime, the same id the date and full history item layouts use.
 * Callers either inflate the layout or hand an existing tree to bind, and both paths end in the
 * same lookup.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ChildListCmdHistorySubtitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childTextViewTime;

  private ChildListCmdHistorySubtitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childTextViewTime) {
    this.rootView = rootView;
    this.childTextViewTime = childTextViewTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListCmdHistorySubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListCmdHistorySubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.child_list_cmd_history_subtitle, parent, false);
    // With attachToParent false, the caller must add the returned root to a container itself; with
    // true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListCmdHistorySubtitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If this lookup fails, id still holds this value and the exception below names it.
      id = R.id.childTextViewTime;
      TextView childTextViewTime = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTime == null) {
        break missingId;
      }

      return new ChildListCmdHistorySubtitleBinding((LinearLayout) rootView, childTextViewTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
