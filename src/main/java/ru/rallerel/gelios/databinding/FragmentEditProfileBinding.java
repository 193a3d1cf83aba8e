/*
 * Binds the child views of the fragment_edit_profile layout, whose root is a ConstraintLayout with
 * editable email and phone fields, name and birth-date texts, five divider views, a toolbar, a
 * back image, a save button and a ProgressBar. Callers go through inflate, or through bind with an
 * already inflated root. bind looks up eighteen children in a fixed order, stops at the first one
 * missing, and otherwise hands them all to the private constructor in that same order.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Holds direct references to the views, so a fragment can read and write them without repeated
 * findViewById calls; the references stay valid as long as the inflated hierarchy they came from.
 */
public final class FragmentEditProfileBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view bind was given, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnSaveChanges;

    /**
     * The five dividers are plain View fields, so no widget-specific methods are available on them
     * without a cast.
     */
    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final View divider4;

    @NonNull
    public final View divider5;

    /**
     * etEmail and etPhone are EditText fields, so their current text is read from these
     * references.
     */
    @NonNull
    public final EditText etEmail;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout layoutBirthDate;

    @NonNull
    public final LinearLayout layoutEmail;

    @NonNull
    public final LinearLayout layoutName;

    @NonNull
    public final LinearLayout layoutPhone;

    /**
     * Unlike the RelativeLayout fields named progressBar elsewhere in this package, this one is an
     * android.widget.ProgressBar.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * The androidx appcompat Toolbar, not android.widget.Toolbar; the layout must declare that
     * class under R.id.toolbar, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvBirthDate;

    @NonNull
    public final TextView tvPersonalDataTitle;

    @NonNull
    public final TextView tvUserName;

    /**
     * Parameters follow the same order as the lookups in bind; adding a view to the layout means
     * adding a field, a parameter here, an assignment and a lookup together.
     */
    private FragmentEditProfileBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSaveChanges,
            @NonNull View divider1, @NonNull View divider2, @NonNull View divider3, @NonNull View divider4,
            @NonNull View divider5, @NonNull EditText etEmail, @NonNull EditText etPhone,
            @NonNull ImageView ivBack, @NonNull LinearLayout layoutBirthDate, @NonNull LinearLayout layoutEmail,
            @NonNull LinearLayout layoutName, @NonNull LinearLayout layoutPhone,
            @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull TextView tvBirthDate,
            @NonNull TextView tvPersonalDataTitle, @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.btnSaveChanges = btnSaveChanges;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        this.etEmail = etEmail;
        this.etPhone = etPhone;
        this.ivBack = ivBack;
        this.layoutBirthDate = layoutBirthDate;
        this.layoutEmail = layoutEmail;
        this.layoutName = layoutName;
        this.layoutPhone = layoutPhone;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.tvBirthDate = tvBirthDate;
        this.tvPersonalDataTitle = tvPersonalDataTitle;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent, leaving the caller to attach the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets the inflater derive layout params from
        // it, yet still return the layout's root, which bind requires.
        View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEditProfileBinding bind(@NonNull View rootView) {
        int id;
        // Each missing view breaks out here, leaving id set to that view's ID for the error below;
        // views after it are never looked up.
        missingId: {
            // Shared temporary for the untyped View lookups; each result is copied into its own
            // local before the next lookup overwrites it.
            View view;
            id = R.id.btnSaveChanges;
            Button btnSaveChanges = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveChanges == null) {
                break missingId;
            }

            // If divider1 is missing, only btnSaveChanges has been found, and the exception names
            // divider1.
            id = R.id.divider1;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            // Copying into a named local is needed because view is reused by the next divider
            // lookup.
            View divider1 = view;

            id = R.id.divider2;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            View divider2 = view;

            id = R.id.divider3;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            View divider3 = view;

            id = R.id.divider4;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            View divider4 = view;

            id = R.id.divider5;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            View divider5 = view;

            id = R.id.etEmail;
            EditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.etPhone;
            EditText etPhone = ViewBindings.findChildViewById(rootView, id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.layoutBirthDate;
            LinearLayout layoutBirthDate = ViewBindings.findChildViewById(rootView, id);
            if (layoutBirthDate == null) {
                break missingId;
            }

            id = R.id.layoutEmail;
            LinearLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmail == null) {
                break missingId;
            }

            id = R.id.layoutName;
            LinearLayout layoutName = ViewBindings.findChildViewById(rootView, id);
            if (layoutName == null) {
                break missingId;
            }

            id = R.id.layoutPhone;
            LinearLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
            if (layoutPhone == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvBirthDate;
            TextView tvBirthDate = ViewBindings.findChildViewById(rootView, id);
            if (tvBirthDate == null) {
                break missingId;
            }

            id = R.id.tvPersonalDataTitle;
            TextView tvPersonalDataTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPersonalDataTitle == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException
            // if the root is not a ConstraintLayout.
            return new FragmentEditProfileBinding((ConstraintLayout) rootView, btnSaveChanges,
                    divider1, divider2, divider3, divider4, divider5, etEmail, etPhone, ivBack,
                    layoutBirthDate, layoutEmail, layoutName, layoutPhone, progressBar, toolbar,
                    tvBirthDate, tvPersonalDataTitle, tvUserName);
        }
        // Turns the numeric ID kept in id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
