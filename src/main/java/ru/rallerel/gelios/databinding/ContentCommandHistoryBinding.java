/*
 * Wraps a layout whose root is itself a FrameLayout and needs no child lookups, so bind only casts
 * the given view and uses it for both the root and the fragment field.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.rallerel.gelios.R;

public final class ContentCommandHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragment;

  private ContentCommandHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragment) {
    this.rootView = rootView;
    this.fragment = fragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCommandHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCommandHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_command_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCommandHistoryBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass the cast without error and produce a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fragment and rootView are the same object; a view that is not a FrameLayout throws
    // ClassCastException here.
    FrameLayout fragment = (FrameLayout) rootView;

    return new ContentCommandHistoryBinding((FrameLayout) rootView, fragment);
  }
}
