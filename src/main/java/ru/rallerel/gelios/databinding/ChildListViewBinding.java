/*
 * Binds the child_list_view layout, whose root is a RelativeLayout, to a divider view, an icon, an
 * AppCompat image indicator and a text view. inflate turns the layout resource into a view tree,
 * and bind resolves the four ids one after another. bind stops at the first missing id and throws
 * with its resource name. On success every field is non-null and fixed for the life of the object.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ChildListViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed only as View, so any view class placed in the layout under this id is accepted.
   */
  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final ImageView childIconView;

  @NonNull
  public final AppCompatImageView childIndicatorView;

  @NonNull
  public final TextView childTextView;

  private ChildListViewBinding(@NonNull RelativeLayout rootView, @NonNull View addDividerViewRight,
      @NonNull ImageView childIconView, @NonNull AppCompatImageView childIndicatorView,
      @NonNull TextView childTextView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.childIconView = childIconView;
    this.childIndicatorView = childIndicatorView;
    this.childTextView = childTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; attachment, when requested, is the explicit addView
    // below.
    View root = inflater.inflate(R.layout.child_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order of the fields; when several views are missing, only the first one
      // in this order is reported.
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.childIconView;
      ImageView childIconView = ViewBindings.findChildViewById(rootView, id);
      if (childIconView == null) {
        break missingId;
      }

      id = R.id.childIndicatorView;
      AppCompatImageView childIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (childIndicatorView == null) {
        break missingId;
      }

      id = R.id.childTextView;
      TextView childTextView = ViewBindings.findChildViewById(rootView, id);
      if (childTextView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout makes this cast throw ClassCastException, even though
      // every child was found.
      return new ChildListViewBinding((RelativeLayout) rootView, addDividerViewRight, childIconView,
          childIndicatorView, childTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
