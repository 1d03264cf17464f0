/*
 * Checks CameraActivity for a camera site with two views. The screen shows the site title, the
 * route and name, the first view's name and a "1 of 2" count. A signed-out tap on the heart leads
 * to the login screen. A signed-in tap posts a favorite to the test server and is stored locally.
 * A fresh API server holding one account starts before each test and stops after it. The sign-in
 * test logs in through the real login screen first, so the session is stored the way the app
 * stores it.
 */
package crc.oneapp.ui.cameraAlbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // One account with id 7; its credentials are the ones typed into the login form in the
        // sign-in test.
        Map<String, String> datasets = new HashMap<>();
        datasets.put("accounts", "[{\"id\":7,\"email\":\"driver@example.com\",\"password\":\"Secret-pass1\"}]");
        server = ServerForTests.start(context, datasets);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheCameraTitleAndItsImageCarousel() {
        CameraActivity activity = showCamera();
        assertEquals("Camera", text(activity, R.id.tv_title));
        assertEquals("I-80: I-80 @ Exit 12", text(activity, R.id.tv_location));
        assertEquals("East", text(activity, R.id.tv_content_camera_title_image_list));
        // The count reads "1 of 2" because the site has two views and the carousel starts at the
        // first, "East".
        assertEquals("1 of 2", text(activity, R.id.tv_content_camera_count_image_list));
    }

    @Test
    public void aSignedOutUserIsSentToLogin() {
        CameraActivity activity = showCamera();
        activity.findViewById(R.id.img_content_camera_favorite_image_list).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountLoginAndRegistration.class.getName(), login.getComponent().getClassName());
        // Besides targeting the login screen, the intent carries "RootActivity" in its "activity"
        // extra.
        assertEquals("RootActivity", login.getStringExtra("activity"));
    }

    @Test
    public void aSignedInUsersFavouriteIsPostedAndShownByTheHeart() throws Exception {
        Activity login = Robolectric.buildActivity(AccountLoginAndRegistration.class).setup().get();
        // The looper is idled so the login screen finishes setting up before its fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextInputLayout) login.findViewById(R.id.email)).getEditText().setText("driver@example.com");
        ((TextInputLayout) login.findViewById(R.id.password)).getEditText().setText("Secret-pass1");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes itself once the server accepts the credentials, so isFinishing
        // marks a completed sign-in.
        ServerForTests.await(login::isFinishing);

        CameraActivity activity = showCamera();
        activity.findViewById(R.id.img_content_camera_favorite_image_list).performClick();
        // The heart's state is read from its view tag, which holds the drawable resource id it
        // shows, and is awaited because the post is asynchronous.
        ServerForTests.await(() -> activity.findViewById(R.id.img_content_camera_favorite_image_list).getTag()
                .equals(R.drawable.ic_favorite_fill_solid_selected));

        // The server stores the favorite with a view name made of the site name and the view name
        // joined by "*", and with the site's camera id 11.
        assertEquals("I-80 @ Exit 12*East", server.items("cameraViews").get(0).get("cameraViewName").getAsString());
        assertEquals(11, server.items("cameraViews").get(0).get("cameraId").getAsInt());
        // The favorite is also kept locally under the same camera id.
        assertEquals(11, (int) CameraHelper.readFavoriteCameras(context).get(0).getCameraId());
    }

    private CameraActivity showCamera() {
        // The site is parsed with Gson into a TGCamera with id 11, route "I-80" and two views. It
        // is then wrapped in a Camera and passed as a Parcelable extra, which is what
        // CameraActivity reads.
        TGCamera site = new Gson().fromJson("{\"id\":11,\"name\":\"I-80 @ Exit 12\","
                + "\"location\":{\"latitude\":41.6,\"longitude\":-93.6,\"routeId\":\"I-80\"},\"views\":["
                + "{\"name\":\"East\",\"url\":\"http://127.0.0.1:1/e.jpg\"},{\"name\":\"West\",\"url\":\"http://127.0.0.1:1/w.jpg\"}]}", TGCamera.class);
        Intent intent = new Intent(context, CameraActivity.class).putExtra(CameraActivity.CAMERA_SELECTED, (Parcelable) new Camera(site));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
