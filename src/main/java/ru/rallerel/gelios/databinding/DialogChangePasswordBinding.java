/*
 * Binds dialog_change_password, with nine required children under a ConstraintLayout root: two
 * Buttons, two TextInputLayouts, two TextInputEditTexts and three TextViews. inflate builds the
 * tree, bind looks up each child by id in a fixed order, and the returned instance exposes them as
 * final fields. A missing child makes bind throw NullPointerException naming the first absent id,
 * so a caller never works with an instance that has unset fields.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.rallerel.gelios.R;

/**
 * Instances come only from bind through the private constructor, so every field is non-null.
 */
public final class DialogChangePasswordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final TextInputEditText etNewPassword;

    /**
     * The old and new password fields are separate references; bind requires both, each by its own
     * id, along with both TextInputLayouts.
     */
    @NonNull
    public final TextInputEditText etOldPassword;

    @NonNull
    public final TextInputLayout tilNewPassword;

    @NonNull
    public final TextInputLayout tilOldPassword;

    @NonNull
    public final TextView tvDescription;

    /**
     * A plain TextView bound apart from tilOldPassword, so text shown here is independent of any
     * error set on that TextInputLayout.
     */
    @NonNull
    public final TextView tvErrorOldPassword;

    @NonNull
    public final TextView tvTitle;

    private DialogChangePasswordBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnCancel, @NonNull Button btnConfirm,
            @NonNull TextInputEditText etNewPassword, @NonNull TextInputEditText etOldPassword,
            @NonNull TextInputLayout tilNewPassword, @NonNull TextInputLayout tilOldPassword,
            @NonNull TextView tvDescription, @NonNull TextView tvErrorOldPassword,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.etNewPassword = etNewPassword;
        this.etOldPassword = etOldPassword;
        this.tilNewPassword = tilNewPassword;
        this.tilOldPassword = tilOldPassword;
        this.tvDescription = tvDescription;
        this.tvErrorOldPassword = tvErrorOldPassword;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attach return a detached root without container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the layout root reaches bind; parent, if given, only
        // supplies layout parameters here.
        View root = inflater.inflate(R.layout.dialog_change_password, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout; any other root class throws ClassCastException at the
     * cast after all nine lookups succeed.
     */
    @NonNull
    public static DialogChangePasswordBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.btnCancel;
            Button btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.etNewPassword;
            // Same type as etOldPassword below; lookups match by id alone, so the ids, not the
            // types, keep the two fields apart.
            TextInputEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = R.id.etOldPassword;
            TextInputEditText etOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (etOldPassword == null) {
                break missingId;
            }

            id = R.id.tilNewPassword;
            TextInputLayout tilNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (tilNewPassword == null) {
                break missingId;
            }

            id = R.id.tilOldPassword;
            TextInputLayout tilOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (tilOldPassword == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvErrorOldPassword;
            TextView tvErrorOldPassword = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorOldPassword == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Arguments are positional and several share a type, so swapping etNewPassword and
            // etOldPassword, or the two TextInputLayouts, would compile yet bind the wrong views.
            return new DialogChangePasswordBinding((ConstraintLayout) rootView, btnCancel,
                    btnConfirm, etNewPassword, etOldPassword, tilNewPassword, tilOldPassword,
                    tvDescription, tvErrorOldPassword, tvTitle);
        }
        // E.g. "Missing required view with ID: ru.rallerel.gelios:id/etOldPassword" when only that
        // field is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
