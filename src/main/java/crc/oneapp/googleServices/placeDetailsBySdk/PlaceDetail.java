/*
 * Fetches one place's id, address, position and viewport as raw JSON on a background thread, posts
 * the response to the main thread, and builds a Places SDK Place from the fields it needs. The
 * listener is given at construction; once removed, any answer still on its way is dropped.
 */
package crc.oneapp.googleServices.placeDetailsBySdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonObject;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;

/**
 * Looks up a place by its id with the place details service: its address, position and the view
 * that shows it. The place comes to the listener on the main thread.
 */
public class PlaceDetail {

    public interface PlaceDetailListener {
        void onFetchableSuccess(Place place);

        void onFetchableFailure(String errorMessage);
    }

    private final Context mContext;
    private PlaceDetailListener mListener;

    public PlaceDetail(Context context, PlaceDetailListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    public void getSelectedPlace(String placeId) {
        final String url = Uri.parse(mContext.getString(R.string.google_maps_api_base) + "/place/details/json").buildUpon()
                .appendQueryParameter("place_id", placeId)
                .appendQueryParameter("fields", "place_id,formatted_address,geometry")
                .appendQueryParameter("key", mContext.getString(R.string.google_maps_key))
                .build().toString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, JsonObject.class, null);
            mainHandler.post(() -> onResponse(response));
        }).start();
    }

    private void onResponse(ApiResponseWrapper response) {
        // Checked first, so after removeListener a late answer is dropped without being parsed.
        if (mListener == null) {
            return;
        }
        JsonObject answer = response.wasRequestSuccessful() && !response.getObjectArray().isEmpty()
                ? (JsonObject) response.getObjectArray().get(0) : null;
        if (answer == null || !answer.has("result")) {
            // A transport failure passes on the wrapper's message; an answer without "result"
            // passes its "status" string instead.
            mListener.onFetchableFailure(answer == null ? response.getErrorMessage() : answer.get("status").getAsString());
            return;
        }
        JsonObject result = answer.getAsJsonObject("result");
        JsonObject geometry = result.getAsJsonObject("geometry");
        JsonObject viewport = geometry.getAsJsonObject("viewport");
        // Every field read below is expected to be present; a missing key makes the JSON access
        // throw on the main thread.
        mListener.onFetchableSuccess(Place.builder()
                .setId(result.get("place_id").getAsString())
                .setAddress(result.get("formatted_address").getAsString())
                .setLatLng(latLng(geometry.getAsJsonObject("location")))
                .setViewport(new LatLngBounds(latLng(viewport.getAsJsonObject("southwest")), latLng(viewport.getAsJsonObject("northeast"))))
                .build());
    }

    private static LatLng latLng(JsonObject location) {
        // Reads the "lat" and "lng" keys of one JSON location as doubles.
        return new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
    }
}
