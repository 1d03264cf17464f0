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
     * Makes mNearbyReportFragment, the reports in the bounds other than the selected item. That list
     * (the search module's nearby results) is not in the build yet: until it is, no fragment is made
     * and the screens leave their nearby section empty.
     */
    protected void buildNearbyReportsFragment(LatLngBounds bounds, String selectedId)
    {
    }
}
