/*
 * Holds typed references to the account screen's views so callers need no findViewById: inflate
 * builds the layout and hands its root to bind, which finds each child by id and passes all of
 * them to the private constructor. The object only stores the views it is given and changes none
 * of them. bind throws a NullPointerException naming the first id it cannot find, so a layout that
 * drops one of these views fails when it is bound rather than when the view is first used.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Binds R.layout.fragment_account, the account screen: profile, balance card, settings and the
 * container for child screens. Every view is required.
 */
public final class FragmentAccountBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because bind casts the view it is given; getRoot returns it.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Public fields are final and non-null because bind constructs the object only once every one
     * of these views has been found.
     */
    @NonNull
    public final Button btnAddBalance;

    /**
     * Declared as a LinearLayout, so the layout must give this id to a LinearLayout or one of its
     * subclasses; the lookup in bind fails with a ClassCastException otherwise.
     */
    @NonNull
    public final LinearLayout btnChangeAutoUpdateInterval;

    @NonNull
    public final LinearLayout btnChangeMapType;

    @NonNull
    public final Button btnChangePassword;

    @NonNull
    public final LinearLayout btnChangeTrackColor;

    @NonNull
    public final LinearLayout btnChangeTrackWidth;

    @NonNull
    public final Button btnFeedback;

    @NonNull
    public final Button btnLegalInfo;

    @NonNull
    public final Button btnLogout;

    @NonNull
    public final LinearLayout btnOpenPersonalInfo;

    @NonNull
    public final CardView cardAvatar;

    /**
     * A FrameLayout nested in the root; being required, it must exist in the layout even though
     * this class adds nothing to it.
     */
    @NonNull
    public final FrameLayout childFragmentContainer;

    @NonNull
    public final CardView cvBalance;

    @NonNull
    public final ImageView ivPaymentHelp;

    @NonNull
    public final ImageView ivProfileAvatar;

    @NonNull
    public final ProgressBar pbLoading;

    /**
     * SwitchCompat is not a subclass of the platform Switch, so a plain Switch with this id would
     * fail the cast in bind.
     */
    @NonNull
    public final SwitchCompat switchAutoUpdate;

    @NonNull
    public final SwitchCompat switchPushNotifications;

    @NonNull
    public final SwitchCompat switchTrafficJam;

    @NonNull
    public final TextView tvAutoUpdateInterval;

    @NonNull
    public final TextView tvBalance;

    @NonNull
    public final TextView tvEmail;

    @NonNull
    public final TextView tvMapType;

    @NonNull
    public final TextView tvPhoneNumber;

    @NonNull
    public final TextView tvTrackColor;

    @NonNull
    public final TextView tvTrackWidth;

    @NonNull
    public final TextView tvUserName;

    /**
     * Private so only bind creates a binding; the arguments follow the field order and are stored
     * without further checks.
     */
    private FragmentAccountBinding(@NonNull FrameLayout rootView,
            @NonNull Button btnAddBalance,
            @NonNull LinearLayout btnChangeAutoUpdateInterval,
            @NonNull LinearLayout btnChangeMapType,
            @NonNull Button btnChangePassword,
            @NonNull LinearLayout btnChangeTrackColor,
            @NonNull LinearLayout btnChangeTrackWidth,
            @NonNull Button btnFeedback,
            @NonNull Button btnLegalInfo,
            @NonNull Button btnLogout,
            @NonNull LinearLayout btnOpenPersonalInfo,
            @NonNull CardView cardAvatar,
            @NonNull FrameLayout childFragmentContainer,
            @NonNull CardView cvBalance,
            @NonNull ImageView ivPaymentHelp,
            @NonNull ImageView ivProfileAvatar,
            @NonNull ProgressBar pbLoading,
            @NonNull SwitchCompat switchAutoUpdate,
            @NonNull SwitchCompat switchPushNotifications,
            @NonNull SwitchCompat switchTrafficJam,
            @NonNull TextView tvAutoUpdateInterval,
            @NonNull TextView tvBalance,
            @NonNull TextView tvEmail,
            @NonNull TextView tvMapType,
            @NonNull TextView tvPhoneNumber,
            @NonNull TextView tvTrackColor,
            @NonNull TextView tvTrackWidth,
            @NonNull TextView tvUserName) {
        // Stores references only; no view is read or changed while binding.
        this.rootView = rootView;
        this.btnAddBalance = btnAddBalance;
        this.btnChangeAutoUpdateInterval = btnChangeAutoUpdateInterval;
        this.btnChangeMapType = btnChangeMapType;
        this.btnChangePassword = btnChangePassword;
        this.btnChangeTrackColor = btnChangeTrackColor;
        this.btnChangeTrackWidth = btnChangeTrackWidth;
        this.btnFeedback = btnFeedback;
        this.btnLegalInfo = btnLegalInfo;
        this.btnLogout = btnLogout;
        this.btnOpenPersonalInfo = btnOpenPersonalInfo;
        this.cardAvatar = cardAvatar;
        this.childFragmentContainer = childFragmentContainer;
        this.cvBalance = cvBalance;
        this.ivPaymentHelp = ivPaymentHelp;
        this.ivProfileAvatar = ivProfileAvatar;
        this.pbLoading = pbLoading;
        this.switchAutoUpdate = switchAutoUpdate;
        this.switchPushNotifications = switchPushNotifications;
        this.switchTrafficJam = switchTrafficJam;
        this.tvAutoUpdateInterval = tvAutoUpdateInterval;
        this.tvBalance = tvBalance;
        this.tvEmail = tvEmail;
        this.tvMapType = tvMapType;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvTrackColor = tvTrackColor;
        this.tvTrackWidth = tvTrackWidth;
        this.tvUserName = tvUserName;
    }

    /**
     * Returns the FrameLayout type to callers, where ViewBinding only promises a View.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the root's layout_ attributes are not resolved against a container, so this
     * suits callers that add the view themselves.
     */
    @NonNull
    public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true, parent.addView runs on null
     * and throws.
     */
    @NonNull
    public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params for the root even though nothing is attached at this
        // point.
        View root = inflater.inflate(R.layout.fragment_account, parent, false);
        // Adding the root here, instead of inflating with attachToRoot true, keeps root as the
        // layout's own top view; inflate would otherwise return the parent, and bind would search
        // the wrong tree and cast the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the 27 children in alphabetical order of their field names and stops at the first
     * one missing, so later ids are never checked.
     */
    @NonNull
    public static FragmentAccountBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // id is set before every lookup, so after a break it names exactly the view not found;
        // e.g. a layout without tvEmail breaks with id equal to R.id.tvEmail.
        missingId: {
            id = R.id.btnAddBalance;
            // findChildViewById searches the children of rootView and their descendants but not
            // rootView itself, and returns null when rootView is not a ViewGroup; the result is
            // cast to the declared type on assignment.
            Button btnAddBalance = ViewBindings.findChildViewById(rootView, id);
            if (btnAddBalance == null) {
                break missingId;
            }

            // Every lookup takes the same three steps: set id, find the view, break out when it is
            // null.
            id = R.id.btnChangeAutoUpdateInterval;
            LinearLayout btnChangeAutoUpdateInterval = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeAutoUpdateInterval == null) {
                break missingId;
            }

            id = R.id.btnChangeMapType;
            LinearLayout btnChangeMapType = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeMapType == null) {
                break missingId;
            }

            id = R.id.btnChangePassword;
            Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
            if (btnChangePassword == null) {
                break missingId;
            }

            id = R.id.btnChangeTrackColor;
            LinearLayout btnChangeTrackColor = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeTrackColor == null) {
                break missingId;
            }

            id = R.id.btnChangeTrackWidth;
            LinearLayout btnChangeTrackWidth = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeTrackWidth == null) {
                break missingId;
            }

            id = R.id.btnFeedback;
            Button btnFeedback = ViewBindings.findChildViewById(rootView, id);
            if (btnFeedback == null) {
                break missingId;
            }

            id = R.id.btnLegalInfo;
            Button btnLegalInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnLegalInfo == null) {
                break missingId;
            }

            id = R.id.btnLogout;
            Button btnLogout = ViewBindings.findChildViewById(rootView, id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.btnOpenPersonalInfo;
            LinearLayout btnOpenPersonalInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenPersonalInfo == null) {
                break missingId;
            }

            id = R.id.cardAvatar;
            CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
            if (cardAvatar == null) {
                break missingId;
            }

            id = R.id.childFragmentContainer;
            // The first match in child order wins, so a second view with this id later in the tree
            // is never bound.
            FrameLayout childFragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (childFragmentContainer == null) {
                break missingId;
            }

            id = R.id.cvBalance;
            CardView cvBalance = ViewBindings.findChildViewById(rootView, id);
            if (cvBalance == null) {
                break missingId;
            }

            id = R.id.ivPaymentHelp;
            ImageView ivPaymentHelp = ViewBindings.findChildViewById(rootView, id);
            if (ivPaymentHelp == null) {
                break missingId;
            }

            id = R.id.ivProfileAvatar;
            ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivProfileAvatar == null) {
                break missingId;
            }

            id = R.id.pbLoading;
            // Each lookup walks the tree again from the root, so binding costs one search per
            // field; the views are fetched once here and kept in the fields.
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }

            id = R.id.switchAutoUpdate;
            SwitchCompat switchAutoUpdate = ViewBindings.findChildViewById(rootView, id);
            if (switchAutoUpdate == null) {
                break missingId;
            }

            id = R.id.switchPushNotifications;
            SwitchCompat switchPushNotifications = ViewBindings.findChildViewById(rootView, id);
            if (switchPushNotifications == null) {
                break missingId;
            }

            id = R.id.switchTrafficJam;
            SwitchCompat switchTrafficJam = ViewBindings.findChildViewById(rootView, id);
            if (switchTrafficJam == null) {
                break missingId;
            }

            id = R.id.tvAutoUpdateInterval;
            TextView tvAutoUpdateInterval = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoUpdateInterval == null) {
                break missingId;
            }

            id = R.id.tvBalance;
            TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvBalance == null) {
                break missingId;
            }

            id = R.id.tvEmail;
            TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvEmail == null) {
                break missingId;
            }

            id = R.id.tvMapType;
            TextView tvMapType = ViewBindings.findChildViewById(rootView, id);
            if (tvMapType == null) {
                break missingId;
            }

            id = R.id.tvPhoneNumber;
            TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvPhoneNumber == null) {
                break missingId;
            }

            id = R.id.tvTrackColor;
            TextView tvTrackColor = ViewBindings.findChildViewById(rootView, id);
            if (tvTrackColor == null) {
                break missingId;
            }

            id = R.id.tvTrackWidth;
            TextView tvTrackWidth = ViewBindings.findChildViewById(rootView, id);
            if (tvTrackWidth == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            // Last lookup: reaching the return below means all 27 children exist.
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a FrameLayout; any other root type throws
            // ClassCastException here, after all children were found.
            return new FragmentAccountBinding((FrameLayout) rootView, btnAddBalance,
                    btnChangeAutoUpdateInterval, btnChangeMapType, btnChangePassword,
                    btnChangeTrackColor, btnChangeTrackWidth, btnFeedback, btnLegalInfo,
                    btnLogout, btnOpenPersonalInfo, cardAvatar, childFragmentContainer,
                    cvBalance, ivPaymentHelp, ivProfileAvatar, pbLoading,
                    switchAutoUpdate, switchPushNotifications, switchTrafficJam,
                    tvAutoUpdateInterval, tvBalance, tvEmail, tvMapType, tvPhoneNumber,
                    tvTrackColor, tvTrackWidth, tvUserName);
        }
        // getResourceName returns the full name in the form package:id/entry, which makes the
        // message readable where the raw id number is not.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of bind need no handler for a layout that does not
        // match.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
