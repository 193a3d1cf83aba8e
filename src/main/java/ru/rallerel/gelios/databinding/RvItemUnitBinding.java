/*
 * Holds direct references to the rv_item_unit layout's root and its seventeen child views, so
 * callers read them as fields instead of searching the view tree each time. A caller gets an
 * instance from inflate, which builds the layout and hands the root to bind, or calls bind
 * directly on a root it already has. bind finds every child by id in a fixed order and throws on
 * the first one it cannot find, so any instance that is returned has all of its fields set. The
 * fields are final and never change after construction.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

public final class RvItemUnitBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed only through getRoot, which
   * returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.cbUnit. Like every public field here, it is non-null once construction
   * succeeds, because bind does not construct an instance while any view is missing.
   */
  @NonNull
  public final MultiStateButton cbUnit;

  @NonNull
  public final FrameLayout flMovingIndicator;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final ImageView ivGeoPoint;

  @NonNull
  public final ImageView ivIgnition;

  @NonNull
  public final ImageView ivMovingIndicator;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivUnit;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDriver;

  @NonNull
  public final TextView tvDurationTime;

  @NonNull
  public final TextView tvLastMessageTime;

  @NonNull
  public final TextView tvMovingSpeed;

  @NonNull
  public final TextView tvMovingUnit;

  @NonNull
  public final TextView tvParkingTime;

  @NonNull
  public final TextView tvUnitName;

  @NonNull
  public final View viewVerticalLine;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument against null. The constructor stores the references without checking them again.
   */
  private RvItemUnitBinding(@NonNull ConstraintLayout rootView, @NonNull MultiStateButton cbUnit,
      @NonNull FrameLayout flMovingIndicator, @NonNull ImageView ivClock,
      @NonNull ImageView ivGeoPoint, @NonNull ImageView ivIgnition,
      @NonNull ImageView ivMovingIndicator, @NonNull ImageView ivPlay, @NonNull ImageView ivUnit,
      @NonNull TextView tvAddress, @NonNull TextView tvDriver, @NonNull TextView tvDurationTime,
      @NonNull TextView tvLastMessageTime, @NonNull TextView tvMovingSpeed,
      @NonNull TextView tvMovingUnit, @NonNull TextView tvParkingTime,
      @NonNull TextView tvUnitName, @NonNull View viewVerticalLine) {
    this.rootView = rootView;
    this.cbUnit = cbUnit;
    this.flMovingIndicator = flMovingIndicator;
    this.ivClock = ivClock;
    this.ivGeoPoint = ivGeoPoint;
    this.ivIgnition = ivIgnition;
    this.ivMovingIndicator = ivMovingIndicator;
    this.ivPlay = ivPlay;
    this.ivUnit = ivUnit;
    this.tvAddress = tvAddress;
    this.tvDriver = tvDriver;
    this.tvDurationTime = tvDurationTime;
    this.tvLastMessageTime = tvLastMessageTime;
    this.tvMovingSpeed = tvMovingSpeed;
    this.tvMovingUnit = tvMovingUnit;
    this.tvParkingTime = tvParkingTime;
    this.tvUnitName = tvUnitName;
    this.viewVerticalLine = viewVerticalLine;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast, and returns
   * the same instance for the life of the binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemUnitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when the caller wants attachment. The parent then only supplies layout
    // params, and addView below does the attaching. Passing true would make the inflater return
    // the parent instead of the item root, and bind could not use that.
    View root = inflater.inflate(R.layout.rv_item_unit, parent, false);
    // A true flag needs a non-null parent; with a null parent, parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a child view is missing the exception is thrown while
    // the root is already in the parent.
    return bind(root);
  }

  @NonNull
  public static RvItemUnitBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one leaves the block with its id set.
    int id;
    // Labeled block used as a forward jump. Every failed lookup breaks out to the error path
    // below, and only a run in which all seventeen lookups succeed reaches the return inside.
    missingId: {
      // Lookups run in the order listed. If both cbUnit and tvDriver were missing, the message
      // would name cbUnit, because the first null ends the search.
      id = R.id.cbUnit;
      MultiStateButton cbUnit = ViewBindings.findChildViewById(rootView, id);
      if (cbUnit == null) {
        break missingId;
      }

      id = R.id.flMovingIndicator;
      FrameLayout flMovingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (flMovingIndicator == null) {
        break missingId;
      }

      id = R.id.ivClock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) {
        break missingId;
      }

      id = R.id.ivGeoPoint;
      ImageView ivGeoPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivGeoPoint == null) {
        break missingId;
      }

      id = R.id.ivIgnition;
      ImageView ivIgnition = ViewBindings.findChildViewById(rootView, id);
      if (ivIgnition == null) {
        break missingId;
      }

      id = R.id.ivMovingIndicator;
      ImageView ivMovingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivMovingIndicator == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivUnit;
      ImageView ivUnit = ViewBindings.findChildViewById(rootView, id);
      if (ivUnit == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvDriver;
      TextView tvDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver == null) {
        break missingId;
      }

      id = R.id.tvDurationTime;
      TextView tvDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTime == null) {
        break missingId;
      }

      id = R.id.tvLastMessageTime;
      TextView tvLastMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMessageTime == null) {
        break missingId;
      }

      id = R.id.tvMovingSpeed;
      TextView tvMovingSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvMovingSpeed == null) {
        break missingId;
      }

      id = R.id.tvMovingUnit;
      TextView tvMovingUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMovingUnit == null) {
        break missingId;
      }

      id = R.id.tvParkingTime;
      TextView tvParkingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvParkingTime == null) {
        break missingId;
      }

      id = R.id.tvUnitName;
      TextView tvUnitName = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitName == null) {
        break missingId;
      }

      id = R.id.viewVerticalLine;
      View viewVerticalLine = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalLine == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, even after every child was found.
      return new RvItemUnitBinding((ConstraintLayout) rootView, cbUnit, flMovingIndicator, ivClock,
          ivGeoPoint, ivIgnition, ivMovingIndicator, ivPlay, ivUnit, tvAddress, tvDriver,
          tvDurationTime, tvLastMessageTime, tvMovingSpeed, tvMovingUnit, tvParkingTime, tvUnitName,
          viewVerticalLine);
    }
    // id still holds the value from the failed lookup. The resource name makes the message
    // readable, e.g. "ru.rallerel.gelios:id/tvDriver".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout that lacks a required id fails when bind runs, not
    // later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
