package crc.oneapp.ui.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.ui.eventAlbum.EventActivity;

/**
 * The event reports near an item of a detail screen (within the given bounds, except the item
 * itself), each opening its event screen when tapped.
 */
public class NearbyEventReportsFragment extends Fragment implements Fetchable.FetchableListener {

    private static final String ARG_BOUNDS = "bounds";
    private static final String ARG_EXCLUDED_ID = "excludedId";

    private final EventReportCollection m_eventReports = new EventReportCollection();
    private LinearLayout m_list;

    public static NearbyEventReportsFragment newInstance(LatLngBounds bounds, String excludedId) {
        NearbyEventReportsFragment fragment = new NearbyEventReportsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BOUNDS, bounds);
        args.putString(ARG_EXCLUDED_ID, excludedId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_list = new LinearLayout(requireContext());
        m_list.setOrientation(LinearLayout.VERTICAL);
        return m_list;
    }

    @Override
    public void onStart() {
        super.onStart();
        LatLngBounds bounds = requireArguments().getParcelable(ARG_BOUNDS);
        m_eventReports.addListener(this);
        m_eventReports.fetch(requireContext(), new EventReportCollection.FetchParamsBuilder().setBounds(bounds).toMap());
    }

    @Override
    public void onStop() {
        m_eventReports.removeListener(this);
        super.onStop();
    }

    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object data) {
        m_list.removeAllViews();
        String excludedId = requireArguments().getString(ARG_EXCLUDED_ID);
        for (EventReport eventReport : m_eventReports.getAllModels()) {
            if (eventReport.getId().equals(excludedId)) {
                continue;
            }
            TextView row = (TextView) LayoutInflater.from(requireContext()).inflate(R.layout.nearby_event_report_item, m_list, false);
            row.setText(getString(R.string.event_nearby_report, eventReport.getDescriptionHeader(), eventReport.getDescriptionBrief()));
            row.setOnClickListener(view -> startActivity(new Intent(requireContext(), EventActivity.class)
                    .putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, eventReport.getId())));
            m_list.addView(row);
        }
    }

    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        m_list.removeAllViews();
    }
}
