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
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        EventActivity activity = startEvent(false);

        assertEquals("Crash", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("I-25 at 6th Ave", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        WebView description = activity.findViewById(R.id.tv_description);
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<p>Two lanes closed.</p>"));
    }

    @Test
    public void workerChecksInAtTheWorksiteOfTheEvent() throws Exception {
        ObjectNode signUp = JsonNodeFactory.instance.objectNode().put("email", "worker@example.org").put("password", "secret");
        EventActivity activity = startEvent(true, signUp);
        View checkOut = activity.findViewById(R.id.constraint_layout_check_out);
        waitUntil(() -> activity.findViewById(R.id.card_view_worksite).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.layout_check_in).performClick();
        waitUntil(() -> checkOut.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, checkOut.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_notification_check_in).getVisibility());
        String checkIns = context.getString(R.string.api_base_url) + "workerpresence_v1/api/workerpresence/" + LoginHelper.readAccountId(context)
                + "/checkins?authTokenId=" + LoginHelper.readAuthId(context);
        WorkerPresenceCheckIn checkIn = (WorkerPresenceCheckIn) NetworkingHelper.jsonGETRequest(checkIns, WorkerPresenceCheckIn.class, null).getObjectArray().get(0);
        assertEquals("ev1", checkIn.getSituationId());
    }

    private EventActivity startEvent(boolean workerPresence, ObjectNode... signUp) throws Exception {
        long now = System.currentTimeMillis();
        Map<String, String> datasets = new HashMap<>();
        datasets.put("eventMapFeatures", "[" + feature("ev1", "incidents", point(39.7, -104.99), now) + "]");
        datasets.put("eventReports", "[" + report("ev1", "Crash", "<p>Two lanes closed.</p>", workerPresence, now) + "]");
        server = TestEvents.startServer(context, datasets);
        for (ObjectNode account : signUp) {
            new PublicAccountsController(context).setPublicAccount((PublicAccount) NetworkingHelper.jsonPOSTRequest(context.getString(R.string.api_base_url)
                    + "publicaccounts_v1/api/accounts/createAccountAndLogin", account, PublicAccount.class).getObjectArray().get(0));
        }
        Intent intent = new Intent(context, EventActivity.class)
                .putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, "ev1")
                .putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, new ArrayList<>());
        EventActivity activity = Robolectric.buildActivity(EventActivity.class, intent).setup().visible().get();
        TextView title = activity.findViewById(R.id.tv_title);
        waitUntil(() -> title.getText().length() > 0);
        return activity;
    }
}
