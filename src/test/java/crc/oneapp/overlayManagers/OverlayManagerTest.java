package crc.oneapp.overlayManagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.collections.MarkerManager;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {

    /** The layer of the test: one marker per place, keyed by its latitude, as the app's marker managers draw them. */
    static class PlaceMarkerManager extends OverlayManager<LatLng> {
        PlaceMarkerManager(Context context, GoogleMap map, ModelCollection<LatLng> places, MarkerManager.Collection markers) {
            m_context = new WeakReference<>(context);
            m_map = map;
            setCollection(places);
            m_normalMarkerCollection = markers;
        }

        @Override
        protected void addOverlaysForModels(List<LatLng> places) {
            for (LatLng place : places) {
                if (m_markers.get(place.latitude) != null) continue;
                List<GoogleMapsMarkerWrapper> markers = new ArrayList<>();
                markers.add(new GoogleMapsMarkerWrapper(new MarkerOptions().position(place), m_map, m_normalMarkerCollection));
                m_markers.put(place.latitude, markers);
            }
        }

        @Override
        public void onFetchableUpdate(Fetchable fetchable, Object data) {
            CollectionUpdateData<LatLng> update = (CollectionUpdateData<LatLng>) data;
            for (LatLng place : update.getRemovedModels()) {
                for (GoogleMapsMarkerWrapper marker : m_markers.remove(place.latitude)) marker.remove();
            }
            if (m_shouldDisplayMarkers) addOverlaysForModels(update.getNewModels());
        }

        @Override
        public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        }

        @Override
        protected void onClusterItemClick() {
        }

        @Override
        protected void onClusterClick() {
        }
    }

    static class Places extends ModelCollection<LatLng> {
        @Override
        public String getURL(Context context) {
            return null;
        }

        @Override
        public CollectionUpdateData<LatLng> processJSONResponse(ApiResponseWrapper response) {
            return null;
        }

        @Override
        public void fetch(Context context) {
        }

        @Override
        public void fetch(Context context, Map<String, String> params) {
        }
    }

    @Test
    public void keepsOneMarkerPerModelHidesThemAndDropsRemovedOnes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();

        MarkerManager.Collection markers = new MarkerManager(map[0]).newCollection();
        LatLng a = new LatLng(1, 0), b = new LatLng(2, 0), c = new LatLng(3, 0);
        Places places = new Places();
        places.setAllModels(List.of(a, b));
        PlaceMarkerManager manager = new PlaceMarkerManager(activity, map[0], places, markers);

        manager.setShouldDisplayMarkers(true);
        manager.setShouldDisplayMarkers(true);
        assertEquals(2, markers.getMarkers().size());
        Marker markerOfA = manager.getAllMarkers().stream()
                .filter(marker -> marker.getPosition().latitude == 1).findFirst().get().getMarker();
        assertEquals(1.0, manager.getIdForOverlay(markerOfA));

        places.notifyListenersOfUpdate(new CollectionUpdateData<>(List.of(c), null, List.of(a)));
        assertEquals(2, markers.getMarkers().size());
        assertTrue(!markers.getMarkers().contains(markerOfA));
        assertNull(manager.getIdForOverlay(markerOfA));

        manager.setShouldDisplayMarkers(false);
        assertEquals(0, markers.getMarkers().size());
        assertTrue(manager.getAllMarkers().isEmpty());
    }
}
