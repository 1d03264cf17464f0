/*
 * Helpers for event tests. They start an ApiServer on the port of the app's api_base_url with
 * named JSON datasets, build event map feature and event report JSON, and wait for the app's fetch
 * results. A test starts a server, triggers a fetch, then calls waitUntil on the state its
 * listener sets.
 */
package crc.oneapp.eventreportskit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.testing.ServerForTests;

/** Events on the replacement API server, and waiting for the app's requests to them. */
public class TestEvents {

    /**
     * Milliseconds in one day, for shifting event times.
     */
    public static final long DAY = 86400000L;

    public static ApiServer startServer(Context context, Map<String, String> datasets) throws Exception {
        // Takes the port from the app's own base URL so the app's requests land on this server;
        // each dataset maps a name to the JSON served for it.
        return ApiServer.start(Uri.parse(context.getString(R.string.api_base_url)).getPort(), datasets);
    }

    /** An event map feature beginning at the given time, drawn with the given GeoJSON geometry. */
    public static String feature(String id, String classification, String geometry, long begin) {
        // Only id, classification, geometry and start time vary; the icon path embeds the
        // classification, e.g. incidents gives /icon-incidents-fill-solid.png.
        return "{\"id\":\"" + id + "\",\"classification\":\"" + classification + "\",\"geometry\":" + geometry
                + ",\"startTime\":{\"time\":" + begin + "},\"priority\":2,\"icon\":\"/icon-" + classification + "-fill-solid.png\","
                + "\"color\":\"#D32F2F\",\"representation\":{\"lineWidth\":4,\"extentAlwaysVisible\":true}}";
    }

    public static String point(double lat, double lon) {
        // GeoJSON puts longitude first, so point(39.7, -105) gives coordinates [-105.0,39.7].
        return "{\"type\":\"Point\",\"coordinates\":[" + lon + "," + lat + "]}";
    }

    /** The report of an event at the given point. */
    public static String report(String id, String header, String description, boolean workerPresence, long begin) {
        // Location and brief description are fixed; begin serves as both update and begin time.
        return "{\"id\":\"" + id + "\",\"eventDescription\":{\"descriptionHeader\":\"" + header + "\",\"descriptionBrief\":\"I-25 at 6th Ave\","
                + "\"descriptionFull\":\"" + description + "\"},\"icon\":{\"image\":\"/icon-incident-fill-solid.png\"},\"priority\":2,"
                + "\"location\":{\"routeDesignator\":\"I-25\",\"linkDirection\":\"BOTH_DIRECTIONS\",\"primaryPoint\":{\"latitude\":39.7,"
                + "\"longitude\":-104.99,\"linearReference\":209.5}},\"updateTime\":{\"time\":" + begin + "},\"beginTime\":{\"time\":" + begin
                + "},\"timeZoneId\":\"America/Denver\",\"workerPresence\":" + workerPresence + "}";
    }

    /** Runs the main looper until the condition holds (ServerForTests.await), then once more. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        ServerForTests.await(condition);
        // The extra idle runs main-thread tasks still queued when the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
