/*
 * Answers the direction and end-point questions for one event location. It is built around a
 * TGLocationModel that must not be null, because every method dereferences it directly. Missing
 * points come back as null or, when comparing, as 0.
 */
package crc.oneapp.eventreportskit.models;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.eventreportskit.models.json.TGLinkDirectionEnum;
import crc.oneapp.eventreportskit.models.json.TGLocationModel;

/**
 * The part of an event's location that places its directional icons.
 */
public class EventReportForDirectional {

    private final TGLocationModel m_location;

    public EventReportForDirectional(TGLocationModel location) {
        m_location = location;
    }

    public TGLinkDirectionEnum getLinkDirection() {
        return m_location.getLinkDirection();
    }

    public LatLng getPrimaryPoint() {
        // A new LatLng is built on each call; the result is null when the primary point is
        // missing.
        return m_location.getPrimaryPoint() == null ? null : m_location.getPrimaryPoint().getLatLng();
    }

    public LatLng getSecondaryPoint() {
        return m_location.getSecondaryPoint() == null ? null : m_location.getSecondaryPoint().getLatLng();
    }

    /**
     * Orders the two points along the road: negative when the primary point has the lower linear
     * reference, positive when it has the higher one, 0 when either is unknown.
     */
    public int comparePrimaryPointAndSecondaryPoint() {
        if (m_location.getPrimaryPoint() == null || m_location.getSecondaryPoint() == null
                || m_location.getPrimaryPoint().getLinearReference() == null || m_location.getSecondaryPoint().getLinearReference() == null) {
            return 0;
        }
        // For example, a primary point at 12.5 and a secondary point at 14.0 give a negative
        // result. Equal references also give 0, the same as when either reference is unknown.
        return Double.compare(m_location.getPrimaryPoint().getLinearReference(), m_location.getSecondaryPoint().getLinearReference());
    }
}
