package crc.oneapp.interfaces;

/**
 * Told when the user makes the searched place or route a favourite.
 */
public interface CustomSearchClickInterface {
    void createCustomPlaceFavorite(String placeName, int count);

    void createCustomRouteFavorite();
}
