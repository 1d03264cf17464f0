/*
 * Adapter view of a layer: the title and check state are read from the model on each call, so rows
 * never hold stale state.
 */
package crc.oneapp.models.mapLayer;

/**
 * A row of the layer chooser: the title and check state of one layer.
 */
public class MapLayerRow {

    private final MapLayerModel m_layer;

    public MapLayerRow(MapLayerModel layer) {
        m_layer = layer;
    }

    public MapLayerModel getLayer() {
        return m_layer;
    }

    public String getTitle() {
        return m_layer.getDisplayName();
    }

    public boolean isChecked() {
        return m_layer.isSelected();
    }
}
