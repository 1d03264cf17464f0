/*
 * Checks that RwisMarkerManager mirrors an RwisCollection onto a MarkerManager collection on a
 * Robolectric map. Turning display on twice must still leave one marker per station. A collection
 * update that adds one station and drops another must swap their markers and forget the dropped
 * marker's id. Turning display off must empty both the map collection and the manager's own
 * wrapper list. The GoogleMap comes from a SupportMapFragment attached to a visible activity, and
 * it exists only after the main looper runs the getMapAsync callback.
 */
package crc.oneapp.modules.rwis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.CollectionUpdateData;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.models.StationReport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RwisMarkerManagerTest {

    /**
     * Builds a report through Gson with latitude "39." followed by the id, so id 1 gives 39.1,
     * which is the value the test uses to find station a's marker. The longitude is the same for
     * every station.
     */
    private static StationReport station(int id) {
        return new Gson().fromJson("{\"stationId\":" + id + ",\"location\":{\"latitude\":39." + id + ",\"longitude\":-105}}",
                StationReport.class);
    }

    @Test
    public void keepsOneMarkerPerStationHidesThemAndDropsRemovedOnes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        // A one-element array lets the lambda hand the map out, because a lambda cannot assign a
        // local variable.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        // Idling the main looper runs the getMapAsync callback; without it map[0] stays null and
        // the MarkerManager below gets a null map.
        shadowOf(Looper.getMainLooper()).idle();

        MarkerManager.Collection markers = new MarkerManager(map[0]).newCollection();
        StationReport a = station(1), b = station(2), c = station(3);
        RwisCollection stations = new RwisCollection();
        stations.setAllModels(List.of(a, b));
        RwisMarkerManager manager = new RwisMarkerManager(activity, map[0], stations, markers);

        manager.setShouldDisplayMarkers(true);
        // The second call must not add duplicates, so the count stays at 2 rather than 4.
        manager.setShouldDisplayMarkers(true);
        assertEquals(2, markers.getMarkers().size());
        Marker markerOfA = manager.getAllMarkers().stream()
                .filter(marker -> marker.getPosition().latitude == 39.1).findFirst().get().getMarker();
        assertEquals(1, manager.getIdForOverlay(markerOfA));

        // Station c comes in and station a goes out, so the count stays at 2, but a's marker must
        // now be gone from the map collection and from the id lookup, which returns null for it.
        stations.notifyListenersOfUpdate(new CollectionUpdateData<>(List.of(c), null, List.of(a)));
        assertEquals(2, markers.getMarkers().size());
        assertFalse(markers.getMarkers().contains(markerOfA));
        assertNull(manager.getIdForOverlay(markerOfA));

        // Turning display off removes the markers from the shared collection and also clears the
        // manager's wrappers.
        manager.setShouldDisplayMarkers(false);
        assertEquals(0, markers.getMarkers().size());
        assertTrue(manager.getAllMarkers().isEmpty());
    }
}
