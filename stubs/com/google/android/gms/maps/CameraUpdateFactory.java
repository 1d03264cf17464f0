// Stand-in for Google Maps' CameraUpdateFactory: makes camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Each factory method here works right away, whereas Google Maps' CameraUpdateFactory throws if it
 * is called before the Maps SDK has been initialized.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    private static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, map.getCameraPosition().zoom + amount));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.getCameraPosition().target, zoom));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom));
    }

    /** Fits the bounds into the map view (less the map's padding) with padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            if (map.getView().getWidth() == 0 || map.getView().getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
            }
            return fit(map, bounds, map.paddedWidth(), map.paddedHeight(), padding);
        });
    }

    /** Fits the bounds into a box of width x height pixels with padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width, height, padding));
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height, int padding) {
        double west = Projection.x(bounds.southwest);
        double east = Projection.x(bounds.northeast);
        if (east < west) {
            east += 1;
        }
        double north = Projection.y(bounds.northeast);
        double south = Projection.y(bounds.southwest);
        double world = Projection.worldSize(0, map.getView().getResources().getDisplayMetrics().density);
        // A bounds that is a single point has zero span, so zoomX and zoomY both come out as
        // positive infinity here. Google Maps instead zooms to its maximum level.
        double zoomX = log2(Math.max(1, width - 2 * padding) / ((east - west) * world));
        double zoomY = log2(Math.max(1, height - 2 * padding) / ((south - north) * world));
        return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), (float) Math.min(zoomX, zoomY));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
