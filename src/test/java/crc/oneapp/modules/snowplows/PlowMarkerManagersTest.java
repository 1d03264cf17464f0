/*
 * Checks that one fetched snowplow collection is split between two marker managers that share a
 * single map marker collection. Plows with an image become camera markers and the rest become
 * location markers. Data comes from the test API server's "snowplows" data set. Both managers are
 * told to display before the fetch, so markers appear as the data arrives. The test waits until
 * three markers exist and every wrapper has a bitmap, then checks how they were split and which
 * plow id the camera marker maps back to.
 */
package crc.oneapp.modules.snowplows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.maps.android.collections.MarkerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import apiserver.ApiServer;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.util.GoogleMapsMarkerWrapper;

@RunWith(RobolectricTestRunner.class)
public class PlowMarkerManagersTest {

    /**
     * Set only once startServer succeeds. That is why stopServer checks for null: a test that
     * fails before starting the server must not also fail in teardown.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void plowsShowAsLocationOrCameraMarkers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // Three plows, and only plow "2" has an imageUrl, so the expected split is 2 location
        // markers and 1 camera marker.
        startServer(activity, "[{\"id\":\"1\",\"statuses\":[{\"latitude\":41.6,\"longitude\":-93.6,\"imageTimestamp\":1}]},"
                + "{\"id\":\"2\",\"statuses\":[{\"latitude\":41.7,\"longitude\":-93.5,\"imageTimestamp\":1,\"imageUrl\":\"http://127.0.0.1:1/a.jpg\"}]},"
                + "{\"id\":\"3\",\"statuses\":[{\"latitude\":41.8,\"longitude\":-93.4,\"imageTimestamp\":1}]}]");
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        // Both managers add to this one collection, so its size counts the markers of both.
        MarkerManager.Collection markers = new MarkerManager(map[0]).newCollection();

        SnowplowCollection plows = new SnowplowCollection();
        PlowLocationMarkerManager locations = new PlowLocationMarkerManager(activity, map[0], plows, markers);
        PlowCameraMarkerManager cameras = new PlowCameraMarkerManager(activity, map[0], plows, markers);
        // Display is switched on before fetch, so the markers are built from the update the fetch
        // delivers rather than from a later display call.
        locations.setShouldDisplayMarkers(true);
        cameras.setShouldDisplayMarkers(true);
        plows.fetch(activity);
        // await gives up after 30 seconds without failing, so a timeout shows up in the assertions
        // below. Bitmaps are awaited as well because they are filled in after the markers first
        // appear.
        ServerForTests.await(() -> markers.getMarkers().size() == 3 && locations.getAllMarkers().stream().allMatch(m -> m.getBitmap() != null)
                && cameras.getAllMarkers().stream().allMatch(m -> m.getBitmap() != null));

        assertEquals(2, locations.getAllMarkers().size());
        assertEquals(1, cameras.getAllMarkers().size());
        GoogleMapsMarkerWrapper camera = cameras.getAllMarkers().get(0);
        // The overlay id is the plow's string id from the data set, not a number.
        assertEquals("2", cameras.getIdForOverlay(camera.getMarker()));
        assertNotNull(camera.getBitmap());
        assertNotNull(locations.getAllMarkers().get(0).getBitmap());
    }

    private void startServer(Context context, String plows) throws Exception {
        server = ServerForTests.start(context, Collections.singletonMap("snowplows", plows));
    }

}
