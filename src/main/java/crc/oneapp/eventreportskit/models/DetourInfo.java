/*
 * Wraps a detour's JSON and gives its geometry as map positions along with its one-way flag.
 */
package crc.oneapp.eventreportskit.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import crc.oneapp.eventreportskit.models.json.TGDetour;

/**
 * A detour drawn with an event: the positions of its line and whether it is one way.
 */
public class DetourInfo {

    private final TGDetour m_tgDetour;

    public DetourInfo(TGDetour tgDetour) {
        m_tgDetour = tgDetour;
    }

    public List<LatLng> getCoordinates() {
        List<LatLng> coordinates = new ArrayList<>();
        // The paths of a multi-part geometry are joined end to end into one list, and nothing
        // marks where one part ends.
        for (List<LatLng> path : EventMapFeature.pathsOf(m_tgDetour.getGeometry())) {
            coordinates.addAll(path);
        }
        return coordinates;
    }

    public boolean getIsOneWay() {
        return m_tgDetour.isOneWay();
    }
}
