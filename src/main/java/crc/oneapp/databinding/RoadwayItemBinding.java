/*
 * Binds a row layout containing an image, a route name text and one plain view to final fields.
 * The inflate methods create the row from its layout and hand it to bind, which finds the three
 * children by id. If one is absent, bind throws a NullPointerException naming the first missing
 * view.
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

public final class RoadwayItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final View view8;

  private RoadwayItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView13,
      @NonNull TextView routeName, @NonNull View view8) {
    this.rootView = rootView;
    this.imageView13 = imageView13;
    this.routeName = routeName;
    this.view8 = view8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadwayItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the row gets no parent layout parameters from inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoadwayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. parent serves only for layout parameters, and attaching,
    // if requested, is done by addView.
    View root = inflater.inflate(R.layout.roadway_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadwayItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in the order imageView13, routeName, view8. A row lacking routeName fails
      // there, without view8 ever being checked.
      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.routeName;
      TextView routeName = ViewBindings.findChildViewById(rootView, id);
      if (routeName == null) {
        break missingId;
      }

      id = R.id.view8;
      View view8 = ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only after the three lookups succeed, so a root of
      // another type throws a ClassCastException at this point.
      return new RoadwayItemBinding((ConstraintLayout) rootView, imageView13, routeName, view8);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
