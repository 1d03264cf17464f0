/*
 * Binds the destination_item layout, a ConstraintLayout holding an EditText and two
 * AppCompatImageViews, to typed fields. inflate inflates the layout and delegates to bind. bind
 * checks the three children in the order editor_destination_location, img_close, img_handle and
 * throws a NullPointerException naming the first one absent; otherwise it returns a fully
 * populated binding.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class DestinationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText editorDestinationLocation;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgHandle;

  private DestinationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText editorDestinationLocation, @NonNull AppCompatImageView imgClose,
      @NonNull AppCompatImageView imgHandle) {
    this.rootView = rootView;
    this.editorDestinationLocation = editorDestinationLocation;
    this.imgClose = imgClose;
    this.imgHandle = imgHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DestinationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DestinationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so that the returned view is the item root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.destination_item, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DestinationItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.editor_destination_location;
      EditText editorDestinationLocation = ViewBindings.findChildViewById(rootView, id);
      if (editorDestinationLocation == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_handle;
      AppCompatImageView imgHandle = ViewBindings.findChildViewById(rootView, id);
      if (imgHandle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; all three child references are non-null
      // by this point.
      return new DestinationItemBinding((ConstraintLayout) rootView, editorDestinationLocation,
          imgClose, imgHandle);
    }
    // id still holds the first ID whose lookup returned null; the message carries its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
