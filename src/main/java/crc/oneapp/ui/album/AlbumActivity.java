/*
 * Base activity holding the detail screen's map fragment and its nearby-reports fragment.
 * NearbyReportsFragment reads mMapFragment directly from its host activity.
 */
package crc.oneapp.ui.album;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Base of the detail screens: a small map of the item and the reports near it.
 */
public class AlbumActivity extends AppCompatActivity
{
    protected SupportMapFragment mMapFragment;
    protected Fragment mNearbyReportFragment;

    /**
     * Makes mNearbyReportFragment list the reports in the bounds, apart from the selected item.
     */
    protected void buildNearbyReportsFragment(LatLngBounds bounds, String selectedId)
    {
        // Only builds the fragment; adding it to the layout is up to the caller.
        mNearbyReportFragment = NearbyReportsFragment.newInstance(bounds, selectedId);
    }
}
