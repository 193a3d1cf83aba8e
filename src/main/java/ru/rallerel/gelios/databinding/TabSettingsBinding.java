/*
 * Exposes the root LinearLayout of the tab_settings layout as the binding's only view. inflate
 * creates and optionally attaches the tree, then calls bind to wrap the root.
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

public final class TabSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TabSettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView, so the method returns the new root even when attaching. A
    // null parent with attachToParent set to true throws NullPointerException.
    View root = inflater.inflate(R.layout.tab_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabSettingsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting throws ClassCastException if the layout root is not a LinearLayout.
    return new TabSettingsBinding((LinearLayout) rootView);
  }
}
