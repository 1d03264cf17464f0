/*
 * Checks that road weather stations fetched from a local ApiServer become markers, that the marker
 * groups respond to the two display flags, and that RwisValueConverter turns each kind of display
 * field into text. DISPLAY_FIELDS, station, field and map are shared builders, left public or
 * package-level so other tests, such as the device-layer tests, can reuse them. The marker test
 * serves display fields, a camera and two stations, then idles the main looper until markers
 * appear.
 */
package crc.oneapp.modules.rwis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.maps.android.collections.MarkerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.collections.RwisDisplayFieldCollection;
import crc.oneapp.modules.rwis.models.EssField;
import crc.oneapp.modules.rwis.models.RwisDisplayField;
import crc.oneapp.modules.rwis.models.RwisValueConverter;

@RunWith(RobolectricTestRunner.class)
public class RwisLayerTest {

    /**
     * Four display fields, one for each dataType used here: an NTCIP value with units, an
     * enumeration, a range and a date. Air temperature is marked as topField.
     */
    public static final String DISPLAY_FIELDS = "[{\"fieldName\":\"essAirTemperature\",\"displayName\":\"Air Temperature\",\"dataType\":\"NTCIP_VALUE\","
            + "\"units\":\"F\",\"unitsDisplay\":\"°F\",\"topField\":true},"
            + "{\"fieldName\":\"essSurfaceStatus\",\"displayName\":\"Surface\",\"dataType\":\"ENUMERATION\","
            + "\"enumerations\":[{\"value\":\"1\",\"display\":\"Dry\"},{\"value\":\"2\",\"display\":\"Wet\"}]},"
            + "{\"fieldName\":\"essVisibilitySituation\",\"displayName\":\"Visibility\",\"dataType\":\"RANGE\","
            + "\"range\":[{\"maxExclusive\":10,\"displayValue\":\"Poor\"},{\"minInclusive\":10,\"maxExclusive\":20,\"displayValue\":\"Fair\"}]},"
            + "{\"fieldName\":\"essObservationTime\",\"displayName\":\"Observed\",\"dataType\":\"DATE\"}]";

    /**
     * Builds a station with an air-temperature raw value of -50 and a surface status of 2. alerts
     * must be a JSON array literal, written as [] for a station without alerts.
     */
    public static String station(int id, String name, double latitude, String alerts) {
        return "{\"stationId\":" + id + ",\"stationIdentifier\":\"S" + id + "\",\"name\":\"" + name + "\",\"lastUpdated\":0,"
                + "\"location\":{\"latitude\":" + latitude + ",\"longitude\":-106.1,\"routeId\":\"I-70\"},\"alerts\":" + alerts + ","
                + "\"stationData\":[" + field("essAirTemperature", "ESS_TEMPERATURE", "-50") + "," + field("essSurfaceStatus", "", "2") + "]}";
    }

    /**
     * Builds one field holding a single value whose ntcipField repeats the field name. An empty
     * type string is passed for fields that need none.
     */
    static String field(String name, String type, String raw) {
        return "{\"name\":\"" + name + "\",\"fieldValues\":[{\"ntcipField\":\"" + name + "\",\"ntcipValueType\":\"" + type + "\",\"rawValue\":\"" + raw + "\"}]}";
    }

    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void fetchedStationsShowAsMarkersAndTheAlertLayerOnlyAlertStations() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("rwisDisplayFields", DISPLAY_FIELDS);
        // The camera sits almost on station 1, and it is then reported as that station's nearby
        // camera.
        data.put("cameras", "[{\"id\":5,\"name\":\"Vail Pass\",\"location\":{\"latitude\":39.5301,\"longitude\":-106.1}}]");
        data.put("stationReports", "[" + station(1, "Vail Pass", 39.53, "[\"Ice\"]") + "," + station(2, "Eagle", 39.65, "[]") + "]");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        server = ApiServer.start(Uri.parse(activity.getString(R.string.api_base_url)).getPort(), data);
        MarkerManager.Collection markers = new MarkerManager(map(activity)).newCollection();

        RwisCollection stations = new RwisCollection();
        RwisMarkerManager manager = new RwisMarkerManager(activity, map(activity), stations, markers);
        // With both flags true right after the fetch, only the alert station, Vail Pass, gets a
        // marker.
        manager.setShouldDisplayMarkers(true, true);
        stations.fetch(activity);
        // The fetch completes asynchronously. This loop idles the main looper until a marker
        // appears or ten seconds pass, and the assertions below fail if none did.
        for (long end = System.currentTimeMillis() + 10000; markers.getMarkers().isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, markers.getMarkers().size());
        // Latitude 39.53 identifies the alert station, Vail Pass.
        assertEquals(39.53, markers.getMarkers().iterator().next().getPosition().latitude, 1e-9);
        assertEquals("Vail Pass", stations.findItemById(1).getNearbyCameras().get(0).getName());
        // The raw value of -50 is shown as 23 °F, with the unitsDisplay from DISPLAY_FIELDS added
        // after a space.
        assertEquals("23 °F", stations.findItemById(1).getStationReportDataList().get(0).getConvertedDisplayValue());

        // Turning the second flag off raises the count to both stations.
        manager.setShouldDisplayMarkers(true, false);
        assertEquals(2, markers.getMarkers().size());

        // The alert group hidden and shown again
        manager.setShouldDisplayMarkers(false, true);
        assertEquals(1, markers.getMarkers().size());
        manager.setShouldDisplayMarkers(true, true);
        // Going back to both flags true now keeps two markers, unlike right after the fetch. The
        // result therefore depends on earlier calls, not only on the current flags.
        assertEquals(2, markers.getMarkers().size());
    }

    @Test
    public void converterTurnsEachKindOfFieldIntoItsDisplayText() {
        RwisDisplayFieldCollection displayFields = new RwisDisplayFieldCollection();
        // The display fields are parsed directly from DISPLAY_FIELDS, with no server involved.
        displayFields.setAllModels(List.of(new Gson().fromJson(DISPLAY_FIELDS, RwisDisplayField[].class)));
        RwisValueConverter converter = new RwisValueConverter();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Gson gson = new Gson();

        // Enumeration value 2 maps to Wet. Values without units still end with a trailing space.
        assertEquals("Wet ", converter.convertValueForEssNtcipField(gson.fromJson(field("essSurfaceStatus", "", "2"), EssField.class), displayFields, context));
        assertEquals("32 °F", converter.convertValueForEssNtcipField(gson.fromJson(field("essAirTemperature", "ESS_TEMPERATURE", "0"), EssField.class), displayFields, context));
        // Raw 0 gives 32 °F, while raw 1001 gives only the units, with an empty value.
        assertEquals(" °F", converter.convertValueForEssNtcipField(gson.fromJson(field("essAirTemperature", "ESS_TEMPERATURE", "1001"), EssField.class), displayFields, context));
        // Range bounds: 10 falls in the bucket whose minInclusive is 10, Fair, while 9 falls under
        // maxExclusive 10, Poor.
        assertEquals("Fair ", converter.convertValueForEssNtcipField(gson.fromJson(field("essVisibilitySituation", "", "10"), EssField.class), displayFields, context));
        assertEquals("Poor ", converter.convertValueForEssNtcipField(gson.fromJson(field("essVisibilitySituation", "", "9"), EssField.class), displayFields, context));
        // This expected text depends on the default time zone of the test run.
        assertEquals("12/31/1969 5:00 PM ", converter.convertValueForEssNtcipField(gson.fromJson(field("essObservationTime", "", "0"), EssField.class), displayFields, context));
    }

    /**
     * Attaches a map fragment to the activity and returns its map. getMapAsync answers through a
     * callback, so the main looper is idled before the array slot is read. Each call adds one more
     * fragment to the activity.
     */
    public static GoogleMap map(FragmentActivity activity) {
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
