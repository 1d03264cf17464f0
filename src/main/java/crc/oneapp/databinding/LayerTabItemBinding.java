/*
 * Binds layer_tab_item to a help image and a title text. inflate builds the tree, and bind looks
 * up both views below the root. bind then returns a holder whose fields are never null, or throws
 * NullPointerException naming the first view it could not find.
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

public final class LayerTabItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgContextHelp;

  @NonNull
  public final TextView tvTitle;

  private LayerTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgContextHelp, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgContextHelp = imgContextHelp;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root, then added only when
    // requested. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layer_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerTabItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.img_context_help;
      ImageView imgContextHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgContextHelp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Any root type other than ConstraintLayout causes ClassCastException here rather than the
      // missing-view error.
      return new LayerTabItemBinding((ConstraintLayout) rootView, imgContextHelp, tvTitle);
    }
    // id is whatever the failing step last set, for example R.id.tv_title when only the help image
    // was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
