/*
 * Draws an event's path as clickable polylines, one for each coordinate list in the feature's
 * path, and keeps them so they can later be removed or matched against a map object. Line width is
 * scaled by the screen's scaled density, and the z-index comes from the polyline order and the
 * feature's priority. addPolyline fills the shared list, and removePolyline and
 * isEventDirectionPolyline only read it.
 */
package crc.oneapp.modules.eventDirectional;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import crc.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.helpers.MapHelper;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

public class EventDirectionalPolyline {
    private Context mContext;
    private GoogleMap mGoogleMap;
    private EventMapFeature mEventMapFeature;
    private static String LOG_TAG = "EventDirectionalPolyline";
    private ArrayList<Polyline> mPolylines = new ArrayList<>();

    public EventDirectionalPolyline(Context context, GoogleMap googleMap, EventMapFeature eventMapFeature) {
        this.mContext = context;
        this.mGoogleMap = googleMap;
        this.mEventMapFeature = eventMapFeature;
    }

    protected void addPolyline() {
        // The offset is fixed at 0 here, so unlike the markers, only priority shifts a polyline's
        // z-index.
        int zIndex = MapHelper.zIndexFor(
                MapHelper.ZIndexOrder.Polyline,
                0,
                this.mEventMapFeature.getPriority(),
                false,
                false);
        GeoJSONGeometryType geoJSONGeometryType = this.mEventMapFeature.getGeometryType();

        // With no context the width stays unscaled. With a scaledDensity of 2.625, a line width of
        // 4 becomes 10.5 pixels.
        float density = 1.0f;
        if (this.mContext != null) {
            density = this.mContext.getResources().getDisplayMetrics().scaledDensity;
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Not sure how to proceed.");
        }

        // Point and polygon geometries draw nothing, leaving the list empty.
        if ((geoJSONGeometryType == GeoJSONGeometryType.LINE_STRING || geoJSONGeometryType == GeoJSONGeometryType.MULTI_LINE_STRING) && this.mEventMapFeature.isExtentAlwaysVisible()) {
            // Each coordinate list becomes its own polyline, so a three-part MULTI_LINE_STRING
            // adds three polylines to the list.
            for (List<LatLng> loc : this.mEventMapFeature.getPath()) {
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(loc);
                polylineOptions.width(this.mEventMapFeature.getLineWidth() * density);
                polylineOptions.color(this.mEventMapFeature.getLineColor());
                // Clickable, so map click events can report this polyline, and
                // isEventDirectionPolyline can then recognise it.
                polylineOptions.clickable(true);
                polylineOptions.zIndex(zIndex);
                Polyline polyline = this.mGoogleMap.addPolyline(polylineOptions);
                this.mPolylines.add(polyline);
            }
        }
    }

    public void removePolyline() {
        if (this.mPolylines.size() > 0) {
            for (Polyline polyline : this.mPolylines) {
                polyline.remove();
            }
        }
    }

    /**
     * Matches by Polyline equality against each stored polyline and returns false when none were
     * added.
     */
    public boolean isEventDirectionPolyline(Object obj) {
        if (this.mPolylines.size() > 0) {
            for (Polyline polyline : this.mPolylines) {
                if (polyline != null && polyline.equals(obj)) {
                    return true;
                }
            }
        }
        return false;
    }

}
