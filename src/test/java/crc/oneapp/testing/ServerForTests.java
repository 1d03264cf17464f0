/*
 * Starts the replacement API server on the port the app is configured to call, and polls the main
 * looper until a condition holds. Tests that touch the network call start, act, then await before
 * they assert.
 */
package crc.oneapp.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import java.net.BindException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import crc.oneapp.R;

/** The replacement API server on the port of the app's settings, and waiting for the main looper. */
public class ServerForTests {

    /** Waits up to a minute for the port, which another test run on this machine may hold. */
    public static ApiServer start(Context context, Map<String, String> datasets) throws Exception {
        // The port comes from the api_base_url resource, so the app's own requests reach this
        // server without any change to the app.
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        // A BindException is retried every 200 ms until the minute is up and then rethrown. Any
        // other exception leaves at once.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try {
                return ApiServer.start(port, datasets);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round runs pending main-looper work and sleeps 10 ms. After 30 seconds it returns
        // quietly even if the condition is still false, so callers must assert afterwards.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
