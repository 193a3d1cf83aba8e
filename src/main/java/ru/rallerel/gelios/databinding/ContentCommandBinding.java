/*
 * Gives typed access to the command screen layout: a RelativeLayout root holding build and history
 * buttons, a command text field, a report template spinner and a RelativeLayout bound under the
 * progress_bar ID. The inflate overloads delegate to bind, which looks up all five children before
 * constructing, so the public fields are set once and are never null.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentCommandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buildButton;

  @NonNull
  public final EditText commandEditText;

  @NonNull
  public final Button historyButton;

  /**
   * Typed as RelativeLayout, so only View and ViewGroup methods apply to it, not those of
   * ProgressBar.
   */
  @NonNull
  public final RelativeLayout progressBar;

  @NonNull
  public final AppCompatSpinner reportTemplateSpinner;

  private ContentCommandBinding(@NonNull RelativeLayout rootView, @NonNull Button buildButton,
      @NonNull EditText commandEditText, @NonNull Button historyButton,
      @NonNull RelativeLayout progressBar, @NonNull AppCompatSpinner reportTemplateSpinner) {
    this.rootView = rootView;
    this.buildButton = buildButton;
    this.commandEditText = commandEditText;
    this.historyButton = historyButton;
    this.progressBar = progressBar;
    this.reportTemplateSpinner = reportTemplateSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only. The root is attached afterwards when requested, and
    // requesting that with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.content_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCommandBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order build_button, command_edit_text, history_button, progress_bar,
    // report_template_spinner, with id updated before each. When several are missing, the error
    // names the earliest in that order.
    missingId: {
      id = R.id.build_button;
      Button buildButton = ViewBindings.findChildViewById(rootView, id);
      if (buildButton == null) {
        break missingId;
      }

      id = R.id.command_edit_text;
      EditText commandEditText = ViewBindings.findChildViewById(rootView, id);
      if (commandEditText == null) {
        break missingId;
      }

      id = R.id.history_button;
      Button historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      RelativeLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.report_template_spinner;
      AppCompatSpinner reportTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (reportTemplateSpinner == null) {
        break missingId;
      }

      // The root is cast last, after every child is known; a root that is not a RelativeLayout
      // throws ClassCastException.
      return new ContentCommandBinding((RelativeLayout) rootView, buildButton, commandEditText,
          historyButton, progressBar, reportTemplateSpinner);
    }
    // Thrown as a NullPointerException whose message holds the resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
