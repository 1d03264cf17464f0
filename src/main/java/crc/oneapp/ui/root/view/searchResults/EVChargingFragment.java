/*
 * Lists charging station cards that another component stores in the shared data singleton under a
 * public key. The search type travels in the arguments bundle. The two listeners are plain fields
 * handed to the adapter when the view is built.
 */
package crc.oneapp.ui.root.view.searchResults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.ui.root.view.searchResults.adapters.EVChargingAdapter;

import java.util.ArrayList;

/**
 * The EV charging tab of the search results: a card for each charging station found, whose cards
 * are shared under SHARE_FUELING_STATION_CARDS_KEY before the fragment shows.
 */
public class EVChargingFragment extends Fragment {

    /**
     * The key is public so that the code producing the cards can store them where onCreateView
     * reads them.
     */
    public static final String SHARE_FUELING_STATION_CARDS_KEY = "ShareFuelingStationCards";
    private static final String ARG_SEARCH_TYPE = "search_type";

    private EVChargingAdapter.EVChargingAddToRouteListener mAddToRouteListener;
    private EVChargingAdapter.OnItemClickListener mItemClickListener;

    /**
     * Keeping the search type in the arguments means it survives when the fragment is recreated,
     * unlike the listeners.
     */
    public static EVChargingFragment newInstance(OverLaySearchResult.SEARCH_TYPE searchType) {
        EVChargingFragment fragment = new EVChargingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SEARCH_TYPE, searchType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener reaches the adapter only in onCreateView, so it must be set before the view is
     * created. A later call does not reach an adapter that already exists.
     */
    public void setAddToRouteListener(EVChargingAdapter.EVChargingAddToRouteListener addToRouteListener) {
        mAddToRouteListener = addToRouteListener;
    }

    public void setItemClickListener(EVChargingAdapter.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ev_charging, container, false);
        // The shared value is cast without a check, so whatever is stored under the key must be an
        // ArrayList of FuelingStationCard.
        ArrayList<FuelingStationCard> cards = (ArrayList<FuelingStationCard>) SharedDataWrapper.getInstance().getData(SHARE_FUELING_STATION_CARDS_KEY);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_ev_charging);
        // When nothing is stored under the key, an empty list is used, so the tab shows no cards
        // rather than failing.
        recyclerView.setAdapter(new EVChargingAdapter(requireContext(), cards != null ? cards : new ArrayList<>(),
                (OverLaySearchResult.SEARCH_TYPE) requireArguments().getSerializable(ARG_SEARCH_TYPE),
                mAddToRouteListener, mItemClickListener));
        return view;
    }
}
