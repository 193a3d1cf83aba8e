/*
 * Holds typed references to the views of the unit marker layout so callers look each one up only
 * once. Both inflate overloads build the layout detached, optionally add it to a parent, and hand
 * the root to bind. bind finds every required child by ID in a fixed order and stops with a
 * NullPointerException naming the first ID it cannot find. The root FrameLayout is reachable both
 * through getRoot() and through rootFrame.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import ru.rallerel.gelios.R;

/**
 * ViewBinding для {@code unit_marker.xml}.
 * <p>
 * Содержит ссылки на все вью маркера, включая {@code ivMarkerSelector}.
 */
public final class UnitMarkerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivMarkerSelector;

    @NonNull
    public final ImageView ivMovingIndicator;

    @NonNull
    public final ImageView ivOrderStatusLevel;

    @NonNull
    public final ShapeableImageView ivUnitIcon;

    /**
     * The same FrameLayout object as rootView, made by casting the root in bind rather than by
     * searching for a child.
     */
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final TextView tvUnitName;

    private UnitMarkerBinding(
        @NonNull FrameLayout rootView,
        @NonNull ImageView ivMarkerSelector,
        @NonNull ImageView ivMovingIndicator,
        @NonNull ImageView ivOrderStatusLevel,
        @NonNull ShapeableImageView ivUnitIcon,
        @NonNull FrameLayout rootFrame,
        @NonNull TextView tvUnitName
    ) {
        this.rootView = rootView;
        this.ivMarkerSelector = ivMarkerSelector;
        this.ivMovingIndicator = ivMovingIndicator;
        this.ivOrderStatusLevel = ivOrderStatusLevel;
        this.ivUnitIcon = ivUnitIcon;
        this.rootFrame = rootFrame;
        this.tvUnitName = tvUnitName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UnitMarkerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root is detached, and the layout_ attributes on its root
        // element are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UnitMarkerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach set to false lets the parent supply layout params while the add
        // itself is left to the explicit addView below. When attachToParent is true, parent must
        // be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.unit_marker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnitMarkerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId:
        {
            // id is reassigned before each lookup so that, after any break, it holds the ID of the
            // view that was missing, which the message below reports.
            id = R.id.ivMarkerSelector;
            ImageView ivMarkerSelector = ViewBindings.findChildViewById(rootView, id);
            if (ivMarkerSelector == null) {
                break missingId;
            }

            id = R.id.ivMovingIndicator;
            ImageView ivMovingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (ivMovingIndicator == null) {
                break missingId;
            }

            id = R.id.ivOrderStatusLevel;
            ImageView ivOrderStatusLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivOrderStatusLevel == null) {
                break missingId;
            }

            id = R.id.ivUnitIcon;
            ShapeableImageView ivUnitIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivUnitIcon == null) {
                break missingId;
            }

            // The root is cast, not searched, so a root that is not a FrameLayout fails here with
            // a ClassCastException.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.tvUnitName;
            TextView tvUnitName = ViewBindings.findChildViewById(rootView, id);
            if (tvUnitName == null) {
                break missingId;
            }

            return new UnitMarkerBinding((FrameLayout) rootView, ivMarkerSelector, ivMovingIndicator,
                    ivOrderStatusLevel, ivUnitIcon, rootFrame, tvUnitName);
        }
        // Reached only through a break; getResourceName turns the int ID into its readable
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
