/*
 * Shows each saved search place's destination as a single text row and reports a tap with the
 * whole place object. The adapter holds the caller's list by reference, so the owner must notify
 * it after changing that list.
 */
package crc.oneapp.ui.search.fragments.place.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.database.history.HistorySearchPlace;
import crc.oneapp.interfaces.OnClickItemOfHistoryPlaceListener;

import java.util.List;

/**
 * The places searched for before; a tap on one goes to the listener.
 */
public class HistoryPlaceAdapter extends RecyclerView.Adapter<HistoryPlaceAdapter.ViewHolder> {

    private final Context mContext;
    private final List<HistorySearchPlace> mPlaces;
    private final OnClickItemOfHistoryPlaceListener mListener;

    public HistoryPlaceAdapter(Context context, List<HistorySearchPlace> places, OnClickItemOfHistoryPlaceListener listener) {
        mContext = context;
        mPlaces = places;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, which the holder keeps as the row's only view.
        return new ViewHolder((TextView) LayoutInflater.from(mContext).inflate(R.layout.search_auto_complete_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistorySearchPlace place = mPlaces.get(position);
        holder.text.setText(place.getDestination());
        // Set again on every bind, so a recycled row reports the place bound to it now, not the
        // one it first showed.
        holder.text.setOnClickListener(v -> mListener.onClickItemOfHistory(place));
    }

    @Override
    public int getItemCount() {
        return mPlaces.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            // The item view is the text view itself, so no lookup by id is needed.
            text = itemView;
        }
    }
}
