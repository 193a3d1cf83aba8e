/*
 * Binds the content_qrcode layout, whose activityQrcode field is the root view itself, so two
 * fields refer to one object. bind casts the root first, then resolves a SurfaceView and a
 * TextView by id. If either is absent, it throws a NullPointerException with the first missing
 * id's name.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentQrcodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout activityQrcode;

  /**
   * Must be a SurfaceView or subclass in the layout; it is resolved under the id camera_view.
   */
  @NonNull
  public final SurfaceView cameraView;

  @NonNull
  public final TextView textView;

  private ContentQrcodeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityQrcode, @NonNull SurfaceView cameraView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.activityQrcode = activityQrcode;
    this.cameraView = cameraView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only a true attachToParent triggers addView; the inflater itself never attaches the root.
    View root = inflater.inflate(R.layout.content_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentQrcodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view; the root itself is activityQrcode.
    int id;
    // The cast happens before any lookup, so a root that is not a RelativeLayout throws a
    // ClassCastException before camera_view is checked.
    RelativeLayout activityQrcode = (RelativeLayout) rootView;
    missingId: {
      id = R.id.camera_view;
      SurfaceView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // rootView and activityQrcode are passed as two arguments but are the same object, so
      // getRoot() == activityQrcode holds for every instance.
      return new ContentQrcodeBinding((RelativeLayout) rootView, activityQrcode, cameraView,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
