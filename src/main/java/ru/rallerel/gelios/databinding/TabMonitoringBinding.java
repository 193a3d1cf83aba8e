/*
 * Binds the tab_monitoring layout by wrapping only its root LinearLayout. Callers either use
 * inflate, which builds and optionally attaches the view, or call bind on a root they already
 * have.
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

public final class TabMonitoringBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private TabMonitoringBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root carries no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMonitoringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_monitoring, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMonitoringBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message "rootView" before the cast to
    // LinearLayout is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TabMonitoringBinding((LinearLayout) rootView);
  }
}
