/*
 * Drives the More screen from the root screen in Robolectric. Clicking the more button must start
 * MoreActivity, which is then built from that very intent and checked for its version label and
 * for where its account and concern rows lead. Each navigation is checked by taking the next
 * started intent off the launching activity's shadow, so the clicks and checks must keep their
 * order.
 */
package crc.oneapp.ui.root.view.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import crc.oneapp.BuildConfig;
import crc.oneapp.R;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.ui.publicAccount.AccountActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.rockfall.RockFallActivity;
import crc.oneapp.ui.root.view.RootActivity;
import crc.publicaccountskit.models.PublicAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void theMoreButtonLeadsToTheAccountAndTheRockFallReportAndShowsTheVersion() {
        ActivityController<RootActivity> screen = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity root = screen.get();
        root.findViewById(R.id.more_button).performClick();
        // MoreActivity is built from the intent the root screen started, so any extras the root
        // put on it reach the screen under test.
        Activity more = Robolectric.buildActivity(MoreActivity.class, started(root, MoreActivity.class)).setup().get();
        assertEquals("Version " + BuildConfig.VERSION_NAME, ((TextView) more.findViewById(R.id.version_number_textView)).getText().toString());

        more.findViewById(R.id.yourAccountLayout).performClick();
        // Before any account details are saved, the account row is expected to open the login and
        // registration screen. Reading the intent here also takes it off the queue, so the next
        // check sees only the next click.
        started(more, AccountLoginAndRegistration.class);
        // Once an account is saved, the same row must open AccountActivity instead.
        LoginHelper.saveAccountDetails(more, new PublicAccount());
        more.findViewById(R.id.yourAccountLayout).performClick();
        started(more, AccountActivity.class);

        more.findViewById(R.id.reportConcernLayout).performClick();

        started(more, RockFallActivity.class);
        screen.pause().stop().destroy();
    }

    /**
     * Pops the activity's next started intent and fails unless it targets the expected class. A
     * click that starts nothing leaves a null intent, which fails here with a
     * NullPointerException.
     */
    private static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
