/*
 * Binds the rv_item_unit_group layout. inflate builds the view tree and passes its root to bind,
 * which looks up five child views by id and wraps them with the root in one object whose fields
 * are final. A failed lookup throws instead of returning a partial binding, so every public field
 * of a returned instance is non-null.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class RvItemUnitGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MultiStateButton cbGroup;

  @NonNull
  public final ImageView ivExpandCollapseArrow;

  @NonNull
  public final ImageView ivGroup;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvObjectsCount;

  /**
   * Reached only from bind, after all five lookups succeed. It stores the references without
   * further checks.
   */
  private RvItemUnitGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MultiStateButton cbGroup, @NonNull ImageView ivExpandCollapseArrow,
      @NonNull ImageView ivGroup, @NonNull TextView tvGroupName, @NonNull TextView tvObjectsCount) {
    this.rootView = rootView;
    this.cbGroup = cbGroup;
    this.ivExpandCollapseArrow = ivExpandCollapseArrow;
    this.ivGroup = ivGroup;
    this.tvGroupName = tvGroupName;
    this.tvObjectsCount = tvObjectsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemUnitGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating into a null parent without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUnitGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false and attaches through addView below, so the
    // returned root is the item view itself and not the parent.
    View root = inflater.inflate(R.layout.rv_item_unit_group, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUnitGroupBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one leaves the block with its id set.
    int id;
    // The first of the five lookups to return null ends the block. For example, if ivGroup is
    // absent, id holds R.id.ivGroup and tvGroupName is never searched.
    missingId: {
      id = R.id.cbGroup;
      MultiStateButton cbGroup = ViewBindings.findChildViewById(rootView, id);
      if (cbGroup == null) {
        break missingId;
      }

      id = R.id.ivExpandCollapseArrow;
      ImageView ivExpandCollapseArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandCollapseArrow == null) {
        break missingId;
      }

      id = R.id.ivGroup;
      ImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvObjectsCount;
      TextView tvObjectsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectsCount == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; any other root type throws ClassCastException.
      return new RvItemUnitGroupBinding((ConstraintLayout) rootView, cbGroup, ivExpandCollapseArrow,
          ivGroup, tvGroupName, tvObjectsCount);
    }
    // getResourceName turns the int id into text such as "ru.rallerel.gelios:id/tvGroupName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
