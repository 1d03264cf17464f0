/*
 * Binds each TileRow to a row inflated from search_event_tile, setting its value text in the one
 * given colour and starting an asynchronous SVG icon load. The tile list is held as given, not
 * copied, so later changes to it need the usual adapter notify calls.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import crc.oneapp.R;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

/**
 * The restriction tiles of an event: each tile's icon and value, in the given text colour.
 */
public class EventTileAdapter extends RecyclerView.Adapter<EventTileAdapter.TileViewHolder> {

    private final Context m_context;
    private final ArrayList<TileRow> m_tiles;
    private final int m_textColor;

    public EventTileAdapter(Context context, ArrayList<TileRow> tiles, int textColor) {
        m_context = context;
        m_tiles = tiles;
        m_textColor = textColor;
    }

    @NonNull
    @Override
    public TileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(m_context).inflate(R.layout.search_event_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TileViewHolder holder, int position) {
        TileRow tile = m_tiles.get(position);
        holder.m_value.setText(tile.getValue());
        holder.m_value.setTextColor(m_textColor);
        // Starts a new load task on every bind. The URL is the tg_event_icon_api_base string
        // followed directly by the icon name, with no separator added.
        new LoadIconSVGImageView(m_context, null, null, holder.m_icon).execute(m_context.getString(R.string.tg_event_icon_api_base) + tile.getIconName());
    }

    @Override
    public int getItemCount() {
        return m_tiles.size();
    }

    static class TileViewHolder extends RecyclerView.ViewHolder {
        final ImageView m_icon;
        final TextView m_value;

        TileViewHolder(View view) {
            super(view);
            // The layout's delay section is hidden in every tile, since only the icon and value
            // are used.
            view.findViewById(R.id.delay_layout).setVisibility(View.GONE);
            m_icon = view.findViewById(R.id.restriction_icon);
            m_value = view.findViewById(R.id.tv_value);
        }
    }
}
