/*
 * Binds mobile_number_dialog_layout, rooted in a RelativeLayout, to eight typed children: four
 * TextViews, two CardViews, a Spinner and a TextInputLayout. inflate turns the resource into a
 * view tree and passes its root to bind. bind checks all eight in a fixed order and builds an
 * immutable holder only when every one exists. Otherwise it throws NullPointerException naming the
 * first absent view. getRoot hands back the RelativeLayout so the caller can place the whole
 * layout.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import crc.oneapp.R;

public final class MobileNumberDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final CardView carrierCardView;

  @NonNull
  public final Spinner carrierList;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final CardView mobileCardView;

  @NonNull
  public final TextInputLayout mobileNumber;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  private MobileNumberDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull CardView carrierCardView,
      @NonNull Spinner carrierList, @NonNull TextView deleteButton,
      @NonNull CardView mobileCardView, @NonNull TextInputLayout mobileNumber,
      @NonNull TextView textView17, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.carrierCardView = carrierCardView;
    this.carrierList = carrierList;
    this.deleteButton = deleteButton;
    this.mobileCardView = mobileCardView;
    this.mobileNumber = mobileNumber;
    this.textView17 = textView17;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileNumberDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is returned detached and without a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobileNumberDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as this layout's root, not parent. addView then
    // attaches it, so a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.mobile_number_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileNumberDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the eight steps stores its id before searching and breaks on the first null. If the
    // first five are found but mobileNumber is missing, id stays R.id.mobileNumber and the two
    // text views after it are never searched.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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

      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.mobileCardView;
      CardView mobileCardView = ViewBindings.findChildViewById(rootView, id);
      if (mobileCardView == null) {
        break missingId;
      }

      id = R.id.mobileNumber;
      // This field is the Material TextInputLayout wrapper, not the text field itself. Callers
      // reach the entered text through its getEditText.
      TextInputLayout mobileNumber = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumber == null) {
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

      // The cast throws ClassCastException unless bind was given a RelativeLayout, which is the
      // top view this layout is expected to have.
      return new MobileNumberDialogLayoutBinding((RelativeLayout) rootView, cancelButton,
          carrierCardView, carrierList, deleteButton, mobileCardView, mobileNumber, textView17,
          textView18);
    }
    // getResourceName converts the failing numeric id into its resource name, so the exception
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
