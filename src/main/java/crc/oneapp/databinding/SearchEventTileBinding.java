/*
 * Binds a search result tile to final fields of one object. The tile's root is a CardView, and its
 * children are two ConstraintLayouts, four text views and an image. Both inflate methods lead into
 * bind, which finds the seven children by id in declaration order and only then casts the root to
 * CardView and builds the object. If any child is absent, a NullPointerException names the first
 * missing id and no object is created.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class SearchEventTileBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout delayLayout;

  @NonNull
  public final TextView direction;

  @NonNull
  public final TextView expectedDelay;

  @NonNull
  public final ImageView restrictionIcon;

  @NonNull
  public final ConstraintLayout restrictionsLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView tvValue;

  private SearchEventTileBinding(@NonNull CardView rootView, @NonNull ConstraintLayout delayLayout,
      @NonNull TextView direction, @NonNull TextView expectedDelay,
      @NonNull ImageView restrictionIcon, @NonNull ConstraintLayout restrictionsLayout,
      @NonNull TextView time, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.delayLayout = delayLayout;
    this.direction = direction;
    this.expectedDelay = expectedDelay;
    this.restrictionIcon = restrictionIcon;
    this.restrictionsLayout = restrictionsLayout;
    this.time = time;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchEventTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root lacks parent layout parameters until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchEventTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_event_tile, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchEventTileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in the order delay_layout, direction, expectedDelay, restriction_icon,
      // restrictions_layout, time, tv_value. If restriction_icon and time are both absent, only
      // restriction_icon is reported.
      id = R.id.delay_layout;
      ConstraintLayout delayLayout = ViewBindings.findChildViewById(rootView, id);
      if (delayLayout == null) {
        break missingId;
      }

      id = R.id.direction;
      TextView direction = ViewBindings.findChildViewById(rootView, id);
      if (direction == null) {
        break missingId;
      }

      id = R.id.expectedDelay;
      TextView expectedDelay = ViewBindings.findChildViewById(rootView, id);
      if (expectedDelay == null) {
        break missingId;
      }

      id = R.id.restriction_icon;
      ImageView restrictionIcon = ViewBindings.findChildViewById(rootView, id);
      if (restrictionIcon == null) {
        break missingId;
      }

      id = R.id.restrictions_layout;
      ConstraintLayout restrictionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (restrictionsLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The CardView cast comes after the lookups, so a root of another type throws a
      // ClassCastException only once every child has been found.
      return new SearchEventTileBinding((CardView) rootView, delayLayout, direction, expectedDelay,
          restrictionIcon, restrictionsLayout, time, tvValue);
    }
    // Maps the failed numeric id to its resource name for the message. id here is always the last
    // one assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
