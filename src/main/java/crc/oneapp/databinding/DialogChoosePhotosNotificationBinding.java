/*
 * Binds the dialog_choose_photos_notification layout, a LinearLayout root, to three LinearLayout
 * children with the IDs contain_cancel, contain_library and contain_take_photo. inflate inflates
 * the layout and passes the root to bind. bind requires all three children, checked in that order,
 * and throws a NullPointerException naming the first missing one.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class DialogChoosePhotosNotificationBinding implements ViewBinding {
  /**
   * The root and its three children share the LinearLayout type, but only getRoot returns the
   * root; the public fields always refer to children found below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containCancel;

  @NonNull
  public final LinearLayout containLibrary;

  @NonNull
  public final LinearLayout containTakePhoto;

  private DialogChoosePhotosNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containCancel, @NonNull LinearLayout containLibrary,
      @NonNull LinearLayout containTakePhoto) {
    this.rootView = rootView;
    this.containCancel = containCancel;
    this.containLibrary = containLibrary;
    this.containTakePhoto = containTakePhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoosePhotosNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoosePhotosNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root; any attaching happens in
    // the next step.
    View root = inflater.inflate(R.layout.dialog_choose_photos_notification, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoosePhotosNotificationBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contain_cancel;
      LinearLayout containCancel = ViewBindings.findChildViewById(rootView, id);
      if (containCancel == null) {
        break missingId;
      }

      id = R.id.contain_library;
      LinearLayout containLibrary = ViewBindings.findChildViewById(rootView, id);
      if (containLibrary == null) {
        break missingId;
      }

      id = R.id.contain_take_photo;
      LinearLayout containTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (containTakePhoto == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; a different root type throws a
      // ClassCastException.
      return new DialogChoosePhotosNotificationBinding((LinearLayout) rootView, containCancel,
          containLibrary, containTakePhoto);
    }
    // Only reached when a lookup returned null; id holds the ID of that first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
