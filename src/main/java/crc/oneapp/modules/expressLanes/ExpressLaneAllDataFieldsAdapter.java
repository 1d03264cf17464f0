/*
 * Fills the shared field-row list with every field of a lane, using the field name as the label
 * and its display value as the text.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;

import crc.oneapp.models.customLayers.Info;
import crc.oneapp.ui.restAreaAlbum.adapters.FieldRowsAdapter;

import java.util.ArrayList;

/**
 * All the fields of a lane (or byway), by name and value.
 */
public class ExpressLaneAllDataFieldsAdapter extends FieldRowsAdapter<Info> {

    public ExpressLaneAllDataFieldsAdapter(Context context, ArrayList<Info> fields) {
        super(context, fields);
    }

    @Override
    protected String getName(Info field) {
        return field.getFieldName();
    }

    @Override
    protected String getValue(Info field) {
        // Shows the display value that the field itself formats, not a raw value.
        return field.getDisplayValue();
    }
}
