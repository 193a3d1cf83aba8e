/*
 * Binds the three track buttons of a layout that is inflated directly into a caller-supplied
 * parent. inflate attaches the layout's views to that parent and then binds the parent, so
 * getRoot() returns the parent rather than a view from this layout. bind looks up the direction,
 * parking and stops buttons in that order and throws a NullPointerException that names the first
 * one missing.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import ru.rallerel.gelios.R;

/**
 * ViewBinding for {@code view_map_track_controls.xml}.
 */
public final class ViewMapTrackControlsBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton trackDirection;

    @NonNull
    public final ImageButton trackParking;

    @NonNull
    public final ImageButton trackStops;

    private ViewMapTrackControlsBinding(
        @NonNull View rootView,
        @NonNull ImageButton trackDirection,
        @NonNull ImageButton trackParking,
        @NonNull ImageButton trackStops
    ) {
        this.rootView = rootView;
        this.trackDirection = trackDirection;
        this.trackParking = trackParking;
        this.trackStops = trackStops;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMapTrackControlsBinding inflate(
        @NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent
    ) {
        // A null parent is rejected up front because the layout's views have nowhere to be
        // attached without one.
        Objects.requireNonNull(parent, "parent");
        // Inflating into a parent with no attach flag adds the inflated views to it, which is why
        // the parent is what gets bound next.
        inflater.inflate(R.layout.view_map_track_controls, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewMapTrackControlsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        missingId:
        {
            // The lookups run in a fixed order, and id always holds the ID being looked up, so the
            // error reports the first button missing even if later ones are absent too.
            id = R.id.track_direction;
            ImageButton trackDirection = ViewBindings.findChildViewById(rootView, id);
            if (trackDirection == null) {
                break missingId;
            }

            id = R.id.track_parking;
            ImageButton trackParking = ViewBindings.findChildViewById(rootView, id);
            if (trackParking == null) {
                break missingId;
            }

            id = R.id.track_stops;
            ImageButton trackStops = ViewBindings.findChildViewById(rootView, id);
            if (trackStops == null) {
                break missingId;
            }

            return new ViewMapTrackControlsBinding(rootView, trackDirection, trackParking,
                    trackStops);
        }
        // Only reached by a break out of the labelled block; every successful path returns from
        // inside it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
