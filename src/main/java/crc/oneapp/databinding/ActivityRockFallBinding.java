/*
 * Wraps an inflated activity_rock_fall layout and holds a typed reference to each of its required
 * views, so callers can use them without their own findViewById calls. The two inflate overloads
 * inflate the layout and then pass its root to bind. bind can also be called on a root that
 * already exists. bind looks up every child id in a fixed order and builds the binding only if
 * each lookup succeeds; otherwise it throws a NullPointerException naming the first id it could
 * not find. A binding therefore never exists with some of its views unset. The root must be a
 * NestedScrollView, and it is exposed twice, through getRoot and through content.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;

/**
 * The class is final and its constructor is private, so instances come only from bind or the
 * inflate overloads; every field is final and is set exactly once.
 */
public final class ActivityRockFallBinding implements ViewBinding {
  /**
   * This is the view passed to bind and returned by getRoot; bind casts it to NestedScrollView, so
   * a layout with a different root type fails with a ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CardView containDate;

  @NonNull
  public final CardView containLocation;

  @NonNull
  public final CardView containNote;

  @NonNull
  public final RelativeLayout containPhoto1;

  @NonNull
  public final RelativeLayout containPhoto2;

  @NonNull
  public final RelativeLayout containPhoto3;

  @NonNull
  public final ConstraintLayout containPhotos;

  /**
   * This field is not looked up by id: bind stores the root itself here, so content and getRoot()
   * are the same object.
   */
  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final EditText editNote;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgClose1;

  @NonNull
  public final ImageView imgClose2;

  @NonNull
  public final ImageView imgClose3;

  @NonNull
  public final ImageView imgPlus1;

  @NonNull
  public final ImageView imgPlus2;

  @NonNull
  public final ImageView imgPlus3;

  @NonNull
  public final RelativeLayout layoutCamera1;

  @NonNull
  public final RelativeLayout layoutCamera2;

  @NonNull
  public final RelativeLayout layoutCamera3;

  @NonNull
  public final RelativeLayout layoutPhoto1;

  @NonNull
  public final RelativeLayout layoutPhoto2;

  @NonNull
  public final RelativeLayout layoutPhoto3;

  @NonNull
  public final ImageView photo1;

  @NonNull
  public final ImageView photo2;

  @NonNull
  public final ImageView photo3;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDisclaimer;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPhotoLabel;

  @NonNull
  public final TextView tvSearchTitle;

  /**
   * The constructor only stores its arguments; the null checks in bind run before it is called,
   * and they are what keep the NonNull annotations true.
   */
  private ActivityRockFallBinding(@NonNull NestedScrollView rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnSubmit,
      @NonNull CardView containDate, @NonNull CardView containLocation,
      @NonNull CardView containNote, @NonNull RelativeLayout containPhoto1,
      @NonNull RelativeLayout containPhoto2, @NonNull RelativeLayout containPhoto3,
      @NonNull ConstraintLayout containPhotos, @NonNull NestedScrollView content,
      @NonNull EditText editNote, @NonNull ImageView imgBack, @NonNull ImageView imgClose1,
      @NonNull ImageView imgClose2, @NonNull ImageView imgClose3, @NonNull ImageView imgPlus1,
      @NonNull ImageView imgPlus2, @NonNull ImageView imgPlus3,
      @NonNull RelativeLayout layoutCamera1, @NonNull RelativeLayout layoutCamera2,
      @NonNull RelativeLayout layoutCamera3, @NonNull RelativeLayout layoutPhoto1,
      @NonNull RelativeLayout layoutPhoto2, @NonNull RelativeLayout layoutPhoto3,
      @NonNull ImageView photo1, @NonNull ImageView photo2, @NonNull ImageView photo3,
      @NonNull TextView tvDateTime, @NonNull TextView tvDescription, @NonNull TextView tvDisclaimer,
      @NonNull TextView tvLocation, @NonNull TextView tvPhotoLabel,
      @NonNull TextView tvSearchTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnSubmit = btnSubmit;
    this.containDate = containDate;
    this.containLocation = containLocation;
    this.containNote = containNote;
    this.containPhoto1 = containPhoto1;
    this.containPhoto2 = containPhoto2;
    this.containPhoto3 = containPhoto3;
    this.containPhotos = containPhotos;
    this.content = content;
    this.editNote = editNote;
    this.imgBack = imgBack;
    this.imgClose1 = imgClose1;
    this.imgClose2 = imgClose2;
    this.imgClose3 = imgClose3;
    this.imgPlus1 = imgPlus1;
    this.imgPlus2 = imgPlus2;
    this.imgPlus3 = imgPlus3;
    this.layoutCamera1 = layoutCamera1;
    this.layoutCamera2 = layoutCamera2;
    this.layoutCamera3 = layoutCamera3;
    this.layoutPhoto1 = layoutPhoto1;
    this.layoutPhoto2 = layoutPhoto2;
    this.layoutPhoto3 = layoutPhoto3;
    this.photo1 = photo1;
    this.photo2 = photo2;
    this.photo3 = photo3;
    this.tvDateTime = tvDateTime;
    this.tvDescription = tvDescription;
    this.tvDisclaimer = tvDisclaimer;
    this.tvLocation = tvLocation;
    this.tvPhotoLabel = tvPhotoLabel;
    this.tvSearchTitle = tvSearchTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // For the inflate paths this is the freshly inflated layout root, never the parent container.
    return rootView;
  }

  @NonNull
  public static ActivityRockFallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the root gets no layout parameters
    // from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRockFallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false and attached by hand below, so the
    // view passed to bind is the layout root and not the parent. A non-null parent still lets the
    // inflater build layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_rock_fall, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, the root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ActivityRockFallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any lookup that returns null breaks out of this labeled block, which skips the constructor
    // call and falls through to the code that throws.
    missingId: {
      // id is set before each lookup so that a break leaves it holding the id that failed. A
      // lookup moved without its id assignment would make the error name the wrong view.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.contain_date;
      CardView containDate = ViewBindings.findChildViewById(rootView, id);
      if (containDate == null) {
        break missingId;
      }

      id = R.id.contain_location;
      CardView containLocation = ViewBindings.findChildViewById(rootView, id);
      if (containLocation == null) {
        break missingId;
      }

      id = R.id.contain_note;
      CardView containNote = ViewBindings.findChildViewById(rootView, id);
      if (containNote == null) {
        break missingId;
      }

      // The three numbered photo containers are checked one at a time; if several are absent, only
      // the first in this order is reported.
      id = R.id.contain_photo_1;
      RelativeLayout containPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (containPhoto1 == null) {
        break missingId;
      }

      id = R.id.contain_photo_2;
      RelativeLayout containPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (containPhoto2 == null) {
        break missingId;
      }

      id = R.id.contain_photo_3;
      RelativeLayout containPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (containPhoto3 == null) {
        break missingId;
      }

      id = R.id.contain_photos;
      ConstraintLayout containPhotos = ViewBindings.findChildViewById(rootView, id);
      if (containPhotos == null) {
        break missingId;
      }

      // content cannot be missing because it is the root cast to NestedScrollView; id keeps its
      // previous value, which does no harm because no break follows.
      NestedScrollView content = (NestedScrollView) rootView;

      id = R.id.edit_note;
      EditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_close_1;
      ImageView imgClose1 = ViewBindings.findChildViewById(rootView, id);
      if (imgClose1 == null) {
        break missingId;
      }

      id = R.id.img_close_2;
      ImageView imgClose2 = ViewBindings.findChildViewById(rootView, id);
      if (imgClose2 == null) {
        break missingId;
      }

      id = R.id.img_close_3;
      ImageView imgClose3 = ViewBindings.findChildViewById(rootView, id);
      if (imgClose3 == null) {
        break missingId;
      }

      id = R.id.img_plus1;
      ImageView imgPlus1 = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus1 == null) {
        break missingId;
      }

      id = R.id.img_plus2;
      ImageView imgPlus2 = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus2 == null) {
        break missingId;
      }

      id = R.id.img_plus3;
      ImageView imgPlus3 = ViewBindings.findChildViewById(rootView, id);
      if (imgPlus3 == null) {
        break missingId;
      }

      id = R.id.layout_camera1;
      RelativeLayout layoutCamera1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera1 == null) {
        break missingId;
      }

      id = R.id.layout_camera2;
      RelativeLayout layoutCamera2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera2 == null) {
        break missingId;
      }

      id = R.id.layout_camera3;
      RelativeLayout layoutCamera3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera3 == null) {
        break missingId;
      }

      id = R.id.layout_photo1;
      RelativeLayout layoutPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto1 == null) {
        break missingId;
      }

      id = R.id.layout_photo2;
      RelativeLayout layoutPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto2 == null) {
        break missingId;
      }

      id = R.id.layout_photo3;
      RelativeLayout layoutPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoto3 == null) {
        break missingId;
      }

      id = R.id.photo1;
      ImageView photo1 = ViewBindings.findChildViewById(rootView, id);
      if (photo1 == null) {
        break missingId;
      }

      id = R.id.photo2;
      ImageView photo2 = ViewBindings.findChildViewById(rootView, id);
      if (photo2 == null) {
        break missingId;
      }

      id = R.id.photo3;
      ImageView photo3 = ViewBindings.findChildViewById(rootView, id);
      if (photo3 == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer;
      TextView tvDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimer == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_photo_label;
      TextView tvPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoLabel == null) {
        break missingId;
      }

      id = R.id.tv_search_title;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      // Execution reaches this point only when every lookup above returned non-null.
      return new ActivityRockFallBinding((NestedScrollView) rootView, appBarLayout, btnSubmit,
          containDate, containLocation, containNote, containPhoto1, containPhoto2, containPhoto3,
          containPhotos, content, editNote, imgBack, imgClose1, imgClose2, imgClose3, imgPlus1,
          imgPlus2, imgPlus3, layoutCamera1, layoutCamera2, layoutCamera3, layoutPhoto1,
          layoutPhoto2, layoutPhoto3, photo1, photo2, photo3, tvDateTime, tvDescription,
          tvDisclaimer, tvLocation, tvPhotoLabel, tvSearchTitle);
    }
    // Example: if every view through tv_disclaimer is found but tv_location is not, id is
    // R.id.tv_location here. Its full resource name, in package:type/entry form, is fetched for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so no caller of bind or inflate ever receives a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
