/*
 * Inflates the posted bridge modal item layout and keeps a typed reference to its single
 * ViewPager, next to the RelativeLayout root. Both inflate overloads end in bind. bind resolves
 * the pager by ID and either returns the holder or throws, naming the missing ID. The fields are
 * final and are assigned once in the private constructor.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import crc.oneapp.R;

public final class FragmentPostedBridgeModalItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager viewpagerMessage;

  private FragmentPostedBridgeModalItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager viewpagerMessage) {
    this.rootView = rootView;
    this.viewpagerMessage = viewpagerMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostedBridgeModalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostedBridgeModalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand rather than by the inflater; a true attachToParent requires a
    // non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_posted_bridge_modal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostedBridgeModalItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With a single lookup, the only way to reach the throw is a missing viewpager_message. In
    // that case id still holds R.id.viewpager_message for the error message.
    missingId: {
      id = R.id.viewpager_message;
      ViewPager viewpagerMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerMessage == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new FragmentPostedBridgeModalItemBinding((RelativeLayout) rootView, viewpagerMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
