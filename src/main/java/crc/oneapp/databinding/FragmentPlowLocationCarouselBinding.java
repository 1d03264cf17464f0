/*
 * Inflates the plow location carousel layout and keeps typed references to its arrows, layout
 * containers, RecyclerView and two text views, with a FrameLayout as the root. Both inflate
 * overloads route through bind. bind resolves all twelve children by resource ID in a fixed order
 * and constructs the holder only if none is missing; otherwise it throws, naming the first absent
 * ID. Every reference is final and assigned once in the private constructor, so callers can read
 * the fields without null checks after binding.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentPlowLocationCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView leftDoubleArrow;

  @NonNull
  public final ImageView leftSingleArrow;

  /**
   * Held as a LinearLayout; bind looks it up under linear_bottom_camera_view.
   */
  @NonNull
  public final LinearLayout linearBottomCameraView;

  /**
   * Held as a RelativeLayout; bind looks it up under linear_content_camera_recycler_view.
   */
  @NonNull
  public final RelativeLayout linearContentCameraRecyclerView;

  @NonNull
  public final LinearLayout linearTopCameraView;

  /**
   * Bound from recycler_view_content_camera. It is the only list-typed child in this holder, so
   * any adapter or layout manager must be attached by the caller.
   */
  @NonNull
  public final RecyclerView recyclerViewContentCamera;

  @NonNull
  public final RelativeLayout relativeContentCameraImageList;

  @NonNull
  public final RelativeLayout relativeContentCameraTitleImage;

  @NonNull
  public final ImageView rightDoubleArrow;

  @NonNull
  public final ImageView rightSingleArrow;

  @NonNull
  public final TextView tvContentCameraCountImageList;

  @NonNull
  public final TextView tvContentCameraTitleImageList;

  private FragmentPlowLocationCarouselBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView leftDoubleArrow, @NonNull ImageView leftSingleArrow,
      @NonNull LinearLayout linearBottomCameraView,
      @NonNull RelativeLayout linearContentCameraRecyclerView,
      @NonNull LinearLayout linearTopCameraView, @NonNull RecyclerView recyclerViewContentCamera,
      @NonNull RelativeLayout relativeContentCameraImageList,
      @NonNull RelativeLayout relativeContentCameraTitleImage, @NonNull ImageView rightDoubleArrow,
      @NonNull ImageView rightSingleArrow, @NonNull TextView tvContentCameraCountImageList,
      @NonNull TextView tvContentCameraTitleImageList) {
    this.rootView = rootView;
    this.leftDoubleArrow = leftDoubleArrow;
    this.leftSingleArrow = leftSingleArrow;
    this.linearBottomCameraView = linearBottomCameraView;
    this.linearContentCameraRecyclerView = linearContentCameraRecyclerView;
    this.linearTopCameraView = linearTopCameraView;
    this.recyclerViewContentCamera = recyclerViewContentCamera;
    this.relativeContentCameraImageList = relativeContentCameraImageList;
    this.relativeContentCameraTitleImage = relativeContentCameraTitleImage;
    this.rightDoubleArrow = rightDoubleArrow;
    this.rightSingleArrow = rightSingleArrow;
    this.tvContentCameraCountImageList = tvContentCameraCountImageList;
    this.tvContentCameraTitleImageList = tvContentCameraTitleImageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout the layout inflated to, which is also what gets added to the parent
    // when attachToParent is true.
    return rootView;
  }

  @NonNull
  public static FragmentPlowLocationCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root carries no layout params from a
    // container until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlowLocationCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attachment, if requested, happens through
    // addView, which needs parent to be non-null. bind always receives the layout's own root view,
    // never the parent.
    View root = inflater.inflate(R.layout.fragment_plow_location_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlowLocationCarouselBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Twelve lookups run in the order of the statements below. The first null result breaks out of
    // the block with id still set to that view's ID. For example, if both arrows on the left are
    // found but linear_bottom_camera_view is not, id is R.id.linear_bottom_camera_view when
    // control reaches the throw, and no later lookup runs.
    missingId: {
      id = R.id.left_double_arrow;
      ImageView leftDoubleArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftDoubleArrow == null) {
        break missingId;
      }

      id = R.id.left_single_arrow;
      ImageView leftSingleArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftSingleArrow == null) {
        break missingId;
      }

      id = R.id.linear_bottom_camera_view;
      LinearLayout linearBottomCameraView = ViewBindings.findChildViewById(rootView, id);
      if (linearBottomCameraView == null) {
        break missingId;
      }

      id = R.id.linear_content_camera_recycler_view;
      // This lookup expects a RelativeLayout; a view of another type under this ID would fail at
      // assignment rather than break out.
      RelativeLayout linearContentCameraRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (linearContentCameraRecyclerView == null) {
        break missingId;
      }

      id = R.id.linear_top_camera_view;
      LinearLayout linearTopCameraView = ViewBindings.findChildViewById(rootView, id);
      if (linearTopCameraView == null) {
        break missingId;
      }

      id = R.id.recycler_view_content_camera;
      RecyclerView recyclerViewContentCamera = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContentCamera == null) {
        break missingId;
      }

      id = R.id.relative_content_camera_image_list;
      RelativeLayout relativeContentCameraImageList = ViewBindings.findChildViewById(rootView, id);
      if (relativeContentCameraImageList == null) {
        break missingId;
      }

      id = R.id.relative_content_camera_title_image;
      RelativeLayout relativeContentCameraTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (relativeContentCameraTitleImage == null) {
        break missingId;
      }

      id = R.id.right_double_arrow;
      ImageView rightDoubleArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightDoubleArrow == null) {
        break missingId;
      }

      id = R.id.right_single_arrow;
      ImageView rightSingleArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightSingleArrow == null) {
        break missingId;
      }

      id = R.id.tv_content_camera_count_image_list;
      TextView tvContentCameraCountImageList = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCameraCountImageList == null) {
        break missingId;
      }

      id = R.id.tv_content_camera_title_image_list;
      TextView tvContentCameraTitleImageList = ViewBindings.findChildViewById(rootView, id);
      if (tvContentCameraTitleImageList == null) {
        break missingId;
      }

      // The root element of the layout must be a FrameLayout; any other type throws
      // ClassCastException here instead of the missing-view exception.
      return new FragmentPlowLocationCarouselBinding((FrameLayout) rootView, leftDoubleArrow,
          leftSingleArrow, linearBottomCameraView, linearContentCameraRecyclerView,
          linearTopCameraView, recyclerViewContentCamera, relativeContentCameraImageList,
          relativeContentCameraTitleImage, rightDoubleArrow, rightSingleArrow,
          tvContentCameraCountImageList, tvContentCameraTitleImageList);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, such as
    // crc.oneapp:id/left_double_arrow, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
