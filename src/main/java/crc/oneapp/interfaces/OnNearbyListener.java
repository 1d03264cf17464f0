/*
 * One no-argument callback; the listener works out any position itself.
 */
package crc.oneapp.interfaces;

/**
 * Told when the user asks for what is near them.
 */
public interface OnNearbyListener {
    void onNearby();
}
