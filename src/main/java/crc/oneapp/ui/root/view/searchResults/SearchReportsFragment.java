/*
 * Holds the event features and report models passed to newInstance and builds one adapter over
 * both. It picks up the click listener from the host activity when the host implements the
 * interface, and drops it on detach. A "no results" message is shown according to the report list
 * alone.
 */
package crc.oneapp.ui.root.view.searchResults;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.ui.root.view.searchResults.adapters.SearchEventRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The events tab of the search results: a row for each event and device found. A tap on a row
 * goes to the host, when it listens.
 */
public class SearchReportsFragment extends Fragment {

    /**
     * The host activity implements this interface to receive a tapped row, as both the event
     * feature and the report model.
     */
    public interface OnEventsListFragmentInteractionListener {
        void onEventsListFragmentInteraction(EventMapFeature eventMapFeature, SearchReportModel searchReportModel);
    }

    /**
     * Both lists start empty, so a null argument to newInstance leaves an empty list rather than
     * null.
     */
    private List<EventMapFeature> mEventMapFeatures = new ArrayList<>();
    private List<SearchReportModel> mSearchReportModels = new ArrayList<>();
    private OnEventsListFragmentInteractionListener mListener;

    public static SearchReportsFragment newInstance(OverLaySearchResult.SEARCH_TYPE searchType,
                                                    List<EventMapFeature> eventMapFeatures,
                                                    List<SearchReportModel> searchReportModels) {
        SearchReportsFragment fragment = new SearchReportsFragment();
        if (eventMapFeatures != null) {
            fragment.mEventMapFeatures = eventMapFeatures;
        }
        if (searchReportModels != null) {
            fragment.mSearchReportModels = searchReportModels;
        }
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, and that null is
        // what the adapter receives.
        if (context instanceof OnEventsListFragmentInteractionListener) {
            mListener = (OnEventsListFragmentInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_reports, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_search_reports);
        // The listener is read here, so it is whatever onAttach set before this view was created.
        recyclerView.setAdapter(new SearchEventRecyclerViewAdapter(requireContext(), mSearchReportModels, mEventMapFeatures, mListener));
        TextView noResults = view.findViewById(R.id.tv_no_search_results);
        // Only the report models decide this message. For example, three event features and zero
        // report models still show "no results".
        noResults.setVisibility(mSearchReportModels.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means the fragment keeps no reference to a host it has left.
        mListener = null;
    }
}
