/*
 * Built through newInstance with the bounds and selected id as arguments. Once its view exists, it
 * waits for the host AlbumActivity's map, then runs a SearchNearbyResult and listens to it. Each
 * update merges the result's collections into one SearchModelCollection, sorts it by route, linear
 * reference and name, and shows it through the private NearbyAdapter. An empty list or a failure
 * shows the no-results text. Every callback checks isAdded, since both the map and the fetch
 * answer asynchronously.
 */
package crc.oneapp.ui.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.modules.searching.SearchNearbyResult;
import crc.oneapp.modules.searching.models.SearchModel;
import crc.oneapp.modules.searching.models.SearchModelCollection;
import crc.oneapp.modules.svgImage.SvgSoftwareLayerSetter;
import crc.oneapp.ui.eventAlbum.EventActivity;

import java.util.List;

/**
 * The reports near the item of a detail screen: the selected layers' events and devices in the
 * given bounds, without the item itself, by route and mile; an event opens its screen when tapped.
 */
public class NearbyReportsFragment extends Fragment implements OverLaySearchResult.OverLaySearchResultListener {

    /**
     * Keys in the arguments Bundle, which Android restores when it recreates the fragment.
     */
    private static final String ARG_BOUNDS = "NearbyBounds";
    private static final String ARG_SELECTED_ID = "NearbySelectedId";

    private RecyclerView mRecyclerView;
    private TextView mNoResults;

    /**
     * Passes the values as arguments rather than constructor parameters so they survive
     * recreation.
     */
    static NearbyReportsFragment newInstance(LatLngBounds bounds, String selectedId) {
        NearbyReportsFragment fragment = new NearbyReportsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BOUNDS, bounds);
        args.putString(ARG_SELECTED_ID, selectedId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_reports, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_search_reports);
        mNoResults = view.findViewById(R.id.tv_no_search_results);
        // Stays hidden until a result or a failure decides whether to show it.
        mNoResults.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The host must be an AlbumActivity, or this cast throws ClassCastException.
        AlbumActivity album = (AlbumActivity) requireActivity();
        // With no map fragment nothing is fetched, and the list stays empty without the no-results
        // text.
        if (album.mMapFragment != null) {
            album.mMapFragment.getMapAsync(googleMap -> {
                // The map may arrive after the fragment has been detached.
                if (isAdded()) {
                    SearchNearbyResult nearby = new SearchNearbyResult(requireContext(), googleMap,
                            requireArguments().getParcelable(ARG_BOUNDS), requireArguments().getString(ARG_SELECTED_ID));
                    // The listener is set before fetching, so an early result is not missed.
                    nearby.setListener(this);
                    nearby.fetch(null);
                }
            });
        }
    }

    @Override
    public void onFetchableUpdate(OverLaySearchResult result) {
        if (!isAdded()) {
            return;
        }
        SearchModelCollection models = new SearchModelCollection(requireContext());
        // Arguments are positional: null, server events, future events, RWIS, rest areas, road
        // signs, five nulls, snowplow locations, snowplow cameras, fueling stations. Any change
        // must follow addAllModels's parameter order.
        models.addAllModels(null, result.getServerEventCollection().getAllModels(), result.getFutureEventCollection().getAllModels(),
                result.getRwisCollection().getAllModels(), result.getRestAreaCollection().getAllModels(),
                result.getRoadSignCollection().getAllModels(), null, null, null, null, null,
                result.getSnowplowLocationCollection().getAllModels(), result.getSnowplowCameraCollection().getAllModels(),
                result.getFuelingStationCollection().getAllModels());
        SearchModelCollection sorted = models.sortByRouteLinearReferenceAndName(requireContext());
        // Sorting may return null, and then the unsorted list is shown.
        List<SearchModel> rows = (sorted != null ? sorted : models).getAllModels();
        // A new adapter on every update replaces the earlier rows entirely.
        mRecyclerView.setAdapter(new NearbyAdapter(requireContext(), rows));
        mNoResults.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFetchableFailure(OverLaySearchResult result, int errorCode) {
        if (isAdded()) {
            // Shows the message but leaves any earlier rows in the list.
            mNoResults.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it keeps no reference to the fragment, only the context passed in.
     */
    private static class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHolder> {
        private final Context mContext;
        private final List<SearchModel> mRows;

        NearbyAdapter(Context context, List<SearchModel> rows) {
            mContext = context;
            mRows = rows;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_search_event_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SearchModel row = mRows.get(position);
            holder.title.setText(row.getHeader());
            holder.description.setText(row.getDescription());
            // A null colour gives a white side bar; any other value must be a colour string
            // Color.parseColor accepts.
            holder.side.setBackgroundColor(row.getColor() != null ? Color.parseColor(row.getColor()) : Color.WHITE);
            // Only events are tappable. Other rows get a null listener, which clears the listener
            // left by a recycled event row. The row's id is passed as the selected feature id.
            holder.itemView.setOnClickListener(row.getType() != SearchModel.SEARCH_TYPE.EVENT ? null
                    : view -> mContext.startActivity(new Intent(mContext, EventActivity.class)
                            .putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, row.getId())));
            // Cancels any SVG load still aimed at this recycled icon before a new image is set.
            Glide.with(mContext).clear(holder.icon);
            // Order of preference: a resource id, then an icon name, then the placeholder.
            if (row.getIconResourceId() != 0) {
                holder.icon.setImageResource(row.getIconResourceId());
            } else if (row.getIconName() != null) {
                // Adds a leading slash when it is missing, so "icon.svg" becomes "/icon.svg".
                String icon = row.getIconName().startsWith("/") ? row.getIconName() : "/" + row.getIconName();
                // Decodes the icon into a PictureDrawable, with SvgSoftwareLayerSetter attached as
                // the request listener.
                Glide.with(mContext).as(PictureDrawable.class).listener(new SvgSoftwareLayerSetter())
                        .load(Uri.parse(mContext.getString(R.string.tg_event_icon_api_base) + icon)).into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.placeholder_icon);
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView description;
            final View side;
            final ImageView icon;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.tv_title_event);
                description = itemView.findViewById(R.id.tv_location_event);
                side = itemView.findViewById(R.id.view_linear_search_event);
                icon = itemView.findViewById(R.id.img_search_event);
            }
        }
    }
}
