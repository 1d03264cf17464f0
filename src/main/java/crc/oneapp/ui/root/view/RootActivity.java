package crc.oneapp.ui.root.view;

import android.os.Bundle;

import crc.oneapp.R;
import crc.oneapp.ui.root.LocationClientActivity;

/**
 * The map screen: hosts MapManagerFragment.
 */
public class RootActivity extends LocationClientActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
    }
}
