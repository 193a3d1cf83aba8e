/*
 * Binds dialog_add_balance, a ConstraintLayout-rooted tree with two Buttons, a TextInputLayout, a
 * TextInputEditText and two TextViews. inflate builds the tree, and bind resolves the six children
 * in declaration order. Only a complete set yields an instance; otherwise the first missing id is
 * reported in a NullPointerException. The fields and the root are all the class keeps, with no
 * other state.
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
 * Private construction through bind means all six view fields are set and non-null.
 */
public final class DialogAddBalanceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnConfirm;

    /**
     * Looked up under the id etNewPassword, separately from textInputLayout, so bind requires both
     * ids to be present.
     */
    @NonNull
    public final TextInputEditText etNewPassword;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    private DialogAddBalanceBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
            @NonNull Button btnConfirm, @NonNull TextInputEditText etNewPassword,
            @NonNull TextInputLayout textInputLayout, @NonNull TextView tvDescription,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.etNewPassword = etNewPassword;
        this.textInputLayout = textInputLayout;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Typed as ConstraintLayout, matching the cast in bind, so callers need no cast of their
        // own.
        return rootView;
    }

    @NonNull
    public static DialogAddBalanceBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attach return the root detached and without container layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddBalanceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not parent, is returned and reaches bind.
        View root = inflater.inflate(R.layout.dialog_add_balance, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout; a LinearLayout or other root throws ClassCastException
     * at the cast after all lookups succeed.
     */
    @NonNull
    public static DialogAddBalanceBinding bind(@NonNull View rootView) {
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
            TextInputEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
            if (etNewPassword == null) {
                break missingId;
            }

            id = R.id.textInputLayout;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new DialogAddBalanceBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
                    etNewPassword, textInputLayout, tvDescription, tvTitle);
        }
        // Example: if btnCancel is missing, the first lookup returns null and the message names
        // ru.rallerel.gelios:id/btnCancel without the other five being checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
