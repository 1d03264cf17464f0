/*
 * Drives the favourites screens end to end against a local API server that each test seeds itself,
 * signing in over the app's own Retrofit client so LoginHelper holds a session before favourites
 * load. The first test saves a place through SettingsActivity, checks the stored custom area and
 * the result id, then reopens the list and checks that tapping the place returns a place-search
 * result. The second seeds two routes and a camera view, deletes the first route through
 * SettingsActivity, and checks that the list reloads and that the camera row opens
 * CameraViewActivity.
 */
package crc.oneapp.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static crc.oneapp.testing.ServerForTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * The one seeded account; signIn uses the same email and password, and id 4 is the accountId
     * that saved and seeded favourites must carry.
     */
    private static final String ACCOUNT = "[{\"id\":4,\"email\":\"cy@mail.example\",\"password\":\"cypass1!\"}]";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned inside each test rather than in a setup method, so each test can seed its own data
     * before the server starts.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        // Both tests assign server before opening any screen, so teardown always has a server to
        // stop.
        server.stop();
    }

    @Test
    public void aPlaceFromAPlaceSearchIsSavedListedAndSearchedAgain() throws Exception {
        server = ServerForTests.start(context, Collections.singletonMap("accounts", ACCOUNT));
        Activity gated = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        // Opening favourites while signed out starts the login screen instead, which is visible as
        // the next started activity.
        assertEquals(AccountLoginAndRegistration.class.getName(), shadowOf(gated).getNextStartedActivity().getComponent().getClassName());
        signIn();

        // as MapManagerFragment.createCustomPlaceFavorite makes it from the searched place's viewport
        UserPlaces userPlaces = new UserPlaces();
        // The southwest corner is (minLat, minLon) = (39.6, -105.1), and the final assertion
        // expects exactly that corner back from the search result.
        Bounds bounds = new Bounds();
        bounds.setMinLat(39.6);
        bounds.setMinLon(-105.1);
        bounds.setMaxLat(39.9);
        bounds.setMaxLon(-104.8);
        userPlaces.setBounds(bounds);
        userPlaces.setName("Denver");
        userPlaces.setNormalDuration(0);
        userPlaces.setCustomAreaShapeSource("CONFIG_DEFINED");
        // The extras tell SettingsActivity that it comes from RootActivity and edits a place, with
        // the place itself as Gson JSON under payLoad.
        Intent intent = new Intent(context, SettingsActivity.class).putExtra("activity", "RootActivity")
                .putExtra("isPlace", true).putExtra("payLoad", new Gson().toJson(userPlaces));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_save);
        // The save goes to the server and is not finished when the click returns, so the test
        // waits for the screen to finish before reading the server.
        await(settings::isFinishing);
        // The server keeps the place under customAreas, and it is the only item there.
        JsonObject saved = server.items("customAreas").get(0);
        assertEquals(4, saved.get("accountId").getAsInt());
        // The result intent hands back the id that the server gave the new area.
        assertEquals(saved.get("id").getAsInt(), shadowOf(settings).getResultIntent().getIntExtra("id", 0));

        Activity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.favorites_list);
        // Rows appear only after the favourites arrive from the server, so the count is polled.
        await(() -> list.getCount() == 1);
        assertEquals("Place: Denver", list.getItemAtPosition(0));
        // Tapping a place finishes the favourites screen with a search request as its result
        // instead of starting another screen.
        list.performItemClick(null, 0, 0);
        assertTrue(favorites.isFinishing());
        Intent search = shadowOf(favorites).getResultIntent();
        // The result carries the section number, the place name and the saved bounds rebuilt as
        // LatLngBounds; only the southwest corner is compared.
        assertEquals(5, search.getIntExtra("SectionSearchNumber", -1));
        assertEquals("Denver", search.getStringExtra("PlaceName"));
        assertEquals(new LatLng(39.6, -105.1), ((LatLngBounds) search.getParcelableExtra("FavoritePlaceBounds")).southwest);
    }

    @Test
    public void theListFollowsADeletedRouteAndListsTheFavouriteCamerasWhichOpenTheirViews() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("accounts", ACCOUNT);
        // Two trips and one camera view, all owned by account 4; the camera view name joins camera
        // name and view name with '*', matching camera 5 and its view East.
        data.put("trips", "[{\"id\":1,\"accountId\":4,\"name\":\"Commute\"},{\"id\":2,\"accountId\":4,\"name\":\"Ski trip\"}]");
        data.put("cameraViews", "[{\"id\":3,\"accountId\":4,\"cameraId\":5,\"cameraViewName\":\"Vail Pass*East\"}]");
        data.put("cameras", "[{\"id\":5,\"name\":\"Vail Pass\",\"location\":{\"latitude\":39.53,\"longitude\":-106.2},"
                + "\"views\":[{\"name\":\"East\",\"url\":\"http://127.0.0.1:1/east.jpg\"}]}]");
        server = ServerForTests.start(context, data);
        signIn();
        Activity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.favorites_list);
        // Three rows: the two routes first and the camera last, at index 2.
        await(() -> list.getCount() == 3);
        assertEquals("Camera: Vail Pass*East", list.getItemAtPosition(2));

        // Tapping the first route starts SettingsActivity; the test builds that activity itself
        // from the started intent.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(favorites).getNextStartedActivity();
        // The delete preference lives in the SettingsFragment placed in R.id.settings.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        ((SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings)).findPreference("delete").performClick();
        await(settings::isFinishing);
        // Robolectric does not pass results between separately built activities, so the test
        // delivers one by hand; a cancelled result with no data still makes the list reload.
        shadowOf(favorites).receiveResult(opened, Activity.RESULT_CANCELED, null);
        await(() -> list.getCount() == 2);
        // With Commute gone, Ski trip moves to index 0 and the camera row to index 1.
        assertEquals("Route: Ski trip", list.getItemAtPosition(0));

        list.performItemClick(null, 1, 1);
        // Opening a camera is not immediate, so the test polls until an activity has been started.
        await(() -> shadowOf(favorites).peekNextStartedActivity() != null);
        Intent camera = shadowOf(favorites).getNextStartedActivity();
        assertEquals(CameraViewActivity.class.getName(), camera.getComponent().getClassName());
        // The camera travels as a serialized TGCamera whose first view is the seeded East.
        assertEquals("East", ((TGCamera) camera.getSerializableExtra(CameraViewActivity.CAMERA_SITE)).getViews().get(0).getName());
    }

    /**
     * Logs in through ApiService against the test server with a synchronous execute() and stores
     * the returned account with LoginHelper, so later screens see a signed-in user without going
     * through the login UI.
     */
    private void signIn() throws Exception {
        Map<String, String> login = new HashMap<>();
        login.put("userId", "cy@mail.example");
        login.put("password", "cypass1!");
        login.put("captchaToken", "token");
        LoginHelper.saveAccountDetails(context, RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class)
                .makeLogin("fallback", login).execute().body());
    }
}
