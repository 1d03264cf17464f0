/*
 * Wraps one map marker together with the bitmap and icon id it was drawn from. The constructor
 * adds the marker either to the given MarkerManager collection or directly to the map, and
 * remove() takes it out by the same route, so a wrapped marker is removed through the wrapper. The
 * other setters pass straight through to the marker, while the bitmap and icon id are only stored
 * for callers to read back.
 */
package crc.oneapp.util;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

/**
 * One marker on the map, put there at construction (through the marker collection when one is
 * given), with the unscaled bitmap or drawable it was drawn from, so that it can be resized later.
 */
public class GoogleMapsMarkerWrapper
{
    private final Marker m_marker;
    /**
     * Null when the marker was added directly to the map; remove() picks its removal route from
     * this.
     */
    private final MarkerManager.Collection m_markerCollection;
    private Bitmap m_bitmap;
    /**
     * Zero unless the four-argument constructor or setIconId sets it.
     */
    private int m_iconId;

    public GoogleMapsMarkerWrapper(MarkerOptions options, GoogleMap map)
    {
        this(options, map, null);
    }

    public GoogleMapsMarkerWrapper(MarkerOptions options, GoogleMap map, MarkerManager.Collection markerCollection)
    {
        m_markerCollection = markerCollection;
        // The route chosen here is fixed for the marker's life, since the collection field is
        // final.
        m_marker = markerCollection != null ? markerCollection.addMarker(options) : map.addMarker(options);
    }

    public GoogleMapsMarkerWrapper(MarkerOptions options, GoogleMap map, MarkerManager.Collection markerCollection, int iconId)
    {
        this(options, map, markerCollection);
        m_iconId = iconId;
    }

    public Marker getMarker()
    {
        return m_marker;
    }

    public void remove()
    {
        if (m_markerCollection != null)
        {
            // Removing through the collection also takes the marker out of the collection's own
            // set, not only off the map.
            m_markerCollection.remove(m_marker);
        }
        else
        {
            m_marker.remove();
        }
    }

    public LatLng getPosition()
    {
        return m_marker.getPosition();
    }

    public void setPosition(LatLng position)
    {
        m_marker.setPosition(position);
    }

    public void setIcon(BitmapDescriptor icon)
    {
        m_marker.setIcon(icon);
    }

    public void setVisible(boolean visible)
    {
        m_marker.setVisible(visible);
    }

    public void setAnchor(float u, float v)
    {
        m_marker.setAnchor(u, v);
    }

    /**
     * A marker whose info window is open keeps it open over icon changes.
     */
    public boolean keepOnTop()
    {
        // True exactly while the marker's info window is showing.
        return m_marker.isInfoWindowShown();
    }

    public Bitmap getBitmap()
    {
        return m_bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        m_bitmap = bitmap;
    }

    public int getIconId()
    {
        return m_iconId;
    }

    public void setIconId(int iconId)
    {
        m_iconId = iconId;
    }
}
