/*
 * Exercises the sections of SearchMapActivity against an API server serving three places and two
 * popular routes. The tests cover a route search through chosen stops, a route search refused for
 * blank fields, a place search picked from autocomplete suggestions, and a roadway search. Each
 * test opens the screen through launch, passing the section number as an intent extra. The outcome
 * is read back from the activity's shadow result intent, or from SharedDataWrapper for the route.
 */
package crc.oneapp.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static crc.oneapp.testing.ServerForTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.helpers.DatabaseHelper;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchMapActivityTest {

    /**
     * Three places in the shape of a Google place result, served as the "places" data set. Their
     * addresses are distinct enough that typed text such as "gold" or "Denver" matches exactly one
     * of them.
     */
    public static final String PLACES = "[" + place("denver", "Denver, CO, USA", 39.7392, -104.9903)
            + "," + place("golden", "Golden, CO, USA", 39.7555, -105.2211)
            + "," + place("boulder", "Boulder, CO, USA", 40.0150, -105.2705) + "]";

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<SearchMapActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Started before each test, so the screen's first requests already find data. This
        // includes two popular routes that share FIPS 8.
        server = ServerForTests.start(context, Map.of("places", PLACES,
                "popularRoutes", "[{\"name\":\"I-25\",\"fips\":8},{\"name\":\"I-70\",\"fips\":8}]"));
    }

    /**
     * The search screen is closed as it is after each search, which frees its route tab for the next.
     */
    @After
    public void stopServer() {
        // controller is set only by launch, so every test has to call launch or this line throws a
        // NullPointerException.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void routeSearchReturnsTheRouteThroughTheChosenStops() throws Exception {
        SearchMapActivity activity = launch(0);
        RecyclerView stops = activity.findViewById(R.id.recycler_destination);
        // Adding a stop gives the list a third row. Idling the main looper lets that row be laid
        // out before choose looks it up by index.
        activity.findViewById(R.id.btn_add_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the start, row 1 the added stop and row 2 the end. The route assertions below
        // bear this out: Golden becomes a via point between Denver and Boulder.
        choose(activity, stops, 0, "Denver");
        choose(activity, stops, 1, "Golden");
        choose(activity, stops, 2, "Boulder");
        assertEquals("Golden, CO, USA", editor(stops, 1).getText().toString());

        activity.findViewById(R.id.btn_search).performClick();
        // The route is fetched over HTTP, so the test waits for the screen to finish with its
        // result.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("SectionSearchNumber", -1));
        // The route itself does not travel in the result intent; it is read from SharedDataWrapper
        // under this key.
        RouteGoogleDirectionModel route = (RouteGoogleDirectionModel) SharedDataWrapper.getInstance().getData("ShareRouteSearchResult");
        assertEquals("Denver, CO, USA", route.getStartAddress());
        assertEquals("Boulder, CO, USA", route.getEndAddress());
        // the stop is a via point of the one leg
        assertEquals(1, route.getLegs().size());
        // Golden's latitude, 39.7555, to within 1e-4, must be the location of the one leg's first
        // via waypoint.
        assertEquals(39.7555, route.getLegs().get(0).getViaWaypoint().get(0).getLocation().getLat(), 1e-4);
        // The first coordinate number is expected to be Denver's longitude, -104.9903, so the
        // route's coordinates list longitude before latitude.
        assertEquals(-104.9903, route.getCoordinates().get(0).get(0).get(0), 1e-4);
    }

    @Test
    public void aRouteWithoutStartAndEndIsNotSearched() {
        SearchMapActivity activity = launch(0);
        RecyclerView stops = activity.findViewById(R.id.recycler_destination);
        // With both fields empty, the search is refused on the spot. Each editor shows the error
        // and the screen stays open, so there is no request to wait for.
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("This field cannot be blank", editor(stops, 0).getError().toString());
        assertEquals("This field cannot be blank", editor(stops, 1).getError().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void placeSearchReturnsTheSuggestedPlaceAndRemembersIt() throws Exception {
        SearchMapActivity activity = launch(1);
        AutoCompleteTextView input = activity.findViewById(R.id.autocomplete);
        // Only "Golden, CO, USA" contains "gold", so the first and only suggestion is Golden.
        pickSuggestion(input, "gold");
        // No wait is needed here, because pickSuggestion has already idled the main looper after
        // the pick.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("SectionSearchNumber", -1));
        assertEquals("golden", ((PlaceAutoCompleteModel) result.getParcelableExtra("SearchPlaceAutoComplete")).getPlaceId());
        // The chosen place is also expected as the first entry of the local search history kept by
        // DatabaseHelper.
        assertEquals("Golden, CO, USA", new DatabaseHelper(context).getLimitHistorySearchPlace().get(0).getDestination());
    }

    @Test
    public void roadwaySearchReturnsTheChosenRoadway() throws Exception {
        SearchMapActivity activity = launch(2);
        RecyclerView roadways = activity.findViewById(R.id.roadWaysRecyclerView);
        // The popular routes load over HTTP. The two rows follow the two served routes, so row 1
        // is I-70.
        await(() -> roadways.getChildCount() == 2);
        roadways.getChildAt(1).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(2, result.getIntExtra("SectionSearchNumber", -1));
        assertEquals("I-70", result.getStringExtra("RoadwayName"));
        assertEquals(8, result.getIntExtra("FIPS", 0));
        // The combined name is the roadway name and the FIPS code joined by an underscore: I-70
        // and 8 give I-70_8.
        assertEquals("I-70_8", result.getStringExtra("RoadwayNameWithFPS"));
    }

    /**
     * Keeps the controller in the field so that stopServer can close the screen. It also idles the
     * main looper so that work posted during setup has run before the test looks at views.
     */
    private SearchMapActivity launch(int section) {
        Intent intent = new Intent(context, SearchMapActivity.class).putExtra("SectionLastSearchType", section);
        controller = Robolectric.buildActivity(SearchMapActivity.class, intent).setup().visible();
        SearchMapActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the stop's row and picks the place suggested for the text on the location screen.
     */
    public static void choose(SearchMapActivity activity, RecyclerView stops, int row, String text) throws Exception {
        editor(stops, row).performClick();
        // The tap is expected to start SearchLocationActivity for a result. Its intent is used to
        // build that screen, and again as the request when the result is handed back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        SearchLocationActivity location = Robolectric.buildActivity(SearchLocationActivity.class, started.intent).setup().get();
        pickSuggestion(location.findViewById(R.id.auto_text_destination_location), text);
        await(location::isFinishing);
        // The location screen's result is delivered to the search screen by hand through its
        // shadow, using the code and intent it finished with. Idling afterwards lets the row show
        // the chosen place before the next call.
        shadowOf(activity).receiveResult(started.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text and waits until the adapter holds suggestions fetched from the server. It then
     * fires the item listener for position 0 directly, with a null parent and view, so the
     * listener may rely only on the position.
     */
    public static void pickSuggestion(AutoCompleteTextView input, String text) throws Exception {
        input.setText(text);
        ListAdapter suggestions = input.getAdapter();
        await(() -> suggestions.getCount() > 0);
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt on the layout manager counts attached rows, so row equals the adapter position
     * only while the list shows every row from the top.
     */
    public static EditText editor(RecyclerView stops, int row) {
        return stops.getLayoutManager().getChildAt(row).findViewById(R.id.editor_destination_location);
    }

    /**
     * Builds a place in the shape of a Google place result, with a viewport 0.05 degrees around
     * its location on each side. For Denver, the northeast corner is about 39.7892, -104.9403.
     */
    public static String place(String id, String address, double lat, double lng) {
        return "{\"place_id\":\"" + id + "\",\"formatted_address\":\"" + address + "\",\"geometry\":{\"location\":{\"lat\":" + lat
                + ",\"lng\":" + lng + "},\"viewport\":{\"northeast\":{\"lat\":" + (lat + 0.05) + ",\"lng\":" + (lng + 0.05)
                + "},\"southwest\":{\"lat\":" + (lat - 0.05) + ",\"lng\":" + (lng - 0.05) + "}}}}";
    }

}
