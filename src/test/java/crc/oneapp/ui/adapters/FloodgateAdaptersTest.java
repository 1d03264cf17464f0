/*
 * Checks that a row of BottomFloodgatesAdapter opens FloodgateDetailActivity for its message. The
 * detail must show the title and a colored left strip, and the message id must be saved as seen
 * through FloodgateHelper. The list is laid out by hand so rows exist to click, and the started
 * intent is read back from the shadow activity and used to build the detail screen.
 */
package crc.oneapp.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.helpers.FloodgateHelper;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.ui.root.view.notification.FloodgateDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloodgateAdaptersTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * The message has id 7, which is the id expected in the saved list, plus a title and an HTML
     * body.
     */
    private final CMSMessageItem message = new CMSMessageItem(7, "I-70 closed", "<p>Closed at <b>Vail Pass</b></p>");

    /**
     * A RecyclerView creates its row views only during layout, so it is measured and laid out at
     * 1000 by 2000. Without this, getChildAt(0) would return null.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private FloodgateDetailActivity openedDetail() {
        // Robolectric records activity starts instead of performing them, so the detail screen is
        // built from the recorded intent after its target class is checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloodgateDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FloodgateDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aFloodgateBannerOpensItsDetailAndIsRememberedAsSeen() {
        show(new BottomFloodgatesAdapter(activity, Arrays.asList(message))).getChildAt(0).performClick();

        FloodgateDetailActivity detail = openedDetail();
        assertEquals("I-70 closed", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The detail's left strip must be a ColorDrawable of exactly 0xFFD32F2F.
        assertEquals(0xFFD32F2F, ((ColorDrawable) detail.findViewById(R.id.left_side).getBackground()).getColor());
        // Opening the banner must have stored id 7, and only id 7, as seen.
        assertEquals(Arrays.asList(7), FloodgateHelper.getSavedFloodgateIds(activity));
    }
}
