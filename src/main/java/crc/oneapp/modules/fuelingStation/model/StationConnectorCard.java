/*
 * Wraps one connector name, fixed at construction, as one entry of FuelingStationCard's connector
 * list.
 */
package crc.oneapp.modules.fuelingStation.model;

/**
 * A connector type of a charging station, as shown on its search result card.
 */
public class StationConnectorCard {
    private final String m_name;

    public StationConnectorCard(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }
}
