/*
 * Wraps the activity_search_location layout and exposes its required views as typed, non-null
 * fields. The inflate overloads inflate the layout and hand its root to bind. bind looks up each
 * child id in turn and builds the binding only if all of them are found; otherwise it throws a
 * NullPointerException naming the first missing id. The root is cast to ConstraintLayout and
 * returned by getRoot.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;

/**
 * The constructor is private, so bind is the only place a binding is created.
 */
public final class ActivitySearchLocationBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so a layout with any other root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AutoCompleteTextView autoTextDestinationLocation;

  @NonNull
  public final ImageView iconSetPoint;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout layoutLocation;

  @NonNull
  public final RecyclerView searchMapRouteListHistory;

  @NonNull
  public final LinearLayout setPointLayout;

  @NonNull
  public final TextView textSetDestination;

  @NonNull
  public final TextView tvSearchTitle;

  private ActivitySearchLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull AutoCompleteTextView autoTextDestinationLocation, @NonNull ImageView iconSetPoint,
      @NonNull ImageView imgBack, @NonNull LinearLayout layoutLocation,
      @NonNull RecyclerView searchMapRouteListHistory, @NonNull LinearLayout setPointLayout,
      @NonNull TextView textSetDestination, @NonNull TextView tvSearchTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.autoTextDestinationLocation = autoTextDestinationLocation;
    this.iconSetPoint = iconSetPoint;
    this.imgBack = imgBack;
    this.layoutLocation = layoutLocation;
    this.searchMapRouteListHistory = searchMapRouteListHistory;
    this.setPointLayout = setPointLayout;
    this.textSetDestination = textSetDestination;
    this.tvSearchTitle = tvSearchTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses no parent and does not attach, so the root gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root itself; parent, when
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_search_location, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup jumps past the constructor call to the throw; id still holds the id
    // that failed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.auto_text_destination_location;
      // The lookup result is cast to the declared type at this assignment, so a view with this id
      // of another class throws ClassCastException rather than being treated as missing.
      AutoCompleteTextView autoTextDestinationLocation = ViewBindings.findChildViewById(rootView, id);
      if (autoTextDestinationLocation == null) {
        break missingId;
      }

      id = R.id.icon_set_point;
      ImageView iconSetPoint = ViewBindings.findChildViewById(rootView, id);
      if (iconSetPoint == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.layout_location;
      LinearLayout layoutLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocation == null) {
        break missingId;
      }

      id = R.id.search_map_route_list_history;
      // The history list must be a RecyclerView; a view of a different class with this id fails at
      // the cast, not at the null check.
      RecyclerView searchMapRouteListHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchMapRouteListHistory == null) {
        break missingId;
      }

      id = R.id.set_point_layout;
      LinearLayout setPointLayout = ViewBindings.findChildViewById(rootView, id);
      if (setPointLayout == null) {
        break missingId;
      }

      id = R.id.text_set_destination;
      TextView textSetDestination = ViewBindings.findChildViewById(rootView, id);
      if (textSetDestination == null) {
        break missingId;
      }

      id = R.id.tv_search_title;
      TextView tvSearchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchTitle == null) {
        break missingId;
      }

      // Execution reaches this point only after all the lookups above succeeded.
      return new ActivitySearchLocationBinding((ConstraintLayout) rootView, appBarLayout,
          autoTextDestinationLocation, iconSetPoint, imgBack, layoutLocation,
          searchMapRouteListHistory, setPointLayout, textSetDestination, tvSearchTitle);
    }
    // For example, a layout without set_point_layout stops at that lookup, and the message ends
    // with its full resource name; any later ids that are also absent go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
