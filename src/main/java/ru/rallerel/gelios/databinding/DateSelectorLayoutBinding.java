/*
 * Binds date_selector_layout, whose LinearLayout root contains a RadioGroup, three RadioButtons
 * and four Buttons. inflate builds the tree, and bind resolves all eight children in a fixed
 * order. It returns a complete instance or throws NullPointerException for the first id it cannot
 * find. The class adds no behavior of its own: checked state and grouping rest with the RadioGroup
 * and with the code that reads these fields.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Only bind creates instances, so all eight fields are non-null in any instance a caller holds.
 */
public final class DateSelectorLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound separately from the radio buttons; bind checks the group and each button by its own
     * id, so every one of them must be present.
     */
    @NonNull
    public final RadioGroup reportFastButtonGroup;

    @NonNull
    public final RadioButton reportFastTodayButton;

    @NonNull
    public final RadioButton reportFastWeekButton;

    @NonNull
    public final RadioButton reportFastYesterdayButton;

    /**
     * Plain Button fields, so no date or time value is held here, only the views callers set text
     * or listeners on.
     */
    @NonNull
    public final Button reportFromDateButton;

    @NonNull
    public final Button reportFromTimeButton;

    @NonNull
    public final Button reportToDateButton;

    @NonNull
    public final Button reportToTimeButton;

    private DateSelectorLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull RadioGroup reportFastButtonGroup, @NonNull RadioButton reportFastTodayButton,
            @NonNull RadioButton reportFastWeekButton,
            @NonNull RadioButton reportFastYesterdayButton, @NonNull Button reportFromDateButton,
            @NonNull Button reportFromTimeButton, @NonNull Button reportToDateButton,
            @NonNull Button reportToTimeButton) {
        this.rootView = rootView;
        this.reportFastButtonGroup = reportFastButtonGroup;
        this.reportFastTodayButton = reportFastTodayButton;
        this.reportFastWeekButton = reportFastWeekButton;
        this.reportFastYesterdayButton = reportFastYesterdayButton;
        this.reportFromDateButton = reportFromDateButton;
        this.reportFromTimeButton = reportFromTimeButton;
        this.reportToDateButton = reportToDateButton;
        this.reportToTimeButton = reportToTimeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DateSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attach give a detached root with no container layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DateSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
        // then casts to LinearLayout.
        View root = inflater.inflate(R.layout.date_selector_layout, parent, false);
        // A true flag with a null parent fails at addView, so callers must pass a parent whenever
        // they ask to attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be this layout's LinearLayout root, or the cast in the return throws
     * ClassCastException once all eight lookups pass.
     */
    @NonNull
    public static DateSelectorLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.report_fast_button_group;
            // Example: with report_fast_button_group absent, the very first lookup returns null
            // and bind reports that id without checking the other seven.
            RadioGroup reportFastButtonGroup = ViewBindings.findChildViewById(rootView, id);
            if (reportFastButtonGroup == null) {
                break missingId;
            }

            id = R.id.report_fast_today_button;
            // A view with this id that is not a RadioButton makes the assignment throw
            // ClassCastException instead of breaking to the error below.
            RadioButton reportFastTodayButton = ViewBindings.findChildViewById(rootView, id);
            if (reportFastTodayButton == null) {
                break missingId;
            }

            id = R.id.report_fast_week_button;
            RadioButton reportFastWeekButton = ViewBindings.findChildViewById(rootView, id);
            if (reportFastWeekButton == null) {
                break missingId;
            }

            id = R.id.report_fast_yesterday_button;
            RadioButton reportFastYesterdayButton = ViewBindings.findChildViewById(rootView, id);
            if (reportFastYesterdayButton == null) {
                break missingId;
            }

            id = R.id.report_from_date_button;
            Button reportFromDateButton = ViewBindings.findChildViewById(rootView, id);
            if (reportFromDateButton == null) {
                break missingId;
            }

            id = R.id.report_from_time_button;
            Button reportFromTimeButton = ViewBindings.findChildViewById(rootView, id);
            if (reportFromTimeButton == null) {
                break missingId;
            }

            id = R.id.report_to_date_button;
            Button reportToDateButton = ViewBindings.findChildViewById(rootView, id);
            if (reportToDateButton == null) {
                break missingId;
            }

            id = R.id.report_to_time_button;
            Button reportToTimeButton = ViewBindings.findChildViewById(rootView, id);
            if (reportToTimeButton == null) {
                break missingId;
            }

            // Four Buttons and three RadioButtons are passed by position, so swapping two of the
            // same type would still compile but bind the wrong views.
            return new DateSelectorLayoutBinding((LinearLayout) rootView, reportFastButtonGroup,
                    reportFastTodayButton, reportFastWeekButton, reportFastYesterdayButton,
                    reportFromDateButton, reportFromTimeButton, reportToDateButton,
                    reportToTimeButton);
        }
        // E.g. a missing to-time button yields "Missing required view with ID:
        // ru.rallerel.gelios:id/report_to_time_button".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
