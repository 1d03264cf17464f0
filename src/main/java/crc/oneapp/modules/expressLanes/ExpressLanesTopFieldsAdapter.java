/*
 * Uses the all-fields rows and also supplies each field's icon, which the base row adapter weighs
 * against the value.
 */
package crc.oneapp.modules.expressLanes;

import android.content.Context;

import crc.oneapp.models.customLayers.Info;

import java.util.ArrayList;

/**
 * The top fields of a lane (or byway), each its icon when it has one, else its value.
 */
public class ExpressLanesTopFieldsAdapter extends ExpressLaneAllDataFieldsAdapter {

    public ExpressLanesTopFieldsAdapter(Context context, ArrayList<Info> fields) {
        super(context, fields);
    }

    @Override
    protected String getIcon(Info field) {
        return field.getIcon();
    }
}
