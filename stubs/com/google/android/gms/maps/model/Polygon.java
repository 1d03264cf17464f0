// Stand-in for Google Maps' Polygon: a filled area on the map, kept in the map's list until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Offers only remove and getHoles, unlike the real Polygon, which also gets and sets points and
 * styling.
 */
public final class Polygon {

    private final Collection<Polygon> map;
    private List<LatLng> points;
    private List<List<LatLng>> holes;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    private float zIndex;
    private boolean clickable;

    /** Made by GoogleMap.addPolygon; map is the map's list of polygons. */
    public Polygon(PolygonOptions options, Collection<Polygon> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
        holes = new ArrayList<>(options.holes);
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        zIndex = options.zIndex;
        clickable = options.clickable;
    }

    public void remove() {
        map.remove(this);
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }
}
