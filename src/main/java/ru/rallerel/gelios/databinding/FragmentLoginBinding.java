/*
 * Binds the child views of the fragment_login layout, whose root is a ScrollView, to typed fields
 * for login and password input, a password toggle image, a server Spinner, a toggle button with an
 * adjacent text field, action buttons, text views and containers. The inflate overloads inflate
 * the layout and pass its root to bind. bind resolves each child by ID in a fixed order and throws
 * on the first one absent. The root itself is exposed twice, through getRoot and through the
 * public rootView field.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class FragmentLoginBinding implements ViewBinding {
    /**
     * The trailing underscore keeps this private root apart from the public rootView field;
     * getRoot returns this one.
     */
    @NonNull
    private final ScrollView rootView_;

    @NonNull
    public final TextView btnFeedback;

    @NonNull
    public final TextView btnInfo;

    /**
     * A ToggleButton, so its checked state is read from this reference rather than from a plain
     * Button.
     */
    @NonNull
    public final ToggleButton dnsButton;

    @NonNull
    public final EditText dnsInput;

    @NonNull
    public final LinearLayout footer;

    @NonNull
    public final EditText loginText;

    @NonNull
    public final EditText passText;

    @NonNull
    public final ImageView passToggle;

    /**
     * A RelativeLayout container, not a progress widget.
     */
    @NonNull
    public final RelativeLayout progressBar;

    @NonNull
    public final Button registrationButton;

    /**
     * The same ScrollView object as rootView_, assigned in bind by casting the root rather than by
     * an ID lookup, because the root is not searched by findChildViewById.
     */
    @NonNull
    public final ScrollView rootView;

    /**
     * A Spinner, so the selected server option is read from its selection, not from text.
     */
    @NonNull
    public final Spinner serverOptions;

    @NonNull
    public final LinearLayout singinContainer;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextView tvPrivacyPolicy;

    /**
     * The root arrives twice, as rootView_ and rootView, and both refer to the same object after
     * bind.
     */
    private FragmentLoginBinding(@NonNull ScrollView rootView_, @NonNull TextView btnFeedback,
            @NonNull TextView btnInfo, @NonNull ToggleButton dnsButton, @NonNull EditText dnsInput,
            @NonNull LinearLayout footer, @NonNull EditText loginText, @NonNull EditText passText,
            @NonNull ImageView passToggle, @NonNull RelativeLayout progressBar,
            @NonNull Button registrationButton, @NonNull ScrollView rootView, @NonNull Spinner serverOptions,
            @NonNull LinearLayout singinContainer, @NonNull Button submitButton,
            @NonNull TextView tvPrivacyPolicy) {
        this.rootView_ = rootView_;
        this.btnFeedback = btnFeedback;
        this.btnInfo = btnInfo;
        this.dnsButton = dnsButton;
        this.dnsInput = dnsInput;
        this.footer = footer;
        this.loginText = loginText;
        this.passText = passText;
        this.passToggle = passToggle;
        this.progressBar = progressBar;
        this.registrationButton = registrationButton;
        this.rootView = rootView;
        this.serverOptions = serverOptions;
        this.singinContainer = singinContainer;
        this.submitButton = submitButton;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the private root field; the public rootView field gives the same object.
        return rootView_;
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller attaches the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the login layout's root, not the
        // parent; parent only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginBinding bind(@NonNull View rootView_) {
        int id;
        // A missing child breaks out with id still holding its ID; for example, a missing
        // pass_text stops after login_text and the error names pass_text.
        missingId: {
            id = R.id.btn_feedback;
            TextView btnFeedback = ViewBindings.findChildViewById(rootView_, id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.btn_info;
            TextView btnInfo = ViewBindings.findChildViewById(rootView_, id);
            if (btnInfo == null) {
                break missingId;
            }

            id = R.id.dns_button;
            ToggleButton dnsButton = ViewBindings.findChildViewById(rootView_, id);
            if (dnsButton == null) {
                break missingId;
            }

            id = R.id.dns_input;
            EditText dnsInput = ViewBindings.findChildViewById(rootView_, id);
            if (dnsInput == null) {
                break missingId;
            }

            id = R.id.footer;
            LinearLayout footer = ViewBindings.findChildViewById(rootView_, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.login_text;
            EditText loginText = ViewBindings.findChildViewById(rootView_, id);
            if (loginText == null) {
                break missingId;
            }

            id = R.id.pass_text;
            EditText passText = ViewBindings.findChildViewById(rootView_, id);
            if (passText == null) {
                break missingId;
            }

            id = R.id.pass_toggle;
            ImageView passToggle = ViewBindings.findChildViewById(rootView_, id);
            if (passToggle == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            RelativeLayout progressBar = ViewBindings.findChildViewById(rootView_, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.registration_button;
            Button registrationButton = ViewBindings.findChildViewById(rootView_, id);
            if (registrationButton == null) {
                break missingId;
            }

            // Cast happens partway through the lookups, so a non-ScrollView root throws
            // ClassCastException here, after registration_button is found and before
            // server_options is searched.
            ScrollView rootView = (ScrollView) rootView_;

            id = R.id.server_options;
            Spinner serverOptions = ViewBindings.findChildViewById(rootView_, id);
            if (serverOptions == null) {
                break missingId;
            }

            id = R.id.singin_container;
            LinearLayout singinContainer = ViewBindings.findChildViewById(rootView_, id);
            if (singinContainer == null) {
                break missingId;
            }

            id = R.id.submit_button;
            Button submitButton = ViewBindings.findChildViewById(rootView_, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.tv_privacy_policy;
            TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView_, id);
            if (tvPrivacyPolicy == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; rootView_ is cast again for the private
            // field and rootView passed as the already-cast public one.
            return new FragmentLoginBinding((ScrollView) rootView_, btnFeedback, btnInfo,
                    dnsButton, dnsInput, footer, loginText, passText, passToggle, progressBar,
                    registrationButton, rootView, serverOptions, singinContainer, submitButton,
                    tvPrivacyPolicy);
        }
        // Turns the numeric ID into its resource name for the exception message.
        String missingId = rootView_.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
