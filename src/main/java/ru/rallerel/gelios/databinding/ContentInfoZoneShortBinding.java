/*
 * Binds the content_info_zone_short layout to typed fields. Either inflate overload produces the
 * root view and hands it to bind, which resolves eight required child views by id and passes them
 * with the root to the private constructor. The fields are final and set only from successful
 * lookups, so callers read them directly and never see null. A missing child aborts with a
 * NullPointerException naming its id, and a root that is not a RelativeLayout fails at the cast.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentInfoZoneShortBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as RelativeLayout rather
   * than the plain View the interface promises.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final TextView infoGroupName;

  @NonNull
  public final TextView infoZoneDescription;

  @NonNull
  public final TextView infoZoneRadius;

  @NonNull
  public final LinearLayout layoutDescription;

  @NonNull
  public final Button moreButton;

  /**
   * Held as a RelativeLayout, so the layout's progress_bar view must be a RelativeLayout or a
   * subclass; a view of another type fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final RelativeLayout progressBar;

  private ContentInfoZoneShortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull Button deleteButton,
      @NonNull TextView infoGroupName, @NonNull TextView infoZoneDescription,
      @NonNull TextView infoZoneRadius, @NonNull LinearLayout layoutDescription,
      @NonNull Button moreButton, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.deleteButton = deleteButton;
    this.infoGroupName = infoGroupName;
    this.infoZoneDescription = infoZoneDescription;
    this.infoZoneRadius = infoZoneRadius;
    this.layoutDescription = layoutDescription;
    this.moreButton = moreButton;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoZoneShortBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to turn the root element's layout attributes
    // into layout params, and the root is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoZoneShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false even when attaching, so the inflater returns the inflated root rather
    // than the parent; the parent only supplies layout params, and attachment is done separately
    // below.
    View root = inflater.inflate(R.layout.content_info_zone_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoZoneShortBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so when the block is left by break it holds exactly
    // the id that failed. If both delete_button and more_button are absent, the message names
    // delete_button because it is checked first.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.info_group_name;
      TextView infoGroupName = ViewBindings.findChildViewById(rootView, id);
      if (infoGroupName == null) {
        break missingId;
      }

      id = R.id.info_zone_description;
      TextView infoZoneDescription = ViewBindings.findChildViewById(rootView, id);
      if (infoZoneDescription == null) {
        break missingId;
      }

      id = R.id.info_zone_radius;
      TextView infoZoneRadius = ViewBindings.findChildViewById(rootView, id);
      if (infoZoneRadius == null) {
        break missingId;
      }

      id = R.id.layout_description;
      LinearLayout layoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescription == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ContentInfoZoneShortBinding((RelativeLayout) rootView, contentContainer,
          deleteButton, infoGroupName, infoZoneDescription, infoZoneRadius, layoutDescription,
          moreButton, progressBar);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
