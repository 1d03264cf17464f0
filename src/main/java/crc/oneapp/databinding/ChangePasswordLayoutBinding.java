/*
 * Binds the change_password_layout resource to ten typed children: the oldPassword, newPassword
 * and confirmNewPassword TextInputLayouts, each with its own CardView, plus the TextViews
 * cancelButton, deleteButton, textView17 and textView32. inflate builds the tree from the resource
 * and passes the root to bind. bind resolves each child in field order and creates the holder only
 * if every lookup succeeds. Otherwise it throws NullPointerException carrying the resource name of
 * the first ID that was not found.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class ChangePasswordLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  /**
   * Like newPassword and oldPassword, this is a TextInputLayout wrapper; the typed value is in the
   * EditText returned by getEditText.
   */
  @NonNull
  public final TextInputLayout confirmNewPassword;

  @NonNull
  public final CardView confirmNewPasswordCardView;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextInputLayout newPassword;

  @NonNull
  public final CardView newPasswordCardView;

  @NonNull
  public final TextInputLayout oldPassword;

  @NonNull
  public final CardView oldPasswordCardView;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView32;

  /**
   * Parameters follow field order, which is also bind's lookup order. Three same-typed
   * TextInputLayouts and three CardViews sit side by side, so swapping two of them would compile
   * yet bind the wrong views.
   */
  private ChangePasswordLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextInputLayout confirmNewPassword,
      @NonNull CardView confirmNewPasswordCardView, @NonNull TextView deleteButton,
      @NonNull TextInputLayout newPassword, @NonNull CardView newPasswordCardView,
      @NonNull TextInputLayout oldPassword, @NonNull CardView oldPasswordCardView,
      @NonNull TextView textView17, @NonNull TextView textView32) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmNewPassword = confirmNewPassword;
    this.confirmNewPasswordCardView = confirmNewPasswordCardView;
    this.deleteButton = deleteButton;
    this.newPassword = newPassword;
    this.newPasswordCardView = newPasswordCardView;
    this.oldPassword = oldPassword;
    this.oldPasswordCardView = oldPasswordCardView;
    this.textView17 = textView17;
    this.textView32 = textView32;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangePasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params. Attaching is done by hand next, so the view handed to
    // bind is the layout's root, not the parent.
    View root = inflater.inflate(R.layout.change_password_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePasswordLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Lookups run in field order, so confirmNewPassword is checked before oldPassword. If both
      // were absent, the error would name confirmNewPassword.
      id = R.id.confirmNewPassword;
      TextInputLayout confirmNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPassword == null) {
        break missingId;
      }

      id = R.id.confirmNewPasswordCardView;
      CardView confirmNewPasswordCardView = ViewBindings.findChildViewById(rootView, id);
      if (confirmNewPasswordCardView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.newPassword;
      TextInputLayout newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPasswordCardView;
      CardView newPasswordCardView = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordCardView == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      TextInputLayout oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.oldPasswordCardView;
      CardView oldPasswordCardView = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordCardView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The root must be a RelativeLayout, or this cast
      // throws ClassCastException.
      return new ChangePasswordLayoutBinding((RelativeLayout) rootView, cancelButton,
          confirmNewPassword, confirmNewPasswordCardView, deleteButton, newPassword,
          newPasswordCardView, oldPassword, oldPasswordCardView, textView17, textView32);
    }
    // For example, if the three password fields exist but oldPasswordCardView does not, the break
    // happens right after the oldPassword check. id still holds oldPasswordCardView's ID, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
