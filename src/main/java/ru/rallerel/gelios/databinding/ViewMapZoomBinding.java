/*
 * Binds the zoom-in and zoom-out buttons of a layout that is inflated straight into a caller's
 * parent view. inflate attaches the layout to that parent and binds the parent, so the binding's
 * root is the parent. bind needs both buttons and throws a NullPointerException naming the first
 * ID it cannot find.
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
 * ViewBinding for {@code view_map_zoom.xml}.
 */
public final class ViewMapZoomBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton zoomIn;

    @NonNull
    public final ImageButton zoomOut;

    private ViewMapZoomBinding(
        @NonNull View rootView,
        @NonNull ImageButton zoomIn,
        @NonNull ImageButton zoomOut
    ) {
        this.rootView = rootView;
        this.zoomIn = zoomIn;
        this.zoomOut = zoomOut;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMapZoomBinding inflate(
        @NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent
    ) {
        // Rejects a null parent with the message "parent" before inflating, since the views are
        // attached to it.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_map_zoom, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewMapZoomBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // zoom_in is looked up first, so when both buttons are missing the error names
            // zoom_in.
            id = R.id.zoom_in;
            ImageButton zoomIn = ViewBindings.findChildViewById(rootView, id);
            if (zoomIn == null) {
                break missingId;
            }

            id = R.id.zoom_out;
            ImageButton zoomOut = ViewBindings.findChildViewById(rootView, id);
            if (zoomOut == null) {
                break missingId;
            }

            return new ViewMapZoomBinding(rootView, zoomIn, zoomOut);
        }
        // getResourceName turns the failing ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
