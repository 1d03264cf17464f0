/*
 * Binds the amenities_row_item layout, a ConstraintLayout root with one required ImageView.
 * inflate builds the tree, and bind checks that the icon exists before wrapping it together with
 * the root.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class AmenitiesRowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView amenityIcon;

  private AmenitiesRowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView amenityIcon) {
    this.rootView = rootView;
    this.amenityIcon = amenityIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmenitiesRowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmenitiesRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params. Attaching is done separately below, and
    // a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.amenities_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmenitiesRowItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.amenityIcon;
      ImageView amenityIcon = ViewBindings.findChildViewById(rootView, id);
      if (amenityIcon == null) {
        break missingId;
      }

      // Reached only when amenityIcon was found. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new AmenitiesRowItemBinding((ConstraintLayout) rootView, amenityIcon);
    }
    // With a single lookup, the only name this message can report is the amenityIcon ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
