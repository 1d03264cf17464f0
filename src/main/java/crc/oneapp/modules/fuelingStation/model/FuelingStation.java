/*
 * Wraps a TGFuelingStation from the service and derives what the screens show: position, joined
 * address, connector list, charger totals, a card, a grid of top fields and a map of optional
 * details. Nothing is copied at construction, so every getter reads the wrapped object at the time
 * of the call. getFuelingStationCard and getTopFields are built from the other getters, so a
 * change to one of those changes them too.
 */
package crc.oneapp.modules.fuelingStation.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fueling (EV charging) station as the app shows it, made from the service's TGFuelingStation.
 */
public class FuelingStation {
    private final TGFuelingStation m_tgFuelingStation;

    public FuelingStation(TGFuelingStation tgFuelingStation) {
        m_tgFuelingStation = tgFuelingStation;
    }

    public String getId() {
        return m_tgFuelingStation.id;
    }

    public String getStationName() {
        return m_tgFuelingStation.stationName;
    }

    public LatLng getLatLng() {
        // A new LatLng is made on each call from the station's latitude and longitude.
        return new LatLng(m_tgFuelingStation.latitude, m_tgFuelingStation.longitude);
    }

    /**
     * "street, city, state zip".
     */
    public String getFullAddress() {
        // String joining turns a null part into the text "null"; nothing is skipped or trimmed.
        return m_tgFuelingStation.streetAddress + ", " + m_tgFuelingStation.city + ", "
                + m_tgFuelingStation.state + " " + m_tgFuelingStation.zip;
    }

    public ArrayList<String> getStationConnectors() {
        // A missing list gives a new empty list, so callers never get null; otherwise the
        // station's own list is returned.
        return m_tgFuelingStation.evConnectorTypes != null ? m_tgFuelingStation.evConnectorTypes : new ArrayList<>();
    }

    /**
     * The number of chargers of all levels.
     */
    public int getStationEVChargers() {
        // Plain sum of the three counts, for example 2 level 1, 4 level 2 and 1 DC fast give 7.
        return m_tgFuelingStation.evLevel1EvseNum + m_tgFuelingStation.evLevel2EvseNum + m_tgFuelingStation.evDcFastNum;
    }

    public FuelingStationCard getFuelingStationCard() {
        // Holds the values as they are at the time of the call; later changes to the station do
        // not reach the card.
        FuelingStationCard card = new FuelingStationCard();
        card.setId(getId());
        card.setStationName(getStationName());
        card.setFullAddress(getFullAddress());
        card.setStationConnectors(getStationConnectors());
        card.setStationEVChargers(getStationEVChargers());
        card.setLatLng(getLatLng());
        return card;
    }

    /**
     * The address and the number of chargers of each level, shown in a grid.
     */
    public ArrayList<FuelingTopField> getTopFields() {
        // The order is fixed, each row carries the station position, and a count of zero is still
        // shown.
        ArrayList<FuelingTopField> topFields = new ArrayList<>();
        topFields.add(new FuelingTopField("Address", getFullAddress(), getLatLng()));
        topFields.add(new FuelingTopField("Total Level 1 Chargers", String.valueOf(m_tgFuelingStation.evLevel1EvseNum), getLatLng()));
        topFields.add(new FuelingTopField("Total Level 2 Chargers", String.valueOf(m_tgFuelingStation.evLevel2EvseNum), getLatLng()));
        topFields.add(new FuelingTopField("Total DC Fast Chargers", String.valueOf(m_tgFuelingStation.evDcFastNum), getLatLng()));
        return topFields;
    }

    /**
     * The network, its website, the phone number and the opening hours that the station has.
     */
    public HashMap<String, String> getAdditionalInformation() {
        // A HashMap keeps no order, so the details do not come out in the order they are put here.
        HashMap<String, String> information = new HashMap<>();
        putIfSet(information, "EV Network", m_tgFuelingStation.evNetwork);
        putIfSet(information, "EV Network Website", m_tgFuelingStation.evNetworkWeb);
        putIfSet(information, "Phone Number", m_tgFuelingStation.stationPhone);
        putIfSet(information, "Access Days Time", m_tgFuelingStation.accessDaysTime);
        return information;
    }

    public String getEVChargingStationsUrl(Context context) {
        // Both icon URLs are the icon service base plus a fixed file name, and neither depends on
        // the station.
        return context.getString(R.string.tg_event_icon_api_base) + "/icon-ev-fill.svg";
    }

    public String getBlueDotUrl(Context context) {
        return context.getString(R.string.tg_event_icon_api_base) + "/icon-ev-small-fill.svg";
    }

    private static void putIfSet(HashMap<String, String> information, String name, String value) {
        // Null and empty values are skipped, so a missing detail gives no blank row.
        if (value != null && !value.isEmpty()) {
            information.put(name, value);
        }
    }
}
