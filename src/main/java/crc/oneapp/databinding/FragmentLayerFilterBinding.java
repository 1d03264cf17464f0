/*
 * Binds the layer filter layout to typed references for 14 of its child views. Either inflate
 * overload builds the root and hands it to bind. bind resolves each child by id in a fixed order
 * and passes them to the private constructor. The public final fields then give callers direct
 * access to the views, and getRoot gives the root. The first id that cannot be found makes bind
 * throw, so no partially filled binding is ever returned.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class FragmentLayerFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout commercialLayout;

  /**
   * Typed as SwitchCompat, so the view with this id must be one; otherwise assigning the lookup
   * result in bind throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat commercialVehicleToggle;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgContextHelp;

  @NonNull
  public final RecyclerView layerList;

  @NonNull
  public final RelativeLayout layoutDefault;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvLayerDefault;

  @NonNull
  public final TextView tvLayerNone;

  @NonNull
  public final TextView tvLayerSelect;

  @NonNull
  public final TextView tvSpace;

  /**
   * view and view2 are held as plain View, so only View methods are available on them without a
   * further cast.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Private; bind is the only caller, and it passes only references it has checked against null.
   */
  private FragmentLayerFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout commercialLayout, @NonNull SwitchCompat commercialVehicleToggle,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView imageView,
      @NonNull ImageView imgContextHelp, @NonNull RecyclerView layerList,
      @NonNull RelativeLayout layoutDefault, @NonNull TextView textView,
      @NonNull TextView tvLayerDefault, @NonNull TextView tvLayerNone,
      @NonNull TextView tvLayerSelect, @NonNull TextView tvSpace, @NonNull View view,
      @NonNull View view2) {
    this.rootView = rootView;
    this.commercialLayout = commercialLayout;
    this.commercialVehicleToggle = commercialVehicleToggle;
    this.constraintLayout2 = constraintLayout2;
    this.imageView = imageView;
    this.imgContextHelp = imgContextHelp;
    this.layerList = layerList;
    this.layoutDefault = layoutDefault;
    this.textView = textView;
    this.tvLayerDefault = tvLayerDefault;
    this.tvLayerNone = tvLayerNone;
    this.tvLayerSelect = tvLayerSelect;
    this.tvSpace = tvSpace;
    this.view = view;
    this.view2 = view2;
  }

  /**
   * Returns the same ConstraintLayout that bind received and cast; this is the view a caller
   * installs or attaches.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static FragmentLayerFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayerFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the root view is what is returned; a non-null parent still
    // provides layout params, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_layer_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayerFilterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the first missing id. For
    // example, if commercial_layout and commercial_vehicle_toggle are found but constraintLayout2
    // is not, the exception names constraintLayout2.
    missingId: {
      id = R.id.commercial_layout;
      ConstraintLayout commercialLayout = ViewBindings.findChildViewById(rootView, id);
      if (commercialLayout == null) {
        break missingId;
      }

      id = R.id.commercial_vehicle_toggle;
      SwitchCompat commercialVehicleToggle = ViewBindings.findChildViewById(rootView, id);
      if (commercialVehicleToggle == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.img_context_help;
      ImageView imgContextHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgContextHelp == null) {
        break missingId;
      }

      id = R.id.layerList;
      RecyclerView layerList = ViewBindings.findChildViewById(rootView, id);
      if (layerList == null) {
        break missingId;
      }

      id = R.id.layoutDefault;
      RelativeLayout layoutDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefault == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_layer_default;
      TextView tvLayerDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvLayerDefault == null) {
        break missingId;
      }

      id = R.id.tv_layer_none;
      TextView tvLayerNone = ViewBindings.findChildViewById(rootView, id);
      if (tvLayerNone == null) {
        break missingId;
      }

      id = R.id.tv_layer_select;
      TextView tvLayerSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvLayerSelect == null) {
        break missingId;
      }

      id = R.id.tv_space;
      TextView tvSpace = ViewBindings.findChildViewById(rootView, id);
      if (tvSpace == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root itself must be a ConstraintLayout, or
      // this cast throws.
      return new FragmentLayerFilterBinding((ConstraintLayout) rootView, commercialLayout,
          commercialVehicleToggle, constraintLayout2, imageView, imgContextHelp, layerList,
          layoutDefault, textView, tvLayerDefault, tvLayerNone, tvLayerSelect, tvSpace, view, view2);
    }
    // Turns the failing numeric id into its resource name, so the NullPointerException message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
