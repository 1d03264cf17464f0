package crc.oneapp.modules.expressLanes;

import android.content.Context;

import crc.oneapp.models.customLayers.Info;
import crc.oneapp.ui.restAreaAlbum.adapters.FieldRowsAdapter;

import java.util.ArrayList;

/**
 * The top fields of a lane (or byway), each its icon when it has one, else its value.
 */
public class ExpressLanesTopFieldsAdapter extends FieldRowsAdapter<Info> {

    public ExpressLanesTopFieldsAdapter(Context context, ArrayList<Info> fields) {
        super(context, fields);
    }

    @Override
    protected String getName(Info field) {
        return field.getFieldName();
    }

    @Override
    protected String getValue(Info field) {
        return field.getDisplayValue();
    }

    @Override
    protected String getIcon(Info field) {
        return field.getIcon();
    }
}
