/*
 * Shows each connector card's name in one inflated item view, in list order. The adapter keeps the
 * caller's list by reference, so whoever changes that list must notify the adapter.
 */
package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.fuelingStation.model.StationConnectorCard;

import java.util.ArrayList;

/**
 * The connector types of a charging station, one chip each.
 */
public class StationConnectorAdapter extends RecyclerView.Adapter<StationConnectorAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<StationConnectorCard> mStationConnectorCards;

    public StationConnectorAdapter(Context context, ArrayList<StationConnectorCard> stationConnectorCards) {
        mContext = context;
        mStationConnectorCards = stationConnectorCards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params, and attachToRoot is false because
        // RecyclerView attaches the item view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.station_connector_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the card's name is shown; the rest of the card is not read.
        holder.tvConnector.setText(mStationConnectorCards.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mStationConnectorCards.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvConnector;

        public ViewHolder(View itemView) {
            super(itemView);
            // The item layout must contain tv_connector, or this field is null and binding fails.
            tvConnector = itemView.findViewById(R.id.tv_connector);
        }
    }
}
