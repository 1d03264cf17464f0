/*
 * Binds a list of strings to a RecyclerView, inflating one item layout per row and putting each
 * string into that row's text view.
 */
package crc.oneapp.ui.electricVehicleAlbum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;

import java.util.ArrayList;

/**
 * The connector types of a charging station, one chip each.
 */
public class ElectricConnectorAdapter extends RecyclerView.Adapter<ElectricConnectorAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * This is the caller's list itself, not a copy. After the list changes, the adapter needs a
     * notify call before its rows redraw.
     */
    private final ArrayList<String> mConnectors;

    public ElectricConnectorAdapter(Context context, ArrayList<String> connectors) {
        mContext = context;
        mConnectors = connectors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.electric_connector_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the list, so it must stay below getItemCount.
        holder.tvConnector.setText(mConnectors.get(position));
    }

    @Override
    public int getItemCount() {
        return mConnectors.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvConnector;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every rebind.
            tvConnector = itemView.findViewById(R.id.tv_connector);
        }
    }
}
