/*
 * Binds the content_number_picker_dialog layout to two Buttons and a NumberPicker under a
 * RelativeLayout root. Both inflate overloads end in bind, which resolves button1, button2 and
 * numberPicker1 in that order. It creates the instance only when all three exist; otherwise it
 * throws a NullPointerException with the missing id's resource name.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentNumberPickerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final NumberPicker numberPicker1;

  private ContentNumberPickerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button button1, @NonNull Button button2, @NonNull NumberPicker numberPicker1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.numberPicker1 = numberPicker1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNumberPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNumberPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to generate layout params for the root; the explicit addView below
    // performs the attachment, so the return value stays the inflated root.
    View root = inflater.inflate(R.layout.content_number_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNumberPickerDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A failed lookup leaves id set to that view's id. With button2 missing, button1 is found, id
    // becomes button2, and the break skips numberPicker1 entirely.
    missingId: {
      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.numberPicker1;
      NumberPicker numberPicker1 = ViewBindings.findChildViewById(rootView, id);
      if (numberPicker1 == null) {
        break missingId;
      }

      return new ContentNumberPickerDialogBinding((RelativeLayout) rootView, button1, button2,
          numberPicker1);
    }
    // getResourceName converts the id into a readable package:type/name string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
