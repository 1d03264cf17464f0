/*
 * Decides from the device clock how an event's begin time is shown: whether it lies far enough
 * ahead to count as planned, and whether its header gets a "Begins ..." lead. Both methods read
 * their settings from string resources on every call.
 */
package crc.oneapp.util;

import android.content.Context;

import crc.oneapp.R;

/**
 * Rules on event begin times shared by the map and the event screens.
 */
public class Constant {

    /**
     * True when the event begins later than R.string.futureOffsetUntilIconChange (milliseconds)
     * from now, so it is shown as a planned event.
     */
    public static boolean isBeyondFutureOffset(Context context, long startMillis) {
        // The offset is parsed from a string resource on each call; a value that is not a whole
        // number throws NumberFormatException here.
        long futureOffset = Long.parseLong(context.getString(R.string.futureOffsetUntilIconChange));
        // The comparison is strict, so an event exactly the offset away is not beyond it; an event
        // already begun gives a negative difference.
        return startMillis - System.currentTimeMillis() > futureOffset;
    }

    /**
     * The header of an event that has not begun yet, led by when it begins in the events' time
     * zone, e.g. "Begins May 4, 2026 9:00 AM: Road work".
     */
    public static String getTimeStatus(Context context, long beginMillis, String header) {
        if (beginMillis <= System.currentTimeMillis()) {
            return header;
        }
        return context.getString(R.string.event_begins, Common.getStringForDate(beginMillis, context.getString(R.string.events_origintimezone)), header);
    }
}
