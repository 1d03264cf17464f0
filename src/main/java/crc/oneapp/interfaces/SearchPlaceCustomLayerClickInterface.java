/*
 * Callbacks that open a detail or album screen for a tapped custom map layer item; there is one
 * method per layer kind, and each takes the item's id as a string.
 */
package crc.oneapp.interfaces;

public interface SearchPlaceCustomLayerClickInterface {
    void startChainStationAlbum(String chainstationId);
    void startTruckStopsAlbum(String truckStopId);
    void startExpressLaneDetailsScreen(String expressLaneId);
    void startTruckRampAlbum(String truckRampId);
    void startWeighStationAlbum(String weighStationId);
    void startScenicBywaysDetailsScreen(String scenicBywayId);
    void startMountainPassAlbum(String mountainPassId);
}
