/*
 * Binds the account_registration layout and exposes twenty views under a CoordinatorLayout root.
 * These are TextInputLayouts for first name, last name, email, mobile number and password, six
 * CardViews, a carrier Spinner, and terms and privacy text views with a terms checkbox. The rest
 * are a conditions layout, a password hint, a continue button and two numbered text views. Views
 * come either from inflate, which inflates and then binds, or from bind on an existing root. bind
 * fails with a NullPointerException naming the first required view it cannot find.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

/**
 * A view binding for R.layout.account_registration.
 */
public final class AccountRegistrationBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete CoordinatorLayout type rather than as a plain View.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Named after the layout id R.id.LastNameCardView, capital L included; code referring to it must
   * use this exact casing.
   */
  @NonNull
  public final CardView LastNameCardView;

  @NonNull
  public final CardView carrierCardView;

  @NonNull
  public final Spinner carrierList;

  @NonNull
  public final ConstraintLayout conditionsLayout;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final TextInputLayout firstName;

  @NonNull
  public final CardView firstNameCardView;

  @NonNull
  public final TextInputLayout lastName;

  @NonNull
  public final CardView mobileCardView;

  @NonNull
  public final TextInputLayout mobileNumber;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final CardView passwordCardView;

  @NonNull
  public final TextView passwordHint;

  /**
   * Bound from R.id.privacy_statement; the snake_case id becomes camelCase here, so search the
   * layout for privacy_statement, not privacyStatement.
   */
  @NonNull
  public final TextView privacyStatement;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final CheckBox termsAndConditionsCheckbox;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView16;

  /**
   * Parameters follow the order of the field declarations and bind passes them positionally.
   * Adding a view means updating the fields, this signature and the call in bind together.
   */
  private AccountRegistrationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView LastNameCardView, @NonNull CardView carrierCardView,
      @NonNull Spinner carrierList, @NonNull ConstraintLayout conditionsLayout,
      @NonNull Button continueButton, @NonNull TextInputLayout email,
      @NonNull CardView emailCardView, @NonNull TextInputLayout firstName,
      @NonNull CardView firstNameCardView, @NonNull TextInputLayout lastName,
      @NonNull CardView mobileCardView, @NonNull TextInputLayout mobileNumber,
      @NonNull TextInputLayout password, @NonNull CardView passwordCardView,
      @NonNull TextView passwordHint, @NonNull TextView privacyStatement,
      @NonNull TextView termsAndConditions, @NonNull CheckBox termsAndConditionsCheckbox,
      @NonNull TextView textView14, @NonNull TextView textView16) {
    // Stores references only and does no lookup or null checks; it relies on bind to pass views
    // that were found.
    this.rootView = rootView;
    this.LastNameCardView = LastNameCardView;
    this.carrierCardView = carrierCardView;
    this.carrierList = carrierList;
    this.conditionsLayout = conditionsLayout;
    this.continueButton = continueButton;
    this.email = email;
    this.emailCardView = emailCardView;
    this.firstName = firstName;
    this.firstNameCardView = firstNameCardView;
    this.lastName = lastName;
    this.mobileCardView = mobileCardView;
    this.mobileNumber = mobileNumber;
    this.password = password;
    this.passwordCardView = passwordCardView;
    this.passwordHint = passwordHint;
    this.privacyStatement = privacyStatement;
    this.termsAndConditions = termsAndConditions;
    this.termsAndConditionsCheckbox = termsAndConditionsCheckbox;
    this.textView14 = textView14;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root has no parent, so layout attributes on the layout's root tag are not turned
   * into layout params until it is added somewhere.
   */
  @NonNull
  public static AccountRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only for layout params; attachToParent true with a null parent
   * throws at addView.
   */
  @NonNull
  public static AccountRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView, so the required views may sit at any depth, but the root
   * itself is never matched.
   */
  @NonNull
  public static AccountRegistrationBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup; after a break it identifies the missing view.
    int id;
    // Lookups run in field order, LastNameCardView first and textView16 last. Each one breaks out
    // of this block on a null result, so later views are never searched.
    missingId: {
      id = R.id.LastNameCardView;
      CardView LastNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (LastNameCardView == null) {
        break missingId;
      }

      id = R.id.carrierCardView;
      CardView carrierCardView = ViewBindings.findChildViewById(rootView, id);
      if (carrierCardView == null) {
        break missingId;
      }

      id = R.id.carrierList;
      Spinner carrierList = ViewBindings.findChildViewById(rootView, id);
      if (carrierList == null) {
        break missingId;
      }

      id = R.id.conditionsLayout;
      ConstraintLayout conditionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (conditionsLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailCardView;
      CardView emailCardView = ViewBindings.findChildViewById(rootView, id);
      if (emailCardView == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextInputLayout firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameCardView;
      CardView firstNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (firstNameCardView == null) {
        break missingId;
      }

      id = R.id.lastName;
      TextInputLayout lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.mobileCardView;
      CardView mobileCardView = ViewBindings.findChildViewById(rootView, id);
      if (mobileCardView == null) {
        break missingId;
      }

      id = R.id.mobileNumber;
      TextInputLayout mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordCardView;
      CardView passwordCardView = ViewBindings.findChildViewById(rootView, id);
      if (passwordCardView == null) {
        break missingId;
      }

      id = R.id.passwordHint;
      TextView passwordHint = ViewBindings.findChildViewById(rootView, id);
      if (passwordHint == null) {
        break missingId;
      }

      id = R.id.privacy_statement;
      TextView privacyStatement = ViewBindings.findChildViewById(rootView, id);
      if (privacyStatement == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsCheckbox;
      CheckBox termsAndConditionsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsCheckbox == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // Runs only after all twenty lookups succeed; it casts the root to CoordinatorLayout, which
      // throws a ClassCastException if the layout's root is another type.
      return new AccountRegistrationBinding((CoordinatorLayout) rootView, LastNameCardView,
          carrierCardView, carrierList, conditionsLayout, continueButton, email, emailCardView,
          firstName, firstNameCardView, lastName, mobileCardView, mobileNumber, password,
          passwordCardView, passwordHint, privacyStatement, termsAndConditions,
          termsAndConditionsCheckbox, textView14, textView16);
    }
    // Example: if the layout lacked both termsAndConditionsCheckbox and textView16, id would hold
    // R.id.termsAndConditionsCheckbox. The message would then be "Missing required view with ID: "
    // followed by that id's full package:id/termsAndConditionsCheckbox name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
