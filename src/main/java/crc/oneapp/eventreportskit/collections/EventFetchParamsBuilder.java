/*
 * Collects an events query as ordered name/value strings. Each subclass supplies its own type, so
 * chained setters return the concrete builder. The result is read either as a copy of the map or
 * as a JSON object. mapOf turns that JSON back into the map that EventKitCollection fetches with.
 */
package crc.oneapp.eventreportskit.collections;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The query of an events request: classifications, a bounding box, the map zoom and the window of
 * begin times (offsets in milliseconds from now). Each setter returns the builder.
 */
public abstract class EventFetchParamsBuilder<B extends EventFetchParamsBuilder<B>> {

    /**
     * Insertion order is kept, so keys appear in the order they were first set; setting a key
     * again replaces its value but not its position.
     */
    private final Map<String, String> m_params = new LinkedHashMap<>();

    public B setEventClassifications(List<String> classifications) {
        // For example, [a, b] gives a,b, and an empty list gives an empty value.
        return put("eventClassifications", TextUtils.join(",", classifications));
    }

    public B setBounds(LatLngBounds bounds) {
        // Values are written with String.valueOf, so a southwest corner of (39.5, -105.0) becomes
        // minLat 39.5 and minLon -105.0.
        setSouthwest(bounds.southwest.latitude, bounds.southwest.longitude);
        return setNortheast(bounds.northeast.latitude, bounds.northeast.longitude);
    }

    public B setSouthwest(double latitude, double longitude) {
        put("minLat", String.valueOf(latitude));
        return put("minLon", String.valueOf(longitude));
    }

    public B setNortheast(double latitude, double longitude) {
        put("maxLat", String.valueOf(latitude));
        return put("maxLon", String.valueOf(longitude));
    }

    public B setZoom(int zoom) {
        return put("zoomLevel", String.valueOf(zoom));
    }

    public B setMaxBeginDateOffset(String offsetMillis) {
        return put("maxBeginDateOffset", offsetMillis);
    }

    public B setMinBeginDateOffset(String offsetMillis) {
        return put("minBeginDateOffset", offsetMillis);
    }

    public Map<String, String> toMap() {
        // Returns a copy, so setters called later don't change a map already handed out.
        return new LinkedHashMap<>(m_params);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> param : m_params.entrySet()) {
            json.put(param.getKey(), param.getValue());
        }
        return json;
    }

    /**
     * The query a builder's JSON stands for.
     */
    static Map<String, String> mapOf(JSONObject json) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString gives the text form of a non-string value.
            params.put(key, json.optString(key));
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private B put(String name, String value) {
        m_params.put(name, value);
        return (B) this;
    }
}
