/*
 * Wraps a content_unit_details view tree in one object holding typed references to seventeen child
 * views plus its LinearLayout root. The inflate methods build the tree from the layout resource
 * and pass it to bind. bind looks up each required child by id in a fixed order and either returns
 * a fully filled instance or throws NullPointerException naming the first absent id. An instance
 * holds nothing but these final references, so callers read the fields directly and reach the root
 * through getRoot.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Instances exist only through bind, since the constructor is private, so every field is non-null
 * in any instance a caller holds.
 */
public final class ContentUnitDetailsBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns it already typed as LinearLayout
     * because bind casts the root to that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeWindowButton;

    @NonNull
    public final Button deleteButton;

    @NonNull
    public final TextView driverName;

    @NonNull
    public final TextView driverPhone;

    @NonNull
    public final ImageView editIcon;

    @NonNull
    public final TextView infoWindowTitle;

    @NonNull
    public final TextView lastTimeInMove;

    @NonNull
    public final LinearLayout layoutSensor;

    @NonNull
    public final TextView location;

    @NonNull
    public final RelativeLayout nameContainer;

    @NonNull
    public final ImageView nameIcon;

    @NonNull
    public final TextView phone;

    /**
     * Typed as RelativeLayout, so a view with id progress_bar of any other class makes bind throw
     * ClassCastException.
     */
    @NonNull
    public final RelativeLayout progressBar;

    @NonNull
    public final TextView satellites;

    @NonNull
    public final TextView speed;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView unitName;

    /**
     * Only stores the references bind has already found and checks nothing itself, so the non-null
     * guarantee rests on bind's lookups.
     */
    private ContentUnitDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView closeWindowButton, @NonNull Button deleteButton,
            @NonNull TextView driverName, @NonNull TextView driverPhone, @NonNull ImageView editIcon,
            @NonNull TextView infoWindowTitle, @NonNull TextView lastTimeInMove,
            @NonNull LinearLayout layoutSensor, @NonNull TextView location,
            @NonNull RelativeLayout nameContainer, @NonNull ImageView nameIcon,
            @NonNull TextView phone, @NonNull RelativeLayout progressBar,
            @NonNull TextView satellites, @NonNull TextView speed, @NonNull TextView time,
            @NonNull TextView unitName) {
        this.rootView = rootView;
        this.closeWindowButton = closeWindowButton;
        this.deleteButton = deleteButton;
        this.driverName = driverName;
        this.driverPhone = driverPhone;
        this.editIcon = editIcon;
        this.infoWindowTitle = infoWindowTitle;
        this.lastTimeInMove = lastTimeInMove;
        this.layoutSensor = layoutSensor;
        this.location = location;
        this.nameContainer = nameContainer;
        this.nameIcon = nameIcon;
        this.phone = phone;
        this.progressBar = progressBar;
        this.satellites = satellites;
        this.speed = speed;
        this.time = time;
        this.unitName = unitName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is returned detached and without layout parameters from
     * a container.
     */
    @NonNull
    public static ContentUnitDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent set to true needs a non-null parent, since parent.addView is then called on
     * it.
     */
    @NonNull
    public static ContentUnitDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attachToRoot even when attaching, so inflate returns the layout's own
        // root rather than parent; a non-null parent still supplies the root's layout parameters.
        View root = inflater.inflate(R.layout.content_unit_details, parent, false);
        if (attachToParent) {
            // Attaching after inflation keeps root, not parent, as the view handed to bind and
            // cast to LinearLayout.
            parent.addView(root);
        }
        // When attachToParent is true, root is already in parent before bind runs, so a missing
        // child throws after the attach.
        return bind(root);
    }

    /**
     * rootView must be this layout's LinearLayout root; a root of another class throws
     * ClassCastException at the cast below, after all lookups succeed.
     */
    @NonNull
    public static ContentUnitDetailsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // Every successful path leaves this block through return, so the code after it runs only
        // after a break.
        missingId: {
            id = R.id.close_window_button;
            // findChildViewById returns null when no view with this id lies under rootView; a
            // found view that is not an ImageView makes the assignment throw ClassCastException
            // instead.
            ImageView closeWindowButton = ViewBindings.findChildViewById(rootView, id);
            if (closeWindowButton == null) {
                break missingId;
            }

            id = R.id.delete_button;
            // Example: with delete_button absent, the close button is found, id is set to
            // R.id.delete_button, this lookup returns null, and the fifteen lookups after it never
            // run.
            Button deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.driver_name;
            TextView driverName = ViewBindings.findChildViewById(rootView, id);
            if (driverName == null) {
                break missingId;
            }

            id = R.id.driver_phone;
            TextView driverPhone = ViewBindings.findChildViewById(rootView, id);
            if (driverPhone == null) {
                break missingId;
            }

            id = R.id.edit_icon;
            ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.info_window_title;
            TextView infoWindowTitle = ViewBindings.findChildViewById(rootView, id);
            if (infoWindowTitle == null) {
                break missingId;
            }

            id = R.id.last_time_in_move;
            TextView lastTimeInMove = ViewBindings.findChildViewById(rootView, id);
            if (lastTimeInMove == null) {
                break missingId;
            }

            id = R.id.layout_sensor;
            LinearLayout layoutSensor = ViewBindings.findChildViewById(rootView, id);
            if (layoutSensor == null) {
                break missingId;
            }

            id = R.id.location;
            TextView location = ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.name_container;
            RelativeLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
            if (nameContainer == null) {
                break missingId;
            }

            id = R.id.name_icon;
            ImageView nameIcon = ViewBindings.findChildViewById(rootView, id);
            if (nameIcon == null) {
                break missingId;
            }

            id = R.id.phone;
            TextView phone = ViewBindings.findChildViewById(rootView, id);
            if (phone == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.satellites;
            TextView satellites = ViewBindings.findChildViewById(rootView, id);
            if (satellites == null) {
                break missingId;
            }

            id = R.id.speed;
            TextView speed = ViewBindings.findChildViewById(rootView, id);
            if (speed == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.unit_name;
            TextView unitName = ViewBindings.findChildViewById(rootView, id);
            if (unitName == null) {
                break missingId;
            }

            // Arguments are positional and many share TextView, so swapping two of them would
            // compile yet bind the wrong views.
            return new ContentUnitDetailsBinding((LinearLayout) rootView, closeWindowButton,
                    deleteButton, driverName, driverPhone, editIcon, infoWindowTitle,
                    lastTimeInMove, layoutSensor, location, nameContainer, nameIcon, phone,
                    progressBar, satellites, speed, time, unitName);
        }
        // Reached only through a break, so id holds the first missing view. If unit_name were
        // absent the message would read "Missing required view with ID:
        // ru.rallerel.gelios:id/unit_name".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means callers never receive a binding with an absent
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
