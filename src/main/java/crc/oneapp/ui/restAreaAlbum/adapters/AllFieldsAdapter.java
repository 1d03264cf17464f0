/*
 * Binds each RestAreaTopFields as a row with a name and a text value. Because getIcon keeps the
 * base class's null, a field flagged as an icon shows its path as text here.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;

import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;

import java.util.ArrayList;

/**
 * All the fields of a detail screen, by name and value.
 */
public class AllFieldsAdapter extends FieldRowsAdapter<RestAreaTopFields> {

    public AllFieldsAdapter(Context context, ArrayList<RestAreaTopFields> fields) {
        super(context, fields);
    }

    @Override
    protected String getName(RestAreaTopFields field) {
        return field.getName();
    }

    @Override
    protected String getValue(RestAreaTopFields field) {
        return field.getValue();
    }
}
