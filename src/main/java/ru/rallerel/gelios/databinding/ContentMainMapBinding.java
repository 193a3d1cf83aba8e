/*
 * Binds the content_main_map layout. The inflate overloads build the root and delegate to bind,
 * which requires one child, popup_fragment, as a FrameLayout and stores it with the RelativeLayout
 * root. A missing popup_fragment ends in a NullPointerException carrying its resource name.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentMainMapBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout popupFragment;

  private ContentMainMapBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout popupFragment) {
    this.rootView = rootView;
    this.popupFragment = popupFragment;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, so bind receives
    // the inflated root, not the parent.
    View root = inflater.inflate(R.layout.content_main_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainMapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With a single lookup, the labelled block is left either by the return or by the break, so id
    // holds popup_fragment whenever the exception is built.
    missingId: {
      id = R.id.popup_fragment;
      FrameLayout popupFragment = ViewBindings.findChildViewById(rootView, id);
      if (popupFragment == null) {
        break missingId;
      }

      return new ContentMainMapBinding((RelativeLayout) rootView, popupFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
