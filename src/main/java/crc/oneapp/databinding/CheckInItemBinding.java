/*
 * Wraps an inflated check_in_item layout whose root is a SwipeRevealLayout and holds typed
 * references to seven required child views. A caller gets an instance in one of two ways: from
 * inflate, which inflates the layout and hands the root to bind, or from bind on a view that is
 * already inflated. Both paths end in the private constructor, so every public field is set once
 * and is never null. bind looks the children up in a fixed order and throws a NullPointerException
 * naming the first ID it cannot find, so an instance exists only when the layout matches.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import crc.oneapp.R;

public final class CheckInItemBinding implements ViewBinding {
  @NonNull
  private final SwipeRevealLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView imageCheckOut;

  @NonNull
  public final RelativeLayout layoutCheckOut;

  @NonNull
  public final LinearLayout layoutItem;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view;

  private CheckInItemBinding(@NonNull SwipeRevealLayout rootView, @NonNull ImageView icon,
      @NonNull AppCompatImageView imageCheckOut, @NonNull RelativeLayout layoutCheckOut,
      @NonNull LinearLayout layoutItem, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle, @NonNull View view) {
    this.rootView = rootView;
    this.icon = icon;
    this.imageCheckOut = imageCheckOut;
    this.layoutCheckOut = layoutCheckOut;
    this.layoutItem = layoutItem;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public SwipeRevealLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckInItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container to build the root's layout params from,
    // and the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckInItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching is wanted, so the inflater
    // returns the layout root rather than the parent; a non-null parent still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.check_in_item, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null despite its annotation, otherwise
      // this call throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckInItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_check_out;
      AppCompatImageView imageCheckOut = ViewBindings.findChildViewById(rootView, id);
      if (imageCheckOut == null) {
        break missingId;
      }

      id = R.id.layout_check_out;
      RelativeLayout layoutCheckOut = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckOut == null) {
        break missingId;
      }

      id = R.id.layout_item;
      LinearLayout layoutItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast expects the layout root to be a SwipeRevealLayout; binding some other view that
      // happens to contain these IDs fails here with a ClassCastException.
      return new CheckInItemBinding((SwipeRevealLayout) rootView, icon, imageCheckOut,
          layoutCheckOut, layoutItem, tvDescription, tvTitle, view);
    }
    // Reached only through a break, so id holds the first missing ID in lookup order. For example,
    // if icon is found but image_check_out is not, the message names image_check_out and later IDs
    // are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
