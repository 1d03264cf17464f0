/*
 * Binds the map_zoom_buttons layout, rooted in a CardView, to a zoom-in image, a zoom-out image
 * and their LinearLayout. inflate produces the view tree and calls bind. bind resolves the three
 * views below the root in order and wraps them with the root. If any of them is absent, bind
 * throws NullPointerException naming it.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class MapZoomButtonsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView mapZoomInBtn;

  @NonNull
  public final ImageView mapZoomOutBtn;

  @NonNull
  public final LinearLayout zoomButtons;

  private MapZoomButtonsBinding(@NonNull CardView rootView, @NonNull ImageView mapZoomInBtn,
      @NonNull ImageView mapZoomOutBtn, @NonNull LinearLayout zoomButtons) {
    this.rootView = rootView;
    this.mapZoomInBtn = mapZoomInBtn;
    this.mapZoomOutBtn = mapZoomOutBtn;
    this.zoomButtons = zoomButtons;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapZoomButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is built with no container layout parameters and is left for the
    // caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapZoomButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes inflate return this layout's root, which bind needs. Attaching is
    // handled by addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.map_zoom_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapZoomButtonsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each search, so the break exits with the first id not found. If
    // only zoomButtons is absent, the message names zoomButtons.
    missingId: {
      id = R.id.map_zoom_in_btn;
      ImageView mapZoomInBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomInBtn == null) {
        break missingId;
      }

      id = R.id.map_zoom_out_btn;
      ImageView mapZoomOutBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomOutBtn == null) {
        break missingId;
      }

      id = R.id.zoomButtons;
      LinearLayout zoomButtons = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons == null) {
        break missingId;
      }

      // bind must be given the CardView at the top of this layout; any other type makes the cast
      // throw ClassCastException.
      return new MapZoomButtonsBinding((CardView) rootView, mapZoomInBtn, mapZoomOutBtn,
          zoomButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
