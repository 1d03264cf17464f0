package crc.oneapp.ui.album;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Base of the detail screens: a small map of the item and the reports near it.
 */
public class AlbumActivity extends AppCompatActivity
{
    protected SupportMapFragment mMapFragment;
    protected Fragment mNearbyReportFragment;
}
