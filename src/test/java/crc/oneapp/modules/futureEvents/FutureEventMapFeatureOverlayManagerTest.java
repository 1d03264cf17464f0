/*
 * Checks that a planned event beginning two days from now is drawn on the future-event layer, and
 * that tapping it opens FutureEventActivity. That screen's title must state when the event begins
 * and give the report's headline. The server serves a map feature and an event report that share
 * the id fe1. The map is centred on the feature at zoom 14, and the fetch asks for roadwork with a
 * minimum begin-date offset of one DAY. The screen fills in its title after loading, which is why
 * the test waits for text before checking it.
 */
package crc.oneapp.modules.futureEvents;

import static crc.oneapp.eventreportskit.TestEvents.DAY;
import static crc.oneapp.eventreportskit.TestEvents.feature;
import static crc.oneapp.eventreportskit.TestEvents.point;
import static crc.oneapp.eventreportskit.TestEvents.report;
import static crc.oneapp.eventreportskit.TestEvents.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapTaps;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.TestEvents;
import crc.oneapp.modules.cluster.ClusterGroupManager;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;

@RunWith(RobolectricTestRunner.class)
public class FutureEventMapFeatureOverlayManagerTest {

    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tapOnAPlannedEventOpensItsScreenWithWhenItBegins() throws Exception {
        // The event begins twice DAY from now, beyond the one-DAY offset given to the fetch.
        long begin = System.currentTimeMillis() + 2 * DAY;
        Map<String, String> datasets = new HashMap<>();
        datasets.put("eventMapFeatures", "[" + feature("fe1", "roadwork", point(39.7, -104.99), begin) + "]");
        // The report uses the same id, fe1, as the feature, and its headline, Bridge work, is what
        // the title must end with.
        datasets.put("eventReports", "[" + report("fe1", "Bridge work", "<p>Night closures.</p>", false, begin) + "]");
        server = TestEvents.startServer(RuntimeEnvironment.getApplication(), datasets);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commitNow();
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        // Centring on the feature places its point inside the bounds sent with the fetch.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.7, -104.99), 14));
        ClusterGroupManager clusters = new ClusterGroupManager(activity, map[0]);
        FutureEventMapFeatureCollection features = new FutureEventMapFeatureCollection(activity);
        FutureEventMapFeatureOverlayManager manager = new FutureEventMapFeatureOverlayManager(activity, map[0], features, clusters);
        manager.setShouldDisplayMarkers(true);
        features.fetch(new FutureEventMapFeatureCollection.FetchParamsBuilder().setEventClassifications(Collections.singletonList("roadwork"))
                .setBounds(map[0].getProjection().getVisibleRegion().latLngBounds).setMinBeginDateOffset(String.valueOf(DAY)).toJSON());
        // Future events have their own cluster manager in ClusterGroupManager, separate from the
        // one for current events.
        waitUntil(() -> clusters.getFutureClusterManagerEvent().getMarkerCollection().getMarkers().size() == 1);

        MapTaps.tap(map[0], clusters.getFutureClusterManagerEvent().getMarkerCollection().getMarkers().iterator().next());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FutureEventActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is used to build a real FutureEventActivity, so the test can check
        // what that screen shows.
        FutureEventActivity screen = Robolectric.buildActivity(FutureEventActivity.class, started).setup().visible().get();
        TextView title = screen.findViewById(R.id.tv_title);
        // The title is empty until the screen's data arrives, so the test waits for non-empty
        // text.
        waitUntil(() -> title.getText().length() > 0);
        // Only the "Begins " prefix and the headline suffix are checked. The time text between
        // them depends on the current clock.
        assertTrue(title.getText().toString().startsWith("Begins "));
        assertTrue(title.getText().toString().endsWith(": Bridge work"));
    }
}
