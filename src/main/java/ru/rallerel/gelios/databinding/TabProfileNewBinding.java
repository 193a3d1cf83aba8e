/*
 * Wraps the root LinearLayout of the tab_profile_new layout, with no child views bound. inflate
 * builds the views and hands the root to bind, which checks it for null and casts it.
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

public final class TabProfileNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TabProfileNewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabProfileNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabProfileNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_profile_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabProfileNewBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so this check is what turns a null argument into a
    // NullPointerException naming "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the tab_profile_new root is not a LinearLayout.
    return new TabProfileNewBinding((LinearLayout) rootView);
  }
}
