/*
 * Holds one CMS message collection per screen and registers a listener on it before fetching.
 * Every successful update rebuilds the list adapter from the whole collection. The listeners are
 * removed when the activity is destroyed.
 */
package crc.oneapp.ui.root.view.notification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.modules.cms.collections.CMSMessageCollection;
import crc.oneapp.ui.adapters.FloodgateAdapter;

/**
 * The Alerts screen of the map's bottom bar: every message of the CMS feed, floodgates and plain
 * messages, each row opening its detail.
 */
public class NotificationActivity extends AppCompatActivity {

    private final CMSMessageCollection mCmsMessageCollection = new CMSMessageCollection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // The listener is added before fetch is called, so a reply that arrives quickly still
        // reaches it.
        mCmsMessageCollection.addListener(new Fetchable.FetchableListener() {
            // Each update installs a new adapter over all current models, so the rows always show
            // the complete latest list and nothing is appended.
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                ((RecyclerView) findViewById(R.id.rv_notifications)).setAdapter(
                        new FloodgateAdapter(NotificationActivity.this, mCmsMessageCollection.getAllModels()));
            }

            // A failed fetch leaves the list as it was, which is empty on the first load.
            @Override
            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
            }
        });
        mCmsMessageCollection.fetch(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners first means a late reply cannot touch the views of a destroyed
        // activity.
        mCmsMessageCollection.removeAllListeners();
        super.onDestroy();
    }
}
