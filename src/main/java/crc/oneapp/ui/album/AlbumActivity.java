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
     * Makes mNearbyReportFragment the list of event reports within the bounds, other than the
     * item with the given id.
     */
    protected void buildNearbyReportsFragment(LatLngBounds bounds, String excludedId)
    {
        mNearbyReportFragment = NearbyEventReportsFragment.newInstance(bounds, excludedId);
    }
}
