/*
 * Drives the Tell Me feature end to end under Robolectric. The first two tests show that
 * startTellMe refuses to start and starts no service on a first run (it shows an intro dialog) and
 * when location services are off (it shows an alert). The main test serves one event ahead of a
 * simulated northbound driver and lets RootActivity launch TellMeSessionService. It then runs that
 * service by hand, completes text-to-speech setup and feeds it location updates until the event is
 * spoken. Finally it checks that the one polygon drawn on the root map covers the event's
 * position.
 */
package crc.oneapp.modules.tellme;

import static crc.oneapp.eventreportskit.TestEvents.feature;
import static crc.oneapp.eventreportskit.TestEvents.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.root.view.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class TellMeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Fine location is granted up front so startTellMe gets past the permission check and
        // reaches the first-run and location-services checks these tests exercise.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Marks Tell Me as already run in the app preferences, so startTellMe skips the first-time
     * intro. Without it every test would stop at the intro dialog.
     */
    private void setRunBefore() {
        app.getSharedPreferences("CARSAPPPrefs", Context.MODE_PRIVATE).edit().putBoolean("HasTellMeRunPreviously", true).commit();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void theFirstRunShowsTheExplanationInstead() {
        // On a first run startTellMe returns false and posts a DialogFragment tagged
        // "tellMeFirstTimeIntro". The looper must be idled before the fragment can be found.
        assertFalse(TellMeManager.startTellMe(activity));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tellMeFirstTimeIntro") instanceof DialogFragment);
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationServicesOffGivesTheDialog() {
        setRunBefore();
        // Location services are switched off on the shadow location manager, which is the
        // condition that must produce the alert below.
        shadowOf(locationManager()).setLocationEnabled(false);
        assertFalse(TellMeManager.startTellMe(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locations Services must be enabled to use Tell Me features.", shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /**
     * Builds a GPS location at the given latitude, with longitude fixed at -104.98, speed 25 and
     * the given wall-clock time. Its elapsed-realtime timestamp is the current Robolectric clock,
     * so each update counts as current when simulated.
     */
    private Location fix(double latitude, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-104.98);
        fix.setSpeed(25);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void theMapScreenStartsTheServiceWhichSpeaksAnEventAheadAndDrawsTheCone() throws Exception {
        String report = "{\"id\":\"e1\",\"eventDescription\":{\"descriptionHeader\":\"Crash\",\"tellMeText\":\"Right lane closed due to a crash\"},"
                + "\"location\":{\"routeDesignator\":\"I-25\",\"locationDescription\":\"I-25 NB at mile 270\"}}";
        // One event feature at 40.53, -104.98, on the same longitude as the simulated driver and
        // north of the starting latitude of 40.49, with a report whose location reads "I-25 NB at
        // mile 270".
        ApiServer server = ServerForTests.start(app, Map.of(
                "eventMapFeatures", "[" + feature("e1", "roadReports", point(40.53, -104.98), 1) + "]",
                "eventReports", "[" + report + "]"));
        setRunBefore();
        shadowOf(locationManager()).setLocationEnabled(true);
        // An initial location is simulated before RootActivity is built, so a position is already
        // known when the screen starts the service.
        shadowOf(locationManager()).simulateLocation(fix(40.49, System.currentTimeMillis()));
        ActivityController<RootActivity> screen = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity root = screen.get();
        ShadowLooper.idleMainLooper();
        // Robolectric only records started services, so the intent is read back and the service is
        // created and started by hand below.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TellMeSessionService.class.getName(), start.getComponent().getClassName());
        ServiceController<TellMeSessionService> service = Robolectric.buildService(TellMeSessionService.class, start);
        try {
            service.create().startCommand(0, 1);
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // The shadow text-to-speech engine never reports setup, so SUCCESS is delivered by
            // hand; until then nothing can be spoken.
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
            // the cone drawn with a fix has the size the conditions gave at the one before
            for (int i = 0, more = 1; i < 20 && more >= 0; i++) {
                more -= shadowOf(tts).getSpokenTextList().stream().anyMatch(t -> t.contains("crash")) ? 1 : 0;
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                shadowOf(locationManager()).simulateLocation(fix(40.50 + i * 0.0005, System.currentTimeMillis() + i * 1000));
                // Idles the main looper again and again for half a second of wall time, sleeping
                // 20 ms between rounds. This lets results posted from background work land before
                // the next update.
                for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
                    ShadowLooper.idleMainLooper();
                }
            }
            assertTrue(shadowOf(tts).getSpokenTextList().toString(),
                    shadowOf(tts).getSpokenTextList().contains("Interstate 25 northbound at mile 270\nRight lane closed due to a crash"));
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) root.getMapManagerFragment().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            ShadowLooper.idleMainLooper();
            // Exactly one polygon, the cone, must be on the map.
            List<Polygon> cones = MapContents.polygons(map[0]);
            assertEquals(1, cones.size());
            // Map points become JTS coordinates with x as longitude and y as latitude, so the
            // containment test uses the same axes as the event point at -104.98, 40.53.
            Coordinate[] ring = MapContents.points(cones.get(0)).stream().map(p -> new Coordinate(p.longitude, p.latitude)).toArray(Coordinate[]::new);
            GeometryFactory geometry = new GeometryFactory();
            assertTrue(geometry.createPolygon(ring).contains(geometry.createPoint(new Coordinate(-104.98, 40.53))));
        } finally {
            // Teardown runs even if an assertion fails, so the service, the screen and the server
            // on the shared port never outlive the test.
            service.destroy();
            screen.pause().stop().destroy();
            server.stop();
        }
    }
}
