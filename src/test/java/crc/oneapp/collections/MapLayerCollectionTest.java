/*
 * Checks MapLayerCollection under Robolectric. It covers which layers it reads and which start
 * selected, and that a selection saved to preferences is read back by a new collection built from
 * the same context. It also checks that visiting the EV charging tab gives back the user's layers,
 * that listeners hear each change, and that turning electronic signs on turns signs off. The last
 * test checks that a quick button's layers reach the map legend. Only that test uses the shared
 * instance, and it cleans that instance up at its end.
 */
package crc.oneapp.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerModel.LAYER_TYPE;
import crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport.TAB_BUTTON_NAVIGATION;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapLayerCollectionTest {
    /**
     * The Robolectric application; every collection here is built from it and saves its
     * preferences through it, so a save carries over to the next construction.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks through all map layers for the id and fails the test, with the id as message, when
     * none matches.
     */
    private static MapLayerModel layer(MapLayerCollection collection, String id) {
        for (MapLayerModel model : collection.getMapLayers()) {
            if (model.getId().equals(id)) return model;
        }
        throw new AssertionError(id);
    }

    @Test
    public void readsTheLayersAndKeepsTheSavedSelection() {
        MapLayerCollection layers = new MapLayerCollection(context);
        // Weather stations come as the two layers with and without alerts (rwis_separate_with_alert_and_no_alert)
        assertEquals(EnumSet.complementOf(EnumSet.of(LAYER_TYPE.RWIS)), layers.getMapLayers().stream()
                .map(MapLayerModel::getType).collect(Collectors.toCollection(() -> EnumSet.noneOf(LAYER_TYPE.class))));
        // Events and cameras are the default selection, in this order.
        assertEquals(List.of(LAYER_TYPE.EVENT, LAYER_TYPE.CAMERA), layers.getSelectedTypes());
        // Of the event layers, only road reports start selected.
        assertEquals(List.of("roadReports"), layers.getSelectedEventClassifications());
        assertEquals("mountainPasses",
                layers.getLayersByType(LAYER_TYPE.MOUNTAIN_PASS, false).get(0).getEventClassification().get(0));

        // Road reports off and plow cameras on, then saved, must come back in a new collection.
        layer(layers, "roadReports").setSelected(false);
        layer(layers, "plowCameras").setSelected(true);
        layers.saveToPreferences(context);

        MapLayerCollection again = new MapLayerCollection(context);
        // With road reports off no EVENT layer is left, and plow cameras appear as PLOW_LOCATION
        // after CAMERA.
        assertFalse(again.isLayerTypeSelected(LAYER_TYPE.EVENT));
        assertEquals(List.of(LAYER_TYPE.CAMERA, LAYER_TYPE.PLOW_LOCATION), again.getSelectedTypes());
    }

    @Test
    public void theUsersLayersComeBackAfterTheEvChargingTabIsVisitedTwice() {
        MapLayerCollection layers = new MapLayerCollection(context);
        // Visiting the EV charging tab twice in a row must not lose the selection it replaced;
        // going back to the event tab restores EVENT and CAMERA.
        layers.setLayersForSearchTabClick(TAB_BUTTON_NAVIGATION.EV_CHARGING);
        layers.setLayersForSearchTabClick(TAB_BUTTON_NAVIGATION.EV_CHARGING);
        layers.setLayersForSearchTabClick(TAB_BUTTON_NAVIGATION.EVENT);
        assertEquals(List.of(LAYER_TYPE.EVENT, LAYER_TYPE.CAMERA), layers.getSelectedTypes());
    }

    @Test
    public void tellsItsListenerAndSwitchesOffConflictingLayers() {
        MapLayerCollection layers = new MapLayerCollection(context);
        List<String> changed = new ArrayList<>();
        // Records each reported model's id, in order.
        layers.addModelChangeListener((collection, model) -> changed.add(model.getId()));

        // Selecting signs reports signs once; selecting electronic signs reports signs again as it
        // is switched off, then electronicSigns.
        layer(layers, "signs").setSelected(true);
        layer(layers, "electronicSigns").setSelected(true);

        assertEquals(List.of("signs", "signs", "electronicSigns"), changed);
        assertFalse(layers.isLayerTypeSelected(LAYER_TYPE.SIGNS));
        assertTrue(layers.isLayerTypeSelected(LAYER_TYPE.ELECTRONIC_SIGNS));
    }

    @Test
    public void quickButtonSwitchesLayersAndTheLegendFollows() {
        MapLayerCollection layers = MapLayerCollection.getSharedInstance(context);
        MapLegendCollection legend = new MapLegendCollection(context);
        List<Integer> shown = new ArrayList<>();
        // Records the item count of each legend update, so the last entry is what the legend shows
        // now.
        legend.addLegendCollectionListener(items -> shown.add(items.size()));
        // Three legend items are shown before the quick button.
        assertEquals(3, legend.getLegendItemFromMapLegendGroups(legend.getDisplayedMapLegendGroups()).size());

        // The first quick button replaces the selection with events, plow locations, mountain
        // passes and chain stations.
        layers.enableLayerByQuickButton(QuickButtonCollection.getSharedInstance(context).getQuickButtonItems().get(0));

        assertEquals(List.of(LAYER_TYPE.EVENT, LAYER_TYPE.PLOW_LOCATION, LAYER_TYPE.MOUNTAIN_PASS,
                LAYER_TYPE.CHAIN_STATION), layers.getSelectedTypes());
        assertEquals(2, (int) shown.get(shown.size() - 1));
        // Clears the shared instance so later tests do not see this selection.
        MapLayerCollection.cleanupSharedInstance();
    }
}
