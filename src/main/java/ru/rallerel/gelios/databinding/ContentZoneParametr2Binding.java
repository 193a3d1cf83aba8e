/*
 * Binds the content_zone_parametr2 layout. inflate builds the view tree, and bind finds six
 * required children under the LinearLayout root in a fixed order and exposes them as final fields.
 * It uses the same child ids as the content_zone_parametr binding, except that it holds groups as
 * a plain TextView where that binding holds group_spinner. A missing child stops bind with a
 * NullPointerException naming the first absent id, so it never returns a partly filled instance.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Created only by bind through the private constructor, so all six view fields are non-null in any
 * instance a caller holds.
 */
public final class ContentZoneParametr2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button executeButton;

    @NonNull
    public final TextView groups;

    @NonNull
    public final TextView windowTitle;

    @NonNull
    public final EditText zoneDescriptionEditText;

    @NonNull
    public final EditText zoneNameEditText;

    /**
     * Typed as EditText, so a radius value comes only as text to be parsed; nothing here checks
     * its contents.
     */
    @NonNull
    public final EditText zoneRadius;

    private ContentZoneParametr2Binding(@NonNull LinearLayout rootView,
            @NonNull Button executeButton, @NonNull TextView groups, @NonNull TextView windowTitle,
            @NonNull EditText zoneDescriptionEditText, @NonNull EditText zoneNameEditText,
            @NonNull EditText zoneRadius) {
        this.rootView = rootView;
        this.executeButton = executeButton;
        this.groups = groups;
        this.windowTitle = windowTitle;
        this.zoneDescriptionEditText = zoneDescriptionEditText;
        this.zoneNameEditText = zoneNameEditText;
        this.zoneRadius = zoneRadius;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentZoneParametr2Binding inflate(@NonNull LayoutInflater inflater) {
        // Returns the root detached, with no container layout parameters applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentZoneParametr2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; when attachToParent is true, parent must be non-null
        // because addView is called on it next.
        View root = inflater.inflate(R.layout.content_zone_parametr2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast in the return throws ClassCastException after
     * all six lookups succeed.
     */
    @NonNull
    public static ContentZoneParametr2Binding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.execute_button;
            Button executeButton = ViewBindings.findChildViewById(rootView, id);
            if (executeButton == null) {
                break missingId;
            }

            id = R.id.groups;
            // If the view with id groups is not a TextView, the assignment throws
            // ClassCastException rather than breaking out.
            TextView groups = ViewBindings.findChildViewById(rootView, id);
            if (groups == null) {
                break missingId;
            }

            id = R.id.window_title;
            TextView windowTitle = ViewBindings.findChildViewById(rootView, id);
            if (windowTitle == null) {
                break missingId;
            }

            // Example: if both window_title and zone_description_edit_text were missing, only
            // window_title would be reported, since the break at its lookup skips this one.
            id = R.id.zone_description_edit_text;
            EditText zoneDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
            if (zoneDescriptionEditText == null) {
                break missingId;
            }

            id = R.id.zone_name_edit_text;
            EditText zoneNameEditText = ViewBindings.findChildViewById(rootView, id);
            if (zoneNameEditText == null) {
                break missingId;
            }

            id = R.id.zone_radius;
            EditText zoneRadius = ViewBindings.findChildViewById(rootView, id);
            if (zoneRadius == null) {
                break missingId;
            }

            return new ContentZoneParametr2Binding((LinearLayout) rootView, executeButton, groups,
                    windowTitle, zoneDescriptionEditText, zoneNameEditText, zoneRadius);
        }
        // getResourceName gives package:type/entry, e.g. "ru.rallerel.gelios:id/zone_radius" when that
        // field is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
