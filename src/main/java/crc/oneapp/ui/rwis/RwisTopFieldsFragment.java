/*
 * Reads a StationReport from the fragment arguments, keeps its top fields in report order, and
 * shows them through an inner adapter in a two-column grid. The list is filled once in onCreate
 * and only read after that, so the adapter needs no change notifications. The fragment must be
 * created through newInstance so that the report is in its arguments.
 */
package crc.oneapp.ui.rwis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.rwis.models.EssField;
import crc.oneapp.modules.rwis.models.StationReport;

import java.util.ArrayList;

/**
 * Shows the top fields of a station report (the fields whose display field is a top field) in a
 * grid of two columns, each as its value over its name.
 */
public class RwisTopFieldsFragment extends Fragment {

    /**
     * Bundle key of the parcelled report.
     */
    private static final String RWIS_TOP_FIELDS_STATION_KEY = "StationReport";
    private static final int SPAN_COUNT = 2;
    /**
     * Filled once per fragment instance. A recreated fragment is a new instance and rebuilds this
     * list from its arguments.
     */
    private final ArrayList<EssField> mTopFields = new ArrayList<>();

    public RwisTopFieldsFragment() {
        // Required empty public constructor
    }

    public static RwisTopFieldsFragment newInstance(StationReport report) {
        RwisTopFieldsFragment fragment = new RwisTopFieldsFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the report is still there when the system recreates the
        // fragment.
        args.putParcelable(RWIS_TOP_FIELDS_STATION_KEY, report);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a report, which only newInstance provides.
        StationReport stationReport = getArguments().getParcelable(RWIS_TOP_FIELDS_STATION_KEY);
        for (EssField field : stationReport.getStationReportDataList()) {
            // Keeps report order and skips every field that is not a top field.
            if (field.isTopField()) {
                mTopFields.add(field);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be the RecyclerView itself, or this cast fails.
        RecyclerView recycler = (RecyclerView) inflater.inflate(R.layout.rwis_top_fields_fragment, container, false);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // A new adapter each time the view is created; it reads the list the fragment keeps.
        recycler.setAdapter(new RwisTopFieldAdapter());
        return recycler;
    }

    /**
     * Non-static so that it can read its fragment's mTopFields.
     */
    private class RwisTopFieldAdapter extends RecyclerView.Adapter<RwisTopFieldViewHolder> {

        @Override
        public RwisTopFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RwisTopFieldViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rwis_top_fields_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RwisTopFieldViewHolder holder, int position) {
            EssField field = mTopFields.get(position);
            holder.displayName.setText(field.getDisplayName());
            // Shows the converted display value, not the raw one.
            holder.convertValue.setText(field.getConvertedDisplayValue());
        }

        @Override
        public int getItemCount() {
            return mTopFields.size();
        }
    }

    private static class RwisTopFieldViewHolder extends RecyclerView.ViewHolder {
        final TextView displayName;
        final TextView convertValue;

        RwisTopFieldViewHolder(View view) {
            super(view);
            displayName = view.findViewById(R.id.text_top_field_name);
            convertValue = view.findViewById(R.id.text_top_field_value);
        }
    }
}
