/*
 * Robolectric tests that drive the map screen through its search screen against a local test
 * server. The server is seeded with places, popular routes and a route shape, crashes, rest areas,
 * a sign, fuel stations, a camera and an account. Each test opens the search screen from the map's
 * search button and makes a route, place or roadway search. It then hands the search screen's
 * result back to the map screen and checks what is drawn on the map and the rows listed over it.
 * openSearch must run before returnResult, since returnResult delivers its result through the
 * request intent and controller that openSearch stores.
 */
package crc.oneapp.ui.root;

import static crc.oneapp.testing.ServerForTests.await;
import static crc.oneapp.ui.search.SearchMapActivityTest.choose;
import static crc.oneapp.ui.search.SearchMapActivityTest.pickSuggestion;
import static crc.oneapp.ui.search.SearchMapActivityTest.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaDetailsActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.SearchMapActivityTest;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.publicaccountskit.models.PublicAccount;

/** Searches started from the map screen, and their results on the map and in the list over it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SearchResultsOnMapTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<RootActivity> screen;
    private RootActivity root;
    /**
     * Request intent from the last openSearch; returnResult answers it so the map screen sees the
     * result as a reply to its own request.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Controller of the search screen opened by openSearch; returnResult destroys it before the
     * result is delivered.
     */
    private ActivityController<SearchMapActivity> searchScreen;

    @Before
    public void start() throws Exception {
        // Start time for every crash: one minute before the test runs, so each crash has already
        // begun.
        long now = System.currentTimeMillis() - 60000;
        // The regex "]$" matches only the closing bracket of the shared PLACES list, so Louisville
        // is appended as one more place. The other fixtures pair near and far items: crash "near",
        // rest area Broomfield, fuel station Louisville and the sign lie by the Denver–Boulder
        // line of routeShapes. Crashes "far" and "golden", the Pueblo rest area and the Pueblo
        // station lie away from it. The route tests rely on that split.
        server = ServerForTests.start(context, Map.of("places", SearchMapActivityTest.PLACES.replaceFirst("]$", "," + place("louisville", "Louisville, CO, USA", 39.95, -105.2) + "]"),
                "popularRoutes", "[{\"name\":\"US-36\",\"fips\":8},{\"name\":\"I-25\",\"fips\":8}]",
                "routeShapes", "[{\"id\":\"US-36_8\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[-104.9903,39.7392],[-105.2705,40.015]]},"
                        + "\"bounds\":{\"minLat\":39.7392,\"minLon\":-105.2705,\"maxLat\":40.015,\"maxLon\":-104.9903}}]",
                "eventMapFeatures", "[" + feature("near", 39.8771, -105.1304, now) + "," + feature("far", 38.83, -104.82, now)
                        + "," + feature("golden", 39.76, -105.22, now) + "]",
                "eventReports", "[" + report("near", "Crash near Broomfield", "US-36", 39.8771, -105.1304, now)
                        + "," + report("far", "Crash in Colorado Springs", "I-25", 38.83, -104.82, now)
                        + "," + report("golden", "Crash in Golden", "US-6", 39.76, -105.22, now) + "]",
                "restAreas", "[{\"id\":1,\"title\":\"Broomfield\",\"open\":true,\"location\":{\"latitude\":39.8082,\"longitude\":-105.0604}},"
                        + "{\"id\":2,\"title\":\"Pueblo\",\"open\":true,\"location\":{\"latitude\":38.25,\"longitude\":-104.6}}]",
                "signs", "[{\"id\":\"s1\",\"name\":\"Sign s1\",\"status\":\"DISPLAYING_MESSAGE\",\"properties\":{\"signType\":\"CMS\"},"
                        + "\"display\":{\"pages\":[{\"lines\":[\"CHAIN LAW\"]}]},\"location\":{\"routeId\":\"US-36\",\"latitude\":39.9047,\"longitude\":-105.1584}}]",
                "fuelingStations", "[{\"id\":\"fs-1\",\"stationName\":\"Louisville Garage\",\"latitude\":39.9461,\"longitude\":-105.2005},"
                        + "{\"id\":\"fs-2\",\"stationName\":\"Pueblo Garage\",\"latitude\":38.25,\"longitude\":-104.6}]",
                "cameras", "[{\"id\":5,\"name\":\"US-36 Broomfield\",\"location\":{\"latitude\":39.8495,\"longitude\":-105.1024},"
                        + "\"views\":[{\"name\":\"US-36 East\",\"url\":\"http://127.0.0.1:1/east.jpg\"}]}]",
                "accounts", "[{\"id\":4,\"email\":\"cy@mail.example\",\"password\":\"cypass1!\"}]"));
        // Posted work from startup is run before any test touches the views or the map.
        screen = Robolectric.buildActivity(RootActivity.class).setup().visible();
        root = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Tears down the map screen before the shared layer collection is reset and the server is
        // stopped.
        screen.pause().stop().destroy();
        // searchRoute switches layers on in this shared instance, so it is reset here to keep one
        // test's layer choices out of the next.
        MapLayerCollection.cleanupSharedInstance();
        server.stop();
    }

    @Test
    public void routeSearchDrawsTheRouteAndListsWhatLiesAlongIt() throws Exception {
        searchRoute();
        // The Denver–Boulder route is drawn as one polyline.
        assertEquals(1, MapContents.polylines(map()).size());
        // The title counts only the crash by the route. The rows add the rest area and the sign,
        // because searchRoute switched those layers on.
        assertEquals("1 REPORT ALONG ROUTE", title());
        assertEquals(List.of("Crash near Broomfield", "Broomfield", "Sign s1"), rows());
        // The camera strip fills in later than the rows, so the test waits for it before reading
        // the view name.
        await(() -> root.findViewById(R.id.tv_content_camera_title_image_list) != null);
        assertEquals("US-36 East", ((TextView) root.findViewById(R.id.tv_content_camera_title_image_list)).getText().toString());

        root.findViewById(R.id.btn_tab_directions).performClick();
        await(() -> root.findViewById(R.id.tv_end_place) != null);
        assertEquals("Boulder, CO, USA", ((TextView) root.findViewById(R.id.tv_end_place)).getText().toString());

        // Of the two fuel stations, only the one near the route is listed as a charger.
        root.findViewById(R.id.btn_tab_ev_charging).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chargers = root.findViewById(R.id.recycler_ev_charging);
        assertEquals(1, chargers.getChildCount());
        assertEquals("Louisville Garage", ((TextView) chargers.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        chargers.getChildAt(0).findViewById(R.id.btn_add_to_route).performClick();
        // Adding the charger as a stop redraws the route with three points: start, stop, end.
        await(() -> MapContents.polylines(map()).get(0).getPoints().size() == 3);
        // The middle point equals the Louisville place (39.95, -105.2), not the station's own
        // (39.9461, -105.2005).
        assertEquals(new LatLng(39.95, -105.2), MapContents.polylines(map()).get(0).getPoints().get(1));

        // the route with its stop saved as a favourite trip
        LoginHelper.saveAccountDetails(context, RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class)
                .makeLogin("fallback", Map.of("userId", "cy@mail.example", "password", "cypass1!", "captchaToken", "token")).execute().body());
        await(() -> root.findViewById(R.id.btn_custom_favorite).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.btn_custom_favorite).performClick();
        // Builds the settings screen from the intent the favourite button started, then saves it,
        // which posts the trip to the server.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(root).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_save);
        await(() -> !server.items("trips").isEmpty());
        JsonObject trip = server.items("trips").get(0);
        // The trip is named from the route's start and end places.
        assertEquals("Denver, CO, USA to Boulder, CO, USA", trip.get("name").getAsString());
        JsonArray legs = trip.getAsJsonArray("legs");
        // The stop splits the route into two legs: the first ends at the stop's latitude, 39.95,
        // and the second ends at Boulder.
        assertEquals(2, legs.size());
        assertEquals(39.95, legs.get(0).getAsJsonObject().getAsJsonObject("endWayPoint").get("lat").getAsDouble(), 1e-9);
        assertEquals("Boulder, CO, USA", legs.get(1).getAsJsonObject().getAsJsonObject("endWayPoint").get("address").getAsString());
    }

    @Test
    public void tappingARowOpensTheScreenOfItsItem() throws Exception {
        searchRoute();
        RecyclerView list = root.findViewById(R.id.recycler_search_reports);
        // Rows run crash, rest area, sign. Each row maps to the screen it should open, the extra
        // key holding the id, and the expected id.
        String[][] screens = {{EventActivity.class.getName(), EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "near"},
                {RestAreaDetailsActivity.class.getName(), "selectedId", "1"},
                {RoadSignModalActivity.class.getName(), RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, "s1"}};
        for (int i = 0; i < screens.length; i++) {
            list.getChildAt(i).performClick();
            Intent intent = shadowOf(root).getNextStartedActivity();
            assertEquals(screens[i][0], intent.getComponent().getClassName());
            // String.valueOf lets one comparison cover ids passed as strings and the rest area id
            // passed as a number.
            assertEquals(screens[i][2], String.valueOf(intent.getExtras().get(screens[i][1])));
        }
    }

    @Test
    public void aSignRowTakenForAnotherItemShowsNoneOfTheSignsMessages() throws Exception {
        searchRoute();
        RecyclerView list = root.findViewById(R.id.recycler_search_reports);
        // Row 2 is the sign row, which shows its message images.
        RecyclerView.ViewHolder signRow = list.getChildViewHolder(list.getChildAt(2));
        assertEquals(View.VISIBLE, signRow.itemView.findViewById(R.id.recycler_image).getVisibility());
        // Rebinds the sign's holder to row 1, the rest area, as a recycled view would be. The
        // sign's images must be hidden again.
        list.getAdapter().bindViewHolder(signRow, 1);
        assertEquals("Broomfield", ((TextView) signRow.itemView.findViewById(R.id.tv_title_event)).getText().toString());
        assertEquals(View.GONE, signRow.itemView.findViewById(R.id.recycler_image).getVisibility());
    }

    @Test
    public void theDirectionsTabSurvivesTheScreenBeingRecreated() throws Exception {
        searchRoute();
        root.findViewById(R.id.btn_tab_directions).performClick();
        await(() -> root.findViewById(R.id.tv_end_place) != null);
        // Recreating the activity while the directions tab is open must not make it finish.
        screen.recreate();
        root = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(root.isFinishing());
    }

    @Test
    public void placeSearchMasksTheMapToThePlaceAndListsWhatLiesInside() throws Exception {
        // Tab 1 is the place search. Picking the "gold" suggestion gives Golden.
        SearchMapActivity search = openSearch(1);
        pickSuggestion(search.findViewById(R.id.autocomplete), "gold");
        returnResult(search);

        // The place is shown as a mask polygon whose hole outlines the place. Two of the hole's
        // vertices are checked.
        List<LatLng> hole = MapContents.polygons(map()).get(0).getHoles().get(0);
        assertEquals(39.8055, hole.get(0).latitude, 1e-6);
        assertEquals(-105.2711, hole.get(2).longitude, 1e-6);
        assertEquals(List.of("Crash in Golden"), rows());

        // An empty PublicAccount is stored as the login, and the favourite button is clicked
        // without waiting. The payload sent to the settings screen carries the place's name.
        LoginHelper.saveAccountDetails(context, new PublicAccount());
        root.findViewById(R.id.btn_custom_favorite).performClick();
        Intent favorite = shadowOf(root).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), favorite.getComponent().getClassName());
        assertTrue(favorite.getStringExtra("payLoad"), favorite.getStringExtra("payLoad").contains("\"name\":\"Golden, CO, USA\""));
    }

    @Test
    public void roadwaySearchDrawsTheRoadwayAndListsItsEvents() throws Exception {
        // Tab 2 lists the two popular routes once they load. Row 0 is US-36.
        SearchMapActivity search = openSearch(2);
        RecyclerView roadways = search.findViewById(R.id.roadWaysRecyclerView);
        await(() -> roadways.getChildCount() == 2);
        roadways.getChildAt(0).performClick();
        returnResult(search);

        // The drawn point 1 is the shape's second GeoJSON pair [-105.2705, 40.015], turned into
        // LatLng(lat, lon).
        assertEquals(new LatLng(40.015, -105.2705), MapContents.polylines(map()).get(0).getPoints().get(1));
        assertEquals("1 REPORT ALONG ROUTE", title());
        // Only the crash whose report names US-36 is listed. The other crashes are on I-25 and
        // US-6.
        assertEquals(List.of("Crash near Broomfield"), rows());
        assertEquals(View.GONE, root.findViewById(R.id.btn_custom_favorite).getVisibility());

        // Closing the search removes the route and hides the results panel.
        root.findViewById(R.id.btn_close_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), MapContents.polylines(map()));
        assertEquals(View.GONE, root.findViewById(R.id.fragment_event_report).getVisibility());
    }

    @Test
    public void scanThisAreaListsWhatIsInView() throws Exception {
        SearchMapActivity search = openSearch(1);
        pickSuggestion(search.findViewById(R.id.autocomplete), "gold");
        returnResult(search);
        // The new view, 39.85..39.9 by -105.16..-105.1, holds the "near" crash at 39.8771,
        // -105.1304 but not Golden.
        map().moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(39.85, -105.16), new LatLng(39.9, -105.1)), 0));
        shadowOf(Looper.getMainLooper()).idle();

        View scan = root.findViewById(R.id.btn_scan_area);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        // The rows are refreshed after the click, so the test polls until they change from the
        // Golden result.
        await(() -> rows().equals(List.of("Crash near Broomfield")));
        assertEquals(List.of("Crash near Broomfield"), rows());
    }

    /** Searches the route from Denver to Boulder with the rest area and sign layers on. */
    private void searchRoute() throws Exception {
        // Turns on the first rest area layer and the first sign layer so their items join the
        // route's rows.
        for (MapLayerModel.LAYER_TYPE type : List.of(MapLayerModel.LAYER_TYPE.REST_AREA, MapLayerModel.LAYER_TYPE.SIGNS)) {
            MapLayerCollection.getSharedInstance(context).getLayersByType(type, false).get(0).setSelected(true);
        }
        SearchMapActivity search = openSearch(0);
        RecyclerView stops = search.findViewById(R.id.recycler_destination);
        // Fills stop 0 with Denver and stop 1 with Boulder before the search button is clicked.
        choose(search, stops, 0, "Denver");
        choose(search, stops, 1, "Boulder");
        search.findViewById(R.id.btn_search).performClick();
        returnResult(search);
    }

    /** Opens the search screen from the map screen's search button, on the given tab. */
    private SearchMapActivity openSearch(int tab) {
        root.findViewById(R.id.search_button).performClick();
        // Keeps the for-result intent so returnResult can answer this exact request.
        started = shadowOf(root).getNextStartedActivityForResult();
        searchScreen = Robolectric.buildActivity(SearchMapActivity.class, started.intent).setup().visible();
        SearchMapActivity search = searchScreen.get();
        ((TabLayout) search.findViewById(R.id.search_tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    /** Hands the search screen's result back to the map screen and waits for the list of results. */
    private void returnResult(SearchMapActivity search) throws Exception {
        // The search screen finishes on its own once a choice is made. Only then is its result
        // intent complete.
        await(search::isFinishing);
        searchScreen.pause().stop().destroy();
        // Feeds the search screen's result back to the map screen as the reply to its request.
        shadowOf(root).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // Waits until at least one row is listed.
        await(() -> !rows().isEmpty());
    }

    private String title() {
        return ((TextView) root.findViewById(R.id.tv_search_title)).getText().toString();
    }

    private GoogleMap map() {
        // A one-element array lets the callback store the map. Idling the main looper delivers the
        // getMapAsync callback before the array is read.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) root.getMapManagerFragment().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The titles of the rows listed under the search results. */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = root.findViewById(R.id.recycler_search_reports);
        // The null check returns an empty list before the results panel exists, so awaits can poll
        // early. Only rows laid out as child views are read.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title_event)).getText().toString());
        }
        return titles;
    }

    private static String feature(String id, double lat, double lon, long begin) {
        // GeoJSON puts longitude before latitude, so lon is written first.
        return "{\"id\":\"" + id + "\",\"classification\":\"roadReports\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + lon + ","
                + lat + "]},\"startTime\":{\"time\":" + begin + "},\"priority\":2,\"icon\":\"/icon.png\",\"color\":\"#D32F2F\"}";
    }

    private static String report(String id, String header, String road, double lat, double lon, long begin) {
        // A report shares its id with a map feature. Its descriptionBrief is the title shown in
        // the rows.
        return "{\"id\":\"" + id + "\",\"classification\":\"roadReports\",\"eventDescription\":{\"descriptionBrief\":\"" + header
                + "\"},\"icon\":{\"image\":\"/icon.png\"},\"priority\":2,\"location\":{\"routeDesignator\":\"" + road + "\",\"fips\":8,"
                + "\"primaryPoint\":{\"latitude\":" + lat + ",\"longitude\":" + lon + "}},\"beginTime\":{\"time\":" + begin + "}}";
    }
}
