/*
 * Turns one point into place ids through a reverse geocoding GET on a new background thread, with
 * the answer posted back to the main thread. The point is fixed at construction, so each point
 * needs its own collection. The stored answer changes only on success, and getPlaceID reads its
 * first result.
 */
package crc.oneapp.googleServices.geocoding;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.googleServices.geocoding.models.GoogleGeocoding;

/**
 * Asks the geocoding service for the places at a point (reverse geocoding). The answer comes to
 * the listener on the main thread.
 */
public class GoogleGeocodingCollection {

    public interface GoogleGeocodingListener {
        void onFetchableSuccess();

        void onFetchableFailure(String errorMessage);
    }

    private final Context mContext;
    private final LatLng mLatLng;
    private GoogleGeocoding mGoogleGeocoding;
    private GoogleGeocodingListener mListener;

    public GoogleGeocodingCollection(Context context, LatLng latLng) {
        // Only the application context is held while the request thread runs.
        mContext = context.getApplicationContext();
        mLatLng = latLng;
    }

    public void setListener(GoogleGeocodingListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    public GoogleGeocoding getGoogleGeocoding() {
        return mGoogleGeocoding;
    }

    /**
     * The id of the nearest place found.
     */
    public String getPlaceID() {
        // Precondition: a fetch has succeeded with at least one result; before that the stored
        // answer is null, and with no results the list is empty.
        return mGoogleGeocoding.getResults().get(0).getPlaceId();
    }

    public void fetchData() {
        final String url = Uri.parse(mContext.getString(R.string.google_maps_api_base) + "/geocode/json").buildUpon()
                .appendQueryParameter("latlng", mLatLng.latitude + "," + mLatLng.longitude)
                .appendQueryParameter("key", mContext.getString(R.string.google_maps_key))
                .build().toString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, GoogleGeocoding.class, null);
            mainHandler.post(() -> onResponse(response));
        }).start();
    }

    private void onResponse(ApiResponseWrapper response) {
        GoogleGeocoding geocoding = response.wasRequestSuccessful() && !response.getObjectArray().isEmpty()
                ? (GoogleGeocoding) response.getObjectArray().get(0) : null;
        // A transport failure passes on the wrapper's message; a parsed answer whose status is not
        // "OK" passes that status as the message.
        String error = geocoding == null ? response.getErrorMessage()
                : !"OK".equals(geocoding.getStatus()) ? geocoding.getStatus() : null;
        if (error == null) {
            mGoogleGeocoding = geocoding;
        }
        // With no listener the answer is still stored, but nobody is told.
        if (mListener != null) {
            if (error == null) {
                mListener.onFetchableSuccess();
            } else {
                mListener.onFetchableFailure(error);
            }
        }
    }
}
