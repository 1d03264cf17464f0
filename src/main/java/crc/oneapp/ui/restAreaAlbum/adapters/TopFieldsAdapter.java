/*
 * Shows icon-flagged fields as images: getIcon returns the value as the icon path. A field made
 * with isIcon true shows the picture, while plain fields stay text.
 */
package crc.oneapp.ui.restAreaAlbum.adapters;

import android.content.Context;

import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;

import java.util.ArrayList;

/**
 * The top fields of a detail screen, each a value or an icon.
 */
public class TopFieldsAdapter extends AllFieldsAdapter {

    public TopFieldsAdapter(Context context, ArrayList<RestAreaTopFields> fields) {
        super(context, fields);
    }

    @Override
    protected String getIcon(RestAreaTopFields field) {
        return field.isIcon() ? field.getValue() : null;
    }
}
