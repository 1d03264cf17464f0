/*
 * Fetches planned event reports for a map area on a background thread and hands the parsed list to
 * a single listener on the main thread. The query is built from string resources for the
 * begin-time window and from the bounds. Each completed fetch replaces the held list wholesale.
 */
package crc.oneapp.modules.futureEvents.collection;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.models.RxJava.EventReport.EventReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The planned events of an area: those beginning after the future offset and before the last
 * begin time shown.
 */
public class FutureEventCollection {

    public interface FutureEventCollectionListener {
        void onFetchableFutureEventUpdate(List<EventReport> eventReportList);
    }

    private List<EventReport> mModels = new ArrayList<>();
    /**
     * Only one listener is kept; addListener replaces any earlier one.
     */
    private FutureEventCollectionListener mListener;

    public void addListener(FutureEventCollectionListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }

    public List<EventReport> getAllModels() {
        return mModels;
    }

    public void fetchFutureEventReport(Context context, LatLngBounds bounds) {
        // Bounds are sent longitude first: southwest (40.0, -105.0) and northeast (41.0, -104.0)
        // give "[-105.0,40.0,-104.0,41.0]", and appendQueryParameter encodes the brackets and
        // commas.
        final String url = Uri.parse(context.getString(R.string.tg_event_api_base) + "/eventReports").buildUpon()
                .appendQueryParameter("minBeginDateOffset", context.getString(R.string.futureOffsetUntilIconChange))
                .appendQueryParameter("maxBeginDateOffset", context.getString(R.string.setMaxBeginDateOffset))
                .appendQueryParameter("bounds", "[" + bounds.southwest.longitude + "," + bounds.southwest.latitude + ","
                        + bounds.northeast.longitude + "," + bounds.northeast.latitude + "]")
                .build().toString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call starts a new thread, so overlapping fetches run in parallel and whichever
        // result is posted last becomes mModels.
        new Thread(() -> {
            final ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, EventReport.class, null);
            // Posting to the main looper means mModels is written and the listener called only on
            // the main thread.
            mainHandler.post(() -> {
                ArrayList<EventReport> reports = new ArrayList<>();
                for (Object report : response.getObjectArray()) {
                    reports.add((EventReport) report);
                }
                mModels = reports;
                if (mListener != null) {
                    mListener.onFetchableFutureEventUpdate(mModels);
                }
            });
        }).start();
    }

    /**
     * A collection of these events without the one with the given id.
     */
    public FutureEventCollection filterCollectionExcludeId(String excludeId) {
        // The new collection shares the same report objects, has no listener, and keeps every
        // report when excludeId is null.
        FutureEventCollection collection = new FutureEventCollection();
        for (EventReport report : mModels) {
            if (!report.getId().equals(excludeId)) {
                collection.mModels.add(report);
            }
        }
        return collection;
    }
}
