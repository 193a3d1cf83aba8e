/*
 * Gives typed access to the nine child views of the content_report_short layout. The inflate
 * overloads load the layout and pass its root to bind. Bind resolves each child by ID and either
 * builds a holder that never changes or throws, naming the first ID it could not find. Several IDs
 * are also used by the content_report layout, including progress_bar, report_template_spinner,
 * select_zone_container and selected_zones_view. Each lookup is scoped to the root passed in, so
 * the two bindings never pick up each other's views.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * Each instance is tied to one inflated tree; its fields are final and cannot be rebound to
 * another.
 */
public final class ContentReportShortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buildButton;

  /**
   * Bound to progress_bar, which here is a RelativeLayout container rather than a ProgressBar
   * widget.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportFromDateButton;

  @NonNull
  public final Button reportFromTimeButton;

  @NonNull
  public final AppCompatSpinner reportTemplateSpinner;

  @NonNull
  public final Button reportToDateButton;

  @NonNull
  public final Button reportToTimeButton;

  @NonNull
  public final LinearLayout selectZoneContainer;

  @NonNull
  public final TextView selectedZonesView;

  /**
   * Private, so only bind creates instances, and only after all nine views were found.
   */
  private ContentReportShortBinding(@NonNull RelativeLayout rootView, @NonNull Button buildButton,
      @NonNull RelativeLayout progressBar, @NonNull Button reportFromDateButton,
      @NonNull Button reportFromTimeButton, @NonNull AppCompatSpinner reportTemplateSpinner,
      @NonNull Button reportToDateButton, @NonNull Button reportToTimeButton,
      @NonNull LinearLayout selectZoneContainer, @NonNull TextView selectedZonesView) {
    this.rootView = rootView;
    this.buildButton = buildButton;
    this.progressBar = progressBar;
    this.reportFromDateButton = reportFromDateButton;
    this.reportFromTimeButton = reportFromTimeButton;
    this.reportTemplateSpinner = reportTemplateSpinner;
    this.reportToDateButton = reportToDateButton;
    this.reportToTimeButton = reportToTimeButton;
    this.selectZoneContainer = selectZoneContainer;
    this.selectedZonesView = selectedZonesView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is returned detached and without
   * parent-derived layout params.
   */
  @NonNull
  public static ContentReportShortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ContentReportShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of parent, so bind receives
    // the right view; attaching happens afterwards if requested.
    View root = inflater.inflate(R.layout.content_report_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, since the final cast otherwise throws a ClassCastException
   * after every lookup has already succeeded.
   */
  @NonNull
  public static ContentReportShortBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups stop at the first failure in field order: if report_from_date_button and
    // report_to_date_button are both absent, only report_from_date_button is named.
    missingId: {
      id = R.id.build_button;
      Button buildButton = ViewBindings.findChildViewById(rootView, id);
      if (buildButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.report_template_spinner;
      AppCompatSpinner reportTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reportTemplateSpinner == null) {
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

      id = R.id.select_zone_container;
      LinearLayout selectZoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectZoneContainer == null) {
        break missingId;
      }

      id = R.id.selected_zones_view;
      TextView selectedZonesView = ViewBindings.findChildViewById(rootView, id);
      if (selectedZonesView == null) {
        break missingId;
      }

      return new ContentReportShortBinding((RelativeLayout) rootView, buildButton, progressBar,
          reportFromDateButton, reportFromTimeButton, reportTemplateSpinner, reportToDateButton,
          reportToTimeButton, selectZoneContainer, selectedZonesView);
    }
    // id still holds the failed lookup's ID here; getResourceName converts it to a
    // package:type/entry string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
