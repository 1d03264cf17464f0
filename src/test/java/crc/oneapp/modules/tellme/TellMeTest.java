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
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import apiserver.ApiServer;
import crc.oneapp.eventreportskit.models.KnowledgeConeSector;
import crc.oneapp.testing.ServerForTests;

@RunWith(RobolectricTestRunner.class)
public class TellMeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void setRunBefore() {
        app.getSharedPreferences("CARSAPPPrefs", Context.MODE_PRIVATE).edit().putBoolean("HasTellMeRunPreviously", true).commit();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void startingTellMeRunBeforeWithLocationOnStartsTheService() {
        setRunBefore();
        shadowOf(locationManager()).setLocationEnabled(true);
        assertTrue(TellMeManager.startTellMe(activity));
        assertEquals(TellMeSessionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theFirstRunShowsTheExplanationInstead() {
        assertFalse(TellMeManager.startTellMe(activity));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tellMeFirstTimeIntro") instanceof DialogFragment);
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void locationServicesOffGivesTheDialog() {
        setRunBefore();
        shadowOf(locationManager()).setLocationEnabled(false);
        assertFalse(TellMeManager.startTellMe(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locations Services must be enabled to use Tell Me features.", shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void fixesAlongARoadNearAnEventSpeakItsTextAndMoveTheCone() throws Exception {
        String report = "{\"id\":\"e1\",\"eventDescription\":{\"descriptionHeader\":\"Crash\",\"tellMeText\":\"Right lane closed due to a crash\"},"
                + "\"location\":{\"routeDesignator\":\"I-25\",\"locationDescription\":\"I-25 NB at mile 270\"}}";
        ApiServer server = ServerForTests.start(app, Map.of(
                "eventMapFeatures", "[" + feature("e1", "roadReports", point(40.53, -104.98), 1) + "]",
                "eventReports", "[" + report + "]"));
        KnowledgeConeSector[] cone = new KnowledgeConeSector[1];
        ServiceController<TellMeSessionService> service = Robolectric.buildService(TellMeSessionService.class);
        try {
            TellMeSessionService.setKnowledgeConeListener(sector -> cone[0] = sector);
            service.create().startCommand(0, 1);
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 20 && !shadowOf(tts).getSpokenTextList().stream().anyMatch(t -> t.contains("crash")); i++) {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(40.50 + i * 0.0005);
                fix.setLongitude(-104.98);
                fix.setSpeed(25);
                fix.setTime(System.currentTimeMillis() + i * 1000);
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager()).simulateLocation(fix);
                for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
                    ShadowLooper.idleMainLooper();
                }
            }
            assertTrue(shadowOf(tts).getSpokenTextList().toString(),
                    shadowOf(tts).getSpokenTextList().contains("Interstate 25 northbound at mile 270\nRight lane closed due to a crash"));
            assertTrue(cone[0].getPolygon().contains(new GeometryFactory().createPoint(new Coordinate(-104.98, 40.53))));
        } finally {
            service.destroy();
            server.stop();
        }
    }
}
