/*
 * Binds the account_login layout to typed fields under a CoordinatorLayout root: email and
 * password TextInputLayouts, two CardViews, a forgotPassword text view and a login button. Callers
 * either inflate through inflate or wrap an existing root with bind. bind resolves the six
 * children in a fixed order and stops at the first absent one.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

/**
 * A view binding for R.layout.account_login.
 */
public final class AccountLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Button login;

  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final CardView passwordCardView;

  private AccountLoginBinding(@NonNull CoordinatorLayout rootView, @NonNull TextInputLayout email,
      @NonNull CardView emailCardView, @NonNull TextView forgotPassword, @NonNull Button login,
      @NonNull TextInputLayout password, @NonNull CardView passwordCardView) {
    this.rootView = rootView;
    this.email = email;
    this.emailCardView = emailCardView;
    this.forgotPassword = forgotPassword;
    this.login = login;
    this.password = password;
    this.passwordCardView = passwordCardView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, so the returned root has no parent layout params
   * applied.
   */
  @NonNull
  public static AccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountLoginBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in this order: email, emailCardView, forgotPassword, login, password,
    // passwordCardView. The first null breaks out here, and later views are never looked up.
    missingId: {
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

      id = R.id.forgotPassword;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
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

      // Reached only when all six lookups succeeded; the cast fails if the layout's root is not a
      // CoordinatorLayout.
      return new AccountLoginBinding((CoordinatorLayout) rootView, email, emailCardView,
          forgotPassword, login, password, passwordCardView);
    }
    // Example: with no view under R.id.login, id still holds that value and the
    // NullPointerException message names the login resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
