/*
 * Builds the event list by fetching map features and reports with one query and pairing each
 * feature with the report of its id. The work happens in fetch(Context, Map), whose anonymous
 * listener counts the two answers. On the second answer it swaps m_models and tells this
 * collection's listeners. The other fetch overloads only turn their input into that map, and the
 * plain fetch repeats the last one.
 */
package crc.oneapp.modules.serverEvent;

import android.content.Context;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.apikit.ModelCollection;
import crc.oneapp.eventreportskit.collections.EventFetchParamsBuilder;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The events of an area: each event's map feature together with its report, fetched from the
 * event server with the query of a ServerEventFetchParamsBuilder.
 */
public class ServerEventCollection extends ModelCollection<ServerEvent> {

    public static class ServerEventFetchParamsBuilder extends EventFetchParamsBuilder<ServerEventFetchParamsBuilder> {
    }

    /**
     * The last query given to fetch, which fetch(Context) reuses; it is null until a fetch with
     * params has run.
     */
    private Map<String, String> mParams;

    @Override
    public String getURL(Context context) {
        return context.getString(R.string.tg_event_api_base);
    }

    public void fetch(Context context, ServerEventFetchParamsBuilder params) {
        fetch(context, params.toMap());
    }

    /**
     * The events near a place, for the detail screens.
     */
    public void fetchNearbyEvent(Context context, ServerEventFetchParamsBuilder params) {
        // Sends the same request as fetch with a builder; only the name differs.
        fetch(context, params.toMap());
    }

    @Override
    public void fetch(Context context) {
        fetch(context, mParams);
    }

    /**
     * Fetches the map features and the reports of the query; the listeners hear once both came.
     */
    @Override
    public void fetch(Context context, Map<String, String> params) {
        mParams = params;
        final EventMapFeatureCollection features = new EventMapFeatureCollection(context);
        final EventReportCollection reports = new EventReportCollection();
        // Each call makes a new listener with its own count, so two fetches in flight each wait
        // for their own pair.
        Fetchable.FetchableListener listener = new Fetchable.FetchableListener() {
            private int mAnswers;

            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                // The join runs once, on the second answer. After a failure the count is -1, and
                // the one answer left can raise it only to 0, so no update follows an error.
                if (++mAnswers == 2) {
                    ArrayList<ServerEvent> events = new ArrayList<>();
                    for (EventMapFeature feature : features.getAllModels()) {
                        EventReport report = reports.getEventReportById(feature.getId());
                        // A feature with no report of its id is dropped, and a report with no
                        // feature is never reached, so every ServerEvent built here has both
                        // parts.
                        if (report != null) {
                            events.add(new ServerEvent(feature, report));
                        }
                    }
                    List<ServerEvent> oldEvents = m_models;
                    m_models = events;
                    // All events are passed as new and the old list as removed, with no updated
                    // list, because every event object here is made fresh.
                    notifyListenersOfUpdate(new CollectionUpdateData<>(events, null, oldEvents));
                }
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                mAnswers = -1;
                notifyListenersOfError(errorCode);
            }
        };
        features.addListener(listener);
        reports.addListener(listener);
        features.fetch(context, params);
        reports.fetch(context, params);
    }

    /**
     * Always returns null: the models are set by the listener in fetch, not from a single
     * response.
     */
    @Override
    public CollectionUpdateData<ServerEvent> processJSONResponse(ApiResponseWrapper response) {
        return null;
    }

    /**
     * A collection of these events without the one with the given id.
     */
    public ServerEventCollection filterCollectionExcludeId(String excludeId) {
        // Matches on the report's id and keeps the order. The new collection holds the same
        // ServerEvent objects, not copies, and an id that is not present gives all events.
        ArrayList<ServerEvent> events = new ArrayList<>();
        for (ServerEvent event : m_models) {
            if (!event.getEventReport().getId().equals(excludeId)) {
                events.add(event);
            }
        }
        ServerEventCollection collection = new ServerEventCollection();
        collection.m_models = events;
        return collection;
    }
}
