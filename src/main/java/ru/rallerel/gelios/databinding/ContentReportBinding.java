/*
 * Holds typed references to the views of the content_report layout so callers can reach them
 * without repeated ID lookups. Either inflate overload loads the layout and hands its root to
 * bind. Bind resolves every required child by ID. If any child is absent it throws, naming the
 * first missing ID; otherwise it passes all fifteen views to the private constructor. The holder
 * never changes after that: every field is final and set once, and getRoot returns the same
 * RelativeLayout that bind received.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

/**
 * One instance wraps one inflated view tree, so a new binding is needed for each tree inflated
 * from content_report.
 */
public final class ContentReportBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, whose return type is narrowed from View
   * to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton buttonReportTypeHtml;

  @NonNull
  public final RadioButton buttonReportTypePdf;

  @NonNull
  public final RadioButton buttonReportTypeXls;

  @NonNull
  public final Button executeButton;

  @NonNull
  public final RadioButton groupSelectedButton;

  @NonNull
  public final RadioButton objectSelectedButton;

  /**
   * Bound to progress_bar, which in this layout is a RelativeLayout container rather than a
   * ProgressBar widget.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportObjectButton;

  @NonNull
  public final TextView reportTargetType;

  @NonNull
  public final AppCompatSpinner reportTemplateSpinner;

  @NonNull
  public final RadioGroup reportTypeButtonGroup;

  @NonNull
  public final LinearLayout selectZoneContainer;

  @NonNull
  public final TextView selectedZonesView;

  @NonNull
  public final RadioButton zoneGroupSelectedButton;

  @NonNull
  public final RadioButton zoneSelectedButton;

  private ContentReportBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton buttonReportTypeHtml, @NonNull RadioButton buttonReportTypePdf,
      @NonNull RadioButton buttonReportTypeXls, @NonNull Button executeButton,
      @NonNull RadioButton groupSelectedButton, @NonNull RadioButton objectSelectedButton,
      @NonNull RelativeLayout progressBar, @NonNull Button reportObjectButton,
      @NonNull TextView reportTargetType, @NonNull AppCompatSpinner reportTemplateSpinner,
      @NonNull RadioGroup reportTypeButtonGroup, @NonNull LinearLayout selectZoneContainer,
      @NonNull TextView selectedZonesView, @NonNull RadioButton zoneGroupSelectedButton,
      @NonNull RadioButton zoneSelectedButton) {
    this.rootView = rootView;
    this.buttonReportTypeHtml = buttonReportTypeHtml;
    this.buttonReportTypePdf = buttonReportTypePdf;
    this.buttonReportTypeXls = buttonReportTypeXls;
    this.executeButton = executeButton;
    this.groupSelectedButton = groupSelectedButton;
    this.objectSelectedButton = objectSelectedButton;
    this.progressBar = progressBar;
    this.reportObjectButton = reportObjectButton;
    this.reportTargetType = reportTargetType;
    this.reportTemplateSpinner = reportTemplateSpinner;
    this.reportTypeButtonGroup = reportTypeButtonGroup;
    this.selectZoneContainer = selectZoneContainer;
    this.selectedZonesView = selectedZonesView;
    this.zoneGroupSelectedButton = zoneGroupSelectedButton;
    this.zoneSelectedButton = zoneSelectedButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root element's layout_* attributes
   * get no parent to resolve against and the view stays detached.
   */
  @NonNull
  public static ContentReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, otherwise addView
   * throws a NullPointerException.
   */
  @NonNull
  public static ContentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than parent,
    // which is what bind needs; the parent still supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.content_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a RelativeLayout whose descendants carry every ID below; any other
   * root type fails the cast with a ClassCastException even when all children are found.
   */
  @NonNull
  public static ContentReportBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in field order and stop at the first failure, so only one ID is ever reported:
    // if execute_button and progress_bar are both absent, the message names execute_button.
    missingId: {
      id = R.id.button_report_type_html;
      RadioButton buttonReportTypeHtml = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportTypeHtml == null) {
        break missingId;
      }

      id = R.id.button_report_type_pdf;
      RadioButton buttonReportTypePdf = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportTypePdf == null) {
        break missingId;
      }

      id = R.id.button_report_type_xls;
      RadioButton buttonReportTypeXls = ViewBindings.findChildViewById(rootView, id);
      if (buttonReportTypeXls == null) {
        break missingId;
      }

      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.group_selected_button;
      RadioButton groupSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (groupSelectedButton == null) {
        break missingId;
      }

      id = R.id.object_selected_button;
      RadioButton objectSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (objectSelectedButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.report_object_button;
      Button reportObjectButton = ViewBindings.findChildViewById(rootView, id);
      if (reportObjectButton == null) {
        break missingId;
      }

      id = R.id.report_target_type;
      TextView reportTargetType = ViewBindings.findChildViewById(rootView, id);
      if (reportTargetType == null) {
        break missingId;
      }

      id = R.id.report_template_spinner;
      AppCompatSpinner reportTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reportTemplateSpinner == null) {
        break missingId;
      }

      id = R.id.report_type_button_group;
      RadioGroup reportTypeButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (reportTypeButtonGroup == null) {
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

      id = R.id.zone_group_selected_button;
      RadioButton zoneGroupSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneGroupSelectedButton == null) {
        break missingId;
      }

      id = R.id.zone_selected_button;
      RadioButton zoneSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneSelectedButton == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null views.
      return new ContentReportBinding((RelativeLayout) rootView, buttonReportTypeHtml,
          buttonReportTypePdf, buttonReportTypeXls, executeButton, groupSelectedButton,
          objectSelectedButton, progressBar, reportObjectButton, reportTargetType,
          reportTemplateSpinner, reportTypeButtonGroup, selectZoneContainer, selectedZonesView,
          zoneGroupSelectedButton, zoneSelectedButton);
    }
    // At this point id still holds the ID of the lookup that failed; getResourceName turns it into
    // a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
