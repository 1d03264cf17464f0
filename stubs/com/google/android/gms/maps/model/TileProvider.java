// Stand-in for Google Maps' TileProvider: gives the image of the tile at x, y (from the north-west) and zoom.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
