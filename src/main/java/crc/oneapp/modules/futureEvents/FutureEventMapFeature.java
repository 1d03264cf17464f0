/*
 * Wraps a TGEventMapFeature for events that start later, reusing EventMapFeature and narrowing the
 * type of its directional report.
 */
package crc.oneapp.modules.futureEvents;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.json.TGEventMapFeature;

/**
 * The map feature of a planned event that begins later.
 */
public class FutureEventMapFeature extends EventMapFeature {

    public FutureEventMapFeature(TGEventMapFeature tgEventMapFeature) {
        super(tgEventMapFeature);
    }

    /**
     * The delay icon while the event has a current delay, otherwise its own icon.
     */
    public String getFinalIconName() {
        return getIconNameForDelay();
    }

    @Override
    public FutureEventReportForDirectional getEventReportForDirectional() {
        // Returns null when the feature has no location, so callers must check before placing
        // directional icons; otherwise it builds a new object on every call.
        return getTGEventMapFeature().getLocation() == null ? null : new FutureEventReportForDirectional(getTGEventMapFeature().getLocation());
    }
}
