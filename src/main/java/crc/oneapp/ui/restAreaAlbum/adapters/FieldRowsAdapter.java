/*
 * A generic RecyclerView adapter for name and value rows. Subclasses say how to read a name, a
 * value and an optional icon path from T. onBindViewHolder shows either the value text or the icon
 * loaded by Glide, never both. Rows are inflated from custom_layer_field_item, and their count is
 * the size of the held list.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;

import java.util.ArrayList;

/**
 * Rows of name and value (or an icon in place of the value) of a detail screen's field list. The
 * list is the screen's own, filled after the adapter is made.
 */
public abstract class FieldRowsAdapter<T> extends RecyclerView.Adapter<FieldRowsAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held as given, not copied, so later changes to the caller's list show up once the adapter is
     * notified.
     */
    private final ArrayList<T> mFields;

    protected FieldRowsAdapter(Context context, ArrayList<T> fields) {
        mContext = context;
        mFields = fields;
    }

    protected abstract String getName(T field);

    protected abstract String getValue(T field);

    /**
     * The icon's path under R.string.tg_event_icon_api_base_url, shown in place of the value;
     * null for none.
     */
    protected String getIcon(T field) {
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.custom_layer_field_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T field = mFields.get(position);
        holder.tvName.setText(getName(field));
        String icon = getIcon(field);
        // Both views are set on every bind because holders are recycled. A holder last used for an
        // icon row would otherwise keep its value hidden.
        holder.imgIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        holder.tvValue.setVisibility(icon != null ? View.GONE : View.VISIBLE);
        if (icon != null) {
            // The icon path is appended to the base URL string as it is, so it must carry any
            // separator it needs. getValue is never called for icon rows.
            Glide.with(mContext).load(mContext.getString(R.string.tg_event_icon_api_base_url) + icon).into(holder.imgIcon);
        } else {
            holder.tvValue.setText(getValue(field));
        }
    }

    @Override
    public int getItemCount() {
        return mFields.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvValue;
        private final ImageView imgIcon;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvValue = itemView.findViewById(R.id.tv_value);
            imgIcon = itemView.findViewById(R.id.img_icon);
        }
    }
}
