/*
 * Binds the activity_theme_selector layout, which holds a RadioGroup and three RadioButtons. The
 * inflate overloads inflate the layout and then call bind. bind looks up each view by id from the
 * root, in order, and throws a NullPointerException naming the first one it cannot find. The root
 * is cast to ConstraintLayout.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityThemeSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton dark;

  @NonNull
  public final RadioButton light;

  @NonNull
  public final RadioButton systemDefault;

  @NonNull
  public final RadioGroup themeSelector;

  private ActivityThemeSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton dark, @NonNull RadioButton light, @NonNull RadioButton systemDefault,
      @NonNull RadioGroup themeSelector) {
    this.rootView = rootView;
    this.dark = dark;
    this.light = light;
    this.systemDefault = systemDefault;
    this.themeSelector = themeSelector;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; parent must be non-null when attachToParent is
    // true, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_theme_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each button is looked up from the root rather than from inside themeSelector, so this
      // succeeds as long as the id exists anywhere below the root.
      id = R.id.dark;
      RadioButton dark = ViewBindings.findChildViewById(rootView, id);
      if (dark == null) {
        break missingId;
      }

      id = R.id.light;
      RadioButton light = ViewBindings.findChildViewById(rootView, id);
      if (light == null) {
        break missingId;
      }

      id = R.id.system_default;
      RadioButton systemDefault = ViewBindings.findChildViewById(rootView, id);
      if (systemDefault == null) {
        break missingId;
      }

      // The group is checked last, so a layout missing both a button and the group reports the
      // button.
      id = R.id.themeSelector;
      RadioGroup themeSelector = ViewBindings.findChildViewById(rootView, id);
      if (themeSelector == null) {
        break missingId;
      }

      // Execution reaches this point only when all four lookups returned non-null; the root cast
      // to ConstraintLayout can still throw ClassCastException.
      return new ActivityThemeSelectorBinding((ConstraintLayout) rootView, dark, light,
          systemDefault, themeSelector);
    }
    // id still holds the first id whose lookup returned null, and its full resource name becomes
    // the end of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
