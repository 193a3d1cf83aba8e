/*
 * Inflates the fragment_tab_map layout, or wraps one already inflated, and keeps typed references
 * to its content and sliding frames, the two toolbar image buttons and the toolbar title. Both
 * inflate overloads end in bind. bind looks up each child by ID in a fixed order and builds the
 * object only when every lookup succeeds. A failed lookup throws at once and names the missing ID,
 * so a layout that lacks a view fails at binding rather than at first use of a field.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentTabMapBinding implements ViewBinding {
  /**
   * The layout root. bind passes the same LinearLayout here and to drawerLayout, so the two fields
   * refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Never looked up by ID: it is the root view itself, cast in bind.
   */
  @NonNull
  public final LinearLayout drawerLayout;

  @NonNull
  public final FrameLayout slidingFrame;

  @NonNull
  public final ImageButton toolbarLeftButton;

  @NonNull
  public final ImageButton toolbarRightButton;

  @NonNull
  public final TextView toolbarTitle;

  private FragmentTabMapBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout drawerLayout, @NonNull FrameLayout slidingFrame,
      @NonNull ImageButton toolbarLeftButton, @NonNull ImageButton toolbarRightButton,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.slidingFrame = slidingFrame;
    this.toolbarLeftButton = toolbarLeftButton;
    this.toolbarRightButton = toolbarRightButton;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use parent to build the root's
    // layout params, yet still return the layout root itself, which bind needs. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_tab_map, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabMapBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root is taken directly.
      // This cast throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout drawerLayout = (LinearLayout) rootView;

      id = R.id.sliding_frame;
      FrameLayout slidingFrame = ViewBindings.findChildViewById(rootView, id);
      if (slidingFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_left_button;
      ImageButton toolbarLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeftButton == null) {
        break missingId;
      }

      id = R.id.toolbar_right_button;
      ImageButton toolbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRightButton == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new FragmentTabMapBinding((LinearLayout) rootView, contentFrame, drawerLayout,
          slidingFrame, toolbarLeftButton, toolbarRightButton, toolbarTitle);
    }
    // id still holds the last ID tried. For example, if content_frame is found but sliding_frame
    // is not, the message names sliding_frame, and the toolbar lookups are never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
