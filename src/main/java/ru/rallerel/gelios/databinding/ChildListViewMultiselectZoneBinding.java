/*
 * Gives typed access to the children of the multiselect-zone row layout, whose root is a
 * RelativeLayout holding a divider View, two ImageViews and a TextView. Both inflate overloads end
 * in bind, and bind finds every child before it builds the object, so a returned binding never
 * holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ChildListViewMultiselectZoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final ImageView childDividerArrow;

  @NonNull
  public final ImageView childIconView;

  @NonNull
  public final TextView childTextView;

  private ChildListViewMultiselectZoneBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewRight, @NonNull ImageView childDividerArrow,
      @NonNull ImageView childIconView, @NonNull TextView childTextView) {
    this.rootView = rootView;
    this.addDividerViewRight = addDividerViewRight;
    this.childDividerArrow = childDividerArrow;
    this.childIconView = childIconView;
    this.childTextView = childTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewMultiselectZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewMultiselectZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater apply the parent's layout parameters without
    // attaching the root. Attaching is done below, and attachToParent true with a null parent
    // throws a NullPointerException there.
    View root = inflater.inflate(R.layout.child_list_view_multiselect_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewMultiselectZoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing child in field
    // order. For example, if only childIconView is absent, the message names that ID.
    missingId: {
      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.childDividerArrow;
      ImageView childDividerArrow = ViewBindings.findChildViewById(rootView, id);
      if (childDividerArrow == null) {
        break missingId;
      }

      id = R.id.childIconView;
      ImageView childIconView = ViewBindings.findChildViewById(rootView, id);
      if (childIconView == null) {
        break missingId;
      }

      id = R.id.childTextView;
      TextView childTextView = ViewBindings.findChildViewById(rootView, id);
      if (childTextView == null) {
        break missingId;
      }

      // The root is cast only after all four children are found; a root that is not a
      // RelativeLayout throws ClassCastException.
      return new ChildListViewMultiselectZoneBinding((RelativeLayout) rootView, addDividerViewRight,
          childDividerArrow, childIconView, childTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
