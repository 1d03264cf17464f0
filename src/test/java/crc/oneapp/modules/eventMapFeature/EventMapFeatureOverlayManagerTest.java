/*
 * Checks that event map features fetched for the visible map area are drawn as clustered event
 * markers and lines, that they split into single markers when zoomed in, and that tapping one
 * opens the event screen. Setup serves four features: two nearby incidents, a closure line and a
 * distant incident. It centres the map on the incidents at zoom 8, links an
 * EventMapFeatureOverlayManager to a ClusterGroupManager, fetches with the visible bounds, and
 * waits for one cluster marker. After each test, it waits for every event marker to become visible
 * before stopping the server.
 */
package crc.oneapp.modules.eventMapFeature;

import static crc.oneapp.eventreportskit.TestEvents.feature;
import static crc.oneapp.eventreportskit.TestEvents.point;
import static crc.oneapp.eventreportskit.TestEvents.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.MapTaps;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import crc.oneapp.eventreportskit.TestEvents;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.modules.cluster.ClusterEvent;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.ui.eventAlbum.EventActivity;

@RunWith(RobolectricTestRunner.class)
public class EventMapFeatureOverlayManagerTest {

    private ApiServer server;
    private FragmentActivity activity;
    private GoogleMap map;
    private ClusterGroupManager clusters;
    private EventMapFeatureOverlayManager manager;

    @Before
    public void fetchFeaturesInView() throws Exception {
        long now = System.currentTimeMillis();
        // Incidents a and b lie about a hundred metres apart, so they fall into one cluster at
        // zoom 8. Incident d, at 45, -95, lies far outside the viewed area. The closure's
        // coordinates are given as longitude then latitude, the order GeoJSON uses.
        server = TestEvents.startServer(org.robolectric.RuntimeEnvironment.getApplication(), Collections.singletonMap("eventMapFeatures", "["
                + feature("a", "incidents", point(39.7, -104.99), now) + "," + feature("b", "incidents", point(39.701, -104.991), now) + ","
                + feature("c", "closures", "{\"type\":\"LineString\",\"coordinates\":[[-105.0,39.69],[-104.98,39.71]]}", now) + ","
                + feature("d", "incidents", point(45.0, -95.0), now) + "]"));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        // The map arrives through a callback, and idling the main looper runs it, so map is set
        // before moveCamera is called.
        mapFragment.getMapAsync(googleMap -> map = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.7, -104.99), 8));

        clusters = new ClusterGroupManager(activity, map);
        EventMapFeatureCollection features = new EventMapFeatureCollection(activity);
        manager = new EventMapFeatureOverlayManager(activity, map, features, clusters);
        manager.setShouldDisplayMarkers(true);
        // The bounds come from the map's current projection, so the camera must be moved first.
        // The zoom passed here matches the camera's zoom of 8.
        features.fetch(new EventMapFeatureCollection.FetchParamsBuilder().setEventClassifications(Arrays.asList("incidents", "closures"))
                .setBounds(map.getProjection().getVisibleRegion().latLngBounds).setZoom(8).toJSON());
        ClusterManager<ClusterEvent> events = clusters.getClusterManagerEvent();
        // The single cluster marker stands for incidents a and b together.
        waitUntil(() -> events.getClusterMarkerCollection().getMarkers().size() == 1);
    }

    @After
    public void stopServer() throws Exception {
        // the icons of the markers come from the server
        waitUntil(() -> clusters.getClusterManagerEvent().getMarkerCollection().getMarkers().stream().allMatch(MapContents::isVisible));
        server.stop();
    }

    @Test
    public void featuresInViewShowAsAClusterAndALineWithItsMarkerThenSplitWhenZoomedIn() throws Exception {
        // At zoom 8, the closure yields one polyline plus one plain marker in the normal
        // collection. The incidents show only as the cluster, so the event marker collection is
        // empty.
        assertEquals(1, manager.getPolylines().size());
        assertEquals(1, clusters.getNormalMarkerCollection().getMarkers().size());
        assertEquals(0, clusters.getClusterManagerEvent().getMarkerCollection().getMarkers().size());

        // onSetCameraIdle is called directly after the camera move so the cluster manager groups
        // the markers again at the new zoom.
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        clusters.onSetCameraIdle();
        waitUntil(() -> clusters.getClusterManagerEvent().getMarkerCollection().getMarkers().size() == 2);
        // At zoom 14, a and b are drawn as two separate markers, and no cluster marker is left.
        assertEquals(2, clusters.getClusterManagerEvent().getMarkerCollection().getMarkers().size());
        assertEquals(0, clusters.getClusterManagerEvent().getClusterMarkerCollection().getMarkers().size());
    }

    @Test
    public void tapOnAnEventMarkerOpensTheEventScreen() throws Exception {
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        clusters.onSetCameraIdle();
        waitUntil(() -> clusters.getClusterManagerEvent().getMarkerCollection().getMarkers().size() == 2);

        // Taps the first event marker. Which of a or b that is depends on the collection's order,
        // so the assertion accepts either id.
        MapTaps.tap(map, clusters.getClusterManagerEvent().getMarkerCollection().getMarkers().iterator().next());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(true, Arrays.asList("a", "b").contains(started.getStringExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID)));
        // Only the presence of the classifications extra is checked, not its content.
        assertEquals(true, started.hasExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY));
    }
}
