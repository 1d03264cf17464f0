/*
 * Finds the rest area whose id matches the intent's selectedId in the RestAreaCollection stored in
 * SharedDataWrapper under this class's name, and closes at once if none matches. Otherwise it
 * fills the header, the colour accents and two field lists, then hands the position, title and id
 * to PointDetailsActivity.showPoint. The top list holds the status and, when trusted, the parking;
 * the other holds the route, mile, nearby city and amenities.
 */
package crc.oneapp.ui.restAreaAlbum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.restAreas.collections.RestAreaCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.ui.album.PointDetailsActivity;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;
import crc.oneapp.util.Common;

import java.util.ArrayList;

/**
 * Detail screen of one rest area: its name, state, parking and amenities, a small map and the
 * reports near it. The id comes as "selectedId"; the rest areas the map showed are shared under
 * this class's name.
 */
public class RestAreaDetailsActivity extends PointDetailsActivity {

    public static final String SELECTED_ID_KEY = "selectedId";

    /**
     * Set only in onCreate, and non-null whenever setViews runs, because a null result ends the
     * activity first.
     */
    private RestArea mRestArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        // The shared value is checked by type, so a missing entry or one of another kind leaves
        // mRestArea null.
        Object shared = SharedDataWrapper.getInstance().getData(getClass().getName());
        // An intent without the extra gives -1.
        int selectedId = getIntent().getIntExtra(SELECTED_ID_KEY, -1);
        if (shared instanceof RestAreaCollection) {
            // The loop does not stop at a match, so if ids repeat, the last match wins.
            for (RestArea restArea : ((RestAreaCollection) shared).getAllModels()) {
                if (restArea.getId() == selectedId) {
                    mRestArea = restArea;
                }
            }
        }
        // Finishing here, after setContentView, skips every view setup that needs the rest area.
        if (mRestArea == null) {
            finish();
            return;
        }
        setViews();
        showPoint(mRestArea.getPosition(), mRestArea.getTitle(), String.valueOf(mRestArea.getId()));
    }

    private void setViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_rest_area);
        ((TextView) findViewById(R.id.tv_location)).setText(mRestArea.getTitle());
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(mRestArea.getTitle());
        ((TextView) findViewById(R.id.custom_message)).setVisibility(View.GONE);
        Glide.with(this).load(getString(R.string.tg_event_icon_api_base) + "/" + mRestArea.getIconName(this))
                .into((ImageView) findViewById(R.id.img_icon));

        // Iowa and Minnesota builds take the colour from geTPIMSIconColor and all others from
        // getColor. Color.parseColor throws IllegalArgumentException on a string it cannot read.
        int color = Color.parseColor(Common.isThisIowa() || Common.isThisMinnesota()
                ? mRestArea.geTPIMSIconColor(this) : mRestArea.getColor(this));
        findViewById(R.id.view_toolbar_border).setBackgroundColor(color);
        findViewById(R.id.view_left_side_nearby_report).setBackgroundColor(color);
        ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setContentScrim(new ColorDrawable(color));

        ArrayList<RestAreaTopFields> topFields = new ArrayList<>();
        topFields.add(new RestAreaTopFields(getString(R.string.rest_area_status),
                getString(mRestArea.isOpen() ? R.string.rest_area_open : R.string.rest_area_closed)));
        // Parking is shown only when the data is trusted and both numbers exist; the string
        // resource formats available spots and capacity into one value.
        if (mRestArea.getTrustData() && mRestArea.getAvailableSpots() != null && mRestArea.getCapacity() != null) {
            topFields.add(new RestAreaTopFields(getString(R.string.rest_area_parking),
                    getString(R.string.rest_area_parking_value, mRestArea.getAvailableSpots(), mRestArea.getCapacity())));
        }
        ArrayList<RestAreaTopFields> allFields = new ArrayList<>();
        allFields.add(new RestAreaTopFields(getString(R.string.rest_area_route), mRestArea.getRouteDesignator()));
        // The mile row is left out when the mile is unknown, so no null is shown.
        if (mRestArea.getDotMiles() != null) {
            allFields.add(new RestAreaTopFields(getString(R.string.rest_area_mile), String.valueOf(mRestArea.getDotMiles())));
        }
        allFields.add(new RestAreaTopFields(getString(R.string.rest_area_nearby_city), mRestArea.getNearbyCity()));
        // TextUtils.join gives an empty value for an empty amenity list.
        allFields.add(new RestAreaTopFields(getString(R.string.rest_area_amenities), TextUtils.join(", ", mRestArea.getAmenities())));
        ((RecyclerView) findViewById(R.id.topFieldsRecyclerView)).setAdapter(new TopFieldsAdapter(this, topFields));
        ((RecyclerView) findViewById(R.id.allDataFieldsRecyclerView)).setAdapter(new AllFieldsAdapter(this, allFields));
    }
}
