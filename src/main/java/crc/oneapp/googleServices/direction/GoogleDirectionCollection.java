/*
 * Builds a directions URL from the stops set on it, runs the GET on a new background thread and
 * brings the parsed answer back through the main looper to onResponse. Callers set the origin, the
 * destination and any waypoints, set a listener, call fetchData, and read
 * getRouteGoogleDirectionModel once onFetchableSuccess arrives. The stored model changes only on
 * success, so a failed fetch leaves the previous route in place. Each fetchData starts its own
 * thread, so overlapping fetches may answer in any order, and the last successful answer to arrive
 * is the one kept.
 */
package crc.oneapp.googleServices.direction;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;

import java.util.ArrayList;

/**
 * Asks the directions service for the route from the origin through the waypoints to the
 * destination, all given as place ids; the waypoints are via points, so the route is one leg
 * that lists them as its via_waypoint (MapManagerFragment.createCustomPlaceFavorite reads them so).
 * The answer comes to the listener on the main thread.
 */
public class GoogleDirectionCollection {

    public interface GoogleDirectionListener {
        void onFetchableSuccess();

        void onFetchableFailure(String errorMessage);
    }

    private final Context mContext;
    private String mOrigin;
    private String mDestination;
    private final ArrayList<String> mWaypoints = new ArrayList<>();
    private RouteGoogleDirectionModel mRouteGoogleDirectionModel;
    private GoogleDirectionListener mListener;

    public GoogleDirectionCollection(Context context) {
        // Only the application context is held, so no activity or view context stays referenced
        // while a request thread runs.
        mContext = context.getApplicationContext();
    }

    /**
     * A collection for the same stops as the given one.
     */
    public GoogleDirectionCollection(Context context, GoogleDirectionCollection collection) {
        // Only the stops are copied; the listener and the last fetched model are not, so the copy
        // must fetch on its own before it has a route.
        this(context);
        mOrigin = collection.mOrigin;
        mDestination = collection.mDestination;
        mWaypoints.addAll(collection.mWaypoints);
    }

    public void setListener(GoogleDirectionListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String placeId) {
        mOrigin = placeId;
    }

    public String getDestination() {
        return mDestination;
    }

    public void setDestination(String placeId) {
        mDestination = placeId;
    }

    /**
     * Adds a stop after the stops already added; a stop already added is not added twice.
     */
    public void setWaypoint(String placeId) {
        // Duplicates are found with equals on the place id, and a stop keeps the position where it
        // was first added.
        if (!isWaypointAdded(placeId)) {
            mWaypoints.add(placeId);
        }
    }

    public boolean isWaypointAdded(String placeId) {
        return mWaypoints.contains(placeId);
    }

    public RouteGoogleDirectionModel getRouteGoogleDirectionModel() {
        return mRouteGoogleDirectionModel;
    }

    /**
     * @param withTraffic asks for the route leaving now, so that its legs also tell their time in
     *                    the traffic expected then
     */
    public void fetchData(boolean withTraffic) {
        Uri.Builder builder = Uri.parse(mContext.getString(R.string.google_maps_api_base) + "/directions/json").buildUpon()
                .appendQueryParameter("origin", "place_id:" + mOrigin)
                .appendQueryParameter("destination", "place_id:" + mDestination);
        if (!mWaypoints.isEmpty()) {
            // For waypoints [B, C] the value is "via:place_id:B|via:place_id:C"; the separator
            // repeats the prefix, so every stop carries it, not just the first.
            builder.appendQueryParameter("waypoints", "via:place_id:" + TextUtils.join("|via:place_id:", mWaypoints));
        }
        if (withTraffic) {
            // Without this parameter the legs carry no duration_in_traffic, and
            // getDurationInTraffic then returns null.
            builder.appendQueryParameter("departure_time", "now");
        }
        final String url = builder.appendQueryParameter("key", mContext.getString(R.string.google_maps_key)).build().toString();
        // The handler is bound to the main looper, whatever thread calls fetchData, so onResponse
        // and the listener always run on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, RouteGoogleDirectionModel.class, null);
            mainHandler.post(() -> onResponse(response));
        }).start();
    }

    private void onResponse(ApiResponseWrapper response) {
        RouteGoogleDirectionModel model = response.wasRequestSuccessful() && !response.getObjectArray().isEmpty()
                ? (RouteGoogleDirectionModel) response.getObjectArray().get(0) : null;
        // A transport failure passes on the wrapper's message; a parsed answer with status "S" and
        // error_message "m" gives "S: m", and with no message just "S"; only status "OK" counts as
        // success.
        String error = model == null ? response.getErrorMessage()
                : !"OK".equals(model.getStatus()) ? model.getStatus() + (model.getErrorMessage() != null ? ": " + model.getErrorMessage() : "") : null;
        if (error == null) {
            mRouteGoogleDirectionModel = model;
        }
        // With no listener the new route is still stored, but nobody is told; removeListener
        // before the answer arrives therefore only drops the notification.
        if (mListener != null) {
            if (error == null) {
                mListener.onFetchableSuccess();
            } else {
                mListener.onFetchableFailure(error);
            }
        }
    }
}
