package crc.oneapp.ui.rwis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.rwis.models.EssField;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;

/**
 * Use the factory method to create an instance of this fragment using the provided parameters.
 */
public class RwisAllDataFieldsFragment extends Fragment {

    private static final String RWIS_ALL_FIELDS_STATION_KEY = "StationReport";
    private StationReport mStationReport;
    private ArrayList<EssField> mAllDataFields;
    private static final String LOG_TAG = "RwisDetailFragment";

    public RwisAllDataFieldsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param report the station report model from where the data will be fetched.
     * @return A new instance of fragment RwisAllDataFieldsFragment.
     */
    public static RwisAllDataFieldsFragment newInstance(StationReport report) {
        RwisAllDataFieldsFragment fragment = new RwisAllDataFieldsFragment();
        Bundle args = new Bundle();
        args.putParcelable(RWIS_ALL_FIELDS_STATION_KEY, report);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStationReport = getArguments().getParcelable(RWIS_ALL_FIELDS_STATION_KEY);
        }
        // Runs after the arguments are read; if the fragment was made without newInstance,
        // mStationReport is null and this throws.
        buildStationDataFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rwis_all_data_fields_fragment, container,
                false);
        RecyclerView recycler = rootView.findViewById(R.id.recycler_all_fields);
        RwisAllDataFieldAdapter adapter = new RwisAllDataFieldAdapter(mAllDataFields);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        return rootView;
    }

    private void buildStationDataFields() {
        ArrayList<EssField> listFields = mStationReport.getStationReportDataList();
        // The fields are copied into a new list, so the adapter never holds null, even when the
        // report has no data list.
        mAllDataFields = new ArrayList<>();
        if (listFields != null) {
            for (EssField field : listFields)
                mAllDataFields.add(field);
        }
    }

    /**
     *  This will display a list of items (name of fields, and their values). Each item displays its data
     *  with an alternating background color.
     */
    private class RwisAllDataFieldAdapter extends RecyclerView.Adapter<RwisAllDataFieldViewHolder> {
        private ArrayList<EssField> mDataFields;

        public RwisAllDataFieldAdapter(ArrayList<EssField> fields) {
            mDataFields = fields;
        }

        @Override
        public RwisAllDataFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
            View rootView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.rwis_all_data_fields_item, parent, false);
            RwisAllDataFieldViewHolder holder = new RwisAllDataFieldViewHolder(rootView);
            return holder;
        }

        /**
         * Defines the text for each item on the Recycler. Based on the position of the recycler, it will
         * add a gray background for every even position, otherwise the row divider color.
         * If data is null, will hide the current item. Since this is a bottom recycler, it leaves
         * an empty item at the end that is invisible.
         * @param holder the view holder of the item
         * @param position the position of the item
         */
        @Override
        public void onBindViewHolder(RwisAllDataFieldViewHolder holder, int position) {
            EssField field  = getItem(position);
            CrcLogger.LOG_DEBUG(LOG_TAG, "Position: " + position);
            // A null field only happens for the extra last position, which getItem returns as
            // null.
            if (field != null) {
                holder.rowView.setVisibility(View.VISIBLE);
                holder.displayName.setText(field.getDisplayName());
                holder.convertValue.setText(field.getConvertedDisplayValue());
                // set a different background color depending in item's position
                if ((position % 2 == 0))     // Even number
                    holder.layoutItems.setBackgroundColor(getResources().getColor(R.color.table_fields_gray));
                else // Odd number
                    holder.layoutItems.setBackgroundColor(getResources().getColor(R.color.rowDivider));
            } else {
                holder.rowView.setVisibility(View.GONE);
            }
        }

        public EssField getItem(int position) {
            EssField field = null;
            // A position at or past the end of the list returns null instead of throwing, which
            // covers the extra hidden row.
            if ((mDataFields != null) && (position < mDataFields.size()))
                field = mDataFields.get(position);
            return field;
        }

        /**
         * The item count in this recyclerView will be the quantity of data fields plus one (
         * the extra one will always be hidden). If the array list is null, will just add the hidden
         * element to avoid errors.
         * @return the number of items
         */
        @Override
        public int getItemCount() {
            int count = 0;
            if (mDataFields != null)
                count = mDataFields.size();
            // For example, 5 fields give a count of 6, and position 5 binds as a hidden row.
            count++; // Add the last element which will be hidden View.GONE
            return count;
        }
    }

    public class RwisAllDataFieldViewHolder extends RecyclerView.ViewHolder {
        public final View rowView;
        public final ConstraintLayout layoutItems;
        public final TextView displayName;
        public final TextView convertValue;

        public RwisAllDataFieldViewHolder(View view) {
            super(view);
            rowView = view;
            layoutItems = view.findViewById(R.id.relative_all_fields_item);
            displayName = view.findViewById(R.id.text_field_name);
            convertValue = view.findViewById(R.id.text_field_value);
        }
    }
}
