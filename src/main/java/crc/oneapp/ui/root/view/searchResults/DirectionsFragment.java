/*
 * Builds its view once from the route handed to newInstance: the start and end places, the total
 * time and distance, a traffic section, and every step of every leg. The route lives only in a
 * field and is not stored in arguments, so it must be set through newInstance before the view is
 * created. The delay shown is the in-traffic duration minus the plain duration, floored at zero.
 * The three traffic rows are removed when the route has no in-traffic duration. A private
 * RecyclerView adapter shows the steps, rendering each instruction from HTML.
 */
package crc.oneapp.ui.root.view.searchResults;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.direction.models.Duration;
import crc.oneapp.googleServices.direction.models.Leg;
import crc.oneapp.googleServices.direction.models.Step;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The directions tab of a route search: leaving now, from the start through each step to the end,
 * with the time, the miles and the delay that the traffic adds.
 */
public class DirectionsFragment extends Fragment {

    /**
     * This field is set only by newInstance and is not saved in the fragment's arguments.
     */
    private RouteGoogleDirectionModel mRouteGoogleDirectionModel;

    public static DirectionsFragment newInstance(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        DirectionsFragment fragment = new DirectionsFragment();
        fragment.mRouteGoogleDirectionModel = routeGoogleDirectionModel;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RouteGoogleDirectionModel route = mRouteGoogleDirectionModel;
        if (route == null) {
            // Recreated by the system, which keeps no route: the tab shows nothing until the next
            // search.
            return null;
        }
        // The "leaving at" text uses the device's current time, formatted by its 12- or 24-hour
        // setting.
        View view = inflater.inflate(R.layout.fragment_directions, container, false);
        ((TextView) view.findViewById(R.id.tv_current_time)).setText(getString(R.string.directions_leaving_at,
                DateFormat.getTimeFormat(requireContext()).format(new Date())));
        ((TextView) view.findViewById(R.id.tv_start_place)).setText(route.getStartAddress());
        ((TextView) view.findViewById(R.id.tv_end_place)).setText(route.getEndAddress());
        ((TextView) view.findViewById(R.id.tv_time)).setText(route.getDuration().getText());
        ((TextView) view.findViewById(R.id.tv_miles)).setText(route.getDistance().getText());

        Duration inTraffic = route.getDurationInTraffic();
        TextView timeDelay = view.findViewById(R.id.tv_time_delay);
        TextView expectedDelay = view.findViewById(R.id.tv_expected_delay);
        TextView googleReports = view.findViewById(R.id.tv_google_reports);
        if (inTraffic != null) {
            // The delay is in the Duration value's own units. For example, 1500 in traffic against
            // 1200 plain gives 300, while 1100 against 1200 gives 0 rather than a negative delay.
            long delay = Math.max(0, inTraffic.getValue() - route.getDuration().getValue());
            timeDelay.setText(getString(R.string.directions_time_in_traffic, inTraffic.getText()));
            // The delay is wrapped in a new Duration so it is shown in the same text form as the
            // other times.
            expectedDelay.setText(getString(R.string.directions_expected_delay, new Duration(delay).getText()));
            googleReports.setText(R.string.directions_google_reports);
        } else {
            // Without traffic data all three traffic rows are removed from the layout, not just
            // left blank.
            timeDelay.setVisibility(View.GONE);
            expectedDelay.setVisibility(View.GONE);
            googleReports.setVisibility(View.GONE);
        }

        // The steps of every leg are flattened in order into one list, so a two-leg route shows
        // the first leg's steps and then the second's.
        List<Step> steps = new ArrayList<>();
        for (Leg leg : route.getLegs()) {
            steps.addAll(leg.getSteps());
        }
        ((RecyclerView) view.findViewById(R.id.recycler_direction_steps)).setAdapter(new StepAdapter(steps));
        return view;
    }

    /**
     * Binds one row for each step. The adapter keeps the passed list itself and never signals
     * changes, so the rows show that list as it stands when each row is bound.
     */
    private static class StepAdapter extends RecyclerView.Adapter<StepAdapter.ViewHolder> {
        private final List<Step> mSteps;

        StepAdapter(List<Step> steps) {
            mSteps = steps;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated without being attached, because RecyclerView attaches them itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.direction_step_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Step step = mSteps.get(position);
            // Instructions carry HTML markup, which is rendered in compact mode rather than shown
            // as raw tags.
            holder.instruction.setText(HtmlCompat.fromHtml(step.getHtmlInstructions(), HtmlCompat.FROM_HTML_MODE_COMPACT));
            holder.distance.setText(step.getDistance().getText());
        }

        @Override
        public int getItemCount() {
            return mSteps.size();
        }

        /**
         * The holder keeps a row's two text views, so binding skips findViewById.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView instruction;
            final TextView distance;

            ViewHolder(View itemView) {
                super(itemView);
                instruction = itemView.findViewById(R.id.tv_step_instruction);
                distance = itemView.findViewById(R.id.tv_step_distance);
            }
        }
    }
}
