/*
 * Binds the event kit's generic collection to planned-event map features. The base fetches the
 * "/eventMapFeatures" path, and the three overrides tell it how to wrap each parsed
 * TGEventMapFeature, unwrap it again and key it by id.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;

import crc.oneapp.eventreportskit.collections.EventFetchParamsBuilder;
import crc.oneapp.eventreportskit.collections.EventKitCollection;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;

/**
 * The map features of planned events (events_v1/api/eventMapFeatures within a window of begin times).
 */
public class FutureEventMapFeatureCollection extends EventKitCollection<FutureEventMapFeature, TGEventMapFeature> {

    /**
     * Declared here only so that the builder's chained setters, typed by its own generic
     * parameter, return this collection's builder type.
     */
    public static class FetchParamsBuilder extends EventFetchParamsBuilder<FetchParamsBuilder> {
    }

    public FutureEventMapFeatureCollection(Context context) {
        super(context, TGEventMapFeature.class, "/eventMapFeatures");
    }

    @Override
    protected FutureEventMapFeature modelFor(TGEventMapFeature json) {
        return new FutureEventMapFeature(json);
    }

    @Override
    protected TGEventMapFeature jsonOf(FutureEventMapFeature model) {
        return model.getTGEventMapFeature();
    }

    @Override
    protected String idOf(FutureEventMapFeature model) {
        return model.getId();
    }
}
