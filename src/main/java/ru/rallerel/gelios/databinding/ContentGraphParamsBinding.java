/*
 * Gives typed access to the graph-parameters screen layout: a RelativeLayout root with execute and
 * report-object buttons, two LinearLayouts for a parameters section and its container, and a
 * RelativeLayout under the progress_bar ID. Both inflate overloads finish in bind, which finds all
 * five children before constructing, so no field of a returned binding is null.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentGraphParamsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button executeButton;

  /**
   * Held as a LinearLayout, a ViewGroup, so child views can be added to it or removed from it at
   * run time.
   */
  @NonNull
  public final LinearLayout graphParamsContainer;

  @NonNull
  public final LinearLayout graphParamsSection;

  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final Button reportObjectButton;

  private ContentGraphParamsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button executeButton, @NonNull LinearLayout graphParamsContainer,
      @NonNull LinearLayout graphParamsSection, @NonNull RelativeLayout progressBar,
      @NonNull Button reportObjectButton) {
    this.rootView = rootView;
    this.executeButton = executeButton;
    this.graphParamsContainer = graphParamsContainer;
    this.graphParamsSection = graphParamsSection;
    this.progressBar = progressBar;
    this.reportObjectButton = reportObjectButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentGraphParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root keeps only its own layout attributes and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentGraphParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching is a separate step that needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.content_graph_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentGraphParamsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each assignment to id comes before its search, so a break reports the earliest missing child
    // in the order execute_button, graph_params_container, graph_params_section, progress_bar,
    // report_object_button.
    missingId: {
      id = R.id.execute_button;
      Button executeButton = ViewBindings.findChildViewById(rootView, id);
      if (executeButton == null) {
        break missingId;
      }

      id = R.id.graph_params_container;
      LinearLayout graphParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (graphParamsContainer == null) {
        break missingId;
      }

      id = R.id.graph_params_section;
      LinearLayout graphParamsSection = ViewBindings.findChildViewById(rootView, id);
      if (graphParamsSection == null) {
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

      // Built only when all five children exist; the cast throws ClassCastException for a root
      // that is not a RelativeLayout.
      return new ContentGraphParamsBinding((RelativeLayout) rootView, executeButton,
          graphParamsContainer, graphParamsSection, progressBar, reportObjectButton);
    }
    // Maps the ID to its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
