/*
 * Binds the change_name_layout resource to seven typed children: two TextInputLayouts, firstName
 * and lastName, each with a matching CardView, plus the TextViews cancelButton, deleteButton and
 * textView17. inflate builds the view tree and hands its root to bind. bind checks each child in
 * declaration order and builds the holder only when all are present. Otherwise it throws
 * NullPointerException naming the first ID that was not found.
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

public final class ChangeNameLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * A TextInputLayout container; the typed text is held by the EditText that getEditText returns,
   * so read and write values through that, not this view.
   */
  @NonNull
  public final TextInputLayout firstName;

  @NonNull
  public final CardView firstNameCardView;

  @NonNull
  public final TextInputLayout lastName;

  @NonNull
  public final CardView lastNameCardView;

  @NonNull
  public final TextView textView17;

  /**
   * Private; bind is the sole caller, so each field is guaranteed non-null once constructed.
   */
  private ChangeNameLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView deleteButton,
      @NonNull TextInputLayout firstName, @NonNull CardView firstNameCardView,
      @NonNull TextInputLayout lastName, @NonNull CardView lastNameCardView,
      @NonNull TextView textView17) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.firstName = firstName;
    this.firstNameCardView = firstNameCardView;
    this.lastName = lastName;
    this.lastNameCardView = lastNameCardView;
    this.textView17 = textView17;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout params; the manual attach below keeps the return
    // value pointing at this layout's root.
    View root = inflater.inflate(R.layout.change_name_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but no parent was supplied.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeNameLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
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

      // lastName is checked only after firstName and firstNameCardView are found. So if both name
      // fields were absent, the error would name firstName, not lastName.
      id = R.id.lastName;
      TextInputLayout lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameCardView;
      CardView lastNameCardView = ViewBindings.findChildViewById(rootView, id);
      if (lastNameCardView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      // Both TextInputLayout arguments share a type, so swapping firstName and lastName here would
      // still compile but bind each field to the other view.
      return new ChangeNameLayoutBinding((RelativeLayout) rootView, cancelButton, deleteButton,
          firstName, firstNameCardView, lastName, lastNameCardView, textView17);
    }
    // Because id is updated before every lookup, it names the view that failed. For example, with
    // only textView17 missing, the six earlier lookups pass and the message names textView17.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
