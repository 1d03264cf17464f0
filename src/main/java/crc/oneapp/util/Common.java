/*
 * Collects static, stateless helpers used across the app: flavour checks, context and keyboard
 * handling, dialogs, date formatting, bitmap building and resizing for map markers, screen
 * measures and one model conversion. Marker bitmaps go through convertBitmapFromVector and then
 * getResizedBitmapFromBitmap, which reads the cluster zoom from AppModuleConfigurator, so every
 * map icon shrinks at the same zoom. showDialogFailed first checks isContextDestroyed, so no
 * dialog is opened on a finishing activity.
 */
package crc.oneapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.json.TGEventReport;

import crc.oneapp.BuildConfig;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.ui.custom.CustomUserInterface;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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

    /**
     * Month/day/year with a 12-hour clock and an AM or PM marker; the US locale in
     * getStringForDate keeps that marker in English.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy h:mm a";

    public static boolean isThisColorado() {
        // FLAVOR is fixed at build time, so each check gives the same answer for the whole run,
        // and a flavour not listed here makes all of them false.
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
        // Unwraps ContextWrapper layers until an Activity is reached; the base == context check
        // stops a wrapper that returns itself from looping forever.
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
        // A context that is not an activity, such as the application context, counts as alive;
        // only null counts as destroyed.
        return context == null;
    }

    /**
     * Closes the keyboard of the activity's focused view, if it is open.
     */
    public static void hideInputMethod(Activity activity) {
        // Does nothing for a null activity or when no view has focus, because the window token
        // comes from the focused view.
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showDialogFailed(Activity activity, String title, String message) {
        if (isContextDestroyed(activity)) {
            return;
        }
        // Passing a null listener for OK means the button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The bitmap as a JPEG, Base64-encoded on one line.
     */
    public static String convertBitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compresses at quality 90 of 100; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Signs the user out after the accounts server refused the saved token (401): forgets the
     * account and its favourite cameras and tells the user; OK finishes the activity, if one is
     * given.
     */
    public static void logoutUser(Context context, Activity activity) {
        // The saved login flag and both copies of the favourite cameras, stored and in memory, are
        // cleared before the dialog, so the user is signed out even if the dialog never appears.
        LoginHelper.saveLoginState(context, false);
        CameraHelper.saveFavoriteCameras(context, new ArrayList<>());
        ShareDataHelper.getShareInstance().setFavCameras(new ArrayList<>());
        CustomUserInterface.showAlertOnErrorDialog(context, activity, context.getString(R.string.session_expired_title),
                context.getString(R.string.session_expired_message));
    }

    /**
     * Formats a time in milliseconds in the given time zone (the device's zone when it is null).
     */
    public static String getStringForDate(long time, String timeZoneId) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        if (timeZoneId != null) {
            // TimeZone.getTimeZone returns GMT for an id it does not recognise.
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(new Date(time));
    }

    /**
     * Draws the drawable at its own size.
     */
    public static Bitmap convertBitmapFromVector(Context context, int drawableId) {
        // Throws for a missing resource; a drawable with no intrinsic size, such as a colour
        // drawable reporting -1, makes createBitmap throw.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        // Bounds must be set before draw, or the drawable draws into an empty rectangle.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static BitmapDescriptor convertBitmapDescriptorFromVector(Context context, int drawableId) {
        return BitmapDescriptorFactory.fromBitmap(convertBitmapFromVector(context, drawableId));
    }

    /**
     * The drawable sized for the map's current zoom.
     */
    public static BitmapDescriptor resizedBitmapDescriptorFromVector(Context context, int drawableId, GoogleMap map) {
        return BitmapDescriptorFactory.fromBitmap(
                getResizedBitmapFromBitmap(convertBitmapFromVector(context, drawableId), map.getCameraPosition().zoom, context));
    }

    /**
     * The marker's own bitmap (or else its drawable) sized for the zoom.
     */
    public static Bitmap getResizedBitmap(GoogleMapsMarkerWrapper marker, float zoom, Context context) {
        Bitmap bitmap = marker.getBitmap();
        // A marker with no ready bitmap falls back to its icon resource.
        if (bitmap == null) {
            bitmap = convertBitmapFromVector(context, marker.getIconId());
        }
        return getResizedBitmapFromBitmap(bitmap, zoom, context);
    }

    /**
     * Icons are drawn at three quarters of their size while the map is zoomed out to where events
     * cluster, and at full size from one level before.
     */
    public static Bitmap getResizedBitmapFromBitmap(Bitmap bitmap, float zoom, Context context) {
        float clusterMaxZoom = AppModuleConfigurator.getSharedInstance().getEventClusterMaxZoom(context);
        // Example: with cluster zoom 10, icons keep full size from zoom 9.0, and at zoom 8.5 a 40
        // by 40 icon becomes 30 by 30.
        if (Float.compare(zoom, clusterMaxZoom - 1) >= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * 0.75f)),
                Math.max(1, Math.round(bitmap.getHeight() * 0.75f)), true);
    }

    /**
     * Scales the bitmap to the configured icon size enlarged by extra (in scaled pixels); without a
     * configured size it stays as it is.
     */
    public static Bitmap resizeDefaultSizeForBitmap(Context context, Bitmap bitmap, int extra) {
        int width = context.getResources().getInteger(R.integer.resize_icon_width);
        int height = context.getResources().getInteger(R.integer.resize_icon_height);
        // A false switch, or a zero width or height, leaves the bitmap untouched.
        if (!context.getResources().getBoolean(R.bool.resize_icon) || width == 0 || height == 0) {
            return bitmap;
        }
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: width 30, height 40 and extra 4 at scaledDensity 2 give 68 by 88 pixels; the
        // int casts drop any fraction.
        return Bitmap.createScaledBitmap(bitmap, (int) ((width + extra) * density), (int) ((height + extra) * density), true);
    }

    /**
     * Height of the rows of camera images: three quarters of the screen width, as for 4:3 images.
     */
    public static int getHeightOfListViewCamera() {
        // Uses the system display metrics, so it measures the whole display; a 1080-pixel-wide
        // screen gives 810.
        return Resources.getSystem().getDisplayMetrics().widthPixels * 3 / 4;
    }

    /**
     * The screen's "width" and "height" in pixels.
     */
    public static HashMap<String, Integer> getScreenSizeOfDevice() {
        HashMap<String, Integer> size = new HashMap<>();
        // Callers must read the values back with exactly these keys, "width" and "height".
        size.put("width", Resources.getSystem().getDisplayMetrics().widthPixels);
        size.put("height", Resources.getSystem().getDisplayMetrics().heightPixels);
        return size;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension, and then 0 is
        // returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The report in the events kit's model: both read the same server JSON, so it is carried over
     * through that JSON.
     */
    public static crc.oneapp.eventreportskit.models.EventReport convertNewEventReportToOldEventReport(crc.oneapp.models.RxJava.EventReport.EventReport eventReport) {
        // Serialises to a JSON tree and reads it back as TGEventReport, so fields carry over by
        // their JSON names, and fields with no matching name keep their defaults.
        Gson gson = new Gson();
        return new crc.oneapp.eventreportskit.models.EventReport(gson.fromJson(gson.toJsonTree(eventReport), TGEventReport.class));
    }

    /**
     * The drawable with the bitmap drawn over its middle, e.g. a selection ring around an icon.
     */
    public static BitmapDescriptor createCompositeIcon(Context context, Bitmap icon, int drawableId) {
        Bitmap background = convertBitmapFromVector(context, drawableId);
        // The canvas is as large as the bigger of the two bitmaps in each direction, so neither is
        // cropped; a 60 by 60 background with a 40 by 40 icon puts the icon at offset 10, 10.
        int width = Math.max(background.getWidth(), icon.getWidth());
        int height = Math.max(background.getHeight(), icon.getHeight());
        Bitmap composite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composite);
        canvas.drawBitmap(background, (width - background.getWidth()) / 2f, (height - background.getHeight()) / 2f, null);
        canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, (height - icon.getHeight()) / 2f, null);
        return BitmapDescriptorFactory.fromBitmap(composite);
    }

    /**
     * The dp length in pixels of the screen.
     */
    public static float convertDpToPixel(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32.0 pixels; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
