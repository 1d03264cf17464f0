/*
 * Robolectric tests of the weather station album screen, which reads its stations from the
 * ShareDataHelper shared instance and picks one by the "selectedId" extra. The first test shares
 * two stations, filtered against the display fields, and checks that the selected one fills the
 * location, top field and field list. The second shares no stations and expects the screen to
 * close.
 */
package crc.oneapp.ui.rwis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crc.oneapp.R;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.modules.rwis.RwisLayerTest;
import crc.oneapp.modules.rwis.collections.RwisCollection;
import crc.oneapp.modules.rwis.collections.RwisDisplayFieldCollection;
import crc.oneapp.modules.rwis.models.RwisDisplayField;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;

@RunWith(RobolectricTestRunner.class)
public class RwisAlbumActivityTest {

    @Test
    public void showsTheSelectedStationWithItsTopAndAllFields() {
        Context context = RuntimeEnvironment.getApplication();
        RwisDisplayFieldCollection displayFields = new RwisDisplayFieldCollection();
        // The display fields decide which of a station's values are kept as top and listed fields.
        displayFields.setAllModels(List.of(new Gson().fromJson(RwisLayerTest.DISPLAY_FIELDS, RwisDisplayField[].class)));
        StationReport other = new Gson().fromJson(RwisLayerTest.station(1, "Eagle", 39.65, "[]"), StationReport.class);
        StationReport selected = new Gson().fromJson(RwisLayerTest.station(2, "Vail Pass", 39.53, "[\"Ice\"]"), StationReport.class);
        for (StationReport station : List.of(other, selected)) {
            // Both stations are prepared the same way, so only the selected id decides which one
            // is shown.
            station.filterStationData(displayFields, new RwisValueConverter(), context);
        }
        RwisCollection stations = new RwisCollection();
        stations.setAllModels(List.of(other, selected));
        ShareDataHelper.getShareInstance().setRwisCollection(stations);

        // Id 2 is Vail Pass, the second station, so the screen cannot pass by showing the first.
        Intent intent = new Intent(context, RwisAlbumActivity.class).putExtra("selectedId", 2);
        RwisAlbumActivity activity = Robolectric.buildActivity(RwisAlbumActivity.class, intent).setup().visible().get();

        assertEquals("I-70: Vail Pass", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());
        RecyclerView topFields = activity.findViewById(R.id.recycler_top_fields);
        assertEquals(1, topFields.getAdapter().getItemCount());
        // The one top field shows 23 °F.
        assertEquals("23 °F", text(topFields, 0, R.id.text_top_field_value));
        RecyclerView allFields = activity.findViewById(R.id.recycler_all_fields);
        assertEquals("Surface", text(allFields, 1, R.id.text_field_name));
        // The expected value keeps its trailing space.
        assertEquals("Wet ", text(allFields, 1, R.id.text_field_value));
    }

    @Test
    public void theScreenRecreatedWithNoStationsHandedOverCloses() {
        Context context = RuntimeEnvironment.getApplication();
        // With no stations shared, as when the screen is rebuilt with nothing handed over, the
        // screen finishes during setup.
        ShareDataHelper.getShareInstance().setRwisCollection(null);
        Intent intent = new Intent(context, RwisAlbumActivity.class).putExtra("selectedId", 2);
        assertTrue(Robolectric.buildActivity(RwisAlbumActivity.class, intent).setup().get().isFinishing());
    }

    private static String text(RecyclerView list, int position, int viewId) {
        // Reads a laid-out child view, so the position must already be on screen.
        return ((TextView) list.getChildAt(position).findViewById(viewId)).getText().toString();
    }
}
