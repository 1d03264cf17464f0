package crc.oneapp.interfaces;

/**
 * Told when the user asks for what is near the current location.
 */
public interface OnNearbyListener {
    void onNearby();
}
