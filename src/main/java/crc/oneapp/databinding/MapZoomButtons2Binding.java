/*
 * Binds the map_zoom_buttons_2 layout to its CardView root, two zoom images and a LinearLayout.
 * Both inflate overloads end in bind. bind searches below the root for each view in turn and
 * builds the immutable holder only if all three are found. Otherwise it reports the first absent
 * id in a NullPointerException.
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

public final class MapZoomButtons2Binding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView mapZoomInBtn2;

  @NonNull
  public final ImageView mapZoomOutBtn2;

  @NonNull
  public final LinearLayout zoomButtons2;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every field has
   * passed its null check there.
   */
  private MapZoomButtons2Binding(@NonNull CardView rootView, @NonNull ImageView mapZoomInBtn2,
      @NonNull ImageView mapZoomOutBtn2, @NonNull LinearLayout zoomButtons2) {
    this.rootView = rootView;
    this.mapZoomInBtn2 = mapZoomInBtn2;
    this.mapZoomOutBtn2 = mapZoomOutBtn2;
    this.zoomButtons2 = zoomButtons2;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapZoomButtons2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapZoomButtons2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the call returns the inflated root rather than parent.
    // Attaching happens next only when asked, and it throws NullPointerException if parent is null
    // at that point.
    View root = inflater.inflate(R.layout.map_zoom_buttons_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapZoomButtons2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break carries out the id that failed. If
    // mapZoomInBtn2 is missing, the later two lookups are skipped.
    missingId: {
      id = R.id.map_zoom_in_btn2;
      ImageView mapZoomInBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomInBtn2 == null) {
        break missingId;
      }

      id = R.id.map_zoom_out_btn2;
      ImageView mapZoomOutBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (mapZoomOutBtn2 == null) {
        break missingId;
      }

      id = R.id.zoomButtons2;
      LinearLayout zoomButtons2 = ViewBindings.findChildViewById(rootView, id);
      if (zoomButtons2 == null) {
        break missingId;
      }

      // Casting to CardView throws ClassCastException unless bind received this layout's top view.
      return new MapZoomButtons2Binding((CardView) rootView, mapZoomInBtn2, mapZoomOutBtn2,
          zoomButtons2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
