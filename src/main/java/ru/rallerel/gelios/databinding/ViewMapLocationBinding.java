/*
 * Binds the single location button of a layout that is inflated straight into a caller's parent.
 * Because inflate adds the layout's views to that parent, the binding's root is the parent itself,
 * and bind finds the button as a descendant of whatever view it receives.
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
 * ViewBinding for {@code view_map_location.xml}.
 */
public final class ViewMapLocationBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton myLocation;

    private ViewMapLocationBinding(
        @NonNull View rootView,
        @NonNull ImageButton myLocation
    ) {
        this.rootView = rootView;
        this.myLocation = myLocation;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMapLocationBinding inflate(
        @NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent
    ) {
        // The parent is required because the views are attached to it, and a null parent fails
        // here with the message "parent" rather than later inside inflate.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.view_map_location, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewMapLocationBinding bind(@NonNull View rootView) {
        int id = R.id.my_location;
        ImageButton myLocation = ViewBindings.findChildViewById(rootView, id);
        // Any view passed to bind without a my_location descendant ends here with the resource
        // name of that ID.
        if (myLocation == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new ViewMapLocationBinding(rootView, myLocation);
    }
}
