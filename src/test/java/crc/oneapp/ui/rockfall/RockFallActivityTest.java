/*
 * Drives the rock fall report screen. chooseLocation picks a spot on the map in
 * RockFallSelectLocationActivity and hands its result back. chooseTodayAt picks today in the
 * Material date picker and a time in a TimePickerDialog. choosePhotoFromLibrary writes a small
 * JPEG with GPS and date EXIF tags and returns it as a gallery pick. submit sends the report,
 * waits for the screen to finish and reads back what the local server stored. The tests check the
 * posted fields, that a local time is sent in UTC, and that a report without a place is refused.
 */
package crc.oneapp.ui.rockfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import crc.oneapp.R;
import crc.oneapp.testing.ServerForTests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RockFallActivityTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh, visible activity.
     */
    private final RockFallActivity activity = Robolectric.buildActivity(RockFallActivity.class).setup().visible().get();

    @Test
    public void aReportWithPlaceTimePhotoAndNoteIsPostedWithThem() throws Exception {
        ApiServer server = ServerForTests.start(activity, Collections.emptyMap());
        try {
            chooseLocation(new LatLng(39.5, -106.25));
            // Picks 14:05 on today's date.
            chooseTodayAt(14, 5);
            choosePhotoFromLibrary();
            ((EditText) activity.findViewById(R.id.edit_note)).setText("Boulders in the right lane");

            JsonObject report = submit();
            assertEquals(39.5, report.get("latitude").getAsDouble(), 0);
            assertEquals(-106.25, report.get("longitude").getAsDouble(), 0);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The expected time is today's UTC date followed by T14:05Z.
            assertEquals(day.format(Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime()) + "T14:05Z",
                    report.get("eventOccuredTime").getAsString());
            assertEquals("Boulders in the right lane", report.get("comment").getAsString());
            JsonObject image = report.getAsJsonArray("images").get(0).getAsJsonObject();
            byte[] jpeg = Base64.decode(image.get("base64ImageString").getAsString(), Base64.DEFAULT);
            // The decoded image is 40 wide, as the bitmap written by choosePhotoFromLibrary was 40
            // by 30.
            assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
            // The location comes from the EXIF GPS tags: 39 degrees 30 minutes N is 39.5, and 106
            // degrees 15 minutes W is -106.25; the date is the EXIF DateTime as written.
            assertEquals("[{\"property\":\"Location\",\"value\":\"39.5, -106.25\"},{\"property\":\"Date\",\"value\":\"2024:05:01 10:30:00\"}]",
                    image.get("metadatas").toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTimePickedInTheDevicesZoneIsSentInUtc() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Sets the default zone to Denver; the finally block puts the old zone back so other tests
        // are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Denver"));
        ApiServer server = ServerForTests.start(activity, Collections.emptyMap());
        try {
            chooseLocation(new LatLng(39.5, -106.25));
            chooseTodayAt(14, 5);
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // picked is built in the default Denver zone with today's UTC date at 14:05, then
            // formatted in UTC; with a -6 hour offset that gives 20:05Z, and with -7 it gives
            // 21:05Z.
            Calendar picked = Calendar.getInstance();
            picked.clear();
            picked.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 14, 5);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));

            assertEquals(utc.format(picked.getTime()), submit().get("eventOccuredTime").getAsString());
        } finally {
            server.stop();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aReportWithoutAPlaceIsRefusedWithTheReason() {
        // No place was chosen before submitting.
        activity.findViewById(R.id.btn_submit).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_location_rockfall_report_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.no_location_rockfall_report_message), shadowOf(dialog).getMessage().toString());
        // The refused report leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    /** Submits the report and gives it as the server keeps it. */
    private JsonObject submit() throws Exception {
        activity.findViewById(R.id.btn_submit).performClick();
        ServerForTests.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reads the reports back by a GET on the same path under api_base_url; the first item is
        // the report just sent.
        return JsonParser.parseReader(new InputStreamReader(new URL(activity.getString(R.string.api_base_url)
                + "publicreporting_v1/api/reports").openStream())).getAsJsonArray().get(0).getAsJsonObject();
    }

    private void chooseLocation(LatLng place) {
        activity.findViewById(R.id.contain_location).performClick();
        // Tapping the location row starts the picker for a result; the test then builds that
        // picker itself from the intent.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        RockFallSelectLocationActivity picker = Robolectric.buildActivity(RockFallSelectLocationActivity.class, started.intent).setup().visible().get();
        // A one-element array lets the lambda hand the map out, as it cannot assign a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling runs the getMapAsync callback; the second idle applies the camera move before the
        // location is taken.
        idle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
        idle();
        picker.findViewById(R.id.btn_select_location).performClick();
        // Robolectric does not return results between separately built activities, so the picker's
        // result is delivered by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The chosen place is shown with five decimals.
        assertEquals("39.50000, -106.25000", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
    }

    private void chooseTodayAt(int hour, int minute) {
        activity.findViewById(R.id.contain_date).performClick();
        idle();
        MaterialDatePicker<?> picker = (MaterialDatePicker<?>) activity.getSupportFragmentManager().findFragmentByTag("MATERIAL DATE PICKER");
        GridView month = findMonthOfToday(picker.getView());
        // Today's day number is taken in UTC, the zone the Material date picker works in.
        String today = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < month.getChildCount(); i++) {
            View day = month.getChildAt(i);
            // Only enabled cells count, and the cell whose text is today's number is clicked.
            if (day.isEnabled() && today.contentEquals(((TextView) day).getText())) {
                // The item position is the adapter position: the first visible position plus the
                // child index.
                month.performItemClick(day, month.getFirstVisiblePosition() + i, 0);
            }
        }
        picker.getView().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
        // Confirming the date opens a TimePickerDialog, which is then the latest dialog.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** The month grid on screen, which holds today: the picker opens on the current month. */
    private static GridView findMonthOfToday(View view) {
        // Only a shown grid with more than seven children counts as a month, which skips
        // seven-cell grids and months on pages off screen; the search is depth first and returns
        // the first match.
        if (view instanceof GridView && view.isShown() && ((GridView) view).getChildCount() > 7) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findMonthOfToday(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void choosePhotoFromLibrary() throws Exception {
        // The photo is written into the cache dir so its EXIF tags can be set before its bytes are
        // read.
        File photo = new File(activity.getCacheDir(), "rock.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // GPS values are degrees, minutes and seconds as rationals, giving 39.5 N and 106.25 W.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "39/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "106/1,15/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 10:30:00");
        exif.saveAttributes();
        // The content Uri is registered with the shadow resolver so that reading it returns the
        // JPEG's bytes.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(Files.readAllBytes(photo.toPath())));
        // Grants media read permission up front, so picking from the library goes straight to the
        // gallery intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        activity.findViewById(R.id.layout_photo1).performClick();
        // Tapping the first photo slot opens a source dialog, and contain_library picks from the
        // gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.contain_library).performClick();
        IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Once the photo is attached, the first camera layout is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_camera1).getVisibility());
    }

    /**
     * Runs every task waiting on the main looper, such as posted callbacks and dialog work.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
