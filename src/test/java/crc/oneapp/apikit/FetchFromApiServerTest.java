/*
 * Robolectric tests that run the fetch classes against a local ApiServer started on the port of
 * the api_base_url resource, each with one JSON dataset. Each test registers a listener that
 * writes either the update data or the error code into a one-slot array, then polls that slot
 * while idling the main looper until it fills or ten seconds pass. The server is stopped after
 * every test. Covered are bounds filtering in a FetchableService collection, Jackson mapping in a
 * crc.apikit collection, failure codes, and Glide loading an SVG.
 */
package crc.oneapp.apikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;

/** The fetch classes against the replacement API server on the port the resource settings name. */
@RunWith(RobolectricTestRunner.class)
public class FetchFromApiServerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    static class Station {
        /**
         * Gson maps the JSON "id" here, while StationReport below is mapped by Jackson through
         * "stationId".
         */
        @SerializedName("id") String m_id;
    }

    static class StationReport {
        @JsonProperty("stationId") int m_id;
    }

    /** A FetchableService collection, as FuelingStationRoadwayCollection is. */
    static class StationCollection extends ModelCollection<Station> {
        public String getURL(Context context) {
            // The URL is a resource base plus a path, which the local server must answer.
            return context.getString(R.string.tgfueling_station_api_base) + "/fueling-stations";
        }

        public void fetch(Context context) {
        }

        public void fetch(Context context, Map<String, String> params) {
            // The base class carries out the request with the model class and query parameters and
            // reports to the listeners.
            fetch(context, Station.class, params, null);
        }

        public CollectionUpdateData<Station> processJSONResponse(ApiResponseWrapper response) {
            // Every object in the response is handed on as a new model and nothing is marked
            // removed.
            return new CollectionUpdateData<Station>(response.getObjectArray(), null, m_models);
        }
    }

    /** A crc.apikit collection, as RwisCollection is. */
    static class ReportCollection extends crc.apikit.ModelCollection<StationReport> {
        /**
         * Package-visible and mutable so the failure test can point the fetch at an endpoint the
         * server lacks.
         */
        String path = "/stationReports";

        public String getURL(Context context) {
            return context.getString(R.string.tgrwis_api_base) + path;
        }

        public void fetch(Context context) {
            fetch(context, StationReport.class, null, null);
        }

        public void fetch(Context context, Map<String, String> params) {
        }

        public CollectionUpdateData<StationReport> processJSONResponse(ApiResponseWrapper response) {
            // Storing the models before handing them on is what the check on getAllModels in the
            // second test relies on.
            setAllModels(response.getObjectArray());
            return new CollectionUpdateData<>(m_models, null, null);
        }
    }

    @After
    public void stopServer() {
        // The failure test stops the server itself and clears the field, so it may already be null
        // here.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void fetchableServiceHandsTheModelsInTheQueryBoundsToItsListener() throws Exception {
        // One station lies inside the bounds [-94,41,-93,42] (latitude 41.6, longitude -93.6); the
        // other, at latitude 45, lies outside.
        startServer("fuelingStations", "[{\"id\":\"in\",\"latitude\":41.6,\"longitude\":-93.6},"
                + "{\"id\":\"out\",\"latitude\":45.0,\"longitude\":-93.6}]");
        Object[] result = new Object[1];
        StationCollection stations = new StationCollection();
        stations.addListener(new FetchableService.FetchableServiceListener() {
            public void onFetchableUpdate(FetchableService sender, Object data) {
                result[0] = data;
            }

            public void onFetchableFailure(FetchableService service, int errorCode) {
                result[0] = errorCode;
            }
        });
        stations.fetch(context, Collections.singletonMap("bounds", "[-94,41,-93,42]"));

        List<Station> received = ((CollectionUpdateData<Station>) await(result)).getNewModels();
        // Only the station inside the bounds is expected back.
        assertEquals(1, received.size());
        assertEquals("in", received.get(0).m_id);
    }

    @Test
    public void modelCollectionMapsJacksonModelsForItsListener() throws Exception {
        startServer("stationReports", "[{\"stationId\":7},{\"stationId\":9}]");
        Object[] result = new Object[1];
        ReportCollection reports = new ReportCollection();
        reports.addListener(listener(result));
        reports.fetch(context);

        List<StationReport> received = ((CollectionUpdateData<StationReport>) await(result)).getNewModels();
        // The order of the JSON array is kept: the second report has stationId 9.
        assertEquals(9, received.get(1).m_id);
        assertEquals(received, reports.getAllModels());
    }

    @Test
    public void failingOrUnreachableEndpointReachesOnFetchableFailureWithItsCode() throws Exception {
        startServer("stationReports", "[]");
        Object[] result = new Object[1];
        ReportCollection reports = new ReportCollection();
        reports.path = "/noSuchEndpoint";
        reports.addListener(listener(result));
        reports.fetch(context);
        // The server's 404 reaches onFetchableFailure as the error code.
        assertEquals(404, await(result));

        stopServer();
        // Clearing the field keeps the After hook from stopping the server a second time.
        server = null;
        // The slot is cleared so that await waits for the second fetch's result instead of
        // returning the 404 at once.
        result[0] = null;
        reports.path = "/stationReports";
        reports.fetch(context);
        // With nothing listening on the port, the code is 1000 instead of an HTTP status.
        assertEquals(1000, await(result));
    }

    @Test
    public void svgIconLoadsAsPictureDrawable() throws Exception {
        startServer("stationReports", "[]");
        // The icon URL comes from the event icon base resource; the test relies on the local
        // server answering it.
        String url = context.getString(R.string.tg_event_icon_api_base) + "/images/icon-camera.svg";
        FutureTarget<PictureDrawable> icon = Glide.with(context).as(PictureDrawable.class).load(url).submit();
        // The same polling as await, but on the future's isDone; idling the main looper lets
        // anything Glide posts there run.
        for (long end = System.currentTimeMillis() + 10000; !icon.isDone() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get() throws if loading failed, and a positive picture width shows the SVG was parsed.
        assertTrue(icon.get().getPicture().getWidth() > 0);
    }

    private void startServer(String dataset, String json) throws Exception {
        // Only the port of api_base_url is used, so the server must listen on the port the fetch
        // classes reach.
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        server = ApiServer.start(port, Collections.singletonMap(dataset, json));
    }

    private static Fetchable.FetchableListener listener(Object[] result) {
        return new Fetchable.FetchableListener() {
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                result[0] = data;
            }

            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                result[0] = errorCode;
            }
        };
    }

    private static Object await(Object[] result) throws InterruptedException {
        // Idling the main looper each round lets callbacks posted to it run; the loop gives up
        // after ten seconds.
        for (long end = System.currentTimeMillis() + 10000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Null when nothing arrived in time, and the calling test then fails on its cast or
        // assertion.
        return result[0];
    }
}
