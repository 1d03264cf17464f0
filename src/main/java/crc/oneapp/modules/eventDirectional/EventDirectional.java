/*
 * Draws an event map feature's direction markers and its path line on a Google map, and lets
 * callers remove them or check whether a map object belongs to them as one unit. The constructor
 * builds both helpers from the same feature. addEventDirectionalToMap then draws each part only
 * when the feature's flags ask for it. remove and isEventDirectional act on whatever the helpers
 * drew.
 */
package crc.oneapp.modules.eventDirectional;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.modules.cluster.ClusterGroupManager;

public class EventDirectional {
    private EventDirectionalMarker marker;
    private EventDirectionalPolyline polyline;
    private EventMapFeature mEventMapFeature;

    public EventDirectional(Context context,
                            GoogleMap googleMap,
                            ClusterGroupManager clusterGroupManager,
                            EventMapFeature eventMapFeature) {
        // Both helpers read the same feature, so the marker points and the polyline path come from
        // one event.
        this.marker = new EventDirectionalMarker(context, googleMap, clusterGroupManager, eventMapFeature);
        this.polyline = new EventDirectionalPolyline(context, googleMap, eventMapFeature);
        this.mEventMapFeature = eventMapFeature;
    }

    public void addEventDirectionalToMap() {
        if (this.mEventMapFeature.doesRequireDirectionalIcon())
            this.marker.addMarkers();
        // The polyline helper checks again that the geometry is a LINE_STRING or
        // MULTI_LINE_STRING, so this test alone does not ensure a line is drawn.
        if (this.mEventMapFeature.isExtentAlwaysVisible() && this.mEventMapFeature.isLineType())
            this.polyline.addPolyline();
    }

    /**
     * Safe to call even if nothing was added, since each helper only walks the list of objects it
     * created.
     */
    public void remove() {
        this.marker.removeMarker();
        this.polyline.removePolyline();
    }

    public boolean isEventDirectional(Object obj) {
        boolean markerIsEventDirection = this.marker.isEventDirectionMarker(obj);
        boolean polylineIsEventDirection = this.polyline.isEventDirectionPolyline(obj);
        // Matches a map object drawn by either helper.
        return markerIsEventDirection || polylineIsEventDirection;
    }

}
