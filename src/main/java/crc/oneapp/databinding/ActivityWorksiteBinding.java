/*
 * Binds the activity_worksite layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind looks up six required children by ID and
 * wraps them, with the root, in a holder whose fields cannot be reassigned. Both entry paths end
 * in bind, so a missing child or a root of the wrong type fails at binding time, not later when a
 * field is first used.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import crc.oneapp.R;

public final class ActivityWorksiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final RelativeLayout layoutCheckInList;

  @NonNull
  public final RelativeLayout layoutEmpty;

  @NonNull
  public final RelativeLayout layoutNotificationCheckIn;

  @NonNull
  public final RecyclerView recyclerEvents;

  /**
   * Private, so bind is the only way to get an instance, and each argument has passed its null
   * check before it reaches here.
   */
  private ActivityWorksiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView imgEmpty,
      @NonNull RelativeLayout layoutCheckInList, @NonNull RelativeLayout layoutEmpty,
      @NonNull RelativeLayout layoutNotificationCheckIn, @NonNull RecyclerView recyclerEvents) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.imgEmpty = imgEmpty;
    this.layoutCheckInList = layoutCheckInList;
    this.layoutEmpty = layoutEmpty;
    this.layoutNotificationCheckIn = layoutNotificationCheckIn;
    this.recyclerEvents = recyclerEvents;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorksiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorksiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params from it; attaching is left
    // to the next step, so the returned View is the layout's own root, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_worksite, parent, false);
    if (attachToParent) {
      // parent is marked nullable, but calling with attachToParent true and a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorksiteBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.img_empty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.layout_check_in_list;
      RelativeLayout layoutCheckInList = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckInList == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      RelativeLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_notification_check_in;
      RelativeLayout layoutNotificationCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotificationCheckIn == null) {
        break missingId;
      }

      id = R.id.recycler_events;
      RecyclerView recyclerEvents = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEvents == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException instead of the missing-view error below.
      return new ActivityWorksiteBinding((ConstraintLayout) rootView, appBarLayout, imgEmpty,
          layoutCheckInList, layoutEmpty, layoutNotificationCheckIn, recyclerEvents);
    }
    // Reached only by a break, so id still holds the ID whose lookup failed. getResourceName turns
    // it into a full name of the form package:id/entry. For example, if the first five views are
    // found but recycler_events is absent, the message ends in id/recycler_events.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
