/*
 * Binds the directions screen layout to typed references for 18 of its child views. Either inflate
 * overload builds the root from the layout and passes it to bind. bind looks up each child by id
 * and hands the results to the private constructor. Callers then reach the views through the
 * public final fields and reach the root through getRoot. If the layout lacks any listed id, bind
 * throws, so a binding object only exists when every reference was found.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentDirectionsBinding implements ViewBinding {
  /**
   * The root of the inflated layout, exposed only through getRoot; the public fields are all
   * descendants found under it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPinA;

  @NonNull
  public final ImageView imgPinB;

  @NonNull
  public final RelativeLayout layoutAStart;

  @NonNull
  public final RelativeLayout layoutCurrentTime;

  @NonNull
  public final RecyclerView recyclerDirectionSteps;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvEndPlace;

  @NonNull
  public final TextView tvExpectedDelay;

  @NonNull
  public final TextView tvGoogleReports;

  @NonNull
  public final TextView tvMiles;

  @NonNull
  public final TextView tvStartPlace;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimeDelay;

  @NonNull
  public final ImageView viewDashedLine1;

  @NonNull
  public final View viewEnd;

  @NonNull
  public final View viewEndPlace;

  @NonNull
  public final View viewStartPlace;

  @NonNull
  public final View viewSteps;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null before calling here.
   */
  private FragmentDirectionsBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPinA,
      @NonNull ImageView imgPinB, @NonNull RelativeLayout layoutAStart,
      @NonNull RelativeLayout layoutCurrentTime, @NonNull RecyclerView recyclerDirectionSteps,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvEndPlace,
      @NonNull TextView tvExpectedDelay, @NonNull TextView tvGoogleReports,
      @NonNull TextView tvMiles, @NonNull TextView tvStartPlace, @NonNull TextView tvTime,
      @NonNull TextView tvTimeDelay, @NonNull ImageView viewDashedLine1, @NonNull View viewEnd,
      @NonNull View viewEndPlace, @NonNull View viewStartPlace, @NonNull View viewSteps) {
    this.rootView = rootView;
    this.imgPinA = imgPinA;
    this.imgPinB = imgPinB;
    this.layoutAStart = layoutAStart;
    this.layoutCurrentTime = layoutCurrentTime;
    this.recyclerDirectionSteps = recyclerDirectionSteps;
    this.tvCurrentTime = tvCurrentTime;
    this.tvEndPlace = tvEndPlace;
    this.tvExpectedDelay = tvExpectedDelay;
    this.tvGoogleReports = tvGoogleReports;
    this.tvMiles = tvMiles;
    this.tvStartPlace = tvStartPlace;
    this.tvTime = tvTime;
    this.tvTimeDelay = tvTimeDelay;
    this.viewDashedLine1 = viewDashedLine1;
    this.viewEnd = viewEnd;
    this.viewEndPlace = viewEndPlace;
    this.viewStartPlace = viewStartPlace;
    this.viewSteps = viewSteps;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, which matches the cast bind applies to the
   * root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Produces a detached root: there is no parent for layout params and nothing is attached.
   */
  @NonNull
  public static FragmentDirectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FragmentDirectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself rather than the parent, while a non-null
    // parent still supplies its layout params; attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.fragment_directions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Returns a complete binding or throws; nothing here undoes an addView done above if bind
    // fails.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout; otherwise the cast at the end throws ClassCastException, even
   * after every lookup has succeeded.
   */
  @NonNull
  public static FragmentDirectionsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, and id is overwritten before each one, so at a break it holds
    // the id that failed. For example, if img_pin_A is found but img_pin_B is not, the message
    // names img_pin_B and the remaining 16 lookups are skipped.
    missingId: {
      id = R.id.img_pin_A;
      ImageView imgPinA = ViewBindings.findChildViewById(rootView, id);
      if (imgPinA == null) {
        break missingId;
      }

      id = R.id.img_pin_B;
      ImageView imgPinB = ViewBindings.findChildViewById(rootView, id);
      if (imgPinB == null) {
        break missingId;
      }

      id = R.id.layout_A_start;
      RelativeLayout layoutAStart = ViewBindings.findChildViewById(rootView, id);
      if (layoutAStart == null) {
        break missingId;
      }

      id = R.id.layout_current_time;
      RelativeLayout layoutCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutCurrentTime == null) {
        break missingId;
      }

      id = R.id.recycler_direction_steps;
      RecyclerView recyclerDirectionSteps = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDirectionSteps == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_end_place;
      TextView tvEndPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvEndPlace == null) {
        break missingId;
      }

      id = R.id.tv_expected_delay;
      TextView tvExpectedDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvExpectedDelay == null) {
        break missingId;
      }

      id = R.id.tv_google_reports;
      TextView tvGoogleReports = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleReports == null) {
        break missingId;
      }

      id = R.id.tv_miles;
      TextView tvMiles = ViewBindings.findChildViewById(rootView, id);
      if (tvMiles == null) {
        break missingId;
      }

      id = R.id.tv_start_place;
      TextView tvStartPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPlace == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_time_delay;
      TextView tvTimeDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDelay == null) {
        break missingId;
      }

      id = R.id.view_dashed_line_1;
      // Held as an ImageView, so a view with this id of any other class fails at the implicit cast
      // on assignment.
      ImageView viewDashedLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDashedLine1 == null) {
        break missingId;
      }

      id = R.id.view_end;
      View viewEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewEnd == null) {
        break missingId;
      }

      id = R.id.view_end_place;
      View viewEndPlace = ViewBindings.findChildViewById(rootView, id);
      if (viewEndPlace == null) {
        break missingId;
      }

      id = R.id.view_start_place;
      View viewStartPlace = ViewBindings.findChildViewById(rootView, id);
      if (viewStartPlace == null) {
        break missingId;
      }

      id = R.id.view_steps;
      View viewSteps = ViewBindings.findChildViewById(rootView, id);
      if (viewSteps == null) {
        break missingId;
      }

      // Reached only when all 18 lookups returned non-null.
      return new FragmentDirectionsBinding((FrameLayout) rootView, imgPinA, imgPinB, layoutAStart,
          layoutCurrentTime, recyclerDirectionSteps, tvCurrentTime, tvEndPlace, tvExpectedDelay,
          tvGoogleReports, tvMiles, tvStartPlace, tvTime, tvTimeDelay, viewDashedLine1, viewEnd,
          viewEndPlace, viewStartPlace, viewSteps);
    }
    // Converts the numeric id into its full resource name, of the form package:type/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
