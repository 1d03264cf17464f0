/*
 * Shows EV charging stations as cards in a RecyclerView, each with a fixed icon, the station name,
 * the address, a wrapping row of connector chips and a button that hands the card to an
 * add-to-route listener. The list, the search type and both listeners are fixed in the
 * constructor, and adapter positions index straight into that list. Tapping a card sends its id to
 * the item listener, if one was given. The search type is checked once, when each holder is
 * created, and decides whether that holder ever shows the add-to-route button.
 */
package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import crc.oneapp.R;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.fuelingStation.model.StationConnectorCard;
import crc.oneapp.modules.searching.OverLaySearchResult;

import java.util.ArrayList;

public class EVChargingAdapter extends RecyclerView.Adapter<EVChargingAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Kept as passed in; every position given by the RecyclerView, at bind or at click time,
     * indexes into this list.
     */
    private ArrayList<FuelingStationCard> mFuelingStationCards;

    /**
     * Set only in the constructor and read when each holder is created, never during binding.
     */
    private OverLaySearchResult.SEARCH_TYPE mSearchType;

    private EVChargingAddToRouteListener mAddToRouteListener;

    public interface OnItemClickListener
    {
        void  onItemClick(String id);
    }

    /**
     * May be null; item taps then do nothing.
     */
    private OnItemClickListener mItemClickListener;



    public EVChargingAdapter(Context context, ArrayList<FuelingStationCard> fuelingStationCards, OverLaySearchResult.SEARCH_TYPE searchType, EVChargingAddToRouteListener addToRouteListener, OnItemClickListener itemClickListener){
      mContext = context;
      mFuelingStationCards = fuelingStationCards;
      mAddToRouteListener = addToRouteListener;
      mSearchType = searchType;
      mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.ev_charging_card,parent,false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FuelingStationCard card = mFuelingStationCards.get(position);
        // Every row loads the same SVG icon: the base URL from the string resource with a fixed
        // fueling-station path appended.
        String imgName = mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/fueling-stations/icon-ev-fill.svg";
        Glide.with(mContext).load(imgName).into(holder.imgIcon);
        holder.tvTitle.setText(card.getStationName());
        holder.tvAddress.setText(card.getFullAddress());
        holder.buildStationConnectors(card.getStationConnectorCard());
        // Float.toString shows the raw value, so 3.5f reads "3.5" and 12f reads "12.0"; the holder
        // hides this view in both search modes.
        holder.tvMiles.setText(Float.toString(card.getMiles()));
        holder.btnAddToRoute.setEnabled(true);
        holder.btnAddToRoute.setAlpha(1f);
    }

    @Override
    public int getItemCount() {
        return mFuelingStationCards.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder {
        private  final ImageView imgIcon;
        private final TextView tvTitle;
        private final TextView tvAddress;

        private final RecyclerView recyclerStationConnector;
        private final Button btnAddToRoute;
        private final TextView tvMiles;


        public  ViewHolder(View itemView){
            super(itemView);
            imgIcon = itemView.findViewById(R.id.img_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvAddress = itemView.findViewById(R.id.tv_address);
            recyclerStationConnector = itemView.findViewById(R.id.recycler_station_connectors);
            btnAddToRoute = itemView.findViewById(R.id.btn_add_to_route);
            tvMiles = itemView.findViewById(R.id.tv_miles);

            btnAddToRoute.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The position is read at click time, so the card passed is the one
                           // this holder shows now, not the one it was first bound to.
                           mAddToRouteListener.onAddToRoute(mFuelingStationCards.get(getAbsoluteAdapterPosition()));
                           // Disabling and dimming is undone on bind, so a recycled holder
                           // shows an active button for a different station.
                           btnAddToRoute.setEnabled(false);
                           btnAddToRoute.setAlpha(0.5f);
                       }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an item listener the tap is ignored, and no position lookup is made.
                    if(mItemClickListener!=null)
                    {
                        String id = mFuelingStationCards.get(getAbsoluteAdapterPosition()).getId();
                        mItemClickListener.onItemClick(id);
                    }
                }
            });

            // Visibility is set once here, not on bind, so it holds for the life of the holder;
            // route searches show the add-to-route button, other searches hide it, and the miles
            // view is hidden either way.
            if(mSearchType != OverLaySearchResult.SEARCH_TYPE.SEARCH_ROUTE)
            {
                btnAddToRoute.setVisibility(View.GONE);
                tvMiles.setVisibility(View.GONE);
            }
            else
            {
                btnAddToRoute.setVisibility(View.VISIBLE);
                tvMiles.setVisibility(View.GONE);
            }
        }


        /**
         * Each bind gives the nested list a new flexbox layout manager and a new connector
         * adapter, so chips run left to right from the start and wrap onto new lines when the row
         * is full.
         */
        public  void buildStationConnectors(ArrayList<StationConnectorCard> stationConnectorCards)
        {
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            layoutManager.setAlignItems(AlignItems.FLEX_START);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            recyclerStationConnector.setLayoutManager(layoutManager);
            StationConnectorAdapter adapter = new StationConnectorAdapter(mContext, stationConnectorCards);
            recyclerStationConnector.setAdapter(adapter);


        }


    }

    /**
     * Called with the card whose button was tapped; the adapter itself disables and dims that
     * button afterwards.
     */
    public interface EVChargingAddToRouteListener {
        void onAddToRoute(FuelingStationCard card);
    }
}
