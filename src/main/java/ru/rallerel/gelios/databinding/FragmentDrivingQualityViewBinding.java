/*
 * Binds the child views of the fragment_driving_quality_view layout, whose root is a
 * RelativeLayout holding a bar chart, header and legend containers, a text view and a
 * RelativeLayout kept as progressBar, to typed final fields. Both inflate overloads end in bind,
 * which resolves every required child by ID in a fixed order. bind then builds the instance, or
 * throws naming the first ID it could not find.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;

import ru.rallerel.gelios.R;

/**
 * Instances come only from bind, because the constructor is private; each field is set once there
 * and never reassigned.
 */
public final class FragmentDrivingQualityViewBinding implements ViewBinding {
    /**
     * Exposed through getRoot; it is the same view object given to bind, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout chartHeaderContainer;

    @NonNull
    public final LinearLayout chartLegendContainer;

    @NonNull
    public final LinearLayout chartLegendContainerLine1;

    /**
     * Typed as the charting library's BarChart, so the view under R.id.graph must be a BarChart or
     * subclass, or the generic lookup's assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final BarChart graph;

    /**
     * Typed as a RelativeLayout despite its name, so it must be treated as a layout container, not
     * a progress widget.
     */
    @NonNull
    public final RelativeLayout progressBar;

    @NonNull
    public final TextView qualityMarkText;

    private FragmentDrivingQualityViewBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout chartHeaderContainer, @NonNull LinearLayout chartLegendContainer,
            @NonNull LinearLayout chartLegendContainerLine1, @NonNull BarChart graph,
            @NonNull RelativeLayout progressBar, @NonNull TextView qualityMarkText) {
        this.rootView = rootView;
        this.chartHeaderContainer = chartHeaderContainer;
        this.chartLegendContainer = chartLegendContainer;
        this.chartLegendContainerLine1 = chartLegendContainerLine1;
        this.graph = graph;
        this.progressBar = progressBar;
        this.qualityMarkText = qualityMarkText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDrivingQualityViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no parent-derived layout
        // params and the caller must add it to a hierarchy.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDrivingQualityViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflater returns the layout's own root rather than
        // the parent, which is what bind needs; parent only supplies layout params here, and
        // attaching is done by addView below.
        View root = inflater.inflate(R.layout.fragment_driving_quality_view, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true; a null parent here throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDrivingQualityViewBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still holding the ID that was not
        // found; for example, if chart_legend_container is absent, the first lookup succeeds, the
        // second breaks, and the error names chart_legend_container.
        missingId: {
            id = R.id.chart_header_container;
            LinearLayout chartHeaderContainer = ViewBindings.findChildViewById(rootView, id);
            if (chartHeaderContainer == null) {
                break missingId;
            }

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

            id = R.id.graph;
            BarChart graph = ViewBindings.findChildViewById(rootView, id);
            if (graph == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.quality_mark_text;
            TextView qualityMarkText = ViewBindings.findChildViewById(rootView, id);
            if (qualityMarkText == null) {
                break missingId;
            }

            // Reached only after all six children were found; the cast throws ClassCastException
            // if the given root is not a RelativeLayout.
            return new FragmentDrivingQualityViewBinding((RelativeLayout) rootView, chartHeaderContainer,
                    chartLegendContainer, chartLegendContainerLine1, graph, progressBar, qualityMarkText);
        }
        // Converts the numeric ID into its full resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
