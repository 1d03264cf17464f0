/*
 * Checks how EventMapFeatureCollection compares successive fetches. Each fetch restarts the
 * ApiServer with a new feature list, and the listener stores the resulting CollectionUpdateData.
 * That data must name the features added, changed and removed since the previous fetch, while an
 * unchanged feature keeps its very object. The server field always holds the running server, so
 * the next fetch and the @After hook can stop it.
 */
package crc.oneapp.eventreportskit.collections;

import static crc.oneapp.eventreportskit.TestEvents.feature;
import static crc.oneapp.eventreportskit.TestEvents.point;
import static crc.oneapp.eventreportskit.TestEvents.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.oneapp.eventreportskit.TestEvents;
import crc.oneapp.eventreportskit.models.EventMapFeature;

@RunWith(RobolectricTestRunner.class)
public class EventMapFeatureCollectionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        // Every test fetches at least once, so server is set by now.
        server.stop();
    }

    @Test
    public void eachFetchTellsWhichFeaturesAreNewChangedOrGoneAndKeepsTheUnchangedOnes() throws Exception {
        EventMapFeatureCollection features = new EventMapFeatureCollection(context);
        // One slot so the anonymous listener can hand its latest update to the test.
        CollectionUpdateData<?>[] update = new CollectionUpdateData<?>[1];
        features.addListener(new Fetchable.FetchableListener() {
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                update[0] = (CollectionUpdateData<?>) data;
            }

            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
            }
        });
        // First fetch: features a, b and c.
        fetch(features, update, feature("a", "incidents", point(39.7, -105), 1) + "," + feature("b", "incidents", point(39.8, -105), 1)
                + "," + feature("c", "incidents", point(39.9, -105), 1));
        // Kept to check that the identical b is not replaced on the next fetch.
        EventMapFeature b = features.getEventMapFeatureById("b");

        // Second fetch: a moves from 39.7 to 39.75, b is identical, c is gone and d is new.
        fetch(features, update, feature("a", "incidents", point(39.75, -105), 1) + "," + feature("b", "incidents", point(39.8, -105), 1)
                + "," + feature("d", "incidents", point(40.0, -105), 1));
        assertEquals(List.of("d"), ids(update[0].getNewModels()));
        assertEquals(List.of("a"), ids(update[0].getUpdatedModels()));
        assertEquals(List.of("c"), ids(update[0].getRemovedModels()));
        // Unchanged features keep their object rather than getting a fresh copy.
        assertSame(b, features.getEventMapFeatureById("b"));
        assertEquals(List.of("a", "b", "d"), ids(features.getAllModels()));
    }

    private void fetch(EventMapFeatureCollection features, CollectionUpdateData<?>[] update, String json) throws Exception {
        // Each server binds the same port, so the previous one must stop first.
        if (server != null) {
            server.stop();
        }
        server = TestEvents.startServer(context, Collections.singletonMap("eventMapFeatures", "[" + json + "]"));
        // Cleared so the wait below sees only this fetch's update.
        update[0] = null;
        features.fetch(new EventMapFeatureCollection.FetchParamsBuilder().toJSON());
        waitUntil(() -> update[0] != null);
    }

    private static List<String> ids(List<?> features) {
        // Keeps the collection's order, so the assertions check order too.
        return features.stream().map(feature -> ((EventMapFeature) feature).getId()).collect(Collectors.toList());
    }
}
