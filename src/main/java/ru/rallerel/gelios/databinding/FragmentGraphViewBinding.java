/*
 * Binds the child views of the fragment_graph_view layout, whose root is a RelativeLayout with a
 * line chart, three legend containers, a divider view and a RelativeLayout kept as progressBar, to
 * typed fields. The inflate overloads inflate the layout and pass its root to bind. bind resolves
 * the six children in a fixed order and either builds the binding or throws for the first ID
 * absent.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;

import ru.rallerel.gelios.R;

/**
 * Created only through bind; all fields are final and set once by the private constructor.
 */
public final class FragmentGraphViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout chartLegendContainer;

    @NonNull
    public final LinearLayout chartLegendContainerLine1;

    @NonNull
    public final LinearLayout chartLegendContainerLine2;

    /**
     * A plain View, fetched through the untyped temporary in bind.
     */
    @NonNull
    public final View divider;

    /**
     * Typed as the charting library's LineChart, so R.id.graph in this layout must be a LineChart
     * or subclass, or bind fails with ClassCastException at the assignment.
     */
    @NonNull
    public final LineChart graph;

    /**
     * A RelativeLayout container, not a progress widget.
     */
    @NonNull
    public final RelativeLayout progressBar;

    private FragmentGraphViewBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout chartLegendContainer,
            @NonNull LinearLayout chartLegendContainerLine1, @NonNull LinearLayout chartLegendContainerLine2,
            @NonNull View divider, @NonNull LineChart graph, @NonNull RelativeLayout progressBar) {
        this.rootView = rootView;
        this.chartLegendContainer = chartLegendContainer;
        this.chartLegendContainerLine1 = chartLegendContainerLine1;
        this.chartLegendContainerLine2 = chartLegendContainerLine2;
        this.divider = divider;
        this.graph = graph;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGraphViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGraphViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind gets the layout root; parent, if given, only supplies
        // layout params, and attaching happens by addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_graph_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGraphViewBinding bind(@NonNull View rootView) {
        int id;
        // The first absent child breaks out with id still naming it; for example, a missing
        // chart_legend_container_line2 stops the search after two successful lookups.
        missingId: {
            // Temporary for the untyped divider lookup, copied into divider once checked.
            View view;
            id = R.id.chart_legend_container;
            LinearLayout chartLegendContainer = ViewBindings.findChildViewById(rootView, id);
            if (chartLegendContainer == null) {
                break missingId;
            }

            id = R.id.chart_legend_container_line1;
            LinearLayout chartLegendContainerLine1 = ViewBindings.findChildViewById(rootView, id);
            if (chartLegendContainerLine1 == null) {
                break missingId;
            }

            id = R.id.chart_legend_container_line2;
            LinearLayout chartLegendContainerLine2 = ViewBindings.findChildViewById(rootView, id);
            if (chartLegendContainerLine2 == null) {
                break missingId;
            }

            id = R.id.divider;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }
            View divider = view;

            id = R.id.graph;
            LineChart graph = ViewBindings.findChildViewById(rootView, id);
            if (graph == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Reached only after all six lookups succeeded; the root cast throws
            // ClassCastException if the root is not a RelativeLayout.
            return new FragmentGraphViewBinding((RelativeLayout) rootView, chartLegendContainer,
                    chartLegendContainerLine1, chartLegendContainerLine2, divider, graph, progressBar);
        }
        // Resolves the numeric ID into its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
