/*
 * Checks what the sign modal and the sign album detail screens show for signs s1 and b1 of
 * DeviceLayersTest.SIGNS. For the modal, that is the title, the page counter and the text of each
 * page. For the album, it is the location, the description and the message list.
 */
package crc.oneapp.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.DeviceLayersTest;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSign;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;

/** The sign screens as the map starts them: the sign id as extra, the signs shared under their collection's name. */
@RunWith(RobolectricTestRunner.class)
public class SignScreensTest {

    /**
     * Each JSON sign is wrapped in a RoadSign, and the collection is stored under the class name
     * of RoadSignCollection, the key the screens are expected to read. This runs before each test,
     * since both screens get only a sign id from their intent.
     */
    @Before
    public void shareSigns() {
        List<RoadSign> signs = new ArrayList<>();
        for (TGRoadSign sign : new Gson().fromJson(DeviceLayersTest.SIGNS, TGRoadSign[].class)) {
            signs.add(new RoadSign(sign));
        }
        RoadSignCollection collection = new RoadSignCollection();
        collection.setAllModels(signs);
        SharedDataWrapper.getInstance().setData(collection, RoadSignCollection.class.getName());
    }

    @Test
    public void signModalPagesThroughTheMessages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadSignModalActivity.class)
                .putExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, "s1");
        RoadSignModalActivity activity = Robolectric.buildActivity(RoadSignModalActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_images);
        TextView counter = activity.findViewById(R.id.header_number_view);

        assertEquals("Sign s1", ((TextView) activity.findViewById(R.id.tv_image_title)).getText().toString());
        // Sign s1 has two messages, so the counter starts at "1 Of 2" and the first page shows
        // both lines of the first message.
        assertEquals("1 Of 2", counter.getText().toString());
        assertEquals("I-70 WB\nCHAIN LAW", pageText(pager));

        // The right arrow moves to the next page. Idling the main looper lets the page change and
        // the counter update before the checks.
        activity.findViewById(R.id.right_single_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 Of 2", counter.getText().toString());
        assertEquals("DRIVE SAFELY", pageText(pager));
    }

    @Test
    public void postedBridgeAlbumShowsItsPlaceAndMessages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignAlbumDetailActivity.class)
                .putExtra("signSelected", "b1");
        SignAlbumDetailActivity activity = Robolectric.buildActivity(SignAlbumDetailActivity.class, intent).setup().get();

        // The location joins the road name and the sign name with a colon and a space.
        assertEquals("I-70: Sign b1", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("VAIL", ((TextView) activity.findViewById(R.id.tv_description)).getText().toString());
        RecyclerView messages = activity.findViewById(R.id.recycler_sign_messages);
        // Two message rows are expected, and the first holds four lines joined by newlines.
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("VAIL\n20\n30\n40", ((TextView) messages.getChildAt(0).findViewById(R.id.sign_text)).getText().toString());
    }

    /**
     * Takes the pager's child at the current item's index. That child is the current page only
     * while the pages are attached in page order, as with the two pages here.
     */
    private static String pageText(ViewPager pager) {
        return ((TextView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.sign_text)).getText().toString();
    }
}
