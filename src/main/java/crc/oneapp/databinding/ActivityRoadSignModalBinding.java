/*
 * Gives typed, non-null references to the views of the activity_road_sign_modal layout. Its fields
 * and lookup order match the posted bridge modal binding, but it inflates a different layout
 * resource. Either inflate overload inflates that layout and passes the root to bind, which
 * fetches each required child by id and constructs the object through the private constructor. The
 * first child not found makes bind throw, so an instance is only ever built with all of its views
 * present.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import crc.oneapp.R;

/**
 * getRoot, from ViewBinding, returns the inflated ConstraintLayout that owns every view referenced
 * below.
 */
public final class ActivityRoadSignModalBinding implements ViewBinding {
  /**
   * Exposed only via getRoot. bind's cast to ConstraintLayout means a root of another type fails
   * with ClassCastException before any instance exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomView;

  @NonNull
  public final RelativeLayout containerViews;

  @NonNull
  public final TextView headerNumberView;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView leftDoubleArrow;

  @NonNull
  public final ImageView leftSingleArrow;

  @NonNull
  public final ImageView rightDoubleArrow;

  @NonNull
  public final ImageView rightSingleArrow;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvImageTitle;

  @NonNull
  public final TextView viewLocationButton;

  /**
   * The pager is looked up last, so its check is reached only when every other view was found.
   */
  @NonNull
  public final ViewPager viewpagerImages;

  /**
   * Private, so instances come only from bind, which has rejected any null argument first.
   */
  private ActivityRoadSignModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomView, @NonNull RelativeLayout containerViews,
      @NonNull TextView headerNumberView, @NonNull ImageView imagePreview,
      @NonNull ImageView imgClose, @NonNull ImageView leftDoubleArrow,
      @NonNull ImageView leftSingleArrow, @NonNull ImageView rightDoubleArrow,
      @NonNull ImageView rightSingleArrow, @NonNull TextView textView6,
      @NonNull TextView tvImageTitle, @NonNull TextView viewLocationButton,
      @NonNull ViewPager viewpagerImages) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.containerViews = containerViews;
    this.headerNumberView = headerNumberView;
    this.imagePreview = imagePreview;
    this.imgClose = imgClose;
    this.leftDoubleArrow = leftDoubleArrow;
    this.leftSingleArrow = leftSingleArrow;
    this.rightDoubleArrow = rightDoubleArrow;
    this.rightSingleArrow = rightSingleArrow;
    this.textView6 = textView6;
    this.tvImageTitle = tvImageTitle;
    this.viewLocationButton = viewLocationButton;
    this.viewpagerImages = viewpagerImages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoadSignModalBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are ignored during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoadSignModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, not the parent. A
    // non-null parent still determines the type of its layout params.
    View root = inflater.inflate(R.layout.activity_road_sign_modal, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoadSignModalBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its value after a break identifies the lookup that failed.
    int id;
    missingId: {
      // Each step stores the id, searches the views under rootView and breaks at the first null,
      // leaving later views unsearched.
      id = R.id.bottomView;
      ConstraintLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.container_views;
      RelativeLayout containerViews = ViewBindings.findChildViewById(rootView, id);
      if (containerViews == null) {
        break missingId;
      }

      id = R.id.header_number_view;
      TextView headerNumberView = ViewBindings.findChildViewById(rootView, id);
      if (headerNumberView == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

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

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tv_image_title;
      TextView tvImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageTitle == null) {
        break missingId;
      }

      id = R.id.viewLocationButton;
      TextView viewLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (viewLocationButton == null) {
        break missingId;
      }

      id = R.id.viewpager_images;
      ViewPager viewpagerImages = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerImages == null) {
        break missingId;
      }

      // Runs only when all 13 lookups returned a view.
      return new ActivityRoadSignModalBinding((ConstraintLayout) rootView, bottomView,
          containerViews, headerNumberView, imagePreview, imgClose, leftDoubleArrow,
          leftSingleArrow, rightDoubleArrow, rightSingleArrow, textView6, tvImageTitle,
          viewLocationButton, viewpagerImages);
    }
    // For example, if viewpager_images were missing but every other view present, all 12 earlier
    // checks pass and the last breaks with id equal to R.id.viewpager_images. The message is then
    // the fixed prefix followed by that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
