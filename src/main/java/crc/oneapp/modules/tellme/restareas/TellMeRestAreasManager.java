/*
 * start fetches the rest areas, using the session service as the context. Each setCurrentLocation
 * call checks every rest area against the distance limit. stop drops the collection, so later
 * locations are ignored. m_announcedIds is never cleared, so after a stop and a new start, areas
 * already spoken are not spoken again.
 */
package crc.oneapp.modules.tellme.restareas;

import android.location.Location;

import java.util.HashSet;
import java.util.Set;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.tellme.TellMeSessionService;

/**
 * Speaks, once each, the rest areas that come within R.integer.tellme_rest_area_distance_meters
 * of the traveller, through the session's speech (utterance id "RestArea").
 */
public class TellMeRestAreasManager {

    private final TellMeSessionService m_service;
    private final Set<Integer> m_announcedIds = new HashSet<>();
    private RestAreaCollection m_restAreaCollection;

    public TellMeRestAreasManager(TellMeSessionService service) {
        m_service = service;
    }

    public void start() {
        m_restAreaCollection = new RestAreaCollection();
        m_restAreaCollection.fetch(m_service);
    }

    public void stop() {
        m_restAreaCollection = null;
    }

    public void setCurrentLocation(Location location) {
        // A location that arrives before start or after stop is ignored.
        if (m_restAreaCollection == null) {
            return;
        }
        int maxDistance = m_service.getResources().getInteger(R.integer.tellme_rest_area_distance_meters);
        // An array of one element, because Location.distanceBetween writes the distance in metres
        // into index 0.
        float[] distance = new float[1];
        for (RestArea restArea : m_restAreaCollection.getAllModels()) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    restArea.getPosition().latitude, restArea.getPosition().longitude, distance);
            // The distance is checked first; Set.add then returns false for an id already stored.
            // With a limit of 500, an area at 480 m is spoken, and at 300 m on the next update it
            // is skipped.
            if (distance[0] <= maxDistance && m_announcedIds.add(restArea.getId())) {
                m_service.speakText(m_service.getString(R.string.tellme_rest_area_fmt, restArea.getTitle()), "RestArea");
            }
        }
    }
}
