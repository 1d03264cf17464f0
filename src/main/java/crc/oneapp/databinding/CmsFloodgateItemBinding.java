/*
 * Binds the cms_floodgate_item layout, whose root is a ConstraintLayout, to typed fields for its
 * required children. inflate inflates the layout and passes the root to bind. bind finds each
 * child by ID, stops at the first one that is missing and throws a NullPointerException naming it;
 * otherwise it builds the instance through the private constructor.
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

public final class CmsFloodgateItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cmsCloseIcon;

  @NonNull
  public final ImageView cmsImageIcon;

  @NonNull
  public final View cmsLeftSide;

  @NonNull
  public final TextView cmsTvTitle;

  /**
   * Points to the same object as rootView, because bind fills it from the root itself rather than
   * from a child lookup.
   */
  @NonNull
  public final ConstraintLayout containLayout;

  @NonNull
  public final LinearLayout mainLayout;

  private CmsFloodgateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cmsCloseIcon, @NonNull ImageView cmsImageIcon, @NonNull View cmsLeftSide,
      @NonNull TextView cmsTvTitle, @NonNull ConstraintLayout containLayout,
      @NonNull LinearLayout mainLayout) {
    this.rootView = rootView;
    this.cmsCloseIcon = cmsCloseIcon;
    this.cmsImageIcon = cmsImageIcon;
    this.cmsLeftSide = cmsLeftSide;
    this.cmsTvTitle = cmsTvTitle;
    this.containLayout = containLayout;
    this.mainLayout = mainLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsFloodgateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsFloodgateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout params here; attaching is done separately below,
    // so bind always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.cms_floodgate_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsFloodgateItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cmsCloseIcon;
      ImageView cmsCloseIcon = ViewBindings.findChildViewById(rootView, id);
      if (cmsCloseIcon == null) {
        break missingId;
      }

      id = R.id.cms_image_icon;
      ImageView cmsImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (cmsImageIcon == null) {
        break missingId;
      }

      id = R.id.cms_left_side;
      View cmsLeftSide = ViewBindings.findChildViewById(rootView, id);
      if (cmsLeftSide == null) {
        break missingId;
      }

      id = R.id.cms_tv_title;
      TextView cmsTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (cmsTvTitle == null) {
        break missingId;
      }

      // The root itself is the contain_layout view, so it is cast instead of searched for, because
      // findChildViewById looks only below the root. id is left unchanged here, so if mainLayout
      // is missing the error still names mainLayout.
      ConstraintLayout containLayout = (ConstraintLayout) rootView;

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The same root is passed twice, as rootView and as containLayout; a root that is not a
      // ConstraintLayout would already have failed at the earlier cast.
      return new CmsFloodgateItemBinding((ConstraintLayout) rootView, cmsCloseIcon, cmsImageIcon,
          cmsLeftSide, cmsTvTitle, containLayout, mainLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
