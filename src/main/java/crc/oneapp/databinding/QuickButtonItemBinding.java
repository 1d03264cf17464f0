/*
 * Binds a list item whose root is a CardView holding an icon and a label. Both inflate methods end
 * in bind, which looks up the two children by id and throws a NullPointerException naming the
 * first one that is absent.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class QuickButtonItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardViewLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  private QuickButtonItemBinding(@NonNull CardView rootView, @NonNull CardView cardViewLayout,
      @NonNull ImageView icon, @NonNull TextView label) {
    this.rootView = rootView;
    this.cardViewLayout = cardViewLayout;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card gets no parent layout parameters until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quick_button_item, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickButtonItemBinding bind(@NonNull View rootView) {
    // The root is cast directly instead of being looked up, so cardViewLayout and rootView are the
    // same object. A root that is not a CardView throws a ClassCastException before any child
    // lookup.
    CardView cardViewLayout = (CardView) rootView;

    int id;
    // Leaves the block with the id of the first child that was not found, checking icon before
    // label.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new QuickButtonItemBinding((CardView) rootView, cardViewLayout, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
