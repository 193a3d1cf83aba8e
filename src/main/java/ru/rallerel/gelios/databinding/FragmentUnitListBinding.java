/*
 * Inflates or binds the fragment_unit_list layout and keeps typed references to thirteen of its
 * views: a search EditText, a filter icon, add item and add zone icons with two dividers, a
 * select-all MultiStateButton, a RecyclerView inside a SwipeRefreshLayout hierarchy, header and
 * footer containers, a search divider and an empty-content text. Both inflate overloads call bind.
 * bind checks the thirteen IDs in a fixed order and stops at the first absent one. Only when every
 * ID resolves does it call the private constructor, so a bound instance never carries a null
 * field.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class FragmentUnitListBinding implements ViewBinding {
  /**
   * The layout root RelativeLayout, returned by getRoot and used as the parent when a caller adds
   * this layout to a hierarchy.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * addDividerViewLeft and addDividerViewRight are plain Views, so any view class may carry these
   * IDs.
   */
  @NonNull
  public final View addDividerViewLeft;

  @NonNull
  public final View addDividerViewRight;

  @NonNull
  public final ImageView addItemView;

  @NonNull
  public final ImageView addZoneView;

  /**
   * expandedListUnit is resolved by ID anywhere under the root, so it may sit inside
   * swipeRefreshUnit or any other container in the layout.
   */
  @NonNull
  public final RecyclerView expandedListUnit;

  @NonNull
  public final LinearLayout footerContainer;

  /**
   * header_container is also the ID name used by fragment_track; each binding resolves it only
   * inside its own root.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final EditText inputUnits;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final View searchDivider;

  /**
   * Cast to MultiStateButton on assignment in bind, so the layout must declare that class under
   * select_all_button or bind throws ClassCastException.
   */
  @NonNull
  public final MultiStateButton selectAllButton;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshUnit;

  @NonNull
  public final TextView tvEmptyContent;

  private FragmentUnitListBinding(@NonNull RelativeLayout rootView,
      @NonNull View addDividerViewLeft, @NonNull View addDividerViewRight,
      @NonNull ImageView addItemView, @NonNull ImageView addZoneView,
      @NonNull RecyclerView expandedListUnit, @NonNull LinearLayout footerContainer,
      @NonNull RelativeLayout headerContainer, @NonNull EditText inputUnits,
      @NonNull ImageView ivFilter, @NonNull View searchDivider,
      @NonNull MultiStateButton selectAllButton, @NonNull SwipeRefreshLayout swipeRefreshUnit,
      @NonNull TextView tvEmptyContent) {
    this.rootView = rootView;
    this.addDividerViewLeft = addDividerViewLeft;
    this.addDividerViewRight = addDividerViewRight;
    this.addItemView = addItemView;
    this.addZoneView = addZoneView;
    this.expandedListUnit = expandedListUnit;
    this.footerContainer = footerContainer;
    this.headerContainer = headerContainer;
    this.inputUnits = inputUnits;
    this.ivFilter = ivFilter;
    this.searchDivider = searchDivider;
    this.selectAllButton = selectAllButton;
    this.swipeRefreshUnit = swipeRefreshUnit;
    this.tvEmptyContent = tvEmptyContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): not attached, and no parent is used for the root's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUnitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own root view. Passing true would return
    // parent instead and break the RelativeLayout cast in bind.
    View root = inflater.inflate(R.layout.fragment_unit_list, parent, false);
    if (attachToParent) {
      // Attaching requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // The IDs addDividerViewLeft, addDividerViewRight and tvEmptyContent are camelCase while the
      // others use underscores, so renaming any of them in the layout must match these R.id names
      // exactly.
      id = R.id.addDividerViewLeft;
      View addDividerViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewLeft == null) {
        break missingId;
      }

      id = R.id.addDividerViewRight;
      View addDividerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (addDividerViewRight == null) {
        break missingId;
      }

      id = R.id.add_item_view;
      ImageView addItemView = ViewBindings.findChildViewById(rootView, id);
      if (addItemView == null) {
        break missingId;
      }

      id = R.id.add_zone_view;
      ImageView addZoneView = ViewBindings.findChildViewById(rootView, id);
      if (addZoneView == null) {
        break missingId;
      }

      id = R.id.expanded_list_unit;
      RecyclerView expandedListUnit = ViewBindings.findChildViewById(rootView, id);
      if (expandedListUnit == null) {
        break missingId;
      }

      id = R.id.footer_container;
      LinearLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.header_container;
      RelativeLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // The search field is typed EditText; a subclass in the layout also resolves, but a plain
      // TextView under this ID throws ClassCastException.
      id = R.id.input_units;
      EditText inputUnits = ViewBindings.findChildViewById(rootView, id);
      if (inputUnits == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.search_divider;
      View searchDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchDivider == null) {
        break missingId;
      }

      id = R.id.select_all_button;
      MultiStateButton selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      // If swipe_refresh_unit is missing, the error names it and tvEmptyContent is not checked.
      id = R.id.swipe_refresh_unit;
      SwipeRefreshLayout swipeRefreshUnit = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshUnit == null) {
        break missingId;
      }

      id = R.id.tvEmptyContent;
      TextView tvEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyContent == null) {
        break missingId;
      }

      // All thirteen lookups succeeded; argument order must match the constructor's parameter
      // list, since several parameters share the types View and ImageView and a swap would still
      // compile.
      return new FragmentUnitListBinding((RelativeLayout) rootView, addDividerViewLeft,
          addDividerViewRight, addItemView, addZoneView, expandedListUnit, footerContainer,
          headerContainer, inputUnits, ivFilter, searchDivider, selectAllButton, swipeRefreshUnit,
          tvEmptyContent);
    }
    // getResourceName turns the failing int ID into its package-qualified name for the message,
    // for example the name of add_zone_view when that lookup is the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
