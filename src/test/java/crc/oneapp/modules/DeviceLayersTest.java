package crc.oneapp.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.collections.MarkerManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.modules.postedBridge.PostedBridgeMarkerManager;
import crc.oneapp.modules.restAreas.RestAreaMarkerManager;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.rwis.RwisLayerTest;
import crc.oneapp.modules.signs.RoadSignsMarkerManager;
import crc.oneapp.modules.signs.collections.RoadSignCollection;

/** The rest-area, road-sign and posted-bridge layers, fetched from the API server onto the map. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayersTest {

    public static final String SIGNS = "[" + sign("s1", "CMS", "DISPLAYING_MESSAGE", 39.6, "[\"I-70 WB\",\"CHAIN LAW\"]") + ","
            + sign("b1", "POSTED_BRIDGE_WEIGHT_LIMIT", "DISPLAYING_MESSAGE", 39.7, "[\"VAIL\",\"20\",\"30\",\"40\"]") + "]";

    static String sign(String id, String type, String status, double latitude, String lines) {
        return "{\"id\":\"" + id + "\",\"name\":\"Sign " + id + "\",\"status\":\"" + status + "\",\"properties\":{\"signType\":\"" + type + "\"},"
                + "\"display\":{\"pages\":[{\"lines\":" + lines + "},{\"lines\":[\"DRIVE SAFELY\"]}]},"
                + "\"location\":{\"routeId\":\"I-70\",\"latitude\":" + latitude + ",\"longitude\":-106.2}}";
    }

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
    private final GoogleMap map = RwisLayerTest.map(activity);
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void fetchedRestAreasShowAsMarkers() throws Exception {
        startServer("restAreas", "[{\"id\":1,\"title\":\"Vail Pass\",\"open\":true,\"location\":{\"latitude\":39.53,\"longitude\":-106.2}},"
                + "{\"id\":2,\"title\":\"Eagle\",\"open\":false,\"location\":{\"latitude\":39.65,\"longitude\":-106.8}}]");
        MarkerManager.Collection markers = new MarkerManager(map).newCollection();
        RestAreaCollection restAreas = new RestAreaCollection();
        new RestAreaMarkerManager(activity, map, restAreas, markers).setShouldDisplayMarkers(true);
        restAreas.fetch(activity);

        await(() -> markers.getMarkers().size() == 2);
        assertEquals(2, markers.getMarkers().size());
    }

    @Test
    public void fetchedSignsAndPostedBridgesShowOnTheirOwnLayers() throws Exception {
        startServer("signs", SIGNS);
        MarkerManager.Collection signMarkers = new MarkerManager(map).newCollection();
        MarkerManager.Collection bridgeMarkers = new MarkerManager(map).newCollection();
        RoadSignCollection signs = new RoadSignCollection();
        new RoadSignsMarkerManager(activity, map, signs, signMarkers).setShouldDisplayMarkers(true);
        new PostedBridgeMarkerManager(activity, map, signs, bridgeMarkers).setShouldDisplayMarkers(true);
        signs.fetch(activity);

        await(() -> visible(signMarkers.getMarkers()) == 1 && visible(bridgeMarkers.getMarkers()) == 1);
        assertEquals(1, visible(signMarkers.getMarkers()));
        assertEquals(1, visible(bridgeMarkers.getMarkers()));
        assertEquals(39.6, signMarkers.getMarkers().iterator().next().getPosition().latitude, 1e-9);
        assertEquals(39.7, bridgeMarkers.getMarkers().iterator().next().getPosition().latitude, 1e-9);
    }

    /** The markers shown, read from the map stand-in's marker (it offers no getter). */
    private static int visible(Collection<Marker> markers) throws ReflectiveOperationException {
        Field visible = Marker.class.getDeclaredField("visible");
        visible.setAccessible(true);
        int count = 0;
        for (Marker marker : markers) {
            count += visible.getBoolean(marker) ? 1 : 0;
        }
        return count;
    }

    private void startServer(String dataset, String json) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put(dataset, json);
        server = ApiServer.start(Uri.parse(activity.getString(R.string.api_base_url)).getPort(), data);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(Condition condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.holds() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
