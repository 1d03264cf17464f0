/*
 * Inflates the posted bridge message item layout and wraps only its FrameLayout root, with no
 * child views resolved. inflate routes into bind, which checks for null and casts.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import crc.oneapp.R;

public final class FragmentPostedBridgeMessageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentPostedBridgeMessageItemBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostedBridgeMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostedBridgeMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_posted_bridge_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostedBridgeMessageItemBinding bind(@NonNull View rootView) {
    // No child lookup runs here, so without this check a null root would not fail until later. It
    // fails immediately with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Requires the layout's root element to be a FrameLayout; any other type throws
    // ClassCastException.
    return new FragmentPostedBridgeMessageItemBinding((FrameLayout) rootView);
  }
}
