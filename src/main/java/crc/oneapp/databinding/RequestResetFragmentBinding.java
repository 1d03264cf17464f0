/*
 * Binds the views of the reset request layout (a TextInputLayout, a CardView, a Button and two
 * text views) to final fields. The inflate methods create the layout and pass it to bind, which
 * finds each child by id and builds the object only once all five are present. Otherwise it throws
 * a NullPointerException naming the first missing id. The fields hold only view references, so
 * reading input and handling clicks are left to the caller.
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

public final class RequestResetFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * email holds the TextInputLayout container, not the text field inside it.
   */
  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final CardView emailCardView;

  @NonNull
  public final Button requestButton;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView24;

  private RequestResetFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout email, @NonNull CardView emailCardView, @NonNull Button requestButton,
      @NonNull TextView textView19, @NonNull TextView textView24) {
    this.rootView = rootView;
    this.email = email;
    this.emailCardView = emailCardView;
    this.requestButton = requestButton;
    this.textView19 = textView19;
    this.textView24 = textView24;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestResetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is inflated without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestResetFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.request_reset_fragment, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestResetFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in the order email, emailCardView, requestButton, textView19, textView24. With
      // both requestButton and textView24 absent, id ends as R.id.requestButton and the message
      // names that view.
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

      id = R.id.requestButton;
      Button requestButton = ViewBindings.findChildViewById(rootView, id);
      if (requestButton == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null. Only then is rootView cast to
      // ConstraintLayout.
      return new RequestResetFragmentBinding((ConstraintLayout) rootView, email, emailCardView,
          requestButton, textView19, textView24);
    }
    // Reached only through a break, so id always holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
