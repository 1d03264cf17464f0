/*
 * Binds the account_extras layout: a ConstraintLayout root holding a loading_dots LinearLayout and
 * a FragmentContainerView with id nav_host_fragment. inflate creates the views and delegates to
 * bind, which resolves both children and throws if either is missing.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * A view binding for R.layout.account_extras.
 */
public final class AccountExtrasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout loadingDots;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private AccountExtrasBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout loadingDots, @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.loadingDots = loadingDots;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountExtrasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, only supplies layout params during inflation; attaching happens
   * explicitly, and attachToParent true needs a non-null parent.
   */
  @NonNull
  public static AccountExtrasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_extras, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountExtrasBinding bind(@NonNull View rootView) {
    int id;
    // Lookups check loading_dots first and then nav_host_fragment, so when both are missing only
    // loading_dots is reported.
    missingId: {
      id = R.id.loading_dots;
      LinearLayout loadingDots = ViewBindings.findChildViewById(rootView, id);
      if (loadingDots == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // Requires the inflated root itself to be a ConstraintLayout, or the cast throws.
      return new AccountExtrasBinding((ConstraintLayout) rootView, loadingDots, navHostFragment);
    }
    // Turns the last attempted id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
