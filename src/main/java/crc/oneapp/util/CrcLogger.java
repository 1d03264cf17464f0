/*
 * Static entry points that pass each tag and message straight to android.util.Log at error,
 * warning, info or debug level, so callers log through one place.
 */
package crc.oneapp.util;

import android.util.Log;

/**
 * The app's logging entry points, handed on to android.util.Log.
 */
public class CrcLogger {

    public static void LOG_ERROR(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOG_WARNING(String tag, String message) {
        Log.w(tag, message);
    }

    public static void LOG_INFO(String tag, String message) {
        Log.i(tag, message);
    }

    public static void LOG_DEBUG(String tag, String message) {
        Log.d(tag, message);
    }
}
