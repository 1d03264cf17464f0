/*
 * Callback for saving a search; only place saves pass a name and count.
 */
package crc.oneapp.interfaces;

/**
 * Told when the user saves the searched area or route as a favourite.
 */
public interface CustomSearchClickInterface {
    void createCustomPlaceFavorite(String placeName, int count);

    void createCustomRouteFavorite();
}
