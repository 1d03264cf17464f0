/*
 * Binds the account_phone_confirmation layout: a ConstraintLayout root with an editTextNumber
 * TextInputLayout, a CardView, a phoneConfirmationText text view, and skip and verify buttons.
 * bind is the single place that resolves the views, and both inflate overloads inflate the layout
 * and hand the root to it.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

/**
 * A view binding for R.layout.account_phone_confirmation.
 */
public final class AccountPhoneConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout editTextNumber;

  @NonNull
  public final CardView phoneCardView;

  @NonNull
  public final TextView phoneConfirmationText;

  @NonNull
  public final Button skip;

  @NonNull
  public final Button verify;

  /**
   * Only bind calls this, after confirming that each argument was found.
   */
  private AccountPhoneConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout editTextNumber, @NonNull CardView phoneCardView,
      @NonNull TextView phoneConfirmationText, @NonNull Button skip, @NonNull Button verify) {
    this.rootView = rootView;
    this.editTextNumber = editTextNumber;
    this.phoneCardView = phoneCardView;
    this.phoneConfirmationText = phoneConfirmationText;
    this.skip = skip;
    this.verify = verify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountPhoneConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate is called with attachToParent false so that the parent only provides layout params;
   * when the flag is true, the view is added to the parent before binding, which requires a
   * non-null parent.
   */
  @NonNull
  public static AccountPhoneConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_phone_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountPhoneConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Children are resolved in the order editTextNumber, phoneCardView, phoneConfirmationText,
    // skip, verify; a null at any step jumps past the return to the error path below.
    missingId: {
      id = R.id.editTextNumber;
      TextInputLayout editTextNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextNumber == null) {
        break missingId;
      }

      id = R.id.phoneCardView;
      CardView phoneCardView = ViewBindings.findChildViewById(rootView, id);
      if (phoneCardView == null) {
        break missingId;
      }

      id = R.id.phoneConfirmationText;
      TextView phoneConfirmationText = ViewBindings.findChildViewById(rootView, id);
      if (phoneConfirmationText == null) {
        break missingId;
      }

      id = R.id.skip;
      Button skip = ViewBindings.findChildViewById(rootView, id);
      if (skip == null) {
        break missingId;
      }

      id = R.id.verify;
      Button verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new AccountPhoneConfirmationBinding((ConstraintLayout) rootView, editTextNumber,
          phoneCardView, phoneConfirmationText, skip, verify);
    }
    // Example: if skip and verify are both absent, id is R.id.skip when the block breaks, so only
    // skip is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
