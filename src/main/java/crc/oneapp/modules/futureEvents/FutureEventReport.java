package crc.oneapp.modules.futureEvents;

import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGEventReport;

/**
 * The report of a planned event that begins later.
 */
public class FutureEventReport extends EventReport {

    public FutureEventReport(TGEventReport tgEventReport) {
        super(tgEventReport);
    }
}
