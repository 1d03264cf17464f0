/*
 * Tests PlowCameraModalActivity against a server seeded with snowplow data. launch builds the
 * intent from a plow id and a camera position, and startServer seeds the snowplows list. One test
 * pages through a plow's camera images with the arrows; the other asks for a plow that is not
 * there and expects an error dialog whose button closes the screen.
 */
package crc.oneapp.ui.plow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import apiserver.ApiServer;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.R;

@RunWith(RobolectricTestRunner.class)
public class PlowCameraModalActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        // server is set only once a test calls startServer, so it can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void pagesThroughThePlowImagesNewestFirst() throws Exception {
        // Three statuses with timestamps 1000, 3000 and 2000; the last one has no imageUrl, and
        // the counter expects two images in all.
        startServer("[{\"id\":\"7\",\"routeDesignator\":\"I-80\",\"statuses\":["
                + "{\"latitude\":41.6,\"longitude\":-93.6,\"imageTimestamp\":1000,\"imageUrl\":\"http://127.0.0.1:1/old.jpg\"},"
                + "{\"latitude\":41.7,\"longitude\":-93.6,\"imageTimestamp\":3000,\"imageUrl\":\"http://127.0.0.1:1/new.jpg\"},"
                + "{\"latitude\":41.8,\"longitude\":-93.6,\"imageTimestamp\":2000}]}]");
        // Position 1 opens the second of the two images, so the counter reads 2 Of 2 and there is
        // no image to the right.
        PlowCameraModalActivity activity = launch("7", 1);
        TextView counter = activity.findViewById(R.id.header_camera_number_view);
        // The counter is filled only after the plow arrives from the server.
        ServerForTests.await(() -> counter.getText().length() > 0);
        assertEquals("2 Of 2", counter.getText().toString());
        assertFalse(activity.findViewById(R.id.right_single_arrow).isClickable());

        activity.findViewById(R.id.left_single_arrow).performClick();
        assertEquals("1 Of 2", counter.getText().toString());
        // The title starts with the plow's routeDesignator, I-80 here.
        assertTrue(((TextView) activity.findViewById(R.id.tv_camera_image_title)).getText().toString().startsWith("I-80: Snow Plow"));
    }

    @Test
    public void aFailedFetchIsReportedAndClosesTheScreen() throws Exception {
        startServer("[]");
        // An empty plow list and an unknown id make the fetch fail; position -1 is passed as
        // given.
        PlowCameraModalActivity activity = launch("missing", -1);
        ServerForTests.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to fetch snowplow", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click posts its work to the main looper, which must run before the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The screen closes with RESULT_OK even after the failed fetch.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private PlowCameraModalActivity launch(String plowId, int position) {
        Intent intent = new Intent(context, PlowCameraModalActivity.class)
                .putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, plowId)
                .putExtra(PlowCameraModalActivity.PLOW_CAMERA_POSITION, position);
        return Robolectric.buildActivity(PlowCameraModalActivity.class, intent).setup().get();
    }

    private void startServer(String plows) throws Exception {
        server = ServerForTests.start(context, Collections.singletonMap("snowplows", plows));
    }

}
