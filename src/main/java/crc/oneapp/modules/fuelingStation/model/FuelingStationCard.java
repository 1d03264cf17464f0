/*
 * Holds what a fueling-station search result displays, filled in one field at a time through
 * setters. Connectors are kept as plain strings and turned into StationConnectorCard objects only
 * when they are read.
 */
package crc.oneapp.modules.fuelingStation.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * What a search result shows of a fueling station.
 */
public class FuelingStationCard {
    private String m_id;
    private String m_stationName;
    private String m_fullAddress;
    private ArrayList<String> m_stationConnectors;
    private int m_stationEVChargers;
    /**
     * Null until setLatLng is called.
     */
    private LatLng m_latLng;
    /**
     * The miles of the station along a searched route.
     */
    private float m_miles;

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getStationName() {
        return m_stationName;
    }

    public void setStationName(String stationName) {
        m_stationName = stationName;
    }

    public String getFullAddress() {
        return m_fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        m_fullAddress = fullAddress;
    }

    public void setStationConnectors(ArrayList<String> stationConnectors) {
        m_stationConnectors = stationConnectors;
    }

    /**
     * Builds a new list on every call, with one card per stored connector name in the same order.
     * When no connectors were set the result is an empty list, not null, so callers can iterate it
     * directly.
     */
    public ArrayList<StationConnectorCard> getStationConnectorCard() {
        ArrayList<StationConnectorCard> cards = new ArrayList<>();
        if (m_stationConnectors != null) {
            for (String connector : m_stationConnectors) {
                cards.add(new StationConnectorCard(connector));
            }
        }
        return cards;
    }

    public float getMiles() {
        return m_miles;
    }

    public void setStationEVChargers(int stationEVChargers) {
        m_stationEVChargers = stationEVChargers;
    }

    public LatLng getLatLng() {
        return m_latLng;
    }

    public void setLatLng(LatLng latLng) {
        m_latLng = latLng;
    }
}
