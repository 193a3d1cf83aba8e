/*
 * Gives typed access to the short notification-info layout: a RelativeLayout root with create and
 * more buttons, three LinearLayouts for content, info and a placeholder, name and type text views,
 * and a RelativeLayout under the progress_bar ID. Instances come only from bind, called directly
 * or through either inflate overload. bind finds all eight children before building one, and the
 * constructor is private, so every public field is non-null and bind's checks cannot be bypassed.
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

public final class ContentInfoNotifShortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final Button createButton;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView infoNotifName;

  @NonNull
  public final TextView infoNotifType;

  @NonNull
  public final Button moreButton;

  /**
   * Required like every other child: a layout without this ID makes bind throw.
   */
  @NonNull
  public final LinearLayout placeHolderContainer;

  @NonNull
  public final RelativeLayout progressBar;

  private ContentInfoNotifShortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull Button createButton,
      @NonNull LinearLayout infoContainer, @NonNull TextView infoNotifName,
      @NonNull TextView infoNotifType, @NonNull Button moreButton,
      @NonNull LinearLayout placeHolderContainer, @NonNull RelativeLayout progressBar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.createButton = createButton;
    this.infoContainer = infoContainer;
    this.infoNotifName = infoNotifName;
    this.infoNotifType = infoNotifType;
    this.moreButton = moreButton;
    this.placeHolderContainer = placeHolderContainer;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentInfoNotifShortBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentInfoNotifShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters. The explicit addView below does the attaching, and
    // attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.content_info_notif_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentInfoNotifShortBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With eight lookups, id always holds the one being tried, so a break reports the first absent
    // child in the order content_container, create_button, info_container, info_notif_name,
    // info_notif_type, more_button, place_holder_container, progress_bar. For example, if only
    // info_notif_type and progress_bar were missing, the message would name info_notif_type.
    missingId: {
      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.create_button;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.info_notif_name;
      TextView infoNotifName = ViewBindings.findChildViewById(rootView, id);
      if (infoNotifName == null) {
        break missingId;
      }

      id = R.id.info_notif_type;
      TextView infoNotifType = ViewBindings.findChildViewById(rootView, id);
      if (infoNotifType == null) {
        break missingId;
      }

      id = R.id.more_button;
      Button moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.place_holder_container;
      LinearLayout placeHolderContainer = ViewBindings.findChildViewById(rootView, id);
      if (placeHolderContainer == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast only after the eight children are found; a root that is not a
      // RelativeLayout throws ClassCastException.
      return new ContentInfoNotifShortBinding((RelativeLayout) rootView, contentContainer,
          createButton, infoContainer, infoNotifName, infoNotifType, moreButton,
          placeHolderContainer, progressBar);
    }
    // The message joins a fixed prefix with the ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
