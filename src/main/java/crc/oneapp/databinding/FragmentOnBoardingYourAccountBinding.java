/*
 * Inflates the account onboarding layout and keeps typed references to its done text button, logo,
 * subtitle, title and profile icon, next to the ConstraintLayout root. Each inflate path ends in
 * bind. bind finds every child by resource ID and either returns a fully populated holder or
 * throws, naming the first ID it could not find. The fields are final, so a holder never has a
 * partially bound view.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentOnBoardingYourAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doneTextButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView userProfileIcon;

  private FragmentOnBoardingYourAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView doneTextButton, @NonNull ImageView logo, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull ImageView userProfileIcon) {
    this.rootView = rootView;
    this.doneTextButton = doneTextButton;
    this.logo = logo;
    this.subtitle = subtitle;
    this.title = title;
    this.userProfileIcon = userProfileIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnBoardingYourAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingYourAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a true attachToParent adds the root afterwards and needs a
    // non-null parent. bind therefore always gets the inflated root.
    View root = inflater.inflate(R.layout.fragment_on_boarding_your_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingYourAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup. When a lookup returns null, the break leaves id
    // pointing at that view, for example R.id.subtitle if doneTextButton and logo were found but
    // subtitle was not.
    missingId: {
      id = R.id.doneTextButton;
      TextView doneTextButton = ViewBindings.findChildViewById(rootView, id);
      if (doneTextButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.userProfileIcon;
      ImageView userProfileIcon = ViewBindings.findChildViewById(rootView, id);
      if (userProfileIcon == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires the layout's root element to be one.
      return new FragmentOnBoardingYourAccountBinding((ConstraintLayout) rootView, doneTextButton,
          logo, subtitle, title, userProfileIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
