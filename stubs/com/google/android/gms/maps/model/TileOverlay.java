// Stand-in for Google Maps' TileOverlay: images from a TileProvider over the map, kept in the map's list until removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> map;
    private final TileProvider tileProvider;
    private float transparency;

    /** Made by GoogleMap.addTileOverlay; map is the map's list of tile overlays. */
    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> map) {
        this.map = map;
        tileProvider = options.tileProvider;
    }

    public void remove() {
        map.remove(this);
    }

    /** The stand-in draws nothing and so keeps no tiles to clear. */
    public void clearTileCache() {
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
