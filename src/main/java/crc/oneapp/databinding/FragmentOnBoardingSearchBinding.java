/*
 * Inflates the search onboarding layout and keeps typed references to its two icons, logo, skip
 * text button, subtitle and title, next to the ConstraintLayout root. Both inflate overloads route
 * into bind. bind resolves each child by resource ID and constructs the holder only if all six are
 * found; otherwise it throws a NullPointerException carrying the missing ID's resource name. The
 * references are final and fixed once construction succeeds.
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

public final class FragmentOnBoardingSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView skipTextButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private FragmentOnBoardingSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstIcon, @NonNull ImageView logo, @NonNull ImageView secondIcon,
      @NonNull TextView skipTextButton, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.logo = logo;
    this.secondIcon = secondIcon;
    this.skipTextButton = skipTextButton;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnBoardingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the view handed to bind is always the
    // inflated root itself. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_on_boarding_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingSearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order: firstIcon, logo, secondIcon, skipTextButton, subtitle, title.
    // The first one that returns null breaks out with id still set to its ID, so only that view is
    // reported even if later ones are also absent.
    missingId: {
      id = R.id.firstIcon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.secondIcon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.skipTextButton;
      TextView skipTextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipTextButton == null) {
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

      // The root element of the layout must be a ConstraintLayout for this cast to succeed.
      return new FragmentOnBoardingSearchBinding((ConstraintLayout) rootView, firstIcon, logo,
          secondIcon, skipTextButton, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
