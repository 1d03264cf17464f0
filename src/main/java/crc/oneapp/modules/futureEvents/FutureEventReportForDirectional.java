/*
 * Narrows EventReportForDirectional to planned events; it adds nothing and only passes the
 * location to the base.
 */
package crc.oneapp.modules.futureEvents;

import crc.oneapp.eventreportskit.models.EventReportForDirectional;
import crc.oneapp.eventreportskit.models.json.TGLocationModel;

/**
 * The part of a planned event's location that places its directional icons.
 */
public class FutureEventReportForDirectional extends EventReportForDirectional {

    public FutureEventReportForDirectional(TGLocationModel location) {
        super(location);
    }
}
