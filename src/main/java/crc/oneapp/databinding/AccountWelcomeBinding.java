/*
 * Binds the account_welcome layout: a ConstraintLayout root with a done button and three text
 * views, personalised_welcome_email, personalised_welcome_text and user_name. inflate builds the
 * view tree and calls bind, which resolves the four children and throws if any is absent. A
 * returned binding therefore always has all fields set.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * A view binding for R.layout.account_welcome.
 */
public final class AccountWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button doneButton;

  /**
   * Bound from the snake_case id personalised_welcome_email; the other two text views follow the
   * same id-to-field renaming.
   */
  @NonNull
  public final TextView personalisedWelcomeEmail;

  @NonNull
  public final TextView personalisedWelcomeText;

  @NonNull
  public final TextView userName;

  private AccountWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull Button doneButton,
      @NonNull TextView personalisedWelcomeEmail, @NonNull TextView personalisedWelcomeText,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.personalisedWelcomeEmail = personalisedWelcomeEmail;
    this.personalisedWelcomeText = personalisedWelcomeText;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, the root is added to parent after inflation, so parent must then be
   * non-null.
   */
  @NonNull
  public static AccountWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountWelcomeBinding bind(@NonNull View rootView) {
    int id;
    // Checks doneButton first, then the email, text and user name views; the first null leaves the
    // block with id still set to that view's id.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.personalised_welcome_email;
      TextView personalisedWelcomeEmail = ViewBindings.findChildViewById(rootView, id);
      if (personalisedWelcomeEmail == null) {
        break missingId;
      }

      id = R.id.personalised_welcome_text;
      TextView personalisedWelcomeText = ViewBindings.findChildViewById(rootView, id);
      if (personalisedWelcomeText == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a layout whose root is another type throws a
      // ClassCastException here.
      return new AccountWelcomeBinding((ConstraintLayout) rootView, doneButton,
          personalisedWelcomeEmail, personalisedWelcomeText, userName);
    }
    // getResourceName turns the numeric id into a readable name; for example, a missing user_name
    // view yields a message ending in package:id/user_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
