/*
 * Checks EventActivity against a test API server that serves one incident "ev1". The tests cover
 * the header, location and HTML description; a worker checking in at the event's worksite; the
 * alert for an event id the server doesn't have; and nearby cameras and plows on the event map.
 * Most tests go through startEvent. It adds the event to any extra data sets, starts the server,
 * optionally signs accounts up and logs them in, then opens the activity and waits until the title
 * is filled. Every test sets server, which stopServer then stops.
 */
package crc.oneapp.ui.eventAlbum;

import static crc.oneapp.eventreportskit.TestEvents.feature;
import static crc.oneapp.eventreportskit.TestEvents.point;
import static crc.oneapp.eventreportskit.TestEvents.report;
import static crc.oneapp.eventreportskit.TestEvents.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.TestEvents;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.modules.worksite.model.WorkerPresenceCheckIn;
import crc.publicaccountskit.PublicAccountsController;
import crc.publicaccountskit.models.PublicAccount;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheHeaderAndDescriptionOfTheEventItWasStartedWith() throws Exception {
        // No worker presence and no account: only the event data is served.
        EventActivity activity = startEvent(false);

        assertEquals("Crash", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("I-25 at 6th Ave", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        WebView description = activity.findViewById(R.id.tv_description);
        // The description is an HTML body loaded into a WebView with loadDataWithBaseURL, so the
        // test looks for the paragraph in the last data loaded.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<p>Two lanes closed.</p>"));
    }

    @Test
    public void workerChecksInAtTheWorksiteOfTheEvent() throws Exception {
        ObjectNode signUp = JsonNodeFactory.instance.objectNode().put("email", "worker@example.org").put("password", "secret");
        // Passing a sign-up node makes startEvent create the account and log in before the
        // activity opens. The true flag marks the report as having worker presence.
        EventActivity activity = startEvent(true, signUp);
        View checkOut = activity.findViewById(R.id.constraint_layout_check_out);
        // The worksite card appears asynchronously, so the wait comes before the check-in tap.
        waitUntil(() -> activity.findViewById(R.id.card_view_worksite).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.layout_check_in).performClick();
        waitUntil(() -> checkOut.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, checkOut.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notification_check_in).getVisibility());
        // The check-ins are read straight from the server, using the account id and auth token id
        // that the login stored through LoginHelper.
        String checkIns = context.getString(R.string.api_base_url) + "workerpresence_v1/api/workerpresence/" + LoginHelper.readAccountId(context)
                + "/checkins?authTokenId=" + LoginHelper.readAuthId(context);
        WorkerPresenceCheckIn checkIn = (WorkerPresenceCheckIn) NetworkingHelper.jsonGETRequest(checkIns, WorkerPresenceCheckIn.class, null).getObjectArray().get(0);
        // The stored check-in must name the event's id "ev1" as its situation.
        assertEquals("ev1", checkIn.getSituationId());
    }

    @Test
    public void anEventTheServerNoLongerHasIsReportedAsNoLongerActive() throws Exception {
        // No data sets at all, so the id "gone" cannot be found and the activity must report that
        // the event is no longer active.
        server = TestEvents.startServer(context, new HashMap<>());
        Intent intent = new Intent(context, EventActivity.class).putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "gone");
        Robolectric.buildActivity(EventActivity.class, intent).setup().visible();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("This event is no longer active.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCameraAndAPlowNearTheEventShowOnceEachOnItsMap() throws Exception {
        Map<String, String> near = new HashMap<>();
        // A camera at 39.71 and a plow at 39.705, both close to the event at 39.7, -104.99.
        near.put("cameras", "[{\"id\":5,\"name\":\"I-25 @ 6th\",\"location\":{\"latitude\":39.71,\"longitude\":-104.99},"
                + "\"views\":[{\"name\":\"N\",\"url\":\"http://127.0.0.1:1/n.jpg\"}]}]");
        // The plow's image timestamp is the current time rather than a fixed value.
        near.put("snowplows", "[{\"id\":\"7\",\"statuses\":[{\"latitude\":39.705,\"longitude\":-104.98,\"imageTimestamp\":"
                + System.currentTimeMillis() + ",\"imageUrl\":\"http://127.0.0.1:1/a.jpg\"}]}]");
        EventActivity activity = startEvent(near, false);
        // The camera fragment appearing marks the nearby data as loaded. After that the event map
        // is fetched and the looper idled so its contents can be read.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_camera) != null);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.event_location_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one marker at each latitude: each item must be drawn once, not once per load or
        // per manager.
        assertEquals(1, MapContents.markers(map[0]).stream().filter(m -> m.getPosition().latitude == 39.71).count());
        assertEquals(1, MapContents.markers(map[0]).stream().filter(m -> m.getPosition().latitude == 39.705).count());
    }

    @Test
    public void aCameraWithoutViewsNearTheEventLeavesTheCarouselEmpty() throws Exception {
        // A camera with an empty views list. The camera fragment must still reach the resumed
        // state and leave the image count empty.
        EventActivity activity = startEvent(Map.of("cameras", "[{\"id\":5,\"name\":\"I-25 @ 6th\","
                + "\"location\":{\"latitude\":39.71,\"longitude\":-104.99},\"views\":[]}]"), false);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_camera) != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_camera).isResumed());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_content_camera_count_image_list)).getText().toString());
    }

    private EventActivity startEvent(boolean workerPresence, ObjectNode... signUp) throws Exception {
        // Starts with no extra data sets.
        return startEvent(Map.of(), workerPresence, signUp);
    }

    /** The event, with the other data sets given. */
    private EventActivity startEvent(Map<String, String> more, boolean workerPresence, ObjectNode... signUp) throws Exception {
        // One timestamp is shared by the feature and the report.
        long now = System.currentTimeMillis();
        // A mutable copy is made because callers may pass Map.of, which rejects put.
        Map<String, String> datasets = new HashMap<>(more);
        datasets.put("eventMapFeatures", "[" + feature("ev1", "incidents", point(39.7, -104.99), now) + "]");
        datasets.put("eventReports", "[" + report("ev1", "Crash", "<p>Two lanes closed.</p>", workerPresence, now) + "]");
        server = TestEvents.startServer(context, datasets);
        // Each sign-up node is posted to createAccountAndLogin, and the returned account is stored
        // through PublicAccountsController, so the activity opens already signed in.
        for (ObjectNode account : signUp) {
            new PublicAccountsController(context).setPublicAccount((PublicAccount) NetworkingHelper.jsonPOSTRequest(context.getString(R.string.api_base_url)
                    + "publicaccounts_v1/api/accounts/createAccountAndLogin", account, PublicAccount.class).getObjectArray().get(0));
        }
        Intent intent = new Intent(context, EventActivity.class)
                .putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "ev1")
                .putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, new ArrayList<>());
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, intent).setup().visible().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // A filled title marks the event as loaded, so every caller starts from a screen that has
        // its data.
        waitUntil(() -> title.getText().length() > 0);
        return activity;
    }
}
