/*
 * Holds typed references to the views of the nearby rest area layout, so callers can reach them
 * without doing their own id lookups. A caller either inflates the layout through one of the two
 * inflate methods or passes an already inflated tree to bind. Both paths end in bind, which looks
 * up all twenty-two child views by id and passes them to the private constructor. The finished
 * object keeps no other state, and every reference is final, so it reflects the tree as it was
 * when bind ran. If any child is absent, no object is built and a NullPointerException naming that
 * id is thrown.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class NearbyRestAreaLayoutBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot. bind fills it by casting the view it was
   * given, so the top element of the layout must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is set once in the constructor. Every field is non-null whenever an
   * instance exists, because bind refuses to build one while any view is missing.
   */
  @NonNull
  public final ImageView downStreamRestAreaImage;

  @NonNull
  public final TextView downStreamRestAreaStatus;

  @NonNull
  public final View downStreamSideViewBarColor;

  @NonNull
  public final ConstraintLayout inDirectionLayout;

  @NonNull
  public final LinearLayout inDirectionMain;

  @NonNull
  public final TextView inDirectionTextView;

  @NonNull
  public final TextView nextRestAreaDistance;

  @NonNull
  public final ConstraintLayout oppositeDirectionLayout;

  @NonNull
  public final LinearLayout oppositeDirectionMain;

  @NonNull
  public final TextView oppositeDirectionTextView;

  @NonNull
  public final TextView oppositeRestAreaTitle;

  @NonNull
  public final TextView restAreaTitle;

  @NonNull
  public final TextView upStreamRestAreaDistance;

  @NonNull
  public final ImageView upstreamRestAreaImage;

  @NonNull
  public final TextView upstreamRestAreaStatus;

  @NonNull
  public final View upstreamSideViewBarColor;

  /**
   * These references are held as the base View type, so a caller that needs a more specific type
   * must cast them itself.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view13;

  @NonNull
  public final View view14;

  @NonNull
  public final View view16;

  @NonNull
  public final View view17;

  @NonNull
  public final View view2;

  /**
   * Only bind calls this, and only after it has found every view. The constructor just stores each
   * argument in the field of the same name.
   */
  private NearbyRestAreaLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView downStreamRestAreaImage, @NonNull TextView downStreamRestAreaStatus,
      @NonNull View downStreamSideViewBarColor, @NonNull ConstraintLayout inDirectionLayout,
      @NonNull LinearLayout inDirectionMain, @NonNull TextView inDirectionTextView,
      @NonNull TextView nextRestAreaDistance, @NonNull ConstraintLayout oppositeDirectionLayout,
      @NonNull LinearLayout oppositeDirectionMain, @NonNull TextView oppositeDirectionTextView,
      @NonNull TextView oppositeRestAreaTitle, @NonNull TextView restAreaTitle,
      @NonNull TextView upStreamRestAreaDistance, @NonNull ImageView upstreamRestAreaImage,
      @NonNull TextView upstreamRestAreaStatus, @NonNull View upstreamSideViewBarColor,
      @NonNull View view1, @NonNull View view13, @NonNull View view14, @NonNull View view16,
      @NonNull View view17, @NonNull View view2) {
    this.rootView = rootView;
    this.downStreamRestAreaImage = downStreamRestAreaImage;
    this.downStreamRestAreaStatus = downStreamRestAreaStatus;
    this.downStreamSideViewBarColor = downStreamSideViewBarColor;
    this.inDirectionLayout = inDirectionLayout;
    this.inDirectionMain = inDirectionMain;
    this.inDirectionTextView = inDirectionTextView;
    this.nextRestAreaDistance = nextRestAreaDistance;
    this.oppositeDirectionLayout = oppositeDirectionLayout;
    this.oppositeDirectionMain = oppositeDirectionMain;
    this.oppositeDirectionTextView = oppositeDirectionTextView;
    this.oppositeRestAreaTitle = oppositeRestAreaTitle;
    this.restAreaTitle = restAreaTitle;
    this.upStreamRestAreaDistance = upStreamRestAreaDistance;
    this.upstreamRestAreaImage = upstreamRestAreaImage;
    this.upstreamRestAreaStatus = upstreamRestAreaStatus;
    this.upstreamSideViewBarColor = upstreamSideViewBarColor;
    this.view1 = view1;
    this.view13 = view13;
    this.view14 = view14;
    this.view16 = view16;
    this.view17 = view17;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate with no parent and no attaching. The root is created without parent
   * layout parameters and stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static NearbyRestAreaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NearbyRestAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent only supplies layout parameters for the
    // root, and attaching, if asked for, happens through addView below.
    View root = inflater.inflate(R.layout.nearby_rest_area_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a view is missing the exception is thrown after root
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static NearbyRestAreaLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first failure, so when several views are
      // absent the error names only the earliest. For example, with both view13 and view2 missing,
      // id still holds R.id.view13 when the block is left.
      id = R.id.downStreamRestAreaImage;
      ImageView downStreamRestAreaImage = ViewBindings.findChildViewById(rootView, id);
      if (downStreamRestAreaImage == null) {
        break missingId;
      }

      id = R.id.downStreamRestAreaStatus;
      TextView downStreamRestAreaStatus = ViewBindings.findChildViewById(rootView, id);
      if (downStreamRestAreaStatus == null) {
        break missingId;
      }

      id = R.id.downStreamSideViewBarColor;
      View downStreamSideViewBarColor = ViewBindings.findChildViewById(rootView, id);
      if (downStreamSideViewBarColor == null) {
        break missingId;
      }

      id = R.id.inDirectionLayout;
      ConstraintLayout inDirectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (inDirectionLayout == null) {
        break missingId;
      }

      id = R.id.inDirectionMain;
      LinearLayout inDirectionMain = ViewBindings.findChildViewById(rootView, id);
      if (inDirectionMain == null) {
        break missingId;
      }

      id = R.id.inDirectionTextView;
      TextView inDirectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (inDirectionTextView == null) {
        break missingId;
      }

      id = R.id.next_rest_area_distance;
      TextView nextRestAreaDistance = ViewBindings.findChildViewById(rootView, id);
      if (nextRestAreaDistance == null) {
        break missingId;
      }

      id = R.id.oppositeDirectionLayout;
      ConstraintLayout oppositeDirectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (oppositeDirectionLayout == null) {
        break missingId;
      }

      id = R.id.oppositeDirectionMain;
      LinearLayout oppositeDirectionMain = ViewBindings.findChildViewById(rootView, id);
      if (oppositeDirectionMain == null) {
        break missingId;
      }

      id = R.id.oppositeDirectionTextView;
      TextView oppositeDirectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (oppositeDirectionTextView == null) {
        break missingId;
      }

      id = R.id.opposite_rest_area_title;
      TextView oppositeRestAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (oppositeRestAreaTitle == null) {
        break missingId;
      }

      id = R.id.rest_area_title;
      TextView restAreaTitle = ViewBindings.findChildViewById(rootView, id);
      if (restAreaTitle == null) {
        break missingId;
      }

      id = R.id.upStreamRestAreaDistance;
      TextView upStreamRestAreaDistance = ViewBindings.findChildViewById(rootView, id);
      if (upStreamRestAreaDistance == null) {
        break missingId;
      }

      id = R.id.upstreamRestAreaImage;
      ImageView upstreamRestAreaImage = ViewBindings.findChildViewById(rootView, id);
      if (upstreamRestAreaImage == null) {
        break missingId;
      }

      id = R.id.upstreamRestAreaStatus;
      TextView upstreamRestAreaStatus = ViewBindings.findChildViewById(rootView, id);
      if (upstreamRestAreaStatus == null) {
        break missingId;
      }

      id = R.id.upstreamSideViewBarColor;
      View upstreamSideViewBarColor = ViewBindings.findChildViewById(rootView, id);
      if (upstreamSideViewBarColor == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      id = R.id.view14;
      View view14 = ViewBindings.findChildViewById(rootView, id);
      if (view14 == null) {
        break missingId;
      }

      id = R.id.view16;
      View view16 = ViewBindings.findChildViewById(rootView, id);
      if (view16 == null) {
        break missingId;
      }

      id = R.id.view17;
      View view17 = ViewBindings.findChildViewById(rootView, id);
      if (view17 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded, so every constructor argument is
      // non-null.
      return new NearbyRestAreaLayoutBinding((ConstraintLayout) rootView, downStreamRestAreaImage,
          downStreamRestAreaStatus, downStreamSideViewBarColor, inDirectionLayout, inDirectionMain,
          inDirectionTextView, nextRestAreaDistance, oppositeDirectionLayout, oppositeDirectionMain,
          oppositeDirectionTextView, oppositeRestAreaTitle, restAreaTitle, upStreamRestAreaDistance,
          upstreamRestAreaImage, upstreamRestAreaStatus, upstreamSideViewBarColor, view1, view13,
          view14, view16, view17, view2);
    }
    // Reached only through a break, with id set to the lookup that failed. getResourceName turns
    // that numeric id into its resource name, in package:type/entry form, so the message can say
    // which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
