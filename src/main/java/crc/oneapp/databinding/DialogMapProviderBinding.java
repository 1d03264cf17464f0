/*
 * Binds the dialog_map_provider layout, a LinearLayout root, to three LinearLayout children with
 * the IDs contain_cancel, contain_google_maps and contain_waze. inflate inflates the layout and
 * delegates to bind. bind looks up the three children in that order and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class DialogMapProviderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containCancel;

  @NonNull
  public final LinearLayout containGoogleMaps;

  @NonNull
  public final LinearLayout containWaze;

  private DialogMapProviderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containCancel, @NonNull LinearLayout containGoogleMaps,
      @NonNull LinearLayout containWaze) {
    this.rootView = rootView;
    this.containCancel = containCancel;
    this.containGoogleMaps = containGoogleMaps;
    this.containWaze = containWaze;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left detached and has no container-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that this call returns the layout root; a supplied parent contributes
    // only layout params.
    View root = inflater.inflate(R.layout.dialog_map_provider, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapProviderBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contain_cancel;
      // contain_cancel is also used by the photo-choice dialog binding, but the lookup is limited
      // to this root's subtree, so the two layouts do not clash.
      LinearLayout containCancel = ViewBindings.findChildViewById(rootView, id);
      if (containCancel == null) {
        break missingId;
      }

      id = R.id.contain_google_maps;
      LinearLayout containGoogleMaps = ViewBindings.findChildViewById(rootView, id);
      if (containGoogleMaps == null) {
        break missingId;
      }

      id = R.id.contain_waze;
      LinearLayout containWaze = ViewBindings.findChildViewById(rootView, id);
      if (containWaze == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws a ClassCastException.
      return new DialogMapProviderBinding((LinearLayout) rootView, containCancel, containGoogleMaps,
          containWaze);
    }
    // id is the first ID whose lookup failed; getResourceName turns it into the readable name used
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
