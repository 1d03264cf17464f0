/*
 * Wraps one event map feature as a map clustering item, with a fixed position and an icon bitmap
 * that can be replaced later with setIcon. The renderer reads the feature back through
 * getEventMapFeature when it draws a marker. Title, snippet and z-index are all reported as null.
 */
package crc.oneapp.modules.cluster;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import crc.oneapp.eventreportskit.models.EventMapFeature;

public class ClusterEvent implements ClusterItem {
    private final EventMapFeature mEventMapFeature;
    private final LatLng mPosition;
    /**
     * Not final, unlike the other fields, so setIcon can swap the bitmap after the item is built.
     */
    private Bitmap mIcon;

    public ClusterEvent(EventMapFeature eventMapFeature, LatLng lat, Bitmap icon) {
        this.mEventMapFeature = eventMapFeature;
        this.mPosition = lat;
        this.mIcon = icon;
    }

    public void setIcon(Bitmap bm) {
        this.mIcon = bm;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public Bitmap getIcon() {
        return mIcon;
    }
    public EventMapFeature getEventMapFeature() { return mEventMapFeature; }
    @Override
    public Float getZIndex() {
        return null;
    }
}
