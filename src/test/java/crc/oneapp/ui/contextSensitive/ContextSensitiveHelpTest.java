/*
 * Checks the context help control on LayerFilterFragment. A tap must open a PopupWindow titled
 * "What's this?" that shows the layer-filter help text, and the popup's close control must dismiss
 * it. The window is found through the application shadow's latest popup, and the looper is idled
 * after each tap so the show and the dismiss take effect.
 */
package crc.oneapp.ui.contextSensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.ui.layer.LayerFilterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContextSensitiveHelpTest {

    @After
    public void tearDown() {
        // The fragment works against the shared layer collection, so it is cleared after each test
        // to keep its state from leaking into later tests.
        MapLayerCollection.cleanupSharedInstance();
    }

    @Test
    public void theHelpControlOpensItsBalloonAndCloseShutsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LayerFilterFragment()).commitNow();

        activity.findViewById(R.id.img_context_help).performClick();
        ShadowLooper.idleMainLooper();

        // The balloon is not reachable from the activity's views, so the most recent popup
        // recorded by the application shadow is taken as the balloon.
        PopupWindow balloon = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(balloon.isShowing());
        View content = balloon.getContentView();
        assertEquals("What's this?", ((TextView) content.findViewById(R.id.tv_title)).getText().toString());
        // The message must be exactly the help_layer_filter string, not just any help text.
        assertEquals(activity.getString(R.string.help_layer_filter), ((TextView) content.findViewById(R.id.tv_message)).getText().toString());

        content.findViewById(R.id.img_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(balloon.isShowing());
    }
}
