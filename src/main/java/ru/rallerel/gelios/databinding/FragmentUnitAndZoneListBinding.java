/*
 * Inflates or binds the fragment_unit_and_zone_list layout, whose root RelativeLayout holds a
 * NonSwipeableViewPager, a TabLayout and a divider view. bind resolves the pager, the divider and
 * the tabs in that order, and the binding is created only when all three are present. Both inflate
 * overloads defer to bind, so every instance has non-null fields.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.NonSwipeableViewPager;

public final class FragmentUnitAndZoneListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The assignment from findChildViewById casts to NonSwipeableViewPager, so a different view
   * class under this ID throws ClassCastException in bind.
   */
  @NonNull
  public final NonSwipeableViewPager container;

  /**
   * Held as a plain View, so any widget class may carry this ID.
   */
  @NonNull
  public final View tabWidgetDivider;

  @NonNull
  public final TabLayout tabs;

  private FragmentUnitAndZoneListBinding(@NonNull RelativeLayout rootView,
      @NonNull NonSwipeableViewPager container, @NonNull View tabWidgetDivider,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.container = container;
    this.tabWidgetDivider = tabWidgetDivider;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitAndZoneListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitAndZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout root that bind expects, whatever
    // attachToParent is.
    View root = inflater.inflate(R.layout.fragment_unit_and_zone_list, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the one-argument inflate never reaches this line because it
      // passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitAndZoneListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.container;
      NonSwipeableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.tab_widget_divider;
      View tabWidgetDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabWidgetDivider == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root cast requires a RelativeLayout at
      // the top of the layout.
      return new FragmentUnitAndZoneListBinding((RelativeLayout) rootView, container,
          tabWidgetDivider, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing view, so
    // callers catching layout errors must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
