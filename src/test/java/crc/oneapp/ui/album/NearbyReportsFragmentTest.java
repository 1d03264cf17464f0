/*
 * Checks that the nearby-reports list of an album screen shows items from every selected map layer
 * that fall inside the given bounds, except the item the screen is about. The test server supplies
 * three rest areas and one weather station. The shared MapLayerCollection is set so only the first
 * rest-area layer and the first RWIS layer are selected. The list then fills asynchronously and
 * must hold exactly the other rest area and the station, in that order.
 */
package crc.oneapp.ui.album;

import static org.junit.Assert.assertEquals;
import static crc.oneapp.testing.ServerForTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.rwis.RwisLayerTest;
import crc.oneapp.testing.ServerForTests;

@RunWith(RobolectricTestRunner.class)
public class NearbyReportsFragmentTest {

    /**
     * A detail screen of rest area 1 that shows the reports near it.
     */
    public static class RestAreaAlbum extends AlbumActivity {
        /**
         * Lays out two 300 by 300 frames with ids 1 and 2 and puts the map and the nearby-reports
         * fragment into them.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout content = new LinearLayout(this);
            FrameLayout map = new FrameLayout(this);
            // Ids 1 and 2 are the containers used by the transaction at the end of onCreate.
            map.setId(1);
            FrameLayout nearby = new FrameLayout(this);
            nearby.setId(2);
            content.addView(map, 300, 300);
            content.addView(nearby, 300, 300);
            setContentView(content);
            // mMapFragment and mNearbyReportFragment are AlbumActivity fields. The map fragment is
            // set first, and buildNearbyReportsFragment is expected to fill mNearbyReportFragment
            // before both are added.
            mMapFragment = new SupportMapFragment();
            // Bounds 39.4 to 39.7 latitude and -106.4 to -106.0 longitude. Rest area 3 at -103.69
            // falls outside them, and "1" is the item being shown, which the list must leave out.
            buildNearbyReportsFragment(new LatLngBounds(new LatLng(39.4, -106.4), new LatLng(39.7, -106.0)), "1");
            getSupportFragmentManager().beginTransaction().add(1, mMapFragment).add(2, mNearbyReportFragment).commitNow();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        // The shared layer collection is cleared along with the server, so the selections made
        // here don't carry over into other tests.
        server.stop();
        MapLayerCollection.cleanupSharedInstance();
    }

    @Test
    public void listsTheSelectedLayersItemsInTheBoundsWithoutTheItemShown() throws Exception {
        server = ServerForTests.start(context, Map.of("restAreas", "["
                + "{\"id\":1,\"title\":\"Vail Pass\",\"open\":true,\"location\":{\"latitude\":39.53,\"longitude\":-106.2}},"
                + "{\"id\":2,\"title\":\"Copper\",\"open\":true,\"location\":{\"latitude\":39.5,\"longitude\":-106.15}},"
                + "{\"id\":3,\"title\":\"Limon\",\"open\":true,\"location\":{\"latitude\":39.26,\"longitude\":-103.69}}]",
                "rwisDisplayFields", RwisLayerTest.DISPLAY_FIELDS,
                "stationReports", "[" + RwisLayerTest.station(4, "Copper Summit", 39.51, "[\"Ice\"]") + "]"));
        MapLayerCollection layers = MapLayerCollection.getSharedInstance(context);
        // Every layer is turned off first, so only the two layers selected next feed the list.
        layers.turnOffAllLayer();
        layers.getLayersByType(MapLayerModel.LAYER_TYPE.REST_AREA, false).get(0).setSelected(true);
        // The first weather-station layer that the build offers
        layers.getMapLayers().stream().filter(layer -> layer.getType().name().startsWith("RWIS")).findFirst().get().setSelected(true);

        RestAreaAlbum album = Robolectric.buildActivity(RestAreaAlbum.class).setup().visible().get();
        RecyclerView rows = album.findViewById(R.id.recycler_search_reports);
        // The adapter may be set late and filled in stages, so the wait covers both. The looper is
        // then idled again so the rows are laid out before getChildAt.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
        // Copper, the rest area at 39.5, comes before Copper Summit, the station at 39.51. Vail
        // Pass is id 1 and is left out.
        assertEquals("Copper", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title_event)).getText().toString());
        assertEquals("Copper Summit", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title_event)).getText().toString());
    }

}
