package crc.oneapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.modules.chainStation.ChainStationDetailsActivity;
import crc.oneapp.modules.chainStation.collections.ChainStationLayerCollection;
import crc.oneapp.modules.evStation.EVStationDetailsActivity;
import crc.oneapp.modules.evStation.collections.EVStationLayerCollection;
import crc.oneapp.modules.expressLanes.ExpressLanesDetailsActivity;
import crc.oneapp.modules.expressLanes.collections.ExpressLanesLayerCollection;
import crc.oneapp.modules.mountainPass.MountainPassDetailsActivity;
import crc.oneapp.modules.mountainPass.collections.MountainPassLayerCollection;
import crc.oneapp.modules.otherStateInfo.OtherStatesInfoActivity;
import crc.oneapp.modules.otherStateInfo.collections.OtherStatesInfoLayerCollection;
import crc.oneapp.modules.scenicByways.ScenicBywaysDetailsActivity;
import crc.oneapp.modules.scenicByways.collections.ScenicBywaysLayerCollection;
import crc.oneapp.modules.truckRamps.TruckRampsDetailsActivity;
import crc.oneapp.modules.truckRamps.collections.TruckRampsLayerCollection;
import crc.oneapp.modules.truckStopsPOE.TruckStopsDetailsActivity;
import crc.oneapp.modules.truckStopsPOE.collections.TruckStopsLayerCollection;
import crc.oneapp.modules.weighStation.WeighStationDetailsActivity;
import crc.oneapp.modules.weighStation.collections.WeighStationLayerCollection;

/** The custom layers of the custom-layer feed, fetched from the replacement server, on the map and in their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class CustomLayersTest {

    /** Around every item of the feed, as the map's visible region. */
    private static final LatLngBounds REGION = new LatLngBounds(new LatLng(39, -106), new LatLng(40, -104));

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    /** One layer: its collection, its detail screen and what MapManagerFragment shares for it, and one item of the feed. */
    static class Layer<C extends ModelCollection<?>> {
        final C collection;
        final Function<C, Object> shared;
        final Class<? extends Activity> screen;
        final String id;
        final String classification;

        Layer(C collection, Function<C, Object> shared, Class<? extends Activity> screen, String id, String classification) {
            this.collection = collection;
            this.shared = shared;
            this.screen = screen;
            this.id = id;
            this.classification = classification;
        }
    }

    private static final Layer<?>[] LAYERS = {
            new Layer<>(new ChainStationLayerCollection(), c -> c.getChainStationInBounds(REGION), ChainStationDetailsActivity.class, "chainStation-1", "chainStations"),
            new Layer<>(new MountainPassLayerCollection(), c -> c.getMountainPassesInBounds(REGION), MountainPassDetailsActivity.class, "mountainPass-1", "mountainPasses"),
            new Layer<>(new TruckRampsLayerCollection(), c -> c.getTruckRampsInBounds(REGION), TruckRampsDetailsActivity.class, "truckRamp-1", "truckRamps"),
            new Layer<>(new TruckStopsLayerCollection(), c -> c.getTruckStopsInBounds(REGION), TruckStopsDetailsActivity.class, "truckStop-1", "truckStopsPortsEntry"),
            new Layer<>(new WeighStationLayerCollection(), c -> c.getWeighStationInBounds(REGION), WeighStationDetailsActivity.class, "weighStation-1", "weighStations"),
            new Layer<>(new EVStationLayerCollection(), c -> c.getEVStationInBounds(REGION), EVStationDetailsActivity.class, "evstation-1", "evstation"),
            new Layer<>(new OtherStatesInfoLayerCollection(), c -> c.getOtherStatesInfoInBounds(REGION), OtherStatesInfoActivity.class, "traveler-information-1", "otherStateInfo"),
            new Layer<>(new ExpressLanesLayerCollection(), c -> c.getExpressLaneInBounds(REGION), ExpressLanesDetailsActivity.class, "expressLane-1", "expressLanes"),
            new Layer<>(new ScenicBywaysLayerCollection(), c -> c.getScenicByway("scenicByway-1"), ScenicBywaysDetailsActivity.class, "scenicByway-1", "scenicByways"),
    };

    /** A feed item; scenic byways colour with hex, the others with "rgb(r g b)". */
    private static String item(String id, String classification, double lat) {
        String color = classification.equals("scenicByways") ? "#2E7D32" : "rgb(46 125 50)";
        return "{\"id\":\"" + id + "\",\"classification\":\"" + classification + "\","
                + "\"marker\":{\"lat\":" + lat + ",\"lon\":-105,\"icon\":\"/custom/" + classification + ".svg\"},"
                + "\"display\":{\"title\":\"Title of " + id + "\",\"borderColor\":\"" + color + "\","
                + "\"descriptions\":[\"<p>About " + id + "</p>\"],\"customHTMLSection\":\"<p>About " + id + "</p>\","
                + "\"info\":[{\"fieldName\":\"Status\",\"displayValue\":\"Open " + id + "\",\"isTopField\":true}]},"
                + "\"line\":{\"coordinates\":[[-105," + lat + "],[-104.5," + lat + "]],\"strokeColor\":\"#1565C0\",\"strokeOpacity\":0.8,\"strokeWeight\":4},"
                + "\"multiline\":{\"coordinates\":[[[-105," + lat + "],[-104.5," + lat + "]]],\"strokeColor\":\"#1565C0\",\"strokeOpacity\":0.8,\"strokeWeight\":4}}";
    }

    /** Also makes the map's layers, as the map screen does before any layer is fetched. */
    private void startServer() throws Exception {
        MapLayerCollection.getSharedInstance(context);
        StringBuilder feed = new StringBuilder("[");
        for (int i = 0; i < LAYERS.length; i++) {
            feed.append(i > 0 ? "," : "").append(item(LAYERS[i].id, LAYERS[i].classification, 39.1 + i * 0.05));
        }
        feed.append(",").append(item("7", "winterDrivingRegional", 39.9)).append("]");
        int port = Uri.parse(context.getString(R.string.api_base_url)).getPort();
        server = ApiServer.start(port, Collections.singletonMap("customLayerObjects", feed.toString()));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void eachLayerShowsItsFetchedItemInItsDetailScreen() throws Exception {
        startServer();
        for (Layer<?> layer : LAYERS) {
            Activity screen = openDetailScreen(layer);
            String title = "Title of " + layer.id;
            assertEquals(layer.id, title, ((TextView) screen.findViewById(R.id.tv_location)).getText().toString());
            if (layer.screen == OtherStatesInfoActivity.class) {
                WebView description = screen.findViewById(R.id.description);
                assertTrue(new String(android.util.Base64.decode(shadowOf(description).getLastLoadData().data, 0)).contains("About " + layer.id));
            } else {
                assertTrue(layer.id, texts(screen.findViewById(R.id.allDataFieldsRecyclerView)).contains("Status|Open " + layer.id));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <C extends ModelCollection<?>> Activity openDetailScreen(Layer<C> layer) throws Exception {
        Object[] fetched = new Object[1];
        layer.collection.addListener(new Fetchable.FetchableListener() {
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                fetched[0] = data;
            }

            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
                fetched[0] = errorCode;
            }
        });
        layer.collection.fetch(context);
        for (long end = System.currentTimeMillis() + 10000; fetched[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        SharedDataWrapper.getInstance().setData(layer.shared.apply(layer.collection), layer.screen.getName());
        Intent intent = new Intent(context, layer.screen).putExtra("selectedId", layer.id);
        Activity screen = Robolectric.buildActivity(layer.screen, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The texts of a list's rows, each as its name and value joined with "|". */
    private static String texts(ViewGroup list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_value)).getText()).append('\n');
        }
        return texts.toString();
    }
}
