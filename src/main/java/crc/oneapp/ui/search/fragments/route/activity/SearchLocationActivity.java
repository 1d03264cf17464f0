/*
 * Lets the user choose one stop of a route, either by typing, which fills the
 * PlaceAutoSuggestAdapter list, or by tapping an entry of the saved search history. Both paths end
 * in selectPlace, which hides the keyboard and asks PlaceDetail for the full Place by its id.
 * PlaceDetail then calls back onFetchableSuccess or onFetchableFailure on this activity, which
 * registered as its listener. Success returns the place with RESULT_OK and closes the screen.
 * Failure shows a dialog and leaves the screen open for another try.
 */
package crc.oneapp.ui.search.fragments.route.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.R;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.helpers.DatabaseHelper;
import crc.oneapp.ui.search.fragments.place.adapters.HistoryPlaceAdapter;
import crc.oneapp.ui.search.fragments.place.adapters.PlaceAutoSuggestAdapter;
import crc.oneapp.util.Common;

/**
 * Picks one stop of a route: a place suggested for the text typed, or one searched for before.
 * The place found is handed back under PLACE_KEY, with the row it is for under
 * POSITION_EDIT_TEXT_KEY.
 */
public class SearchLocationActivity extends AppCompatActivity implements PlaceDetail.PlaceDetailListener {

    public static final String POSITION_EDIT_TEXT_KEY = "PositionEditText";
    public static final String DESTINATION_KEY = "Destination";
    public static final String SEARCH_PLACE_KEY = "SearchPlace";
    public static final String PLACE_KEY = "Place";

    public enum DESTINATION_TYPE {
        START_PLACE, END_PLACE, MID_PLACE
    }

    private DatabaseHelper mDatabaseHelper;
    private PlaceDetail mPlaceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        // A missing extra yields null, which falls through both checks to the mid-route heading.
        DESTINATION_TYPE type = (DESTINATION_TYPE) getIntent().getSerializableExtra(DESTINATION_KEY);
        ((TextView) findViewById(R.id.tv_search_title)).setText(type == DESTINATION_TYPE.START_PLACE ? R.string.start_route_search_input
                : type == DESTINATION_TYPE.END_PLACE ? R.string.end_route_search_input : R.string.mid_route_search_input);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // Picking a point on the map is not a job of this screen.
        findViewById(R.id.set_point_layout).setVisibility(View.GONE);

        mDatabaseHelper = new DatabaseHelper(this);
        mPlaceDetail = new PlaceDetail(this, this);

        AutoCompleteTextView autoComplete = findViewById(R.id.auto_text_destination_location);
        PlaceAutoSuggestAdapter adapter = new PlaceAutoSuggestAdapter(this, R.layout.search_auto_complete_item);
        autoComplete.setAdapter(adapter);
        // A place already chosen for this row is shown as its address; passing false to setText
        // keeps the field from filtering and opening the suggestion list for it.
        Place searchPlace = getIntent().getParcelableExtra(SEARCH_PLACE_KEY);
        if (searchPlace != null) {
            autoComplete.setText(searchPlace.getAddress(), false);
        }
        autoComplete.setOnItemClickListener((parent, view, position, id) -> {
            PlaceAutoCompleteModel item = adapter.getItem(position);
            // Only picks from the suggestion list are written to the history database, so choosing
            // a history entry does not store it again.
            mDatabaseHelper.insertSearchPlace(item.getPlaceId(), item.getDescription());
            selectPlace(item.getPlaceId());
        });

        RecyclerView history = findViewById(R.id.search_map_route_list_history);
        // The history is read once, when the screen is created, so places added while the screen
        // is open do not show until it is opened again.
        history.setAdapter(new HistoryPlaceAdapter(this, mDatabaseHelper.getLimitHistorySearchPlace(),
                item -> selectPlace(item.getPlaceId())));
    }

    private void selectPlace(String placeId) {
        Common.hideInputMethod(this);
        mPlaceDetail.getSelectedPlace(placeId);
    }

    @Override
    public void onFetchableSuccess(Place place) {
        Intent result = new Intent();
        result.putExtra(PLACE_KEY, place);
        // Sends back the row index the caller passed in, or -1 when it passed none, so the caller
        // knows which field to fill.
        result.putExtra(POSITION_EDIT_TEXT_KEY, getIntent().getIntExtra(POSITION_EDIT_TEXT_KEY, -1));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onFetchableFailure(String errorMessage) {
        Common.showDialogFailed(this, getString(R.string.search_place_not_found), errorMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity as PlaceDetail's listener when the screen is destroyed.
        mPlaceDetail.removeListener();
    }
}
