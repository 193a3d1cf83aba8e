/*
 * Binds the child_list_view_chronology layout: a LinearLayout root with an icon, an address text
 * and five value texts for distance, duration, fuel, speed and time. Each value text is paired
 * with its own LinearLayout container. bind resolves all twelve ids in alphabetical field order
 * and constructs the holder only when every lookup succeeds, so callers get each container and its
 * text as separate non-null references. inflate is the entry point for new rows and bind is the
 * entry point for an existing tree; both apply the same checks.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ChildListViewChronologyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView childIconView;

  @NonNull
  public final TextView childTextViewAddress;

  @NonNull
  public final TextView childTextViewDistance;

  /**
   * The container and its text view are separate fields. The container is looked up under its own
   * id and is not taken from the text view's parent.
   */
  @NonNull
  public final LinearLayout childTextViewDistanceContainer;

  @NonNull
  public final TextView childTextViewDuration;

  @NonNull
  public final LinearLayout childTextViewDurationContainer;

  @NonNull
  public final TextView childTextViewFuel;

  @NonNull
  public final LinearLayout childTextViewFuelContainer;

  @NonNull
  public final TextView childTextViewSpeed;

  @NonNull
  public final LinearLayout childTextViewSpeedContainer;

  @NonNull
  public final TextView childTextViewTime;

  @NonNull
  public final LinearLayout childTextViewTimeContainer;

  /**
   * Arguments follow the same order as the lookups in bind, which the constructor call there
   * depends on. Reordering parameters of the same type, such as two TextViews, would still compile
   * and would silently swap fields.
   */
  private ChildListViewChronologyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView childIconView, @NonNull TextView childTextViewAddress,
      @NonNull TextView childTextViewDistance,
      @NonNull LinearLayout childTextViewDistanceContainer,
      @NonNull TextView childTextViewDuration,
      @NonNull LinearLayout childTextViewDurationContainer, @NonNull TextView childTextViewFuel,
      @NonNull LinearLayout childTextViewFuelContainer, @NonNull TextView childTextViewSpeed,
      @NonNull LinearLayout childTextViewSpeedContainer, @NonNull TextView childTextViewTime,
      @NonNull LinearLayout childTextViewTimeContainer) {
    this.rootView = rootView;
    this.childIconView = childIconView;
    this.childTextViewAddress = childTextViewAddress;
    this.childTextViewDistance = childTextViewDistance;
    this.childTextViewDistanceContainer = childTextViewDistanceContainer;
    this.childTextViewDuration = childTextViewDuration;
    this.childTextViewDurationContainer = childTextViewDurationContainer;
    this.childTextViewFuel = childTextViewFuel;
    this.childTextViewFuelContainer = childTextViewFuelContainer;
    this.childTextViewSpeed = childTextViewSpeed;
    this.childTextViewSpeedContainer = childTextViewSpeedContainer;
    this.childTextViewTime = childTextViewTime;
    this.childTextViewTimeContainer = childTextViewTimeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildListViewChronologyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the inflater creates no layout parameters
    // for the root from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChildListViewChronologyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps both cases on one path: the view is
    // built once, bound once, and attached only on request. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.child_list_view_chronology, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChildListViewChronologyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the id first, so after a break the variable identifies the view that was
      // not found.
      id = R.id.childIconView;
      ImageView childIconView = ViewBindings.findChildViewById(rootView, id);
      if (childIconView == null) {
        break missingId;
      }

      id = R.id.childTextViewAddress;
      TextView childTextViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewAddress == null) {
        break missingId;
      }

      id = R.id.childTextViewDistance;
      TextView childTextViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDistance == null) {
        break missingId;
      }

      // Containers are found under their own ids. For example, if childTextViewDistance exists but
      // childTextViewDistanceContainer does not, the block breaks here and the message names the
      // container.
      id = R.id.childTextViewDistanceContainer;
      LinearLayout childTextViewDistanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDistanceContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewDuration;
      TextView childTextViewDuration = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDuration == null) {
        break missingId;
      }

      id = R.id.childTextViewDurationContainer;
      LinearLayout childTextViewDurationContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewDurationContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewFuel;
      TextView childTextViewFuel = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewFuel == null) {
        break missingId;
      }

      id = R.id.childTextViewFuelContainer;
      LinearLayout childTextViewFuelContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewFuelContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewSpeed;
      TextView childTextViewSpeed = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewSpeed == null) {
        break missingId;
      }

      id = R.id.childTextViewSpeedContainer;
      LinearLayout childTextViewSpeedContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewSpeedContainer == null) {
        break missingId;
      }

      id = R.id.childTextViewTime;
      TextView childTextViewTime = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTime == null) {
        break missingId;
      }

      id = R.id.childTextViewTimeContainer;
      LinearLayout childTextViewTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (childTextViewTimeContainer == null) {
        break missingId;
      }

      // Every reference here is non-null because each null result broke out of the block above;
      // the root cast needs a LinearLayout.
      return new ChildListViewChronologyBinding((LinearLayout) rootView, childIconView,
          childTextViewAddress, childTextViewDistance, childTextViewDistanceContainer,
          childTextViewDuration, childTextViewDurationContainer, childTextViewFuel,
          childTextViewFuelContainer, childTextViewSpeed, childTextViewSpeedContainer,
          childTextViewTime, childTextViewTimeContainer);
    }
    // getResourceName yields package:type/name, for example "Missing required view with ID:
    // ru.rallerel.gelios:id/childTextViewFuel".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing layout view,
    // so handlers that catch it see a missing view as a null error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
