/*
 * Gives a typed, non-null reference to the single RecyclerView in the activity_roadway_list
 * layout. Either inflate overload inflates that layout and passes the root to bind, which looks up
 * the RecyclerView by id and, if it is found, builds the object. Otherwise bind throws a
 * NullPointerException naming the missing id.
 */
package crc.oneapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import crc.oneapp.R;

public final class ActivityRoadwayListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView roadWaysRecyclerView;

  private ActivityRoadwayListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView roadWaysRecyclerView) {
    this.rootView = rootView;
    this.roadWaysRecyclerView = roadWaysRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoadwayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoadwayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. With attachToParent true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_roadway_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoadwayListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.roadWaysRecyclerView;
      RecyclerView roadWaysRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (roadWaysRecyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new ActivityRoadwayListBinding((ConstraintLayout) rootView, roadWaysRecyclerView);
    }
    // Only reached when roadWaysRecyclerView is absent, so id always holds
    // R.id.roadWaysRecyclerView here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
