/*
 * Binds EventKitCollection to the eventMapFeatures endpoint, converting TGEventMapFeature JSON
 * into EventMapFeature models identified by feature id. It keeps the given context weakly so that
 * fetch(JSONObject) can run.
 */
package crc.oneapp.eventreportskit.collections;

import android.content.Context;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;

/**
 * The event map features of events_v1/api/eventMapFeatures for a query.
 */
public class EventMapFeatureCollection extends EventKitCollection<EventMapFeature, TGEventMapFeature> {

    /**
     * Adds nothing; it only fixes the builder's type so chained setters return this class.
     */
    public static class FetchParamsBuilder extends EventFetchParamsBuilder<FetchParamsBuilder> {
    }

    public EventMapFeatureCollection(Context context) {
        super(context, TGEventMapFeature.class, "/eventMapFeatures");
    }

    public EventMapFeature getEventMapFeatureById(String id) {
        return findById(id);
    }

    @Override
    protected EventMapFeature modelFor(TGEventMapFeature json) {
        return new EventMapFeature(json);
    }

    @Override
    protected TGEventMapFeature jsonOf(EventMapFeature model) {
        return model.getTGEventMapFeature();
    }

    @Override
    protected String idOf(EventMapFeature model) {
        return model.getId();
    }
}
