package crc.oneapp.modules.imageWithLocation.models;

import crc.oneapp.apikit.ItemWithLocation;

import java.io.Serializable;

/**
 * Something on the map that carries images: a camera or a snowplow. Lists of them are handed to
 * the image carousels as Serializable arguments and sorted by ItemWithLocation's order; their
 * icons come from the server, not from the app's drawables.
 */
public abstract class ImageWithLocation extends ItemWithLocation implements Serializable {

    @Override
    public boolean hasLocalIcon() {
        return false;
    }

    @Override
    public int getIconImageResource() {
        return 0;
    }
}
