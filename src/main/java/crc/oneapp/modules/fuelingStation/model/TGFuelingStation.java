/*
 * Plain data holder for one station record, with package-private fields and no accessors, so only
 * code in this package reads the values directly.
 */
package crc.oneapp.modules.fuelingStation.model;

import java.util.ArrayList;

/**
 * A fueling station as the fueling-station service (R.string.tgfueling_station_api_base) sends it.
 */
public class TGFuelingStation {
    String id;
    String stationName;
    String streetAddress;
    String city;
    String state;
    String zip;
    double latitude;
    double longitude;
    ArrayList<String> evConnectorTypes;
    int evLevel1EvseNum;
    int evLevel2EvseNum;
    int evDcFastNum;
    String evNetwork;
    String evNetworkWeb;
    String stationPhone;
    String accessDaysTime;
}
