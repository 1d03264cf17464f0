/*
 * Lists map layer rows, each showing a title and a checkbox set from the row's isChecked. Tapping
 * the row cover flips the checkbox and reports the adapter position and new state to
 * LayerFilterFragment through checkToggleState. The fragment is held in a static field so the
 * static ViewHolder can reach it. Each new adapter replaces that field for all instances. A rebind
 * redraws the checkbox from the row model, so a toggle lasts across scrolling only if the row
 * itself changes.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerRow;
import crc.oneapp.ui.layer.LayerFilterFragment;

import java.util.ArrayList;
import java.util.List;

public class LayerFilterAdapter extends RecyclerView.Adapter<LayerFilterAdapter.ViewHolder>{
    /**
     * Static and shared by all instances, and overwritten by each constructor call.
     */
    private static LayerFilterFragment layerFilterFragment;
    private Context mContext;
    private ArrayList<MapLayerRow> mapLayerRows;


    public LayerFilterAdapter(Context context, ArrayList<MapLayerRow> layerList, LayerFilterFragment fragment) {
        mContext = context;
        mapLayerRows = layerList;
        layerFilterFragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_layer_filter_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.getLayerText().setText(mapLayerRows.get(position).getTitle());
        viewHolder.getCheckBox().setChecked(mapLayerRows.get(position).isChecked());
    }

    @Override
    public int getItemCount() {
        return mapLayerRows.size();
    }

    // ViewHolder Class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView layerText;
        private final CheckBox checkBox;
        private final View rowCover;

        public ViewHolder(View view) {
            super(view);
            layerText = view.findViewById(R.id.layer_item_text);
            checkBox = view.findViewById(R.id.checkBox);
            rowCover = view.findViewById(R.id.rowCover);

            View.OnClickListener checkListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox state is flipped first, so the fragment receives the new value.
                    getCheckBox().setChecked(!getCheckBox().isChecked());
                    layerFilterFragment.checkToggleState(getAdapterPosition(), getCheckBox().isChecked());
                }
            };
            // Only the row cover gets a listener, so taps are handled here rather than by the
            // checkbox's own toggling.
            rowCover.setOnClickListener(checkListener);
        }


        public TextView getLayerText() {
            return layerText;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public View getRowCover(){
            return rowCover;
        }
    }

    /**
     * Returns true when any model's display name equals the given name exactly, with case
     * counting. An empty list gives false.
     */
    public boolean containsName(final List<MapLayerModel> list, final String name){
        return list.stream().anyMatch(o -> o.getDisplayName().equals(name));
    }
}
