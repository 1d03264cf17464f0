package crc.oneapp.ui.favorites.fragments.model;

/**
 * An alert schedule of a favourite place or route, as ApiService sends and receives it; nothing
 * reads its fields.
 */
public class AlertSchedule {
}
