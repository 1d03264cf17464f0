/*
 * Shows an editable route as a list of address fields backed by a list of Place: index 0 is the
 * start, the last index is the end, and any index between is a midpoint. A null entry is an empty
 * field. Tapping a field launches SearchLocationActivity through the given launcher, passing that
 * field's index, its role and its current place. addPlace fills or inserts entries, and the close
 * icon removes them. Every change mutates the same list that getPlaces returns and then refreshes
 * the whole list, so roles, hints and icons are recomputed.
 */
package crc.oneapp.ui.search.fragments.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;

import java.util.ArrayList;

public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {

    private final Context mContext;
    private final ActivityResultLauncher<Intent> mSearchLocationLauncher;
    /**
     * Stored as passed, not copied, so edits here are seen by whoever supplied the list and by
     * callers of getPlaces; index order alone defines start, midpoints and end.
     */
    private final ArrayList<Place> mPlaces;

    public DestinationAdapter(Context context,
                              ActivityResultLauncher<Intent> searchLocationLauncher,
                              ArrayList<Place> places){
        this.mContext = context;
        this.mSearchLocationLauncher = searchLocationLauncher;
        this.mPlaces = places;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.destination_item, parent, false);

        return new ViewHolder(v);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null slot clears the text so a recycled view does not keep the address of the row it
        // showed before.
        Place place = this.mPlaces.get(position);
        if (place != null) {
            holder.editorDestination.setText(place.getAddress());
        } else {
            holder.editorDestination.setText(null);
        }

        // The role comes from position alone: with one entry, index 0 is treated as the start, and
        // with two, indices 0 and 1 are start and end.
        if (position == 0) {
            holder.editorDestination.setHint(mContext.getResources()
                    .getString(R.string.start_route_search_input));

            Drawable img = mContext.getResources()
                    .getDrawable(R.drawable.ic_icon_small_pin_a_fill);
            holder.editorDestination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

            // The close icon on the start or end row appears only when more than two entries
            // exist, matching the close handler, which will not shrink the list below two.
            if (mPlaces.size() > 2) {
                holder.imgClose.setVisibility(View.VISIBLE);
            } else {
                holder.imgClose.setVisibility(View.GONE);
            }

        } else if (position == this.mPlaces.size() - 1) {
            holder.editorDestination.setHint(mContext.getResources()
                    .getString(R.string.end_route_search_input));

            Drawable img = mContext.getResources()
                    .getDrawable(R.drawable.ic_icon_small_pin_b_fill);
            holder.editorDestination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

            if (mPlaces.size() > 2) {
                holder.imgClose.setVisibility(View.VISIBLE);
            } else {
                holder.imgClose.setVisibility(View.GONE);
            }
        } else {
            holder.editorDestination.setHint(mContext.getResources()
                    .getString(R.string.mid_route_search_input));

            Drawable img = mContext.getResources()
                    .getDrawable(R.drawable.ic_route_midpoint);
            holder.editorDestination.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);

            // A midpoint can always be removed, since any list that has one holds at least three
            // entries.
            holder.imgClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inserts an empty midpoint just before the end entry, e.g. [A, B] becomes [A, null, B]; the
     * list must not be empty, because size() - 1 would then be -1.
     */
    public void addPlace() {
        this.mPlaces.add(this.mPlaces.size() - 1, null);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces, rather than inserts, the entry at position, so position must already be a valid
     * index.
     */
    public void addPlace(Place place, int position) {
        this.mPlaces.set(position, place);
        this.notifyDataSetChanged();
    }

    public ArrayList<Place> getPlaces() {
        return this.mPlaces;
    }

    @Override
    public int getItemCount() {
        return this.mPlaces.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final EditText editorDestination;
        private final AppCompatImageView imgClose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            editorDestination = itemView.findViewById(R.id.editor_destination_location);
            editorDestination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is decided at click time from the current position, by the same
                    // rule onBindViewHolder uses for hints and icons.
                    int position = getAbsoluteAdapterPosition();

                    SearchLocationActivity.DESTINATION_TYPE type;
                    if (position == 0) {
                        type = SearchLocationActivity.DESTINATION_TYPE.START_PLACE;
                    } else if (position == mPlaces.size() - 1) {
                        type = SearchLocationActivity.DESTINATION_TYPE.END_PLACE;
                    } else {
                        type = SearchLocationActivity.DESTINATION_TYPE.MID_PLACE;
                    }

                    Intent intent = new Intent(
                            mContext, SearchLocationActivity.class);
                    // The index and role travel with the request, together with the slot's current
                    // place, which is null for an empty field.
                    intent.putExtra(SearchLocationActivity.POSITION_EDIT_TEXT_KEY,
                            getAbsoluteAdapterPosition());
                    intent.putExtra(SearchLocationActivity.DESTINATION_KEY, type);

                    intent.putExtra(SearchLocationActivity.SEARCH_PLACE_KEY,
                            mPlaces.get(getAbsoluteAdapterPosition()));

                    mSearchLocationLauncher.launch(intent);
                }
            });

            imgClose = itemView.findViewById(R.id.img_close);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal happens only with more than two entries, so a start and an end
                    // always remain; e.g. with [A, M, B], closing A leaves [M, B], and M becomes
                    // the new start.
                    if (mPlaces.size() > 2) {
                        int position = getAbsoluteAdapterPosition();
                        mPlaces.remove(position);
                        notifyItemRemoved(position);
                        // The extra full refresh rebinds the remaining rows, since a removal can
                        // change which rows are first and last and so their hints, icons and close
                        // visibility.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
