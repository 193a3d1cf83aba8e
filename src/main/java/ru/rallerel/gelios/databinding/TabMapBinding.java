/*
 * Gives typed access to the root LinearLayout of the tab_map layout. No child views are bound, so
 * bind only checks the root for null and casts it.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.rallerel.gelios.R;

public final class TabMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TabMapBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so it returns the new root. When attachment is requested, it
    // happens through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tab_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMapBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException on a root that is not a LinearLayout.
    return new TabMapBinding((LinearLayout) rootView);
  }
}
