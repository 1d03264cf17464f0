/*
 * The roadway tab of the search screen. Each time its view is created it asks the server for all
 * roadways, and it fills the list only from a successful, non-null body. A tap calls callBackMap,
 * which puts the roadway and this tab's section number into the host activity's result and
 * finishes that activity. The choice therefore reaches the caller only if the host was started for
 * a result. A failed request shows a dialog and leaves the list empty.
 */
package crc.oneapp.ui.search.fragments.roadway;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.search.fragments.roadway.model.RoadwayModel;
import crc.oneapp.util.Common;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Roadway search tab: the roadways of the locations server; choosing one returns it to the map
 * with this tab's section number.
 */
public class SearchMapRoadWayFragment extends Fragment {

    /**
     * Arguments key of the section number, which newInstance stores and callBackMap reads.
     */
    private static final String ARG_SECTION_SEARCH_NUMBER = "section_number";

    private RecyclerView mRecyclerRoadways;

    public static Fragment newInstance(int index) {
        SearchMapRoadWayFragment fragment = new SearchMapRoadWayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_SEARCH_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_roadway_list, container, false);
        mRecyclerRoadways = root.findViewById(R.id.roadWaysRecyclerView);
        // The request is made again whenever the view is recreated.
        ApiService apiService = RetrofitClientInstance.getRetrofitInstance(requireContext()).create(ApiService.class);
        apiService.getAllRoadways().enqueue(new Callback<List<RoadwayModel>>() {
            @Override
            public void onResponse(Call<List<RoadwayModel>> call, Response<List<RoadwayModel>> response) {
                // The callback can arrive after the fragment has left its activity, and isAdded
                // keeps it from touching that screen then. An HTTP error or a null body leaves the
                // list without an adapter and shows no message.
                if (isAdded() && response.isSuccessful() && response.body() != null) {
                    mRecyclerRoadways.setAdapter(new RoadwayAdapter(response.body()));
                }
            }

            @Override
            public void onFailure(Call<List<RoadwayModel>> call, Throwable t) {
                // Same guard, because requireActivity throws once the fragment is detached.
                if (isAdded()) {
                    Common.showDialogFailed(requireActivity(), getString(R.string.search_roadways_unavailable), t.getMessage());
                }
            }
        });
        return root;
    }

    private void callBackMap(RoadwayModel roadway) {
        Intent returnIntent = new Intent();
        // requireArguments throws if the fragment was made without newInstance.
        returnIntent.putExtra("SectionSearchNumber", requireArguments().getInt(ARG_SECTION_SEARCH_NUMBER));
        // The receiving screen must read the extras under exactly these keys, including the
        // RoadwayNameWithFPS spelling.
        returnIntent.putExtra("RoadwayName", roadway.getName());
        returnIntent.putExtra("FIPS", roadway.getFips());
        returnIntent.putExtra("RoadwayNameWithFPS", roadway.getNameWithFips());
        // The result is set before finish so that it is delivered with RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK, returnIntent);
        requireActivity().finish();
    }

    /**
     * An inner class so that a tapped row can call this fragment's callBackMap.
     */
    private class RoadwayAdapter extends RecyclerView.Adapter<RoadwayAdapter.ViewHolder> {
        private final List<RoadwayModel> mRoadways;

        RoadwayAdapter(List<RoadwayModel> roadways) {
            mRoadways = roadways;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.roadway_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RoadwayModel roadway = mRoadways.get(position);
            holder.routeName.setText(roadway.getName());
            // Set on every bind, so a recycled row reports the roadway it shows now.
            holder.itemView.setOnClickListener(v -> callBackMap(roadway));
        }

        @Override
        public int getItemCount() {
            return mRoadways.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView routeName;

            ViewHolder(View itemView) {
                super(itemView);
                routeName = itemView.findViewById(R.id.routeName);
            }
        }
    }
}
