/*
 * Checks that each start of the CameraPollingTimer singleton fetches the cameras, notifies its
 * listeners, and replaces the camera collection held by ShareDataHelper. The timer is process-wide
 * state, so stop() halts it after the test as well as stopping the server.
 */
package crc.oneapp.modules.camera;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import apiserver.ApiServer;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.helpers.ShareDataHelper;

@RunWith(RobolectricTestRunner.class)
public class CameraPollingTimerTest {

    /**
     * Template filled in by camera(). The id is also used as the fractional part of the latitude,
     * so camera 2 sits at 41.2.
     */
    private static final String CAMERA = "{\"id\":%d,\"name\":\"Camera %d\",\"location\":{\"latitude\":41.%d,\"longitude\":-93.6}}";

    private ApiServer server;

    @After
    public void stop() {
        CameraPollingTimer.getInstance().stopCameraCollectionFetch();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void eachStartFetchesTheCamerasAndSharesThem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] updates = new int[1];
        // The listener counts notifications, and each start is expected to raise the count by one.
        CameraPollingTimer.getInstance().addListener(() -> updates[0]++);

        startServer(activity, "[" + camera(1) + "," + camera(2) + "]");
        CameraPollingTimer.getInstance().startCameraCollectionFetch(activity);
        ServerForTests.await(() -> updates[0] == 1);
        assertEquals(2, ShareDataHelper.getShareInstance().getCameraCollection().getAllModels().size());

        // The timer and the server are both stopped before restarting, so the second count can
        // only come from the new server, which serves camera 2 alone.
        CameraPollingTimer.getInstance().stopCameraCollectionFetch();
        server.stop();
        startServer(activity, "[" + camera(2) + "]");
        CameraPollingTimer.getInstance().startCameraCollectionFetch(activity);
        ServerForTests.await(() -> updates[0] == 2);
        // The id comes back as the string "2" even though the JSON holds a number. Camera 1 is
        // gone, which shows the shared collection was replaced rather than merged.
        assertEquals("2", ShareDataHelper.getShareInstance().getCameraCollection().getAllModels().get(0).getId());
        assertEquals(1, ShareDataHelper.getShareInstance().getCameraCollection().getAllModels().size());
    }

    private static String camera(int id) {
        return String.format(CAMERA, id, id, id);
    }

    private void startServer(Context context, String cameras) throws Exception {
        server = ServerForTests.start(context, Collections.singletonMap("cameras", cameras));
    }

}
