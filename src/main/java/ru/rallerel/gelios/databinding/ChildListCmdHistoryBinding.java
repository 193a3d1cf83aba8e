/*
 * Binds the child_list_cmd_history layout to four typed text views. inflate creates the tree from
 * the layout resource and passes it to bind, which looks up each view by id in a fixed order and
 * builds the holder only if all four are found. The resulting object keeps the root and the views
 * in final fields, so callers read them directly instead of repeating id lookups.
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

public final class ChildListCmdHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childTextViewTime;

  @NonNull
  public final TextView childTextViewTimeExec;

  @NonNull
  public final TextView childTextViewTitle;

  @NonNull
  public final TextView childTextViewType;

  private ChildListCmdHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView childTextViewTime, @NonNull TextView childTextViewTimeExec,
      @NonNull TextView childTextViewTitle, @NonNull TextView childTextViewType) {
    this.rootView = rootView;
    this.childTextViewTime = childTextViewTime;
    this.childTextViewTimeExec = childTextViewTimeExec;
    this.childTextViewTitle = childTextViewTitle;
    this.childTextViewType = childTextViewType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListCmdHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent, so the inflater creates no layout
    // parameters for the root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListCmdHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.child_list_cmd_history, parent, false);
    // attachToParent true requires a non-null parent because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListCmdHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup, so after a break out of the labeled block it still
      // names the view that was not found.
      id = R.id.childTextViewTime;
      TextView childTextViewTime = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTime == null) {
        break missingId;
      }

      id = R.id.childTextViewTimeExec;
      TextView childTextViewTimeExec = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTimeExec == null) {
        break missingId;
      }

      id = R.id.childTextViewTitle;
      TextView childTextViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTitle == null) {
        break missingId;
      }

      id = R.id.childTextViewType;
      TextView childTextViewType = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewType == null) {
        break missingId;
      }

      return new ChildListCmdHistoryBinding((LinearLayout) rootView, childTextViewTime,
          childTextViewTimeExec, childTextViewTitle, childTextViewType);
    }
    // Reached only through a break, that is, when one of the four lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
