package crc.oneapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;

import crc.oneapp.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers of the app; the isThis... answers come from the flavour of the build.
 */
public class Common {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private static final String DATE_FORMAT = "MM/dd/yyyy h:mm a";

    public static boolean isThisColorado() {
        return "co".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisIowa() {
        return "ia".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisMinnesota() {
        return "mn".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisKansas() {
        return "ks".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisIndiana() {
        return "in".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisUtah() {
        return "ut".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisSpokane() {
        return "spokane".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisMassDOT() {
        return "massdot".equals(BuildConfig.FLAVOR);
    }

    public static boolean isThisPGC() {
        return "pgc".equals(BuildConfig.FLAVOR);
    }

    /**
     * True when the context is missing or belongs to an activity that is finishing or destroyed.
     */
    public static boolean isContextDestroyed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    public static void showDialogFailed(Activity activity, String title, String message) {
        if (isContextDestroyed(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Formats a time in milliseconds in the given time zone (the device's zone when it is null).
     */
    public static String getStringForDate(long time, String timeZoneId) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        if (timeZoneId != null) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(new Date(time));
    }
}
