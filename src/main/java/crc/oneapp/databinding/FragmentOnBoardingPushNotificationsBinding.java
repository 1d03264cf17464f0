/*
 * Inflates the push-notification onboarding layout and keeps typed references to its six child
 * views next to the ConstraintLayout root. Both inflate overloads end in bind. bind looks up each
 * child by resource ID and builds the holder only when every lookup succeeds; otherwise it throws,
 * naming the missing ID. Every field is final and is set once in the private constructor, so the
 * references never change after bind returns.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentOnBoardingPushNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView doneTextButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Button setupButton;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView userProfileIcon;

  private FragmentOnBoardingPushNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView doneTextButton, @NonNull ImageView logo, @NonNull Button setupButton,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull ImageView userProfileIcon) {
    this.rootView = rootView;
    this.doneTextButton = doneTextButton;
    this.logo = logo;
    this.setupButton = setupButton;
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
  public static FragmentOnBoardingPushNotificationsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingPushNotificationsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attachment is done by hand afterwards, so
    // bind always receives the layout's own root rather than the parent. When attachToParent is
    // true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_on_boarding_push_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingPushNotificationsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labelled block to the error path. At that point id still
    // holds the ID that failed, so the message names the first missing view in this order:
    // doneTextButton, logo, setup_button, subtitle, title, userProfileIcon.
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

      id = R.id.setup_button;
      Button setupButton = ViewBindings.findChildViewById(rootView, id);
      if (setupButton == null) {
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

      // Assumes the layout's root element is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentOnBoardingPushNotificationsBinding((ConstraintLayout) rootView,
          doneTextButton, logo, setupButton, subtitle, title, userProfileIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
