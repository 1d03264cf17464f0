/*
 * Specialises ServerEvent for planned events by supplying the collections it fetches through and
 * narrowing the return types of the getters.
 */
package crc.oneapp.modules.futureEvents;

import android.content.Context;

import crc.oneapp.eventreportskit.collections.EventKitCollection;
import crc.oneapp.modules.serverEvent.ServerEvent;

/**
 * One planned event as the server has it: its map feature and its report, fetched together by id.
 */
public class FutureServerEvent extends ServerEvent {

    /**
     * Only the id is known here; the feature and report come from the collections created below.
     */
    public FutureServerEvent(String id) {
        super(id);
    }

    public FutureServerEvent(FutureEventMapFeature eventMapFeature, FutureEventReport eventReport) {
        super(eventMapFeature, eventReport);
    }

    @Override
    protected EventKitCollection<FutureEventMapFeature, ?> createEventMapFeatureCollection(Context context) {
        return new FutureEventMapFeatureCollection(context);
    }

    @Override
    protected EventKitCollection<FutureEventReport, ?> createEventReportCollection() {
        return new FutureEventReportCollection();
    }

    @Override
    public FutureEventMapFeature getEventMapFeature() {
        // The cast holds as long as the stored feature came from the second constructor or from
        // FutureEventMapFeatureCollection.
        return (FutureEventMapFeature) super.getEventMapFeature();
    }

    @Override
    public FutureEventReport getEventReport() {
        return (FutureEventReport) super.getEventReport();
    }
}
