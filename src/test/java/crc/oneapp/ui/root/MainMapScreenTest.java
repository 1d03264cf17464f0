/*
 * Robolectric tests that open RootActivity the way the launcher does and check the map screen
 * against canned feeds from a local ApiServer started through ServerForTests. Each test calls
 * launch(), which replays MainActivity's start intent, records the controller in screens and waits
 * for the map to be centred. tearDown destroys any screen still alive, stops the server and clears
 * the shared MapLayerCollection, whose layer selections the tests also set directly. map() fetches
 * the GoogleMap on demand. The tests cover camera persistence, toggling a layer, marker taps
 * starting detail screens, location permission, the check-in banner and the dialog shown when a
 * feed fails.
 */
package crc.oneapp.ui.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Dialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.MapTaps;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Stream;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.eventreportskit.TestEvents;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.CustomLayersTest;
import crc.oneapp.modules.DeviceLayersTest;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.restAreasCustom.RestAreasCustomDetailsActivity;
import crc.oneapp.modules.rwis.RwisLayerTest;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.rwis.RwisAlbumActivity;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.models.mapLayer.MapLayerModel.LAYER_TYPE;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;

/** The main map screen as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainMapScreenTest {

    /**
     * The Robolectric application, shared by the layer collection, the module configurator, the
     * location service and the server setup.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that need no feeds, so tearDown stops it only when a test started one.
     */
    private ApiServer server;
    /**
     * Every screen launched in a test, so tearDown can take down those the test left running.
     */
    private final List<ActivityController<RootActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<RootActivity> screen : screens) {
            // Skips screens a test already destroyed itself, such as the first screen in the
            // camera test.
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        if (server != null) server.stop();
        // Without this, layer selections made in one test would carry into the next through the
        // shared collection.
        MapLayerCollection.cleanupSharedInstance();
    }

    /** The map screen that the launcher starts, once its map is centred. */
    private ActivityController<RootActivity> launch() throws Exception {
        // Building and setting up MainActivity makes it start the root screen, and the recorded
        // intent is replayed so RootActivity gets the same extras as in a real launch.
        Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class, next).setup().visible();
        screens.add(root);
        // A zoom above 2 is taken as the sign that the screen has centred the map; the first test
        // expects 6 at this point.
        ServerForTests.await(() -> map(root) != null && map(root).getCameraPosition().zoom > 2);
        return root;
    }

    /** The stand-in map of the screen's map fragment. */
    private static GoogleMap map(ActivityController<RootActivity> root) {
        // A one-element array lets the callback lambda hand the map out.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) root.get().getMapManagerFragment().getChildFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> map[0] = m);
        // Idling runs any queued work, including the map callback, before map[0] is read; if the
        // map is not ready yet this returns null, which launch() polls for.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void theMapStartsAtTheDefaultBoundsThenWhereItWasLeft() throws Exception {
        ActivityController<RootActivity> first = launch();
        CameraPosition start = map(first).getCameraPosition();
        // Traffic starts off on a first launch.
        assertFalse(MapContents.isTrafficEnabled(map(first)));
        LatLngBounds bounds = AppModuleConfigurator.getSharedInstance().defaultMapBounds(context);
        assertTrue(bounds.contains(start.target));
        assertEquals(6, start.zoom, 1e-6);

        // One zoom-in takes the zoom from 6 to 7, the value the second launch must restore.
        first.get().findViewById(R.id.map_zoom_in_btn).performClick();
        // The traffic layer is selected in the shared collection rather than through the layer
        // chooser.
        MapLayerCollection.getSharedInstance(context).getLayersByType(LAYER_TYPE.TRAFFIC, false).get(0).setSelected(true);
        // The first screen is taken down fully before the second is launched, so the second starts
        // from whatever the first left behind.
        first.pause().stop().destroy();

        ActivityController<RootActivity> second = launch();
        CameraPosition again = map(second).getCameraPosition();
        // Same target and zoom 7 show that the camera was restored rather than reset to the
        // default bounds.
        assertEquals(start.target.latitude, again.target.latitude, 1e-9);
        assertEquals(7, again.zoom, 1e-6);
        assertTrue(MapContents.isTrafficEnabled(map(second)));

        // Switching to landscape and delivering the configuration change must keep both the zoom
        // and the traffic layer.
        RuntimeEnvironment.setQualifiers("+land");
        second.configurationChange();
        assertEquals(7, map(second).getCameraPosition().zoom, 1e-6);
        assertTrue(MapContents.isTrafficEnabled(map(second)));
    }

    @Test
    public void aLayerTurnedOnInTheLayerChooserShowsItsItemsAndTurnedOffTakesThemAway() throws Exception {
        // Only the signs feed has data; every other feed answers empty.
        server = ServerForTests.start(context, Collections.singletonMap("signs", DeviceLayersTest.SIGNS));
        ActivityController<RootActivity> root = launch();
        // The legend button opens the layer chooser whose rows clickLayerRow looks for.
        root.get().findViewById(R.id.legend_button).performClick();
        clickLayerRow(root.get(), "Signs");
        // 39.6 is the latitude of the one sign in the feed, which the marker-tap test also relies
        // on.
        ServerForTests.await(() -> shown(map(root), 39.6).count() == 1);
        assertEquals(1, shown(map(root), 39.6).count());

        // A second click on the same row turns the layer off; shown() counts only visible markers,
        // so hidden and removed markers both give 0.
        clickLayerRow(root.get(), "Signs");
        ServerForTests.await(() -> shown(map(root), 39.6).count() == 0);
        assertEquals(0, shown(map(root), 39.6).count());
    }

    /**
     * Idles first so the list is bound, then clicks the cover of every laid-out row whose label
     * matches name; rows not currently laid out are never searched, and two matching rows would
     * both be toggled.
     */
    private static void clickLayerRow(RootActivity root, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.layerList);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.layer_item_text)).getText())) {
                list.getChildAt(i).findViewById(R.id.rowCover).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The markers shown at the latitude. */
    private static Stream<Marker> shown(GoogleMap map, double latitude) {
        // Exact latitude equality works because markers sit at the very values given in the feeds;
        // invisible markers are filtered out.
        return MapContents.markers(map).stream().filter(m -> m.getPosition().latitude == latitude && MapContents.isVisible(m));
    }

    @Test
    public void aTapOnAMarkerOfEachKindStartsItsScreenWithItsExtras() throws Exception {
        // Each classification matches the detail screen at the same index in screens.
        String[] classifications = {"chainStations", "mountainPasses", "parkAndRideLocations", "truckRamps", "truckStopsPortsEntry",
                "weighStations", "evstation", "otherStateInfo", "expressLanes", "scenicByways", "restAreas"};
        Class<?>[] screens = {ChainStationDetailsActivity.class, MountainPassDetailsActivity.class, ParkAndRideActivity.class,
                TruckRampsDetailsActivity.class, TruckStopsDetailsActivity.class, WeighStationDetailsActivity.class, EVStationDetailsActivity.class,
                OtherStatesInfoActivity.class, ExpressLanesDetailsActivity.class, ScenicBywaysDetailsActivity.class, RestAreasCustomDetailsActivity.class};
        // Each kind: the latitude of its one item, the screen its tap opens, the extra naming the item, and the item's id.
        List<Object[]> kinds = new ArrayList<>(List.of(
                new Object[]{39.53, RwisAlbumActivity.class, "selectedId", 1},
                new Object[]{39.3, RestAreaDetailsActivity.class, "selectedId", 1},
                new Object[]{39.6, RoadSignModalActivity.class, RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, "s1"},
                new Object[]{39.7, SignAlbumDetailActivity.class, "signSelected", "b1"},
                new Object[]{39.75, ElectricVehicleActivity.class, ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, "fs-1"},
                new Object[]{40.1, PlowAlbumActivity.class, PlowAlbumActivity.PLOW_SELECTED_ID, "1"},
                new Object[]{40.2, PlowCameraModalActivity.class, PlowCameraModalActivity.PLOW_SELECTED_ID, "2"},
                new Object[]{40.3, EventActivity.class, EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "e1"}));
        // Collects one custom-layer item per classification into a single JSON array.
        StringJoiner feed = new StringJoiner(",", "[", "]");
        for (int i = 0; i < classifications.length; i++) {
            // Items go at 38.1, 38.15, 38.2 and so on, for example parkAndRideLocations at i = 2
            // lies at 38.2, clear of the fixed kinds at 39.3 and above; the same expression is
            // used in kinds, so shown() finds each item by exact latitude.
            feed.add(CustomLayersTest.item(classifications[i] + "-1", classifications[i], 38.1 + i * 0.05));
            kinds.add(new Object[]{38.1 + i * 0.05, screens[i], "selectedId", classifications[i] + "-1"});
        }
        // Feed name to JSON body served by the test server.
        Map<String, String> data = new HashMap<>();
        data.put("customLayerObjects", feed.toString());
        // The RWIS station sits at 39.53, the first entry of kinds.
        data.put("stationReports", "[" + RwisLayerTest.station(1, "Vail Pass", 39.53, "[]") + "]");
        data.put("restAreas", "[{\"id\":1,\"title\":\"Vail Pass\",\"open\":true,\"location\":{\"latitude\":39.3,\"longitude\":-105.5}}]");
        data.put("signs", DeviceLayersTest.SIGNS);
        data.put("fuelingStations", "[{\"id\":\"fs-1\",\"stationName\":\"Union Station\",\"latitude\":39.75,\"longitude\":-105.0}]");
        // Plow 1 has no image URL and plow 2 has one; kinds expects the first to open
        // PlowAlbumActivity and the second PlowCameraModalActivity.
        data.put("snowplows", "[{\"id\":\"1\",\"statuses\":[{\"latitude\":40.1,\"longitude\":-105.2,\"imageTimestamp\":1}]},"
                + "{\"id\":\"2\",\"statuses\":[{\"latitude\":40.2,\"longitude\":-105.2,\"imageTimestamp\":1,\"imageUrl\":\"http://127.0.0.1:1/a.jpg\"}]}]");
        // The event started TestEvents.DAY before now, so it is already under way at launch.
        data.put("eventMapFeatures", "[" + TestEvents.feature("e1", "roadReports", TestEvents.point(40.3, -105.3), System.currentTimeMillis() - TestEvents.DAY) + "]");
        server = ServerForTests.start(context, data);
        ActivityController<RootActivity> root = launch();
        // Turns on every layer so every kind gets markers.
        for (MapLayerModel layer : MapLayerCollection.getSharedInstance(context).getMapLayers()) {
            layer.setSelected(true);
        }
        // Advances the main looper a second so delayed loading work gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GoogleMap map = map(root);
        // Waits until every kind has at least one visible marker at its latitude.
        ServerForTests.await(() -> kinds.stream().allMatch(kind -> shown(map, (double) kind[0]).count() > 0));

        for (Object[] kind : kinds) {
            MapTaps.tap(map, shown(map, (double) kind[0]).findFirst().get());
            // Each tap is followed at once by taking the next started intent, so every check sees
            // only that tap's screen.
            Intent started = shadowOf(root.get()).getNextStartedActivity();
            // The kind's class name is the failure message, naming which kind broke.
            assertEquals(kind[1].toString(), ((Class<?>) kind[1]).getName(), started.getComponent().getClassName());
            // Compared with equals, so the extra's type matters: Integer 1 for the RWIS and rest
            // area kinds, strings for the rest.
            assertEquals(kind[1].toString(), kind[3], started.getExtras().get((String) kind[2]));
        }
    }

    @Test
    public void grantingLocationShowsItAndNearbyMovesAroundIt() throws Exception {
        ActivityController<RootActivity> root = launch();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.74);
        here.setLongitude(-104.99);
        here.setTime(System.currentTimeMillis());
        // Puts a GPS fix at 39.74, -104.99 into the location service before permission is given.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The screen shows this explanation dialog before asking; its positive button triggers the
        // permission request.
        DialogFragment explanation = (DialogFragment) root.get().getSupportFragmentManager().findFragmentByTag("UserMessageDialogFragment");
        ((AlertDialog) explanation.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(root.get()).getLastRequestedPermission();
        // Permissions are granted in the application first so that later permission checks pass,
        // then the result is delivered by hand with the request's own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        root.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ServerForTests.await(() -> map(root).isMyLocationEnabled());
        assertTrue(map(root).isMyLocationEnabled());

        // Nearby must centre on the fix within 1e-3 degrees and zoom closer than 11.
        root.get().findViewById(R.id.btn_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CameraPosition camera = map(root).getCameraPosition();
        assertEquals(39.74, camera.target.latitude, 1e-3);
        assertEquals(-104.99, camera.target.longitude, 1e-3);
        assertTrue(camera.zoom > 11);
    }

    @Test
    public void aWorkerCheckedInAtAWorksiteSeesTheCheckInBannerFromTheStart() throws Exception {
        // The server knows one account, id 4, checked in at situation ev1.
        server = ServerForTests.start(context, Map.of("accounts", "[{\"id\":4,\"email\":\"w@mail.example\",\"password\":\"wpass1!\"}]",
                "checkins", "[{\"accountId\":4,\"situationId\":\"ev1\"}]"));
        // Logs in through the app's ApiService and saves the answer before launching, so the
        // screen can show the banner from its first start.
        LoginHelper.saveAccountDetails(context, RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class)
                .makeLogin("fallback", Map.of("userId", "w@mail.example", "password", "wpass1!", "captchaToken", "token")).execute().body());
        View banner = launch().get().findViewById(R.id.layout_notification_check_in);
        ServerForTests.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void aFailingFeedShowsTheServicesUnavailableDialog() throws Exception {
        // The camera feed answers a camera whose id is no number; the other feeds answer empty lists.
        server = ServerForTests.start(context, Collections.singletonMap("cameras", "[{\"id\":\"not a number\"}]"));
        // No other feed has data; only the bad camera feed fails.
        launch();
        ServerForTests.await(() -> unavailableMessage() != null);
        // The message names the failing feed, then a line break and the rest of the sentence.
        assertEquals("Camera\n services are temporarily unavailable.", unavailableMessage());
    }

    /** The text of the services-unavailable dialog on screen, or null. */
    private static String unavailableMessage() {
        // Looks through every dialog shown so far; dismissed ones and those without an
        // alertMessage view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.alertMessage);
            if (message != null && dialog.isShowing()) return message.getText().toString();
        }
        return null;
    }
}
