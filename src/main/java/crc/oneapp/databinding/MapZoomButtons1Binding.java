/*
 * Binds the map_zoom_buttons_1 layout, whose root is a CardView, to a zoom-in image, a zoom-out
 * image and a LinearLayout. inflate creates the tree and defers to bind. bind looks up each view
 * below the root in that order. It returns a holder with all three, or throws NullPointerException
 * naming the first one missing.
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

public final class MapZoomButtons1Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView mapZoomInBtn1;

  @NonNull
  public final ImageView mapZoomOutBtn1;

  @NonNull
  public final LinearLayout zoomButtons1;

  private MapZoomButtons1Binding(@NonNull CardView rootView, @NonNull ImageView mapZoomInBtn1,
      @NonNull ImageView mapZoomOutBtn1, @NonNull LinearLayout zoomButtons1) {
    this.rootView = rootView;
    this.mapZoomInBtn1 = mapZoomInBtn1;
    this.mapZoomOutBtn1 = mapZoomOutBtn1;
    this.zoomButtons1 = zoomButtons1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapZoomButtons1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapZoomButtons1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the root take the parent's layout parameters
    // and still be returned as the root. The explicit addView then attaches it, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.map_zoom_buttons_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapZoomButtons1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.map_zoom_in_btn1;
      ImageView mapZoomInBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomInBtn1 == null) {
        break missingId;
      }

      id = R.id.map_zoom_out_btn1;
      ImageView mapZoomOutBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomOutBtn1 == null) {
        break missingId;
      }

      id = R.id.zoomButtons1;
      LinearLayout zoomButtons1 = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons1 == null) {
        break missingId;
      }

      // bind must receive the CardView at the top of this layout; any other view type makes this
      // cast throw ClassCastException.
      return new MapZoomButtons1Binding((CardView) rootView, mapZoomInBtn1, mapZoomOutBtn1,
          zoomButtons1);
    }
    // The message names the id stored by the last lookup that ran. For example, if both buttons
    // exist but zoomButtons1 does not, the error names zoomButtons1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
