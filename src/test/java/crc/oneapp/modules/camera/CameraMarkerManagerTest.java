/*
 * Checks that cameras served by a local test server become one marker each in the camera
 * ClusterManager, and that tapping a marker opens the view screen for that camera. Before each
 * test, a visible activity is built, the server is started with two cameras, and a map fragment is
 * attached. A CameraMarkerManager is then wired to the ClusterManager from ClusterGroupManager,
 * the cameras are fetched, and the setup waits for two markers, so every test starts from that
 * shown state.
 */
package crc.oneapp.modules.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import apiserver.ApiServer;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.cluster.ClusterCamera;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.cameraAlbum.CameraActivity;
import crc.oneapp.ui.cameraView.CameraViewActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraMarkerManagerTest {

    private ApiServer server;
    private FragmentActivity activity;
    private ClusterManager<ClusterCamera> clusterManager;
    private CameraCollection cameras;

    @Before
    public void showCameras() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // Camera 11 has two views and camera 12 has none. The two views give the "1 of 2" header
        // checked later.
        server = ServerForTests.start(activity, Collections.singletonMap("cameras", "["
                + "{\"id\":11,\"name\":\"I-80 @ Exit 12\",\"location\":{\"latitude\":41.6,\"longitude\":-93.6},"
                + "\"views\":[{\"name\":\"East\",\"url\":\"http://127.0.0.1:1/e.jpg\"},{\"name\":\"West\",\"url\":\"http://127.0.0.1:1/w.jpg\"}]},"
                + "{\"id\":12,\"name\":\"I-35 @ Exit 90\",\"location\":{\"latitude\":42.0,\"longitude\":-93.6},\"views\":[]}]"));
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        // getMapAsync delivers the map through a callback, so a one-element array carries it out
        // of the lambda. Idling the main looper lets that callback run before map[0] is read.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();

        clusterManager = new ClusterGroupManager(activity, map[0]).getClusterManagerCamera();
        cameras = new CameraCollection();
        cameras.fetch(activity, true);
        CameraMarkerManager manager = new CameraMarkerManager(activity, map[0], cameras, null, clusterManager);
        manager.setShouldDisplayMarkers(true);
        // Blocks until both cameras have markers in the cluster manager's marker collection, or
        // until ServerForTests.await gives up.
        ServerForTests.await(() -> clusterManager.getMarkerCollection().getMarkers().size() == 2);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void camerasFromTheServerShowOneMarkerEach() {
        // Both the cluster algorithm's items and the drawn markers are counted. Two separate
        // markers show that the two cameras were not merged into a cluster.
        assertEquals(2, clusterManager.getAlgorithm().getItems().size());
        assertEquals(2, clusterManager.getMarkerCollection().getMarkers().size());
    }

    @Test
    public void aMarkerTapOpensTheViewsOfItsCamera() {
        // Picks camera 11 by its latitude 41.6; it is the camera with two views.
        Marker marker = clusterManager.getMarkerCollection().getMarkers().stream()
                .filter(m -> m.getPosition().latitude == 41.6).findFirst().get();
        clusterManager.onMarkerClick(marker);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        assertEquals(CameraViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The camera data travels through the SharedDataWrapper singleton, keyed by
        // CameraActivity's class name, rather than in the intent. It must be in place before the
        // view screen is built.
        assertNotNull(SharedDataWrapper.getInstance().getData(CameraActivity.class.getName()));
        Intent intent = started.intent;
        // Position 0 selects the first view, East.
        assertEquals(0, intent.getIntExtra("CameraViewPosition", -1));

        // Building the screen from the same intent checks what it shows. The title joins the
        // camera name and the view name, and the header counts view 1 of the camera's 2.
        CameraViewActivity view = Robolectric.buildActivity(CameraViewActivity.class, intent).setup().get();
        assertEquals("I-80 @ Exit 12: East", ((TextView) view.findViewById(R.id.tv_camera_image_title)).getText().toString());
        assertEquals("1 of 2", ((TextView) view.findViewById(R.id.header_camera_number_view)).getText().toString());
    }
}
