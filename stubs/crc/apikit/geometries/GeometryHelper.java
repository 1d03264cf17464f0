// Stand-in for the maker's crc.apikit GeometryHelper: places direction arrows along a line, in the
// screen space of the map's current projection.
package crc.apikit.geometries;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeometryHelper {

    /**
     * @param intervalWidth  the spacing of the arrows, in percent of the line's length on screen
     *                       (20 gives arrows at 20, 40, 60 and 80 percent)
     * @param arrowLineWidth the length of each wing, in screen pixels
     * @param arrowAngle     the angle between the two wings, in degrees
     * @param forward        whether the arrows point along the order of the points, else against it
     */
    public static ArrayList<InterpolatedPoint> getDirectionPoints(List<LatLng> points, GoogleMap map, double intervalWidth,
                                                                  double arrowLineWidth, double arrowAngle, boolean forward) {
        ArrayList<InterpolatedPoint> arrows = new ArrayList<>();
        Projection projection = map.getProjection();
        ArrayList<Point> screen = new ArrayList<>(points.size());
        double length = 0;
        for (LatLng latLng : points) {
            Point p = projection.toScreenLocation(latLng);
            if (!screen.isEmpty()) {
                Point previous = screen.get(screen.size() - 1);
                length += Math.hypot(p.x - previous.x, p.y - previous.y);
            }
            screen.add(p);
        }
        if (length == 0 || intervalWidth <= 0) {
            return arrows;
        }

        double spacing = length * intervalWidth / 100;
        double halfAngle = Math.toRadians(arrowAngle / 2);
        double nextDistance = spacing;
        double walked = 0;
        for (int i = 1; i < screen.size(); i++) {
            Point a = screen.get(i - 1);
            Point b = screen.get(i);
            double segment = Math.hypot(b.x - a.x, b.y - a.y);
            // Stops short of the line's end, where no arrow is wanted.
            while (segment > 0 && nextDistance <= walked + segment && nextDistance < length - 1e-9) {
                double t = (nextDistance - walked) / segment;
                double x = a.x + t * (b.x - a.x);
                double y = a.y + t * (b.y - a.y);
                // The wings point back from the tip, against the direction of travel.
                double back = forward ? Math.atan2(a.y - b.y, a.x - b.x) : Math.atan2(b.y - a.y, b.x - a.x);
                arrows.add(new InterpolatedPoint(projection.fromScreenLocation(new Point((int) Math.round(x), (int) Math.round(y))),
                        wing(projection, x, y, back + halfAngle, arrowLineWidth),
                        wing(projection, x, y, back - halfAngle, arrowLineWidth)));
                nextDistance += spacing;
            }
            walked += segment;
        }
        return arrows;
    }

    private static LatLng wing(Projection projection, double x, double y, double angle, double length) {
        return projection.fromScreenLocation(new Point((int) Math.round(x + length * Math.cos(angle)),
                (int) Math.round(y + length * Math.sin(angle))));
    }
}
