// Stand-in for Google Maps' Projection: Web Mercator between the earth and the map view's pixels, for the
// camera at the time it was taken (north up, no tilt). The world is 256 dp wide at zoom 0 and doubles per zoom.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /** centerX/centerY: the pixel where the camera target is shown (the middle of the unpadded area). */
    Projection(CameraPosition camera, float density, int width, int height, double centerX, double centerY) {
        worldSize = worldSize(camera.zoom, density);
        targetX = x(camera.target) * worldSize;
        targetY = y(camera.target) * worldSize;
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    static double worldSize(double zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** Mercator x in [0, 1) from the antimeridian eastward. */
    static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Mercator y in [0, 1] from the north. */
    static double y(LatLng point) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location) * worldSize - targetX + centerX),
                (int) Math.round(y(location) * worldSize - targetY + centerY));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng((point.x - centerX + targetX) / worldSize, (point.y - centerY + targetY) / worldSize);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
