/*
 * Holds typed references to the views of the account_commercial layout: a CoordinatorLayout root,
 * a switch, a constraint layout, a continue button and three text views. Callers either inflate
 * the layout through inflate or pass an already inflated root to bind. Both paths end in bind,
 * which looks up every required child and fails fast with the missing view's resource name.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

/**
 * A view binding for R.layout.account_commercial.
 */
public final class AccountCommercialBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SwitchCompat commercialSwitch;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView9;

  /**
   * Private so that instances come only from bind, which guarantees that every field is non-null.
   */
  private AccountCommercialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SwitchCompat commercialSwitch, @NonNull ConstraintLayout constraintLayout3,
      @NonNull Button continueButton, @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.commercialSwitch = commercialSwitch;
    this.constraintLayout3 = constraintLayout3;
    this.continueButton = continueButton;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCommercialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToParent false still lets the parent supply layout params, and the view
   * is attached afterwards by hand; passing true with a null parent throws a NullPointerException
   * at addView.
   */
  @NonNull
  public static AccountCommercialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_commercial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCommercialBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found.
    int id;
    // Each lookup breaks out of this labelled block on the first null and skips the rest; reaching
    // the end means success and returns from inside the block.
    missingId: {
      id = R.id.commercial_switch;
      SwitchCompat commercialSwitch = ViewBindings.findChildViewById(rootView, id);
      if (commercialSwitch == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The cast assumes that the layout's root is a CoordinatorLayout; any other root type throws
      // a ClassCastException.
      return new AccountCommercialBinding((CoordinatorLayout) rootView, commercialSwitch,
          constraintLayout3, continueButton, textView4, textView5, textView9);
    }
    // Example: if continueButton is absent, id is R.id.continueButton and the message ends with
    // its full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
