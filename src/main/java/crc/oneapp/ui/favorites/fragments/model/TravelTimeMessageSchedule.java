package crc.oneapp.ui.favorites.fragments.model;

/**
 * The reply of ApiService.updateTravelTimeMessageSchedule; nothing reads its fields.
 */
public class TravelTimeMessageSchedule {
}
