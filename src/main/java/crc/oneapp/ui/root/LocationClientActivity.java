package crc.oneapp.ui.root;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the activities that use the device's location.
 */
public abstract class LocationClientActivity extends AppCompatActivity {
}
