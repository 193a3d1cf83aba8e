/*
 * Holds typed references to the child_list_view_group layout. Its RelativeLayout root contains a
 * divider, a LinearLayout around the indicator, a count text, an indicator image, a title text and
 * a MultiStateButton from the app's custom_view package. inflate produces the tree, and bind
 * resolves six ids, returning a holder only when all of them are present.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class ChildListViewGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final LinearLayout indicatorViewContainer;

  @NonNull
  public final TextView parentCountTextView;

  @NonNull
  public final ImageView parentIndicatorView;

  @NonNull
  public final TextView parentTextView;

  /**
   * Unlike the other fields, this one is an app class, MultiStateButton, rather than a platform
   * widget.
   */
  @NonNull
  public final MultiStateButton selectChildsView;

  /**
   * Private: instances come only from bind, which ensures every argument is non-null.
   */
  private ChildListViewGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewRight, @NonNull LinearLayout indicatorViewContainer,
      @NonNull TextView parentCountTextView, @NonNull ImageView parentIndicatorView,
      @NonNull TextView parentTextView, @NonNull MultiStateButton selectChildsView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.indicatorViewContainer = indicatorViewContainer;
    this.parentCountTextView = parentCountTextView;
    this.parentIndicatorView = parentIndicatorView;
    this.parentTextView = parentTextView;
    this.selectChildsView = selectChildsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a container; the returned root is unattached and must be
    // added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed here only for layout parameters; the addView call below is the sole place
    // the root gets attached.
    View root = inflater.inflate(R.layout.child_list_view_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a null result leaves it pointing at the view that
      // failed.
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.indicatorViewContainer;
      LinearLayout indicatorViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorViewContainer == null) {
        break missingId;
      }

      id = R.id.parentCountTextView;
      TextView parentCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentCountTextView == null) {
        break missingId;
      }

      id = R.id.parentIndicatorView;
      ImageView parentIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (parentIndicatorView == null) {
        break missingId;
      }

      id = R.id.parentTextView;
      TextView parentTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentTextView == null) {
        break missingId;
      }

      id = R.id.selectChildsView;
      // The generic lookup is assigned to the declared type, so a view of another class under
      // selectChildsView throws ClassCastException here rather than the missing-view exception.
      MultiStateButton selectChildsView = ViewBindings.findChildViewById(rootView, id);
      if (selectChildsView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; all six children are non-null at this
      // point.
      return new ChildListViewGroupBinding((RelativeLayout) rootView, addDividerViewRight,
          indicatorViewContainer, parentCountTextView, parentIndicatorView, parentTextView,
          selectChildsView);
    }
    // A missing view is reported by resource name, for example ru.rallerel.gelios:id/selectChildsView.
    // Only the first missing id in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
