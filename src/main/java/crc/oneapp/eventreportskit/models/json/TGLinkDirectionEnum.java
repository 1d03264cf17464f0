/*
 * Gson matches JSON strings to these constants by their exact names.
 */
package crc.oneapp.eventreportskit.models.json;

/**
 * The direction of travel an event applies to, along the road's linear referencing.
 */
public enum TGLinkDirectionEnum {
    BOTH_DIRECTIONS, NOT_DIRECTIONAL, POSITIVE_DIRECTION, NEGATIVE_DIRECTION
}
