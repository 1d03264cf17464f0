/*
 * Binds the cms_list_item layout to typed fields. Its ConstraintLayout root holds a title
 * TextView, a WebView for the detail body, a toolbar and several image and container views.
 * inflate builds the view hierarchy and hands its root to bind, which resolves all eleven children
 * by ID in a fixed order. The first child it cannot find aborts the bind with a
 * NullPointerException that carries that ID's resource name, so no partly filled instance is ever
 * returned.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class CmsListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFeedback;

  @NonNull
  public final ImageView imgFloodgate;

  @NonNull
  public final ImageView imgShare;

  @NonNull
  public final View leftSide;

  @NonNull
  public final LinearLayout linShare;

  @NonNull
  public final RelativeLayout relGroupButton;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final RelativeLayout rlDetailContain;

  @NonNull
  public final RelativeLayout rlToolbar;

  /**
   * Typed as a WebView, so detail content is loaded through WebView methods rather than set as
   * TextView text.
   */
  @NonNull
  public final WebView tvDetail;

  @NonNull
  public final TextView tvTitle;

  private CmsListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgFeedback,
      @NonNull ImageView imgFloodgate, @NonNull ImageView imgShare, @NonNull View leftSide,
      @NonNull LinearLayout linShare, @NonNull RelativeLayout relGroupButton,
      @NonNull RelativeLayout relativeLayout3, @NonNull RelativeLayout rlDetailContain,
      @NonNull RelativeLayout rlToolbar, @NonNull WebView tvDetail, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgFeedback = imgFeedback;
    this.imgFloodgate = imgFloodgate;
    this.imgShare = imgShare;
    this.leftSide = leftSide;
    this.linShare = linShare;
    this.relGroupButton = relGroupButton;
    this.relativeLayout3 = relativeLayout3;
    this.rlDetailContain = rlDetailContain;
    this.rlToolbar = rlToolbar;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CmsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container-derived layout params and is not added anywhere;
    // the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CmsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is this layout's root; attaching, if
    // requested, happens in the next step.
    View root = inflater.inflate(R.layout.cms_list_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CmsListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_feedback;
      ImageView imgFeedback = ViewBindings.findChildViewById(rootView, id);
      if (imgFeedback == null) {
        break missingId;
      }

      id = R.id.img_floodgate;
      ImageView imgFloodgate = ViewBindings.findChildViewById(rootView, id);
      if (imgFloodgate == null) {
        break missingId;
      }

      id = R.id.img_share;
      ImageView imgShare = ViewBindings.findChildViewById(rootView, id);
      if (imgShare == null) {
        break missingId;
      }

      id = R.id.left_side;
      View leftSide = ViewBindings.findChildViewById(rootView, id);
      if (leftSide == null) {
        break missingId;
      }

      id = R.id.lin_share;
      LinearLayout linShare = ViewBindings.findChildViewById(rootView, id);
      if (linShare == null) {
        break missingId;
      }

      id = R.id.rel_group_button;
      RelativeLayout relGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (relGroupButton == null) {
        break missingId;
      }

      id = R.id.relativeLayout3;
      RelativeLayout relativeLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout3 == null) {
        break missingId;
      }

      id = R.id.rl_detail_contain;
      RelativeLayout rlDetailContain = ViewBindings.findChildViewById(rootView, id);
      if (rlDetailContain == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      // tv_detail must resolve to a WebView in the layout. findChildViewById returns an unchecked
      // generic type, so any other widget type fails with a ClassCastException at this assignment.
      id = R.id.tv_detail;
      WebView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      // tv_title is also looked up by other bindings, but the search covers only this root's
      // subtree, so views with the same ID elsewhere do not match.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All eleven locals are non-null at this point, since each lookup breaks out on null; only
      // the root cast can still fail.
      return new CmsListItemBinding((ConstraintLayout) rootView, imgFeedback, imgFloodgate,
          imgShare, leftSide, linShare, relGroupButton, relativeLayout3, rlDetailContain, rlToolbar,
          tvDetail, tvTitle);
    }
    // getResourceName turns the numeric ID into its resource name for the message; an ID it cannot
    // resolve would raise a resources exception instead of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
