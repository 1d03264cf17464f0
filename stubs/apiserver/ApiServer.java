// Stand-in for the traffic-data and public-account API servers that the app calls: serves the
// JSON it is given (one file or string per data set), filtered by the query, and keeps accounts,
// tokens, favourites, check-ins and reports in memory.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start: {@code java apiserver.ApiServer DATA_FOLDER [PORT]}; each DATA_FOLDER/NAME.json holds the
 * JSON array of data set NAME. An endpoint is one line in {@link #addRoutes()}.
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 18089;

    /**
     * The icon answered for every icon path: one solid circle.
     */
    private static final String PLACEHOLDER_SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\" viewBox=\"0 0 24 24\">"
            + "<circle cx=\"12\" cy=\"12\" r=\"11\" fill=\"#1565C0\"/></svg>";

    /**
     * Distance in degrees around a filter geometry when the request names none.
     */
    private static final double DEFAULT_GEOMETRY_PADDING = 0.01;

    interface Handler {
        Reply handle(Call call);
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)(\\*?)\\}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start())));
                regex.append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    static class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(JsonElement body) {
            return new Reply(200, "application/json; charset=UTF-8", body.toString());
        }

        static Reply status(int status) {
            return new Reply(status, "text/plain; charset=UTF-8", "");
        }
    }

    /**
     * One request: its path variables, query and JSON body.
     */
    class Call {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonElement body;

        /**
         * The items of a data set that match the query.
         */
        Reply list(String dataset) {
            JsonArray result = new JsonArray();
            for (JsonObject item : items(dataset)) {
                if (matchesQuery(item) && matchesGeometry(item)) {
                    result.add(item);
                }
            }
            return Reply.json(result);
        }

        /**
         * The item of a data set whose "id" is the path variable, in a list when asList.
         */
        Reply item(String dataset, String idVariable, boolean asList) {
            JsonObject item = findOwn(dataset, idVariable);
            if (item == null) {
                return Reply.status(404);
            }
            if (!asList) {
                return Reply.json(item);
            }
            JsonArray list = new JsonArray();
            list.add(item);
            return Reply.json(list);
        }

        /**
         * Adds the body to the data set with the next id; scoped items also get the account id.
         */
        Reply create(String dataset) {
            JsonObject item = body != null && body.isJsonObject() ? body.getAsJsonObject().deepCopy() : new JsonObject();
            item.addProperty("id", nextId(dataset));
            if (path.containsKey("accountId")) {
                item.addProperty("accountId", Integer.parseInt(path.get("accountId")));
            }
            items(dataset).add(item);
            return Reply.json(item);
        }

        Reply update(String dataset, String idVariable) {
            JsonObject item = findOwn(dataset, idVariable);
            if (item == null) {
                return Reply.status(404);
            }
            if (body != null && body.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : body.getAsJsonObject().entrySet()) {
                    if (!field.getKey().equals("id")) {
                        item.add(field.getKey(), field.getValue());
                    }
                }
            }
            return Reply.json(item);
        }

        Reply delete(String dataset, String idVariable) {
            JsonObject item = findOwn(dataset, idVariable);
            if (item == null) {
                return Reply.status(404);
            }
            items(dataset).remove(item);
            return Reply.status(204);
        }

        /**
         * The items of a data set that belong to the path's account.
         */
        Reply listOwn(String dataset) {
            JsonArray result = new JsonArray();
            for (JsonObject item : items(dataset)) {
                if (path.get("accountId").equals(text(item.get("accountId")))) {
                    result.add(item);
                }
            }
            return Reply.json(result);
        }

        /**
         * The item whose "id" is the path variable, unless it belongs to another account.
         */
        private JsonObject findOwn(String dataset, String idVariable) {
            JsonObject item = find(dataset, path.get(idVariable));
            boolean foreign = item != null && item.has("accountId") && path.containsKey("accountId")
                    && !path.get("accountId").equals(text(item.get("accountId")));
            return foreign ? null : item;
        }

        /**
         * Filters by the body's fields of these names as by query parameters (a list as its
         * comma-joined items).
         */
        Call bodyAsQuery(String... names) {
            for (String name : names) {
                JsonElement value = body != null && body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
                if (value != null && value.isJsonArray()) {
                    List<String> items = new ArrayList<>();
                    value.getAsJsonArray().forEach(item -> items.add(text(item)));
                    query.put(name, String.join(",", items));
                } else if (text(value) != null) {
                    query.put(name, text(value));
                }
            }
            return this;
        }

        String field(String name) {
            return body != null && body.isJsonObject() ? text(body.getAsJsonObject().get(name)) : null;
        }

        private boolean matchesQuery(JsonObject item) {
            double[] box = queryBox();
            if (box != null && !anyPointInBox(points(item), box)) {
                return false;
            }
            for (String name : new String[]{"eventClassifications", "classifications", "classification"}) {
                if (query.containsKey(name) && !query.get(name).isEmpty() && !anyValueIn(item, "classification", query.get(name).split(","))) {
                    return false;
                }
            }
            if (query.containsKey("ids") && !anyValueIn(item, "id", query.get("ids").split(","))) {
                return false;
            }
            if (!beginsInWindow(item)) {
                return false;
            }
            for (String name : new String[]{"routeDesignator", "fips"}) {
                if (query.containsKey(name) && !anyValueIn(item, name, new String[]{query.get(name)})) {
                    return false;
                }
            }
            return !query.containsKey("searchText")
                    || item.toString().toLowerCase().contains(query.get("searchText").toLowerCase());
        }

        /**
         * minBeginDateOffset/maxBeginDateOffset (milliseconds from now) keep the events whose
         * "beginTime" or "startTime" ({"time": milliseconds}) lies in that window.
         */
        private boolean beginsInWindow(JsonObject item) {
            JsonElement begin = item.has("beginTime") ? item.get("beginTime") : item.get("startTime");
            if (begin == null || !begin.isJsonObject() || !begin.getAsJsonObject().has("time")) {
                return true;
            }
            long offset = begin.getAsJsonObject().get("time").getAsLong() - System.currentTimeMillis();
            return !(query.containsKey("minBeginDateOffset") && offset < Double.parseDouble(query.get("minBeginDateOffset")))
                    && !(query.containsKey("maxBeginDateOffset") && offset > Double.parseDouble(query.get("maxBeginDateOffset")));
        }

        /**
         * "bounds=[minLon,minLat,maxLon,maxLat]" or minLat/maxLat/minLon/maxLon, as
         * {minLat, minLon, maxLat, maxLon}.
         */
        private double[] queryBox() {
            String bounds = query.get("bounds");
            if (bounds != null) {
                String[] parts = bounds.replaceAll("[\\[\\]\\s]", "").split(",");
                return new double[]{Double.parseDouble(parts[1]), Double.parseDouble(parts[0]),
                        Double.parseDouble(parts[3]), Double.parseDouble(parts[2])};
            }
            if (query.containsKey("minLat") && query.containsKey("maxLat") && query.containsKey("minLon") && query.containsKey("maxLon")) {
                return new double[]{Double.parseDouble(query.get("minLat")), Double.parseDouble(query.get("minLon")),
                        Double.parseDouble(query.get("maxLat")), Double.parseDouble(query.get("maxLon"))};
            }
            return null;
        }

        /**
         * A body {"geometry": GeoJSON, "geometryPadding": degrees} keeps the items with a point
         * within the padding of the geometry's lines.
         */
        private boolean matchesGeometry(JsonObject item) {
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("geometry")) {
                return true;
            }
            JsonObject filter = body.getAsJsonObject();
            double padding = filter.has("geometryPadding") ? filter.get("geometryPadding").getAsDouble() : DEFAULT_GEOMETRY_PADDING;
            List<List<double[]>> lines = new ArrayList<>();
            collectLines(filter.getAsJsonObject("geometry").get("coordinates"), lines);
            for (double[] point : points(item)) {
                for (List<double[]> line : lines) {
                    for (int i = 0; i < line.size(); i++) {
                        double[] end = line.get(Math.min(i + 1, line.size() - 1));
                        if (distanceToSegment(point, line.get(i), end) <= padding) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    private final Map<String, List<JsonObject>> m_data = new HashMap<>();
    /**
     * Auth token id to account id.
     */
    private final Map<String, String> m_tokens = new HashMap<>();
    private final List<Route> m_routes = new ArrayList<>();
    private final Random m_random = new Random();
    private HttpServer m_server;

    public static void main(String[] args) throws IOException {
        Map<String, String> datasets = new HashMap<>();
        File[] files = new File(args[0]).listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files) {
            datasets.put(file.getName().replaceAll("\\.json$", ""), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        start(port, datasets);
        System.out.println("API server on http://127.0.0.1:" + port + "/ serving " + datasets.keySet());
    }

    /**
     * @param datasets data set name to its JSON array
     */
    public static ApiServer start(int port, Map<String, String> datasets) throws IOException {
        ApiServer server = new ApiServer();
        for (Map.Entry<String, String> dataset : datasets.entrySet()) {
            for (JsonElement item : JsonParser.parseString(dataset.getValue()).getAsJsonArray()) {
                server.items(dataset.getKey()).add(item.getAsJsonObject());
            }
        }
        server.addRoutes();
        server.m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.m_server.createContext("/", server::serve);
        server.m_server.start();
        return server;
    }

    public void stop() {
        m_server.stop(0);
    }

    private void addRoutes() {
        // Collections of the app (their URLs are resource strings)
        get("/customlayers_v1/api/layerObjects", c -> c.list("customLayerObjects"));
        get("/rwis_v1/api/stationReports", c -> c.list("stationReports"));
        get("/rwis_v1/api/displayFields", c -> c.list("rwisDisplayFields"));
        get("/restareas_v1/api/restAreas", c -> c.list("restAreas"));
        get("/signs_v1/api/signs", c -> c.list("signs"));
        get("/snowplows_v1/api/snowplows", c -> c.list("snowplows"));
        get("/snowplows_v1/api/snowplows/{id}", c -> c.item("snowplows", "id", false));
        get("/milepoints_v1/api/milePoints", c -> c.list("milePoints"));
        get("/cms_v1/api/messages", c -> c.list("cmsMessages"));
        for (String[] device : new String[][]{{"cameras_v1/api/cameras", "cameras"}, {"restareas_v1/api/restAreas", "restAreas"},
                {"rwis_v1/api/stationReports", "stationReports"}, {"signs_v1/api/signs", "signs"}, {"snowplows_v1/api/snowplows", "snowplows"}}) {
            post("/" + device[0] + "/geometryFilter", c -> c.list(device[1]));
        }
        get("/icons/{icon*}", c -> new Reply(200, "image/svg+xml", PLACEHOLDER_SVG));

        // crc.oneapp.interfaces.ApiService
        get("/cameras_v1/api/cameras", c -> c.list("cameras"));
        get("/cameras_v1/api/cameras/{id}", c -> c.item("cameras", "id", false));
        get("/events_v1/api/eventReports", c -> c.list("eventReports"));
        post("/events_v1/api/eventReports/geometryFilter", c -> c.bodyAsQuery("eventClassifications", "minBeginDateOffset", "maxBeginDateOffset").list("eventReports"));
        get("/events_v1/api/eventMapFeatures", c -> c.list("eventMapFeatures"));
        get("/events_v1/api/eventReports/{id}", c -> c.item("eventReports", "id", false));
        get("/events_v1/api/eventDelays", c -> c.list("eventDelays"));
        get("/events_v1/api/routeStatistics", c -> c.list("routeStatistics"));
        get("/fueling-stations_v1/fueling-stations", c -> c.list("fuelingStations"));
        post("/fueling-stations_v1/fueling-stations/geometryFilter", c -> c.list("fuelingStations"));
        post("/cameras_v1/api/cameras/geometryFilter", c -> c.list("cameras"));
        post("/rwis_v1/api/stationReports/geometryFilter", c -> c.list("stationReports"));
        post("/restareas_v1/api/restAreas/geometryFilter", c -> c.list("restAreas"));
        post("/signs_v1/api/signs/geometryFilter", c -> c.list("signs"));
        post("/snowplows_v1/api/snowplows/geometryFilter", c -> c.list("snowplows"));
        get("/fueling-stations_v1/fueling-stations/{id}", c -> c.item("fuelingStations", "id", true));
        get("/locations_v1/api/popular/routes", c -> c.list("popularRoutes"));
        get("/locations_v1/api/shapes/routes/{id}", c -> c.item("routeShapes", "id", false));
        get("/publicaccounts_v1/api/mobileCarriers", c -> c.list("mobileCarriers"));
        post("/eventfeedback_v1/freeText", c -> c.create("feedback"));
        post("/publicreporting_v1/api/reports", c -> c.create("reports"));
        get("/publicreporting_v1/api/reports", c -> c.list("reports"));

        post("/publicaccounts_v1/api/accounts/createAccountAndLogin", this::createAccount);
        post("/publicaccounts_v1/api/authTokens", this::login);
        delete("/publicaccounts_v1/api/authTokens/{token}", c -> m_tokens.remove(c.path.get("token")) != null ? Reply.status(204) : Reply.status(404));
        get("/publicaccounts_v1/api/accounts/{accountId}", signedIn(c -> Reply.json(withoutPassword(account(c)))));
        put("/publicaccounts_v1/api/accounts/{accountId}", signedIn(c -> c.update("accounts", "accountId")));
        get("/publicaccounts_v1/api/accounts/{accountId}/settings/basic", signedIn(c -> Reply.json(withoutPassword(account(c)))));
        put("/publicaccounts_v1/api/accounts/{accountId}/settings/basic", signedIn(c -> c.update("accounts", "accountId").status == 200 ? Reply.status(204) : Reply.status(404)));
        post("/publicaccounts_v1/api/accounts/{accountId}/changePassword", this::changePassword);
        post("/publicaccounts_v1/api/accounts/password/requestReset", this::requestPasswordReset);
        post("/publicaccounts_v1/api/accounts/{userId}/password/reset", this::resetPassword);
        post("/publicaccounts_v1/api/accounts/{accountId}/settings/email/change", signedIn(c -> issue(c, "emailChanges", "confirmationToken", c.field("emailAddress"))));
        post("/publicaccounts_v1/api/accounts/{accountId}/settings/sms/change", signedIn(c -> issue(c, "smsVerifications", "verificationCode", c.field("phoneNumber"))));
        post("/publicaccounts_v1/api/accounts/{accountId}/settings/sms/verify", signedIn(this::verifyMobile));
        post("/publicaccounts_v1/api/accounts/{accountId}/sendAccountActivationEmail", c -> issue(c, "activations", "activationToken", null));
        post("/publicaccounts_v1/api/accounts/{accountId}/activateAndAuth", this::activate);
        delete("/publicaccounts_v1/api/accounts/{accountId}", this::deleteAccount);
        for (String favourites : new String[]{"cameraViews", "trips", "customAreas"}) {
            String base = "/publicaccounts_v1/api/accounts/{accountId}/" + favourites;
            get(base, signedIn(c -> c.listOwn(favourites)));
            post(base, signedIn(c -> c.create(favourites)));
            get(base + "/{itemId}", signedIn(c -> c.item(favourites, "itemId", false)));
            put(base + "/{itemId}", signedIn(c -> c.update(favourites, "itemId")));
            delete(base + "/{itemId}", signedIn(c -> c.delete(favourites, "itemId")));
        }
        get("/workerpresence_v1/api/workerpresence/{accountId}/checkins", signedIn(c -> c.listOwn("checkins")));
        post("/workerpresence_v1/api/workerpresence/{accountId}/checkins", signedIn(c -> c.create("checkins")));
        delete("/workerpresence_v1/api/workerpresence/{accountId}/checkins", signedIn(this::checkout));

        // Google web services (crc.oneapp.googleServices), over the data set "places"
        get("/maps/api/place/autocomplete/json", this::autocomplete);
        get("/maps/api/place/details/json", this::placeDetails);
        get("/maps/api/geocode/json", this::geocode);
        get("/maps/api/directions/json", this::directions);
    }

    // <editor-fold desc="Google web services">
    /**
     * The places whose "formatted_address" holds the input, ignoring case.
     */
    private Reply autocomplete(Call call) {
        String input = call.query.getOrDefault("input", "").trim().toLowerCase();
        JsonArray predictions = new JsonArray();
        for (JsonObject place : items("places")) {
            String address = text(place.get("formatted_address"));
            // Only places whose stored address contains the input match, in stored order. This is
            // unlike Google's Place Autocomplete, which ranks predictions of its own.
            if (!input.isEmpty() && address != null && address.toLowerCase().contains(input)) {
                JsonObject prediction = new JsonObject();
                prediction.add("place_id", place.get("place_id"));
                prediction.addProperty("description", address);
                predictions.add(prediction);
            }
        }
        return google("predictions", predictions);
    }

    private Reply placeDetails(Call call) {
        JsonObject place = findBy("places", "place_id", call.query.get("place_id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", place == null ? "NOT_FOUND" : "OK");
        if (place != null) {
            reply.add("result", place);
        }
        return Reply.json(reply);
    }

    /**
     * latlng=LAT,LNG: the places, nearest first.
     */
    private Reply geocode(Call call) {
        // Every stored place is answered, however far from the point, sorted by great-circle
        // distance. Google's reverse geocoding answers only addresses at or near that point.
        String[] at = call.query.get("latlng").split(",");
        double[] point = {Double.parseDouble(at[0]), Double.parseDouble(at[1])};
        List<JsonObject> places = new ArrayList<>(items("places"));
        places.sort((a, b) -> Double.compare(meters(point, location(a)), meters(point, location(b))));
        JsonArray results = new JsonArray();
        places.forEach(results::add);
        return google("results", results);
    }

    /**
     * origin, destination and waypoints ("|"-separated) given as "place_id:ID": one straight step from
     * each stop to the next, at 25 m/s; a leg ends at each stop but a via point ("via:place_id:ID"), which
     * its leg lists in via_waypoint with the index of the step that starts there. With departure_time the
     * legs also tell their time in traffic, the same as none is known.
     */
    private Reply directions(Call call) {
        List<String> ids = new ArrayList<>();
        ids.add(call.query.get("origin"));
        if (call.query.containsKey("waypoints")) {
            ids.addAll(List.of(call.query.get("waypoints").split("\\|")));
        }
        ids.add(call.query.get("destination"));
        List<JsonObject> stops = new ArrayList<>();
        for (String id : ids) {
            JsonObject place = id == null ? null : findBy("places", "place_id", id.replaceFirst("^(via:)?place_id:", ""));
            if (place == null) {
                // An unknown or missing stop gives status ZERO_RESULTS here. The Google Directions
                // service answers NOT_FOUND when one of the stops cannot be found.
                return google("routes", new JsonArray());
            }
            stops.add(place);
        }
        JsonArray legs = new JsonArray();
        List<double[]> line = new ArrayList<>();
        JsonObject leg = null;
        long legMeters = 0;
        long legSeconds = 0;
        for (int i = 0; i + 1 < stops.size(); i++) {
            double[] start = location(stops.get(i));
            double[] end = location(stops.get(i + 1));
            long meters = Math.round(meters(start, end));
            JsonObject step = new JsonObject();
            // Each step is one straight line to the next stop, with this fixed instruction and a
            // time of its distance at 25 m/s. Denver to Golden is about 19,800 m, so about 790 s.
            // Google instead routes along roads with turn-by-turn instructions.
            step.addProperty("html_instructions", "Head to <b>" + text(stops.get(i + 1).get("formatted_address")) + "</b>");
            step.add("distance", distance(meters));
            step.add("duration", duration(meters / 25));
            step.add("start_location", stops.get(i).getAsJsonObject("geometry").get("location"));
            step.add("end_location", stops.get(i + 1).getAsJsonObject("geometry").get("location"));
            step.add("polyline", polyline(List.of(start, end)));
            if (leg == null) {
                leg = new JsonObject();
                leg.add("start_location", step.get("start_location"));
                leg.add("start_address", stops.get(i).get("formatted_address"));
                leg.add("steps", new JsonArray());
                leg.add("via_waypoint", new JsonArray());
                legMeters = 0;
                legSeconds = 0;
            }
            leg.getAsJsonArray("steps").add(step);
            legMeters += meters;
            legSeconds += meters / 25;
            line.add(start);
            if (ids.get(i + 1).startsWith("via:")) {
                JsonObject via = new JsonObject();
                via.add("location", step.get("end_location"));
                via.addProperty("step_index", leg.getAsJsonArray("steps").size());
                leg.getAsJsonArray("via_waypoint").add(via);
                continue;
            }
            leg.add("distance", distance(legMeters));
            leg.add("duration", duration(legSeconds));
            if (call.query.containsKey("departure_time")) {
                // duration_in_traffic is just the plain duration, whereas Google estimates it from
                // traffic for the departure time.
                leg.add("duration_in_traffic", leg.get("duration"));
            }
            leg.add("end_location", step.get("end_location"));
            leg.add("end_address", stops.get(i + 1).get("formatted_address"));
            legs.add(leg);
            leg = null;
        }
        line.add(location(stops.get(stops.size() - 1)));
        double[] box = {90, 180, -90, -180};
        for (double[] p : line) {
            box = new double[]{Math.min(box[0], p[0]), Math.min(box[1], p[1]), Math.max(box[2], p[0]), Math.max(box[3], p[1])};
        }
        JsonObject bounds = new JsonObject();
        bounds.add("southwest", latLng(box[0], box[1]));
        bounds.add("northeast", latLng(box[2], box[3]));
        JsonObject route = new JsonObject();
        route.add("bounds", bounds);
        route.add("legs", legs);
        route.add("overview_polyline", polyline(line));
        JsonArray routes = new JsonArray();
        routes.add(route);
        return google("routes", routes);
    }

    /**
     * A Google answer: the list under its name, with status OK, or ZERO_RESULTS when it is empty.
     */
    private static Reply google(String name, JsonArray list) {
        JsonObject reply = new JsonObject();
        reply.add(name, list);
        reply.addProperty("status", list.size() == 0 ? "ZERO_RESULTS" : "OK");
        return Reply.json(reply);
    }

    private static double[] location(JsonObject place) {
        JsonObject location = place.getAsJsonObject("geometry").getAsJsonObject("location");
        return new double[]{location.get("lat").getAsDouble(), location.get("lng").getAsDouble()};
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        return location;
    }

    /**
     * Great-circle distance between two {lat, lon} points.
     */
    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject distance(long meters) {
        JsonObject distance = new JsonObject();
        distance.addProperty("text", String.format(java.util.Locale.US, "%.1f mi", meters / 1609.344));
        distance.addProperty("value", meters);
        return distance;
    }

    private static JsonObject duration(long seconds) {
        long minutes = Math.round(seconds / 60.0);
        JsonObject duration = new JsonObject();
        duration.addProperty("text", (minutes >= 60 ? minutes / 60 + " hours " : "") + minutes % 60 + " mins");
        duration.addProperty("value", seconds);
        return duration;
    }

    /**
     * {"points": the line in the encoded polyline format}.
     */
    private static JsonObject polyline(List<double[]> line) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : line) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                encoded.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encoded.toString());
        return polyline;
    }
    // </editor-fold>

    // <editor-fold desc="accounts">
    private Reply createAccount(Call call) {
        String email = call.field("email");
        if (email == null || findBy("accounts", "email", email) != null) {
            return Reply.status(409);
        }
        if (call.field("userType") == null) {
            call.body.getAsJsonObject().addProperty("userType", "STANDARD");
        }
        Reply created = call.create("accounts");
        return signIn(JsonParser.parseString(created.body).getAsJsonObject());
    }

    /**
     * Body {"userId" or "email", "password", "captchaToken"}.
     */
    private Reply login(Call call) {
        String email = call.field("userId") != null ? call.field("userId") : call.field("email");
        JsonObject account = email == null ? null : findBy("accounts", "email", email);
        if (account == null || !String.valueOf(call.field("password")).equals(text(account.get("password")))) {
            return Reply.status(401);
        }
        if (call.field("captchaToken") == null || call.field("captchaToken").isEmpty()) {
            return Reply.status(400);
        }
        return signIn(account);
    }

    /**
     * Issues a token: the account without its password, with "authToken": {"id", "accountId"}.
     */
    private Reply signIn(JsonObject account) {
        String token = UUID.randomUUID().toString();
        m_tokens.put(token, text(account.get("id")));
        JsonObject authToken = new JsonObject();
        authToken.addProperty("id", token);
        authToken.add("accountId", account.get("id"));
        JsonObject reply = withoutPassword(account);
        reply.add("authToken", authToken);
        return Reply.json(reply);
    }

    /**
     * Query oldPassword, newPassword: a wrong old password is a refused request (400 with the
     * error body {"message"}), not a lapsed sign-in.
     */
    private Reply changePassword(Call call) {
        JsonObject account = account(call);
        if (account == null) {
            return Reply.status(401);
        }
        if (!text(account.get("password")).equals(call.query.get("oldPassword"))) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "The old password is wrong.");
            return new Reply(400, "application/json; charset=UTF-8", error.toString());
        }
        account.addProperty("password", call.query.get("newPassword"));
        return Reply.status(204);
    }

    /**
     * Query userId (the e-mail address): "sends" the account a reset code, kept in data set
     * passwordResets as {accountId, value: userId, passwordResetToken}.
     */
    private Reply requestPasswordReset(Call call) {
        JsonObject account = findBy("accounts", "email", call.query.get("userId"));
        if (account == null) {
            return Reply.status(404);
        }
        call.path.put("accountId", text(account.get("id")));
        return issue(call, "passwordResets", "passwordResetToken", call.query.get("userId"));
    }

    /**
     * Query userId, passwordResetToken, newPassword: sets the password when the code is the one
     * sent to that user; a code works once.
     */
    private Reply resetPassword(Call call) {
        JsonObject reset = null;
        for (JsonObject item : items("passwordResets")) {
            if (item.get("value").getAsString().equals(call.path.get("userId"))
                    && item.get("passwordResetToken").getAsString().equals(call.query.get("passwordResetToken"))) {
                reset = item;
            }
        }
        String password = call.query.get("newPassword");
        if (reset == null || password == null || password.isEmpty()) {
            return Reply.status(401);
        }
        items("passwordResets").remove(reset);
        find("accounts", text(reset.get("accountId"))).addProperty("password", password);
        return Reply.status(204);
    }

    /**
     * Query verificationCode: the number whose code it is becomes the account's phone number.
     */
    private Reply verifyMobile(Call call) {
        for (JsonObject item : items("smsVerifications")) {
            if (call.path.get("accountId").equals(text(item.get("accountId")))
                    && item.get("verificationCode").getAsString().equals(call.query.get("verificationCode"))) {
                items("smsVerifications").remove(item);
                account(call).add("phoneNumber", item.get("value"));
                return Reply.status(204);
            }
        }
        return Reply.status(400);
    }

    /**
     * Query activationToken: activates the account of the path and signs it in.
     */
    private Reply activate(Call call) {
        for (JsonObject item : items("activations")) {
            if (call.path.get("accountId").equals(text(item.get("accountId")))
                    && item.get("activationToken").getAsString().equals(call.query.get("activationToken"))) {
                items("activations").remove(item);
                account(call).addProperty("activated", true);
                return signIn(account(call));
            }
        }
        return Reply.status(401);
    }

    /**
     * "Sends" the path's account a new code under the given name, for the given value, kept in
     * the data set as {accountId, value, name: code}.
     */
    private Reply issue(Call call, String dataset, String name, String value) {
        if (account(call) == null) {
            return Reply.status(404);
        }
        JsonObject item = new JsonObject();
        item.addProperty("accountId", Integer.parseInt(call.path.get("accountId")));
        item.addProperty("value", value);
        item.addProperty(name, String.format("%06d", m_random.nextInt(1000000)));
        items(dataset).add(item);
        return Reply.status(204);
    }

    private Reply deleteAccount(Call call) {
        JsonObject account = account(call);
        if (account == null || !text(account.get("password")).equals(call.query.get("password"))) {
            return Reply.status(401);
        }
        items("accounts").remove(account);
        m_tokens.values().removeIf(id -> id.equals(call.path.get("accountId")));
        return Reply.status(204);
    }

    private Reply checkout(Call call) {
        boolean removed = items("checkins").removeIf(item -> call.path.get("accountId").equals(text(item.get("accountId")))
                && String.valueOf(call.query.get("situationId")).equals(text(item.get("situationId"))));
        return Reply.status(removed ? 204 : 404);
    }

    /**
     * Runs the handler only when the query's authTokenId was issued to the path's account.
     */
    private Handler signedIn(Handler handler) {
        return call -> {
            String accountId = m_tokens.get(call.query.get("authTokenId"));
            if (accountId == null || !accountId.equals(call.path.get("accountId"))) {
                return Reply.status(401);
            }
            return handler.handle(call);
        };
    }

    private JsonObject account(Call call) {
        return find("accounts", call.path.get("accountId"));
    }

    private static JsonObject withoutPassword(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }
    // </editor-fold>

    private void get(String path, Handler handler) {
        m_routes.add(new Route("GET", path, handler));
    }

    private void post(String path, Handler handler) {
        m_routes.add(new Route("POST", path, handler));
    }

    private void put(String path, Handler handler) {
        m_routes.add(new Route("PUT", path, handler));
    }

    private void delete(String path, Handler handler) {
        m_routes.add(new Route("DELETE", path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply = Reply.status(404);
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            for (Route route : m_routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                    Call call = new Call();
                    for (int i = 0; i < route.names.size(); i++) {
                        call.path.put(route.names.get(i), m.group(i + 1));
                    }
                    parseQuery(exchange.getRequestURI().getRawQuery(), call.query);
                    String body = readBody(exchange.getRequestBody());
                    call.body = body.trim().isEmpty() ? null : JsonParser.parseString(body);
                    synchronized (m_data) {
                        reply = route.handler.handle(call);
                    }
                    break;
                }
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, "text/plain; charset=UTF-8", e.toString());
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The items of a data set as the server keeps them (also the codes it has "sent":
     * passwordResets, activations, emailChanges, smsVerifications).
     */
    public List<JsonObject> items(String dataset) {
        return m_data.computeIfAbsent(dataset, name -> new ArrayList<>());
    }

    private JsonObject find(String dataset, String id) {
        return findBy(dataset, "id", id);
    }

    private JsonObject findBy(String dataset, String field, String value) {
        for (JsonObject item : items(dataset)) {
            if (value != null && value.equals(text(item.get(field)))) {
                return item;
            }
        }
        return null;
    }

    private int nextId(String dataset) {
        int max = 0;
        for (JsonObject item : items(dataset)) {
            if (item.has("id") && item.get("id").isJsonPrimitive() && item.get("id").getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, item.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    /**
     * A primitive as text, numbers without a needless ".0"; null for anything else.
     */
    private static String text(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            double value = element.getAsDouble();
            return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
        }
        return element.getAsString();
    }

    /**
     * True when a field of the item (at any depth) whose name ends with the given name, ignoring
     * case, holds one of the values, or a list holding one.
     */
    private static boolean anyValueIn(JsonElement element, String name, String[] values) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (anyValueIn(child, name, values)) {
                    return true;
                }
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                String key = field.getKey().toLowerCase();
                if ((key.endsWith(name.toLowerCase()) || key.endsWith(name.toLowerCase() + "s")) && holds(field.getValue(), values)) {
                    return true;
                }
                if (anyValueIn(field.getValue(), name, values)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean holds(JsonElement element, String[] values) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (holds(child, values)) {
                    return true;
                }
            }
            return false;
        }
        String text = text(element);
        for (String value : values) {
            if (value.trim().equalsIgnoreCase(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every point of an item, as {lat, lon}: objects with latitude/longitude (or lat/lon/lng)
     * and GeoJSON "coordinates" ([lon, lat] pairs), at any depth.
     */
    private static List<double[]> points(JsonElement element) {
        List<double[]> points = new ArrayList<>();
        collectPoints(element, points);
        return points;
    }

    private static void collectPoints(JsonElement element, List<double[]> points) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectPoints(child, points);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement lat = object.has("latitude") ? object.get("latitude") : object.get("lat");
            JsonElement lon = object.has("longitude") ? object.get("longitude") : object.has("lon") ? object.get("lon") : object.get("lng");
            if (lat != null && lon != null && lat.isJsonPrimitive() && lon.isJsonPrimitive()) {
                points.add(new double[]{lat.getAsDouble(), lon.getAsDouble()});
            }
            for (Map.Entry<String, JsonElement> field : object.entrySet()) {
                if (field.getKey().equals("coordinates")) {
                    List<List<double[]>> lines = new ArrayList<>();
                    collectLines(field.getValue(), lines);
                    for (List<double[]> line : lines) {
                        points.addAll(line);
                    }
                } else {
                    collectPoints(field.getValue(), points);
                }
            }
        }
    }

    /**
     * GeoJSON coordinates of any depth as lines of {lat, lon}; a single position is a line of one.
     */
    private static void collectLines(JsonElement coordinates, List<List<double[]>> lines) {
        if (coordinates == null || !coordinates.isJsonArray() || coordinates.getAsJsonArray().size() == 0) {
            return;
        }
        JsonArray array = coordinates.getAsJsonArray();
        if (array.get(0).isJsonPrimitive()) {
            List<double[]> line = new ArrayList<>();
            line.add(new double[]{array.get(1).getAsDouble(), array.get(0).getAsDouble()});
            lines.add(line);
        } else if (array.get(0).isJsonArray() && array.get(0).getAsJsonArray().size() > 0 && array.get(0).getAsJsonArray().get(0).isJsonPrimitive()) {
            List<double[]> line = new ArrayList<>();
            for (JsonElement position : array) {
                line.add(new double[]{position.getAsJsonArray().get(1).getAsDouble(), position.getAsJsonArray().get(0).getAsDouble()});
            }
            lines.add(line);
        } else {
            for (JsonElement child : array) {
                collectLines(child, lines);
            }
        }
    }

    private static boolean anyPointInBox(List<double[]> points, double[] box) {
        for (double[] p : points) {
            if (p[0] >= box[0] && p[0] <= box[2] && p[1] >= box[1] && p[1] <= box[3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Planar distance in degrees from a point to a segment.
     */
    private static double distanceToSegment(double[] p, double[] a, double[] b) {
        double dx = b[1] - a[1];
        double dy = b[0] - a[0];
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((p[1] - a[1]) * dx + (p[0] - a[0]) * dy) / lengthSquared));
        return Math.hypot(p[1] - (a[1] + t * dx), p[0] - (a[0] + t * dy));
    }

    private static void parseQuery(String rawQuery, Map<String, String> query) {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
