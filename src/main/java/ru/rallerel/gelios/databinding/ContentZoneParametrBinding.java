/*
 * Binds the content_zone_parametr layout, in which an AppCompatSpinner with id group_spinner
 * stands where content_zone_parametr2 has a groups TextView. inflate produces the view tree, and
 * bind resolves six required children under the LinearLayout root in declaration order. It returns
 * an instance only when all six are found, and otherwise throws NullPointerException naming the
 * first id it could not find. Callers then work through the final fields and get the tree's root
 * from getRoot.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * The private constructor leaves bind as the only route to an instance, so each field is non-null
 * once obtained.
 */
public final class ContentZoneParametrBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button executeButton;

    /**
     * Typed as AppCompatSpinner, so a view with id group_spinner of any other class, a plain
     * Spinner included, makes bind throw ClassCastException.
     */
    @NonNull
    public final AppCompatSpinner groupSpinner;

    @NonNull
    public final TextView windowTitle;

    @NonNull
    public final EditText zoneDescriptionEditText;

    @NonNull
    public final EditText zoneNameEditText;

    @NonNull
    public final EditText zoneRadius;

    private ContentZoneParametrBinding(@NonNull LinearLayout rootView,
            @NonNull Button executeButton, @NonNull AppCompatSpinner groupSpinner,
            @NonNull TextView windowTitle, @NonNull EditText zoneDescriptionEditText,
            @NonNull EditText zoneNameEditText, @NonNull EditText zoneRadius) {
        this.rootView = rootView;
        this.executeButton = executeButton;
        this.groupSpinner = groupSpinner;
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
    public static ContentZoneParametrBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the root comes back detached and without
        // container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentZoneParametrBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root itself; parent, when given,
        // only supplies layout parameters at this step.
        View root = inflater.inflate(R.layout.content_zone_parametr, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Expects this layout's LinearLayout root; another root class fails the cast in the return
     * after every lookup succeeds.
     */
    @NonNull
    public static ContentZoneParametrBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.execute_button;
            Button executeButton = ViewBindings.findChildViewById(rootView, id);
            if (executeButton == null) {
                break missingId;
            }

            // Example: if group_spinner is absent, execute_button is found, id becomes
            // R.id.group_spinner, this lookup returns null, and the break skips the remaining four
            // lookups.
            id = R.id.group_spinner;
            AppCompatSpinner groupSpinner = ViewBindings.findChildViewById(rootView, id);
            if (groupSpinner == null) {
                break missingId;
            }

            id = R.id.window_title;
            TextView windowTitle = ViewBindings.findChildViewById(rootView, id);
            if (windowTitle == null) {
                break missingId;
            }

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

            return new ContentZoneParametrBinding((LinearLayout) rootView, executeButton,
                    groupSpinner, windowTitle, zoneDescriptionEditText, zoneNameEditText,
                    zoneRadius);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the full resource name, such as
        // ru.rallerel.gelios:id/group_spinner in that case, which identifies the layout entry that
        // is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
