/*
 * Declares a single check, hasMarker, that implementing overlay managers answer for their own
 * markers.
 */
package crc.oneapp.overlayManagers;

import crc.oneapp.util.GoogleMapsMarkerWrapper;

/**
 * An overlay manager that can tell whether a marker is one of its own.
 */
public interface OverlayQueryable
{
    boolean hasMarker(GoogleMapsMarkerWrapper marker);
}
