/*
 * Shows the detail page of one sign and reuses PointDetailsActivity for the map point and nearby
 * data. onCreate looks the sign up by id in the collection kept in SharedDataWrapper and closes at
 * once if either is missing. Otherwise setViews fills the text views, the icon and the message
 * list, and showPoint gets the sign's location, name and id.
 */
package crc.oneapp.ui.sign.signAlbum;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.ui.album.PointDetailsActivity;

/**
 * Detail screen of one sign or posted bridge: its name and place, its message pages, a small map
 * and the reports near it. The sign id comes as "signSelected", the sign from the road sign
 * collection the map shares.
 */
public class SignAlbumDetailActivity extends PointDetailsActivity {

    public static final String SIGN_SELECTED_KEY = "signSelected";

    private RoadSign mRoadSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_album_detail);
        RoadSignCollection roadSignCollection =
                (RoadSignCollection) SharedDataWrapper.getInstance().getData(RoadSignCollection.class.getName());
        if (roadSignCollection != null) {
            mRoadSign = roadSignCollection.getSignWithId(getIntent().getStringExtra(SIGN_SELECTED_KEY));
        }
        // Covers both a missing collection and an unknown id; returning keeps setViews from
        // dereferencing a null sign.
        if (mRoadSign == null) {
            finish();
            return;
        }
        setViews();
        showPoint(mRoadSign.getLatLng(), mRoadSign.getName(), mRoadSign.getId());
    }

    private void setViews() {
        // Posted bridge weight limits get their own title and show the nearest town where other
        // signs show their description.
        boolean postedBridge = "POSTED_BRIDGE_WEIGHT_LIMIT".equals(mRoadSign.getSignType());
        String title = getString(postedBridge ? R.string.title_posted_bridge : R.string.title_sign);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(title);
        // With a route id the location reads like "I-70: Exit 205"; without one it is just the
        // name.
        String name = mRoadSign.getRouteId() != null ? mRoadSign.getRouteId() + ": " + mRoadSign.getName() : mRoadSign.getName();
        ((TextView) findViewById(R.id.tv_location)).setText(name);
        ((TextView) findViewById(R.id.tv_description)).setText(postedBridge ? mRoadSign.getNearestTown() : mRoadSign.getDescription());
        Glide.with(this).load(getString(R.string.tg_event_icon_api_base) + "/" + mRoadSign.getIconName(this))
                .into((android.widget.ImageView) findViewById(R.id.img_icon));

        RecyclerView messages = findViewById(R.id.recycler_sign_messages);
        // Message pages sit side by side and scroll horizontally.
        messages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Passing null as the listener leaves the message pages with no tap action.
        messages.setAdapter(new SignMessageAdapter(this, mRoadSign, null));
    }
}
