/*
 * Binds the test_unit_list layout. bind looks up a Button, a RecyclerView, a header LinearLayout
 * and a SwipeRefreshLayout under the root RelativeLayout and stores them in final fields. inflate
 * builds the tree, attaches it to a parent on request, and calls bind. A missing child makes bind
 * throw, so no instance is ever created with a null field.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class TestUnitListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button add;

  @NonNull
  public final RecyclerView expandedListUnitT;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshUnitT;

  /**
   * Called only from bind, after all four lookups have returned non-null views.
   */
  private TestUnitListBinding(@NonNull RelativeLayout rootView, @NonNull Button add,
      @NonNull RecyclerView expandedListUnitT, @NonNull LinearLayout headerContainer,
      @NonNull SwipeRefreshLayout swipeRefreshUnitT) {
    this.rootView = rootView;
    this.add = add;
    this.expandedListUnitT = expandedListUnitT;
    this.headerContainer = headerContainer;
    this.swipeRefreshUnitT = swipeRefreshUnitT;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestUnitListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestUnitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. addView below attaches the root when asked and throws
    // NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.test_unit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestUnitListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one leaves the block with its id set.
    int id;
    // Lookups stop at the first null. For example, if header_container is absent, id is left at
    // R.id.header_container and swipe_refresh_unit_t is never looked up.
    missingId: {
      id = R.id.add;
      Button add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.expanded_list_unit_t;
      RecyclerView expandedListUnitT = ViewBindings.findChildViewById(rootView, id);
      if (expandedListUnitT == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_unit_t;
      SwipeRefreshLayout swipeRefreshUnitT = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshUnitT == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a different root type throws ClassCastException.
      return new TestUnitListBinding((RelativeLayout) rootView, add, expandedListUnitT,
          headerContainer, swipeRefreshUnitT);
    }
    // getResourceName turns the int id into its package-qualified resource name for the message,
    // for example "ru.rallerel.gelios:id/add".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
