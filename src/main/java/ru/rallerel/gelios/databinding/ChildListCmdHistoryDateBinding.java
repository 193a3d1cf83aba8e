/*
 * Wraps the child_list_cmd_history_date layout, a LinearLayout root with one required text view.
 * bind either returns a holder with both references or throws, so a holder never carries a null
 * view. inflate and bind share the same check, whether the tree is newly inflated or already
 * exists.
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

public final class ChildListCmdHistoryDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView childTextViewTime;

  private ChildListCmdHistoryDateBinding(@NonNull LinearLayout rootView,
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
  public static ChildListCmdHistoryDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListCmdHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching separately still applies parent's layout parameters to the
    // root without letting the inflater add it.
    View root = inflater.inflate(R.layout.child_list_cmd_history_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListCmdHistoryDateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.childTextViewTime;
      TextView childTextViewTime = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast with
      // ClassCastException.
      return new ChildListCmdHistoryDateBinding((LinearLayout) rootView, childTextViewTime);
    }
    // Resolves the numeric id to its resource name so that the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
