/*
 * Checks that RestAreaDetailsActivity shows the rest area chosen by id from a RestAreaCollection
 * handed over through SharedDataWrapper under the activity's class name. Two areas are stored and
 * the extra asks for id 2, so a screen that showed the first area would fail.
 */
package crc.oneapp.ui.restAreaAlbum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;

@RunWith(RobolectricTestRunner.class)
public class RestAreaDetailsActivityTest {

    @Test
    public void showsTheSelectedRestAreaWithItsParkingAndAmenities() {
        RestAreaCollection inBounds = new RestAreaCollection();
        // Only area 2 carries the fields under test; area 1 has just an id and a title.
        inBounds.setAllModels(List.of(new Gson().fromJson("[{\"id\":1,\"title\":\"Eagle\"},{\"id\":2,\"title\":\"Vail Pass\",\"open\":true,"
                + "\"routeDesignator\":\"I-70\",\"nearbyCity\":\"Vail\",\"amenities\":[\"Restrooms\",\"Vending\"],\"trustData\":true,"
                + "\"availableSpots\":10,\"capacity\":40,\"location\":{\"latitude\":39.53,\"longitude\":-106.2}}]", RestArea[].class)));
        // The key is the activity's class name, which is where the screen looks for its data.
        SharedDataWrapper.getInstance().setData(inBounds, RestAreaDetailsActivity.class.getName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestAreaDetailsActivity.class)
                .putExtra("selectedId", Integer.valueOf(2));
        // visible() lets the RecyclerViews lay out, and row reads children by index, so only rows
        // on screen can be checked.
        RestAreaDetailsActivity activity = Robolectric.buildActivity(RestAreaDetailsActivity.class, intent).setup().visible().get();

        assertEquals("Vail Pass", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("Open", row(activity.findViewById(R.id.topFieldsRecyclerView), 0));
        // availableSpots 10 and capacity 40 are shown as 10 of 40.
        assertEquals("10 of 40", row(activity.findViewById(R.id.topFieldsRecyclerView), 1));
        // The amenities list is shown joined with a comma and a space.
        assertEquals("Restrooms, Vending", row(activity.findViewById(R.id.allDataFieldsRecyclerView), 2));
    }

    private static String row(RecyclerView fields, int position) {
        View row = fields.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_value)).getText().toString();
    }
}
