/*
 * Binds the content_profile layout, whose root is a ScrollView rather than the RelativeLayout used
 * by the other bindings here. The inflate overloads produce that root and pass it to bind, which
 * resolves nine required children strictly in declaration order: four layouts, four TextViews and
 * a Button. Only a complete set reaches the private constructor. The first absent id produces a
 * NullPointerException, and a root of another type fails at the ScrollView cast.
 */
package ru.rallerel.gelios.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rallerel.gelios.R;

public final class ContentProfileBinding implements ViewBinding {
  /**
   * Typed as ScrollView so getRoot can return it without a cast, while the ViewBinding interface
   * only promises a View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button logoutButton;

  /**
   * profileBalance is a RelativeLayout while the other three containers are LinearLayouts, so code
   * treating them alike must go through a common supertype such as ViewGroup.
   */
  @NonNull
  public final RelativeLayout profileBalance;

  @NonNull
  public final TextView profileBalanceVal;

  @NonNull
  public final LinearLayout profileEmail;

  @NonNull
  public final TextView profileEmailVal;

  @NonNull
  public final LinearLayout profileLogin;

  @NonNull
  public final TextView profileLoginVal;

  @NonNull
  public final LinearLayout profilePhone;

  @NonNull
  public final TextView profilePhoneVal;

  /**
   * Private: instances come only from bind, which passes a non-null value for every argument.
   */
  private ContentProfileBinding(@NonNull ScrollView rootView, @NonNull Button logoutButton,
      @NonNull RelativeLayout profileBalance, @NonNull TextView profileBalanceVal,
      @NonNull LinearLayout profileEmail, @NonNull TextView profileEmailVal,
      @NonNull LinearLayout profileLogin, @NonNull TextView profileLoginVal,
      @NonNull LinearLayout profilePhone, @NonNull TextView profilePhoneVal) {
    this.rootView = rootView;
    this.logoutButton = logoutButton;
    this.profileBalance = profileBalance;
    this.profileBalanceVal = profileBalanceVal;
    this.profileEmail = profileEmail;
    this.profileEmailVal = profileEmailVal;
    this.profileLogin = profileLogin;
    this.profileLoginVal = profileLoginVal;
    this.profilePhone = profilePhone;
    this.profilePhoneVal = profilePhoneVal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the ScrollView itself; passing parent
    // still lets the root element's layout params be generated.
    View root = inflater.inflate(R.layout.content_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentProfileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each container is looked up just before its value TextView. If profile_email and
    // profile_phone_val are both missing, the block breaks at profile_email and the message names
    // that id.
    missingId: {
      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.profile_balance;
      RelativeLayout profileBalance = ViewBindings.findChildViewById(rootView, id);
      if (profileBalance == null) {
        break missingId;
      }

      id = R.id.profile_balance_val;
      TextView profileBalanceVal = ViewBindings.findChildViewById(rootView, id);
      if (profileBalanceVal == null) {
        break missingId;
      }

      id = R.id.profile_email;
      LinearLayout profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profile_email_val;
      TextView profileEmailVal = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailVal == null) {
        break missingId;
      }

      id = R.id.profile_login;
      LinearLayout profileLogin = ViewBindings.findChildViewById(rootView, id);
      if (profileLogin == null) {
        break missingId;
      }

      id = R.id.profile_login_val;
      TextView profileLoginVal = ViewBindings.findChildViewById(rootView, id);
      if (profileLoginVal == null) {
        break missingId;
      }

      id = R.id.profile_phone;
      LinearLayout profilePhone = ViewBindings.findChildViewById(rootView, id);
      if (profilePhone == null) {
        break missingId;
      }

      id = R.id.profile_phone_val;
      TextView profilePhoneVal = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoneVal == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all nine lookups; with a different root type, the
      // lookups still run first and then a ClassCastException is thrown.
      return new ContentProfileBinding((ScrollView) rootView, logoutButton, profileBalance,
          profileBalanceVal, profileEmail, profileEmailVal, profileLogin, profileLoginVal,
          profilePhone, profilePhoneVal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
