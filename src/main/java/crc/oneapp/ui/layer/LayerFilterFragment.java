/*
 * Builds a flat list of rows from every group's available layers in the shared MapLayerCollection
 * and shows them in a RecyclerView, whose adapter reports switches back through checkToggleState.
 * The fragment listens to the collection while its view exists, rebuilds the rows on each model
 * change, and saves the collection to preferences when the view is destroyed. The default, none
 * and all buttons and the commercial toggle act on the layer models rather than on the rows, so
 * the list catches up through the listener.
 */
package crc.oneapp.ui.layer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.databinding.FragmentLayerFilterBinding;
import crc.oneapp.helpers.LayerFilterHelper;
import crc.oneapp.models.mapLayer.MapLayerGroup;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerRow;
import crc.oneapp.ui.adapters.LayerFilterAdapter;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;

import java.util.ArrayList;

/**
 * The layer chooser: one row per available map layer, switched on and off in the shared
 * MapLayerCollection, plus default / all / none and the commercial vehicle toggle, which switches the
 * layers of the "Commercial" group together, and a help balloon.
 */
public class LayerFilterFragment extends Fragment implements MapLayerCollection.MapLayerCollectionListener {

    private static final String COMMERCIAL_GROUP_TYPE = "Commercial";

    private FragmentLayerFilterBinding mBinding;
    private MapLayerCollection mMapLayerCollection;
    /**
     * Holds the rows in group order, each group's available layers in turn; adapter positions
     * index into this list.
     */
    private final ArrayList<MapLayerRow> mMapLayerRows = new ArrayList<>();
    private LayerFilterAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentLayerFilterBinding.inflate(inflater, container, false);
        mMapLayerCollection = MapLayerCollection.getSharedInstance(requireContext());
        // Registered here and removed in onDestroyView, so the fragment only hears of changes
        // while its view exists.
        mMapLayerCollection.addModelChangeListener(this);

        buildRows();
        mAdapter = new LayerFilterAdapter(requireContext(), mMapLayerRows, this);
        mBinding.layerList.setLayoutManager(new LinearLayoutManager(requireContext()));
        mBinding.layerList.setAdapter(mAdapter);

        mBinding.tvLayerDefault.setOnClickListener(v -> mMapLayerCollection.refreshDefaultLayer(requireContext()));
        mBinding.tvLayerNone.setOnClickListener(v -> mMapLayerCollection.turnOffAllLayer());
        mBinding.tvLayerSelect.setOnClickListener(v -> {
            // A copy is walked so that the loop still covers the rows it started with, even if a
            // selection change makes the collection call back and buildRows clears this list.
            for (MapLayerRow row : new ArrayList<>(mMapLayerRows)) {
                row.getLayer().setSelected(true);
            }
        });

        mBinding.imgContextHelp.setOnClickListener(v -> new ContextSensitiveHelp(requireContext(),
                getString(R.string.help_layer_filter)).createQuickAction(ContextSensitiveHelp.ALIGN_BOTTOM, v));

        // Decided once, from the rows built above; later rebuilds do not show or hide the section
        // again.
        mBinding.commercialLayout.setVisibility(hasCommercialLayers() ? View.VISIBLE : View.GONE);
        // The saved state is applied before the listener is attached, so restoring it does not
        // switch any layers.
        mBinding.commercialVehicleToggle.setChecked(LayerFilterHelper.getToggleState(requireContext()));
        mBinding.commercialVehicleToggle.setOnCheckedChangeListener((button, isChecked) -> {
            LayerFilterHelper.saveToggleState(requireContext(), isChecked);
            // Walks every layer of the collection, not only the available ones shown as rows, and
            // sets each Commercial layer to the toggle's state.
            for (MapLayerModel layer : new ArrayList<>(mMapLayerCollection.getMapLayers())) {
                if (COMMERCIAL_GROUP_TYPE.equals(layer.getGroupType())) {
                    layer.setSelected(isChecked);
                }
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        mMapLayerCollection.removeModelChangeListener(this);
        // Persists whatever the user switched while the view was open.
        mMapLayerCollection.saveToPreferences(requireContext());
        mBinding = null;
        super.onDestroyView();
    }

    /**
     * Called by the adapter when the row at the position was switched by the user.
     */
    public void checkToggleState(int position, boolean checked) {
        // position is a row index; e.g. with two groups of three available layers each, position 4
        // is the second layer of the second group.
        mMapLayerRows.get(position).getLayer().setSelected(checked);
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection collection, MapLayerModel changedModel) {
        // The rows are rebuilt because refreshDefaultLayer replaces the layer models.
        buildRows();
        mAdapter.notifyDataSetChanged();
    }

    private void buildRows() {
        mMapLayerRows.clear();
        for (MapLayerGroup group : mMapLayerCollection.getLayerGroups()) {
            for (MapLayerModel layer : group.getAvailableLayers()) {
                mMapLayerRows.add(new MapLayerRow(layer));
            }
        }
    }

    /**
     * True as soon as one row's layer has the group type Commercial; false when there are no rows.
     */
    private boolean hasCommercialLayers() {
        for (MapLayerRow row : mMapLayerRows) {
            if (COMMERCIAL_GROUP_TYPE.equals(row.getLayer().getGroupType())) {
                return true;
            }
        }
        return false;
    }
}
