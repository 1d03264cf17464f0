/*
 * Turns an event report into what the screens draw: an icon path chosen between the delay icon and
 * the plain one, restriction tiles built from its quantities, and a colour and text tied to its
 * current delay, plus date formatting. The delay choices all look the report's id up in the shared
 * EventDelayCollection, so their results change as that collection is updated. All methods are
 * static and keep no state of their own.
 */
package crc.oneapp.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.eventreportskit.models.json.TGIcon;
import crc.oneapp.eventreportskit.models.json.TGQuantity;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.modules.delay.EventDelay;
import crc.oneapp.modules.delay.EventDelayCollection;

/**
 * How event reports are shown: their icons, delay texts, dates and restriction tiles.
 */
public class EventReportViewHelper {

    private static final String WORKER_PRESENCE_SUFFIX = "-worker-present";

    /**
     * The icon of an event with workers checked in at its worksite: the same name with
     * "-worker-present" before the extension.
     */
    public static String iconNameForWorkerPresence(String iconName) {
        int dot = iconName.lastIndexOf('.');
        // Cutting at the last dot keeps only the final extension after the suffix: "a.b.svg" gives
        // "a.b-worker-present.svg", and a name with no dot gets the suffix at its end.
        return dot < 0 ? iconName + WORKER_PRESENCE_SUFFIX : iconName.substring(0, dot) + WORKER_PRESENCE_SUFFIX + iconName.substring(dot);
    }

    /**
     * The report's icon path ("/name.ext"): its delay icon while the event has a current delay.
     */
    public static String getIconNameForEventReport(Context context, EventReport eventReport) {
        TGIcon delayIcon = eventReport.m_tgEventReport.getDelayIcon();
        // The delay icon wins only when all three hold: the delay module is enabled, the report
        // has a delay icon with an image, and the shared collection lists this id as delayed.
        if (AppModuleConfigurator.isDelayEnabled(context) && delayIcon != null && delayIcon.getImage() != null
                && EventDelayCollection.getSharedInstance().isEventDelay(eventReport.getId())) {
            return delayIcon.getImage();
        }
        TGIcon icon = eventReport.m_tgEventReport.getIcon();
        // Null when the report has no icon, so callers must handle a missing icon.
        return icon == null ? null : icon.getImage();
    }

    /**
     * One tile per restriction the event puts on commercial vehicles (its quantities).
     */
    public static ArrayList<TileRow> buildCommercialVehicleTiles(Context context, EventReport eventReport) {
        ArrayList<TileRow> tiles = new ArrayList<>();
        for (TGQuantity quantity : eventReport.m_tgEventReport.getQuantities()) {
            // Whole values print without a fraction and the unit follows after a space when
            // present: 13.0 with unit "ft" gives "13 ft", while 13.5 gives "13.5 ft".
            String value = (quantity.getValue() == Math.rint(quantity.getValue()) ? String.valueOf((long) quantity.getValue()) : String.valueOf(quantity.getValue()))
                    + (quantity.getUnit() != null ? " " + quantity.getUnit() : "");
            // The tile's icon path comes from the quantity type, e.g. type "height" gives
            // "/icon-restriction-height.svg".
            tiles.add(new TileRow("/icon-restriction-" + quantity.getType() + ".svg", value));
        }
        return tiles;
    }

    /**
     * The delay colour while the event has a current delay, the plain text colour otherwise.
     */
    public static int getTextColorDelay(Context context, EventReport eventReport) {
        boolean delayed = EventDelayCollection.getSharedInstance().isEventDelay(eventReport.getId());
        return ContextCompat.getColor(context, delayed ? R.color.event_delay_text : R.color.event_text);
    }

    /**
     * "Current delay: 12 min", or "" when the event has no current delay.
     */
    public static String getDelayString(EventReport eventReport, String timeZoneId, Context context) {
        EventDelay eventDelay = EventDelayCollection.getSharedInstance().getEventDelay(eventReport.getId());
        // A missing entry and an entry without a current delay both give the empty string, so
        // callers can append the result without checking.
        if (eventDelay == null || !eventDelay.hasCurrentDelay()) {
            return "";
        }
        return context.getString(R.string.event_current_delay, eventDelay.getCurrentDelayMinutes());
    }

    /**
     * The time in the zone, with its date and/or its time of day.
     */
    public static String getStringForDate(long time, String timeZoneId, boolean showDate, boolean showTime) {
        // Either part can be left out: both give "MMM d, yyyy h:mm a", date only "MMM d, yyyy",
        // time only "h:mm a"; with neither, the pattern and so the result are empty.
        String pattern = (showDate ? "MMM d, yyyy" : "") + (showDate && showTime ? " " : "") + (showTime ? "h:mm a" : "");
        // Locale.US keeps month names and AM/PM in English whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // With a null zone id the formatter stays in the device's default zone; an id TimeZone
        // does not know falls back to GMT.
        if (timeZoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(new Date(time));
    }
}
