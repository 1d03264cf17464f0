package crc.oneapp.ui.favorites.fragments.model;

/**
 * Where a leg of a favourite route ends, with the fields of a StartWayPoint.
 */
public class EndWayPoint extends StartWayPoint {
}
