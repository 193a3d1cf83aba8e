/*
 * Binds the child_list_view_multiselect layout, a RelativeLayout root with nine required children:
 * a divider, an address text, a text below the icon, an arrow image, three icon images, an
 * AppCompat indicator and another text view. bind looks the ids up one by one and breaks out on
 * the first null, so a returned holder always has all nine references set; otherwise the exception
 * names the missing id. inflate feeds a fresh tree from the layout resource into the same bind.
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

public final class ChildListViewMultiselectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A plain View reference; the layout may use any view class under this id.
   */
  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final TextView childAddressTextView;

  @NonNull
  public final TextView childBelowIconTextView;

  @NonNull
  public final ImageView childDividerArrow;

  @NonNull
  public final ImageView childIconIgnView;

  @NonNull
  public final ImageView childIconStateView;

  @NonNull
  public final ImageView childIconView;

  /**
   * Typed as AppCompatImageView, a narrower type than the other image fields, so the lookup
   * requires that class or a subclass.
   */
  @NonNull
  public final AppCompatImageView childIndicatorView;

  @NonNull
  public final TextView childTextView;

  /**
   * Parameter order matches the lookup order in bind. Several arguments share the ImageView and
   * TextView types, so a reordering would still compile and would assign views to the wrong
   * fields.
   */
  private ChildListViewMultiselectBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewRight, @NonNull TextView childAddressTextView,
      @NonNull TextView childBelowIconTextView, @NonNull ImageView childDividerArrow,
      @NonNull ImageView childIconIgnView, @NonNull ImageView childIconStateView,
      @NonNull ImageView childIconView, @NonNull AppCompatImageView childIndicatorView,
      @NonNull TextView childTextView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.childAddressTextView = childAddressTextView;
    this.childBelowIconTextView = childBelowIconTextView;
    this.childDividerArrow = childDividerArrow;
    this.childIconIgnView = childIconIgnView;
    this.childIconStateView = childIconStateView;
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
  public static ChildListViewMultiselectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewMultiselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached even when attachToParent is true, then attached below; passing
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.child_list_view_multiselect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewMultiselectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Storing the id before each lookup is what lets the code after the block report which view
      // was absent.
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.childAddressTextView;
      TextView childAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (childAddressTextView == null) {
        break missingId;
      }

      id = R.id.childBelowIconTextView;
      TextView childBelowIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (childBelowIconTextView == null) {
        break missingId;
      }

      id = R.id.childDividerArrow;
      ImageView childDividerArrow = ViewBindings.findChildViewById(rootView, id);
      if (childDividerArrow == null) {
        break missingId;
      }

      id = R.id.childIconIgnView;
      ImageView childIconIgnView = ViewBindings.findChildViewById(rootView, id);
      if (childIconIgnView == null) {
        break missingId;
      }

      id = R.id.childIconStateView;
      ImageView childIconStateView = ViewBindings.findChildViewById(rootView, id);
      if (childIconStateView == null) {
        break missingId;
      }

      // The lookup order matters only for reporting: if both childIconView and childTextView are
      // missing, the message names childIconView because it is checked first.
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

      return new ChildListViewMultiselectBinding((RelativeLayout) rootView, addDividerViewRight,
          childAddressTextView, childBelowIconTextView, childDividerArrow, childIconIgnView,
          childIconStateView, childIconView, childIndicatorView, childTextView);
    }
    // Reached only after a break; getResourceName turns the numeric id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
