/*
 * Binds the delete_account_layout, rooted at a RelativeLayout, to typed fields. These are
 * TextViews with the IDs cancelButton, deleteButton, textView17 and textView18, a Material
 * TextInputLayout with the ID password, and a CardView. An instance comes either from inflate,
 * which defers to bind, or from bind called directly. bind resolves the six children in
 * declaration order and throws a NullPointerException naming the first missing ID instead of
 * returning a partial binding.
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

public final class DeleteAccountLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView deleteButton;

  /**
   * Holds the TextInputLayout wrapper, not the text field; the typed text is reached through its
   * inner EditText, not through this field directly.
   */
  @NonNull
  public final TextInputLayout password;

  @NonNull
  public final CardView passwordCardView;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  private DeleteAccountLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView deleteButton,
      @NonNull TextInputLayout password, @NonNull CardView passwordCardView,
      @NonNull TextView textView17, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.password = password;
    this.passwordCardView = passwordCardView;
    this.textView17 = textView17;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root has no container-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that this call returns the layout root; a supplied parent is
    // used only for layout params.
    View root = inflater.inflate(R.layout.delete_account_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteAccountLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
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

      id = R.id.password;
      // The password ID must resolve to a TextInputLayout; a different widget type fails with a
      // ClassCastException at this assignment.
      TextInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordCardView;
      CardView passwordCardView = ViewBindings.findChildViewById(rootView, id);
      if (passwordCardView == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; all six children are already known to be
      // non-null.
      return new DeleteAccountLayoutBinding((RelativeLayout) rootView, cancelButton, deleteButton,
          password, passwordCardView, textView17, textView18);
    }
    // Reached only after a failed lookup, with id naming the first absent view in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
