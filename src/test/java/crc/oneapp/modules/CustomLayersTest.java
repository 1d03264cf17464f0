/*
 * These Robolectric tests start a local ApiServer on the port of the configured API base URL and
 * serve it a JSON feed built here. They then fetch layer collections and check what reaches the
 * map, the detail screens and the listeners. Each Layer ties together a collection, its marker
 * manager constructor, what its screen is handed through SharedDataWrapper, the screen class, and
 * the id and classification of its single feed item. Asynchronous work is awaited by idling the
 * main looper in a loop of up to ten seconds, and stopServer shuts the server down after each
 * test.
 */
package crc.oneapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.collections.MarkerManager;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.overlayManagers.OverlayManager;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.util.GoogleMapsMarkerWrapper;
import regionalWinterDriving.RegionalWinterDrivingLayerCollection;
import regionalWinterDriving.RegionalWinterDrivingMarkerManager;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.ChainStationMarkerManager;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.fuelingStation.FuelingStationCollection;
import crc.oneapp.modules.fuelingStation.FuelingStationsMarkerManager;
import crc.oneapp.modules.milepoints.MilePointLayer;
import crc.oneapp.modules.evStation.EVStationMarkerManager;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.ExpressLaneMarkerManager;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.MountainPassMarkerManager;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoMarkerManager;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.parkAndRide.ParkAndRideActivity;
import crc.oneapp.modules.parkAndRide.ParkAndRideMarkerManager;
import crc.oneapp.modules.parkAndRide.collections.ParkAndRideLayerCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.scenicByways.ScenicBywaysMarkerManager;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.TruckRampsMarkerManager;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.TruckStopsMarkerManager;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.WeighStationMarkerManager;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;

/** The custom layers of the custom-layer feed and the EV charging stations, fetched from the replacement server, on the map and in their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class CustomLayersTest {

    /** The layers drawn as lines. */
    private static final List<String> LINE_LAYERS = List.of("expressLanes", "scenicByways", "winterDrivingRegional");

    /** Around every item of the feed, as the map's visible region. */
    private static final LatLngBounds REGION = new LatLngBounds(new LatLng(39, -106), new LatLng(40, -104));

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test that starts a server and read by stopServer.
     */
    private ApiServer server;

    /**
     * Matches the four-argument constructors of the marker managers, so each Layer can take a
     * constructor reference such as ChainStationMarkerManager::new.
     */
    interface ManagerFactory<C> {
        OverlayManager<?> make(Context context, GoogleMap map, C collection, MarkerManager.Collection markers);
    }

    /** One layer as MapManagerFragment handles it: its collection, marker manager and detail screen with what it shares for it; and one item of the feed. */
    static class Layer<C extends ModelCollection<?>> {
        final C collection;
        final ManagerFactory<C> manager;
        /**
         * Picks, from the fetched collection, what the detail screen is handed through
         * SharedDataWrapper. It is null for the layer that has no screen.
         */
        final Function<C, Object> shared;
        /**
         * A null screen marks the winter driving layer, which every screen check skips.
         */
        final Class<? extends Activity> screen;
        /**
         * The id of the layer's one feed item, also passed to its screen as selectedId.
         */
        final String id;
        /**
         * Selects the item's feed classification and decides how item() shapes its colour and
         * line.
         */
        final String classification;

        Layer(C collection, ManagerFactory<C> manager, Function<C, Object> shared, Class<? extends Activity> screen, String id, String classification) {
            this.collection = collection;
            this.manager = manager;
            this.shared = shared;
            this.screen = screen;
            this.id = id;
            this.classification = classification;
        }
    }

    /** Made once the map's layers are, as park and ride reads its classification from them. */
    private static Layer<?>[] layers() {
        // The order matters. A layer's index fixes its item's latitude in startServer and its
        // expected marker position, and index 9 is taken as the scenic byway elsewhere. Winter
        // driving is last, with no shared function, no screen and the id "7".
        return new Layer<?>[]{
            new Layer<>(new ChainStationLayerCollection(), ChainStationMarkerManager::new, c -> c.getChainStationInBounds(REGION), ChainStationDetailsActivity.class, "chainStation-1", "chainStations"),
            new Layer<>(new MountainPassLayerCollection(), MountainPassMarkerManager::new, c -> c.getMountainPassesInBounds(REGION), MountainPassDetailsActivity.class, "mountainPass-1", "mountainPasses"),
            new Layer<>(new ParkAndRideLayerCollection(), ParkAndRideMarkerManager::new, c -> c.getParkAndRideInBounds(REGION), ParkAndRideActivity.class, "parkAndRide-1", "parkAndRideLocations"),
            new Layer<>(new TruckRampsLayerCollection(), TruckRampsMarkerManager::new, c -> c.getTruckRampsInBounds(REGION), TruckRampsDetailsActivity.class, "truckRamp-1", "truckRamps"),
            new Layer<>(new TruckStopsLayerCollection(), TruckStopsMarkerManager::new, c -> c.getTruckStopsInBounds(REGION), TruckStopsDetailsActivity.class, "truckStop-1", "truckStopsPortsEntry"),
            new Layer<>(new WeighStationLayerCollection(), WeighStationMarkerManager::new, c -> c.getWeighStationInBounds(REGION), WeighStationDetailsActivity.class, "weighStation-1", "weighStations"),
            new Layer<>(new EVStationLayerCollection(), EVStationMarkerManager::new, c -> c.getEVStationInBounds(REGION), EVStationDetailsActivity.class, "evstation-1", "evstation"),
            new Layer<>(new OtherStatesInfoLayerCollection(), OtherStatesInfoMarkerManager::new, c -> c.getOtherStatesInfoInBounds(REGION), OtherStatesInfoActivity.class, "traveler-information-1", "otherStateInfo"),
            new Layer<>(new ExpressLanesLayerCollection(), ExpressLaneMarkerManager::new, c -> c.getExpressLaneInBounds(REGION), ExpressLanesDetailsActivity.class, "expressLane-1", "expressLanes"),
            new Layer<>(new ScenicBywaysLayerCollection(), ScenicBywaysMarkerManager::new, c -> c.getScenicByway("scenicByway-1"), ScenicBywaysDetailsActivity.class, "scenicByway-1", "scenicByways"),
            new Layer<>(new RegionalWinterDrivingLayerCollection(), RegionalWinterDrivingMarkerManager::new, null, null, "7", "winterDrivingRegional"),
        };
    }

    /** A feed item; scenic byways colour with hex, the others with "rgb(r g b)"; express lanes have a line, scenic byways and winter driving a multiline. */
    public static String item(String id, String classification, double lat) {
        // For example, item("expressLane-1", "expressLanes", 39.5) gets the border colour "rgb(46
        // 125 50)" and a "line" of two points at latitude 39.5. A scenicByways item instead gets
        // #2E7D32 and a "multiline" that wraps those same points in one more array.
        String color = classification.equals("scenicByways") ? "#2E7D32" : "rgb(46 125 50)";
        // %s takes the coordinates: a list of points for a line, or a list of such lists for a
        // multiline.
        String line = "{\"coordinates\":%s,\"strokeColor\":\"#1565C0\",\"strokeOpacity\":0.8,\"strokeWeight\":4}";
        // The two points sit at the item's latitude, from longitude -105 to -104.5, both inside
        // REGION.
        String points = "[[-105," + lat + "],[-104.5," + lat + "]]";
        // The descriptions array holds one paragraph whose exact text startServer(descriptions)
        // searches for when it swaps the array.
        return "{\"id\":\"" + id + "\",\"classification\":\"" + classification + "\","
                + "\"marker\":{\"lat\":" + lat + ",\"lon\":-105,\"icon\":\"/custom/" + classification + ".svg\"},"
                + "\"display\":{\"title\":\"Title of " + id + "\",\"borderColor\":\"" + color + "\","
                + "\"descriptions\":[\"<p>About " + id + "</p>\"],\"customHTMLSection\":\"<p>About " + id + "</p>\","
                + "\"info\":[{\"fieldName\":\"Status\",\"displayValue\":\"Open " + id + "\",\"isTopField\":true}]}"
                + (classification.equals("expressLanes") ? ",\"line\":" + String.format(line, points) : "")
                + (LINE_LAYERS.contains(classification) && !classification.equals("expressLanes") ? ",\"multiline\":" + String.format(line, "[" + points + "]") : "")
                + "}";
    }

    /**
     * Serves the default feed, in which each item has its own one-paragraph description.
     */
    private Layer<?>[] startServer() throws Exception {
        return startServer(null);
    }

    /** With descriptions, each item has that JSON array as its descriptions. */
    private Layer<?>[] startServer(String descriptions) throws Exception {
        // Creates the shared MapLayerCollection before layers() builds the layers.
        MapLayerCollection.getSharedInstance(context);
        Layer<?>[] layers = layers();
        StringBuilder feed = new StringBuilder("[");
        for (int i = 0; i < layers.length; i++) {
            // Item i sits at latitude 39.1 + 0.05 × i. For example, the EV station at index 6 sits
            // at 39.4, and winter driving at index 10 sits at 39.6.
            String item = item(layers[i].id, layers[i].classification, 39.1 + i * 0.05);
            // The replace matches only the default descriptions text that item() builds for this
            // id, so every item gets the same given array.
            feed.append(i > 0 ? "," : "").append(descriptions == null ? item
                    : item.replace("\"descriptions\":[\"<p>About " + layers[i].id + "</p>\"]", "\"descriptions\":" + descriptions));
        }
        feed.append("]");
        // The server listens on the port of the app's configured API base, so requests to that
        // base reach it, and the feed is served under the customLayerObjects key.
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        server = ApiServer.start(port, Collections.singletonMap("customLayerObjects", feed.toString()));
        return layers;
    }

    @After
    public void stopServer() {
        // Tests that stop the server themselves set it to null, so it is not stopped twice.
        if (server != null) server.stop();
    }

    @Test
    public void eachLayerShowsItsFetchedItemInItsDetailScreen() throws Exception {
        for (Layer<?> layer : startServer()) {
            // Winter driving has no detail screen to open.
            if (layer.screen == null) continue;
            Activity screen = openDetailScreen(layer);
            String title = "Title of " + layer.id;
            // The screens show the item's title in tv_location.
            assertEquals(layer.id, title, ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
            // This screen renders its description in a WebView. The loaded data is Base64, so it
            // is decoded before the paragraph text is searched for.
            if (layer.screen == OtherStatesInfoActivity.class) {
                WebView description = screen.findViewById(R.id.description);
                assertTrue(new String(android.util.Base64.decode(shadowOf(description).getLastLoadData().data, 0)).contains("About " + layer.id));
            } else {
                // The other screens list their info fields. texts() joins each row as name|value,
                // so "Status|Open <id>" shows that the top field was listed.
                assertTrue(layer.id, texts(screen.findViewById(R.id.allDataFieldsRecyclerView)).contains("Status|Open " + layer.id));
            }
        }
    }

    @Test
    public void aDescriptionThatOnlyMentionsHtmlShowsWholeAndNoDescriptionHidesTheMessage() throws Exception {
        // Each description case starts its own server through startServer, and stops it at the end
        // of its run.
        for (String descriptions : List.of("[\"Chains required, see the html page\"]", "[]")) {
            for (Layer<?> layer : startServer(descriptions)) {
                // The instanceof check skips layers without a screen, as well as screens whose
                // custom_message is not a TextView.
                View message = layer.screen == null ? null : openDetailScreen(layer).findViewById(R.id.custom_message);
                if (message instanceof TextView) {
                    // An empty array must hide the message, while a non-empty one must leave it
                    // visible and show its whole text.
                    assertEquals(layer.id, descriptions.equals("[]") ? View.GONE : View.VISIBLE, message.getVisibility());
                    assertEquals(layer.id, !descriptions.equals("[]"), ((TextView) message).getText().toString().contains("Chains required, see the html page"));
                }
            }
            server.stop();
        }
        // The server was already stopped in the loop; null keeps stopServer from stopping it
        // again.
        server = null;
    }

    @Test
    public void aScenicBywayWithoutALineOpensItsScreen() throws Exception {
        MapLayerCollection.getSharedInstance(context);
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        server = ApiServer.start(port, Collections.singletonMap("customLayerObjects",
                "[" + item("scenicByway-1", "scenicByways", 39.6).replaceFirst(",\"multiline\":\\{[^}]*\\}", "") + "]"));
        // Index 9 is the scenic byway layer. layers() runs after the shared map layers exist.
        Activity screen = openDetailScreen(layers()[9]);
        assertEquals("Title of scenicByway-1", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
    }

    /** A marker whose point lies just off the visible region is not among the items handed over; park and ride is also opened with none handed over. */
    @Test
    public void aMarkerNotAmongTheHandedItemsClosesItsScreen() throws Exception {
        startServer();
        // layers() is called afresh here, so each collection handed over below is one that has
        // never fetched.
        for (Layer<?> layer : layers()) {
            if (layer.screen == null) continue;
            // Each screen is handed its layer's whole collection rather than what the shared
            // function would pick.
            SharedDataWrapper.getInstance().setData(layer.collection, layer.screen.getName());
            Intent intent = new Intent(context, layer.screen).putExtra("selectedId", layer.id);
            // Each screen must already be finishing once setup() has run it through creation and
            // start.
            assertTrue(layer.id, Robolectric.buildActivity(layer.screen, intent).setup().get().isFinishing());
        }
        // Park and ride is also checked with null shared data.
        SharedDataWrapper.getInstance().setData(null, ParkAndRideActivity.class.getName());
        Intent intent = new Intent(context, ParkAndRideActivity.class).putExtra("selectedId", "parkAndRide-1");
        assertTrue(Robolectric.buildActivity(ParkAndRideActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void eachLayerShowsItsFetchedItemOnTheMap() throws Exception {
        Layer<?>[] layers = startServer();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        GoogleMap[] map = {map(activity)};
        MarkerManager.Collection markers = new MarkerManager(map[0]).newCollection();
        OverlayManager<?>[] managers = new OverlayManager<?>[layers.length];
        for (int i = 0; i < layers.length; i++) {
            // All managers share one marker collection, so visibleMarkers counts the markers of
            // every layer together.
            managers[i] = make(layers[i], activity, map[0], markers);
            managers[i].setShouldDisplayMarkers(true);
            layers[i].collection.fetch(activity);
        }
        // The wait is for one visible marker per layer except winter driving, which draws none: 11
        // layers, so 10 markers.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && visibleMarkers(markers) < layers.length - 1; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<Polyline> lines = MapContents.polylines(map[0]);
        // Exactly one polyline is expected for each of the three line layers.
        assertEquals(LINE_LAYERS.size(), lines.size());
        for (int i = 0; i < layers.length; i++) {
            boolean line = LINE_LAYERS.contains(layers[i].classification);
            List<GoogleMapsMarkerWrapper> layerMarkers = managers[i].getAllMarkers();
            // Winter driving must draw only its line and no marker; every other layer draws
            // exactly one marker.
            assertEquals(layers[i].id, layers[i].classification.equals("winterDrivingRegional") ? 0 : 1, layerMarkers.size());
            if (!layerMarkers.isEmpty()) {
                // The marker must sit at its item's latitude. For example, index 8 (express lanes)
                // sits at 39.1 + 8 × 0.05 = 39.5.
                assertEquals(layers[i].id, 39.1 + i * 0.05, layerMarkers.get(0).getPosition().latitude, 1e-9);
                assertTrue(layers[i].id, MapContents.isVisible(layerMarkers.get(0).getMarker()));
            }
            // For a line layer, the first polyline this manager gives an id for must carry its own
            // item's id. Other layers expect null.
            Object lineId = line ? lines.stream().map(managers[i]::getIdForOverlay).filter(id -> id != null).findFirst().orElse(null) : null;
            assertEquals(layers[i].id, line ? layers[i].id : null, lineId == null ? null : lineId.toString());
        }
    }

    @Test
    public void aFetchedChargingStationShowsOnTheMapAndOpensItsScreen() throws Exception {
        // A single charging station is served under fuelingStations. It has two connector types,
        // so the screen's connector list can be checked at its second row.
        String station = "{\"id\":\"fs-1\",\"stationName\":\"Union Station Garage\",\"streetAddress\":\"1701 Wynkoop St\",\"city\":\"Denver\","
                + "\"state\":\"CO\",\"zip\":\"80202\",\"latitude\":39.75,\"longitude\":-105.0,\"evConnectorTypes\":[\"J1772\",\"CHADEMO\"],\"evLevel2EvseNum\":4}";
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        server = ApiServer.start(port, Collections.singletonMap("fuelingStations", "[" + station + "]"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        GoogleMap map = map(activity);
        MarkerManager.Collection markers = new MarkerManager(map).newCollection();
        FuelingStationCollection stations = new FuelingStationCollection();
        FuelingStationsMarkerManager manager = new FuelingStationsMarkerManager(activity, map, stations, markers);
        manager.setShouldDisplayMarkers(true);
        stations.fetch(activity);
        // The wait is for the single station marker to become visible.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && visibleMarkers(markers) < 1; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Marker marker = markers.getMarkers().iterator().next();
        assertEquals(39.75, marker.getPosition().latitude, 1e-9);

        // The screen reads the stations from SharedDataWrapper under the collection's class name.
        // It is then opened with the id the manager maps the marker to.
        SharedDataWrapper.getInstance().setData(stations, FuelingStationCollection.class.getName());
        Activity screen = openChargingStation((String) manager.getIdForOverlay(marker));
        assertEquals("Union Station Garage", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The location line joins the street, city, state and zip as "street, city, state zip".
        assertEquals("1701 Wynkoop St, Denver, CO 80202", ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
        ViewGroup connectors = screen.findViewById(R.id.recycler_charger_connector);
        // Child 1 is the second connector, so this checks that the order of evConnectorTypes is
        // kept.
        assertEquals("CHADEMO", ((TextView) connectors.getChildAt(1)).getText().toString());

        // An id the collection lacks must bring up the failure dialog with this message.
        openChargingStation("fs-unknown");
        assertEquals("Can not identify fueling station. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mileMarkersFetchedReachTheirListener() throws Exception {
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        // Mile points are served under milePoints. The listener stores either the data or the
        // error code, so the wait ends in both cases.
        server = ApiServer.start(port, Collections.singletonMap("milePoints", "[{\"lat\":39.7,\"lng\":-105.1,\"ref\":\"254\"}]"));
        MilePointLayer milePoints = new MilePointLayer();
        Object[] fetched = new Object[1];
        milePoints.addListener(new FetchableService.FetchableServiceListener() {
            public void onFetchableUpdate(FetchableService service, Object data) {
                fetched[0] = data;
            }

            public void onFetchableFailure(FetchableService service, int errorCode) {
                fetched[0] = errorCode;
            }
        });
        milePoints.fetch(context);
        for (long end = System.currentTimeMillis() + 10000; fetched[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The listener must receive data equal to the layer's own mile point list.
        assertEquals(milePoints.getMilePoints(), fetched[0]);
        assertEquals("254", milePoints.getMilePoints().get(0).getRef());
        assertEquals(-105.1, milePoints.getMilePoints().get(0).getLng(), 1e-9);
    }

    private Activity openChargingStation(String id) {
        Intent intent = new Intent(context, ElectricVehicleActivity.class).putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, id);
        Activity screen = Robolectric.buildActivity(ElectricVehicleActivity.class, intent).setup().visible().get();
        // Idling after setup lets posted work finish before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The map of a map fragment on the activity, once it is ready. */
    private static GoogleMap map(FragmentActivity activity) {
        // Adds a map fragment to the activity's content. The map is returned only if getMapAsync's
        // callback ran during the idle; otherwise null is returned.
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * This generic helper makes the factory and the collection of one Layer share the same C.
     * Called with a Layer<?>, it captures the wildcard so the call type-checks.
     */
    private static <C extends ModelCollection<?>> OverlayManager<?> make(Layer<C> layer, Context context, GoogleMap map, MarkerManager.Collection markers) {
        return layer.manager.make(context, map, layer.collection, markers);
    }

    private static long visibleMarkers(MarkerManager.Collection markers) {
        // Counts visible markers across every layer sharing the collection.
        return markers.getMarkers().stream().filter(MapContents::isVisible).count();
    }

    /**
     * Fetches the layer's collection and waits for an update or a failure; a failure also ends the
     * wait, stored as its error code. It then hands the screen what the shared function picks and
     * opens the screen with selectedId.
     */
    @SuppressWarnings("unchecked")
    private <C extends ModelCollection<?>> Activity openDetailScreen(Layer<C> layer) throws Exception {
        Object[] fetched = new Object[1];
        layer.collection.addListener(new Fetchable.FetchableListener() {
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                fetched[0] = data;
            }

            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                fetched[0] = errorCode;
            }
        });
        layer.collection.fetch(context);
        for (long end = System.currentTimeMillis() + 10000; fetched[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The handed data is keyed by the screen's class name.
        SharedDataWrapper.getInstance().setData(layer.shared.apply(layer.collection), layer.screen.getName());
        Intent intent = new Intent(context, layer.screen).putExtra("selectedId", layer.id);
        Activity screen = Robolectric.buildActivity(layer.screen, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The texts of a list's rows, each as its name and value joined with "|". */
    private static String texts(ViewGroup list) {
        StringBuilder texts = new StringBuilder();
        // A row named Status with the value "Open chainStation-1" adds "Status|Open
        // chainStation-1" followed by a newline.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_value)).getText()).append('\n');
        }
        return texts.toString();
    }
}
