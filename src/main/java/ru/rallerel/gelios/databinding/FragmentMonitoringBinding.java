/*
 * Binds the child views of the fragment_monitoring layout, whose root is a ConstraintLayout with
 * an app bar, a select-all MultiStateButton, a search EditText, a filter image, a divider, a
 * RecyclerView of groups and a SwipeRefreshLayout, to typed fields. The inflate overloads inflate
 * the layout and hand its root to bind. bind resolves the seven children in a fixed order and
 * builds the binding, or throws naming the first ID not found.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;

/**
 * Created only through bind via the private constructor; each field is final.
 */
public final class FragmentMonitoringBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout appBar;

    /**
     * Typed as the app's own MultiStateButton, so R.id.cbSelectAll must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MultiStateButton cbSelectAll;

    @NonNull
    public final View divider;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final ImageView ivFilter;

    /**
     * The RecyclerView itself; an adapter and layout manager must be set on it by the caller
     * before it shows items.
     */
    @NonNull
    public final RecyclerView rvGroups;

    /**
     * The SwipeRefreshLayout reference through which the caller listens for pull-to-refresh and
     * toggles its refreshing indicator.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parameter order matches the lookup order in bind.
     */
    private FragmentMonitoringBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout appBar,
            @NonNull MultiStateButton cbSelectAll, @NonNull View divider, @NonNull EditText etSearch,
            @NonNull ImageView ivFilter, @NonNull RecyclerView rvGroups,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.cbSelectAll = cbSelectAll;
        this.divider = divider;
        this.etSearch = etSearch;
        this.ivFilter = ivFilter;
        this.rvGroups = rvGroups;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMonitoringBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached with no parent; the caller must add the root to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMonitoringBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so bind receives the fragment_monitoring root, not the
        // parent; the parent only supplies layout params, and addView below needs it to be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_monitoring, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMonitoringBinding bind(@NonNull View rootView) {
        int id;
        // The first missing child breaks out with id still holding its ID; for example, a missing
        // etSearch stops after appBar, cbSelectAll and divider were found.
        missingId: {
            // Temporary for the untyped divider lookup.
            View view;
            id = R.id.appBar;
            LinearLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.cbSelectAll;
            MultiStateButton cbSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (cbSelectAll == null) {
                break missingId;
            }

            id = R.id.divider;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            // Copied into its own local after the null check, as the temporary holds only the
            // latest untyped lookup.
            View divider = view;

            id = R.id.etSearch;
            EditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.ivFilter;
            ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
            if (ivFilter == null) {
                break missingId;
            }

            id = R.id.rvGroups;
            RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
            if (rvGroups == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded; the cast throws ClassCastException if
            // the root is not a ConstraintLayout.
            return new FragmentMonitoringBinding((ConstraintLayout) rootView, appBar, cbSelectAll,
                    divider, etSearch, ivFilter, rvGroups, swipeRefreshLayout);
        }
        // Turns the numeric ID into its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
