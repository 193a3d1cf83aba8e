/*
 * Inflates or binds the rv_item_pdf_page layout, a LinearLayout holding an ImageView and a
 * TextView, and keeps typed references to both. bind finds the image first, then the page-number
 * text, and throws naming whichever ID is absent. Every inflate call ends in bind.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class RvItemPdfPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPdfContent;

  @NonNull
  public final TextView tvPageNumber;

  private RvItemPdfPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPdfContent,
      @NonNull TextView tvPageNumber) {
    this.rootView = rootView;
    this.ivPdfContent = ivPdfContent;
    this.tvPageNumber = tvPageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemPdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the item root gets no layout params from a container; the parent-taking
    // overload supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemPdfPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false returns the item root itself, which bind requires.
    View root = inflater.inflate(R.layout.rv_item_pdf_page, parent, false);
    if (attachToParent) {
      // Only safe with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemPdfPageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    missingId: {
      // If iv_pdf_content is missing, tv_page_number is never looked up and the error names
      // iv_pdf_content.
      id = R.id.iv_pdf_content;
      ImageView ivPdfContent = ViewBindings.findChildViewById(rootView, id);
      if (ivPdfContent == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      TextView tvPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPageNumber == null) {
        break missingId;
      }

      // Both lookups succeeded; the root must be a LinearLayout for this cast.
      return new RvItemPdfPageBinding((LinearLayout) rootView, ivPdfContent, tvPageNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
