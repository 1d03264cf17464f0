/*
 * Checks that tapping the Traffic Speeds row of LayerFilterFragment, hosted in a bare
 * AppCompatActivity, selects the traffic layer in the shared MapLayerCollection.
 */
package crc.oneapp.ui.layer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.models.mapLayer.MapLayerModel.LAYER_TYPE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LayerFilterFragmentTest {

    @After
    public void tearDown() {
        // The collection is a shared instance, so a selection would otherwise carry over into
        // later tests.
        MapLayerCollection.cleanupSharedInstance();
    }

    @Test
    public void clickingARowTurnsItsLayerOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LayerFilterFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.layerList);
        // RecyclerView creates its child rows only after measure and layout; the 5000-pixel height
        // lets every row, Traffic Speeds included, exist as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        MapLayerCollection layers = MapLayerCollection.getSharedInstance(activity);
        assertFalse(layers.isLayerTypeSelected(LAYER_TYPE.TRAFFIC));

        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Traffic Speeds".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.layer_item_text)).getText())) {
                // The click goes to the rowCover view over the row, not to the text.
                list.getChildAt(i).findViewById(R.id.rowCover).performClick();
            }
        }
        // Runs the work the click posted, so the selection is made before the assertion.
        ShadowLooper.idleMainLooper();

        assertTrue(layers.isLayerTypeSelected(LAYER_TYPE.TRAFFIC));
    }
}
