/*
 * Runs the place search tab: an autocomplete field fed by PlaceAutoSuggestAdapter, with a list of
 * recent place searches read from the local database below it. Choosing a suggestion saves its id
 * and description to that database and then returns it. Pressing the search key returns the first
 * suggestion, and tapping a history row returns the stored place. Every path ends in callBackMap,
 * which hands the place and this tab's section number back as the host activity's result and
 * finishes it.
 */
package crc.oneapp.ui.search.fragments.place;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.database.history.HistorySearchPlace;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;
import crc.oneapp.helpers.DatabaseHelper;
import crc.oneapp.interfaces.OnClickItemOfHistoryPlaceListener;
import crc.oneapp.ui.search.fragments.place.adapters.HistoryPlaceAdapter;
import crc.oneapp.ui.search.fragments.place.adapters.PlaceAutoSuggestAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search tab: autocomplete input plus the recent place search history.
 */
public class SearchMapPlaceFragment extends Fragment implements AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, OnClickItemOfHistoryPlaceListener {

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_SEARCH_NUMBER = "section_number";
    /**
     * Holds the section number read from the fragment arguments in onCreate; callBackMap later
     * puts it into the result.
     */
    private SearchMapPlaceViewModel searchPageViewModel;

    private PlaceAutoSuggestAdapter mPlaceArrayAdapter;

    //variable for save in DB
    private DatabaseHelper mDatabaseHelper;
    /**
     * Replaced by the database query in onCreateView; the history adapter receives whatever list
     * this field holds at that moment.
     */
    private List<HistorySearchPlace> mListHistory = new ArrayList<HistorySearchPlace>();
    private RecyclerView mRecyclerHistory;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SearchMapPlaceFragment newInstance(int index) {
        SearchMapPlaceFragment fragment = new SearchMapPlaceFragment ();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_SEARCH_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchPageViewModel =
                ViewModelProviders.of(this).get(SearchMapPlaceViewModel.class);

        // Falls back to 1, the place tab's position in the pager, when the fragment was created
        // without arguments.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_SEARCH_NUMBER);
        }
        searchPageViewModel.setSectionNumber(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(crc.oneapp.R.layout.fragment_search_map_place, container, false);

        mRecyclerHistory = root.findViewById(R.id.search_map_place_list_history);

        AutoCompleteTextView autoCompView = root.findViewById(R.id.autocomplete);

        //adapter auto complete
        mPlaceArrayAdapter = new PlaceAutoSuggestAdapter(getActivity(), R.layout.search_auto_complete_item);

        autoCompView.requestFocus();
        autoCompView.setOnItemClickListener(this);
        autoCompView.setOnEditorActionListener(this);
        autoCompView.setAdapter(mPlaceArrayAdapter);

        //History search place
        mDatabaseHelper = new DatabaseHelper(getActivity());
        // The helper must exist before this query, and the query must run before the adapter is
        // built, or the adapter would show the initial empty list.
        getListHistory();

        HistoryPlaceAdapter historyPlaceAdapter = new HistoryPlaceAdapter(getActivity(), mListHistory, this);
        LinearLayoutManager layoutManager =new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerHistory.setLayoutManager(layoutManager);
        mRecyclerHistory.setAdapter(historyPlaceAdapter);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The suggestion is looked up by its index among the adapter's current results.
        final PlaceAutoCompleteModel item = mPlaceArrayAdapter.getItem(i);
        final String placeId = String.valueOf(item.getPlaceId());
        final String description = item.getDescription();

        CrcLogger.LOG_DEBUG("OneApp", "placeId: " + placeId);

        // Only this path writes to history; the search key and history taps return a place without
        // saving it again.
        Common.hideInputMethod(getActivity());

        //Save into sqlite database
        saveDatabase(placeId, description);

        //CallBack Map View
        callBackMap(item);
    }

    private void getListHistory () {
        mListHistory = mDatabaseHelper.getLimitHistorySearchPlace();
    }

    private void saveDatabase (String placeId, String description) {
        mDatabaseHelper.insertSearchPlace(placeId, description);
    }

    private void callBackMap (PlaceAutoCompleteModel autoCompleteModel) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("SearchPlaceAutoComplete", autoCompleteModel);
        returnIntent.putExtra("SectionSearchNumber", searchPageViewModel.getSectionNumber().getValue());
        // Finishing ends the whole host activity, not just this tab, so the chosen place leaves
        // the search screen together with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            Common.hideInputMethod(getActivity());

            // With no suggestions yet, nothing is returned, but the action is still reported as
            // consumed.
            if (mPlaceArrayAdapter.getCount() > 0) {
                //CallBack Map View
                callBackMap(mPlaceArrayAdapter.getItem(0));
            }

            return true;
        }

        // Other editor actions are left to default handling.
        return false;
    }

    @Override
    public void onClickItemOfHistory(HistorySearchPlace item) {
        //CallBack Map View
        callBackMap(new PlaceAutoCompleteModel(item.getPlaceId(), item.getDestination()));
    }
}
