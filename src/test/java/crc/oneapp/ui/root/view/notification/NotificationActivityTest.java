/*
 * Checks the floodgate banners and the alerts list against two CMS messages served by a test
 * server. The map shows only the message flagged as a floodgate, and its badge counts all
 * messages. Closing a banner lowers the count, the alerts screen lists both messages, and a row
 * opens the detail screen. The activities are kept in fields so that tearDown can close whichever
 * of them the test reached.
 */
package crc.oneapp.ui.root.view.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.helpers.FloodgateHelper;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.ui.root.MainActivity;
import crc.oneapp.ui.root.view.RootActivity;

import java.util.Arrays;
import java.util.Collections;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<RootActivity> screen;
    private ActivityController<NotificationActivity> alerts;
    private ActivityController<FloodgateDetailActivity> detail;

    /**
     * Closes in reverse order of opening. The null checks let a test that failed early still stop
     * the server.
     */
    @After
    public void tearDown() {
        if (detail != null) detail.pause().stop().destroy();
        if (alerts != null) alerts.pause().stop().destroy();
        if (screen != null) screen.pause().stop().destroy();
        if (server != null) server.stop();
    }

    @Test
    public void theMapShowsTheFloodgateAndTheAlertsTabListsEveryMessage() throws Exception {
        // Message 7 is flagged as a floodgate and message 8 is not, so the banner list should hold
        // one row while the badge counts two. Message 7's content is HTML, to check that the
        // alerts list shows it as plain text.
        server = ServerForTests.start(context, Collections.singletonMap("cmsMessages", "["
                + "{\"cmsMessageItem\":{\"id\":7,\"title\":\"I-70 closed\",\"content\":\"<p>Closed at <b>Vail Pass</b></p>\"},\"floodgateItem\":true},"
                + "{\"cmsMessageItem\":{\"id\":8,\"title\":\"New rest area\",\"content\":\"Open near Limon\"},\"floodgateItem\":false}]"));
        // RootActivity is built from the intent that MainActivity starts, so it gets the same
        // extras as it would in the app.
        Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        screen = Robolectric.buildActivity(RootActivity.class, next).setup();
        RootActivity root = screen.get();
        RecyclerView banners = root.findViewById(R.id.rv_floodgates);
        TextView badge = root.findViewById(R.id.tv_badge);

        // The messages arrive over HTTP after setup, so the test waits for the first banner row
        // before counting.
        ServerForTests.await(() -> banners.getChildCount() > 0);
        assertEquals(1, banners.getChildCount());
        assertEquals("I-70 closed", text(banners.getChildAt(0), R.id.cms_tv_title));
        assertEquals("2", badge.getText().toString());

        // Closing the banner removes it and lowers the badge from 2 to 1. The closed id, 7, is
        // what the last assertion expects among the saved floodgate ids.
        banners.getChildAt(0).findViewById(R.id.cmsCloseIcon).performClick();
        ServerForTests.await(() -> banners.getChildCount() == 0);
        assertEquals(0, banners.getChildCount());
        assertEquals("1", badge.getText().toString());

        root.findViewById(R.id.cl_notification).performClick();
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        alerts = Robolectric.buildActivity(NotificationActivity.class, opened).setup();
        RecyclerView rows = alerts.get().findViewById(R.id.rv_notifications);
        // The alerts list also loads asynchronously. Both messages, floodgate or not, are expected
        // as rows in the order served.
        ServerForTests.await(() -> rows.getChildCount() == 2);
        assertEquals("I-70 closed", text(rows.getChildAt(0), R.id.tv_title));
        // The row drops the HTML tags, and the text is trimmed because a rendered paragraph can
        // end in line breaks.
        assertEquals("Closed at Vail Pass", text(rows.getChildAt(0), R.id.tv_message).trim());
        assertEquals("New rest area", text(rows.getChildAt(1), R.id.tv_title));

        // Row 1 is message 8, which is not a floodgate, yet it is still expected to open
        // FloodgateDetailActivity.
        rows.getChildAt(1).performClick();
        opened = shadowOf(alerts.get()).getNextStartedActivity();
        assertEquals(FloodgateDetailActivity.class.getName(), opened.getComponent().getClassName());
        detail = Robolectric.buildActivity(FloodgateDetailActivity.class, opened).setup();
        assertEquals("New rest area", ((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString());
        // The left bar's background is compared as a full ARGB int, so its alpha byte must be FF
        // as well.
        assertEquals(0xFF1976D2, ((ColorDrawable) detail.get().findViewById(R.id.left_side).getBackground()).getColor());
        assertEquals(Arrays.asList(7), FloodgateHelper.getSavedFloodgateIds(context));
    }

    /**
     * Reads the text of the TextView with the given id inside one list row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
