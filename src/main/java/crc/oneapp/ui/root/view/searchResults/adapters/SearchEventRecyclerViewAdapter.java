/*
 * Binds search results to one card layout with a title, a location line, an icon and a colored
 * side bar, and adds commercial vehicle tiles or a scrolling strip of sign messages for some
 * types. Each bind resets the recycled holder, finds the EventMapFeature whose id matches the
 * report, then branches on the report type; the feature sets event side colors and goes, with the
 * report, to the fragment listener on tap. SVG icons load through one shared Glide request, event
 * icons through IconDownloadHelper. Each sign row owns a Timer posting scroll steps to the main
 * thread; bind, recycle and detachment stop it, reattachment restarts it.
 */
package crc.oneapp.ui.root.view.searchResults.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import crc.oneapp.R;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.eventreportskit.models.EventReport;
import crc.oneapp.helpers.IconDownloadHelper;
import crc.oneapp.helpers.ImageHelper;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.eventTile.TileRow;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.svgImage.SvgSoftwareLayerSetter;
import crc.oneapp.ui.adapters.EventTileAdapter;
import crc.oneapp.ui.root.view.searchResults.SearchReportsFragment;
import crc.oneapp.ui.sign.signAlbum.SignMessageAdapter;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each row is styled by the string from getType(). Types not matched below keep whatever the
 * recycled holder last showed, apart from the click listener, sign messages and tiles.
 */
public class SearchEventRecyclerViewAdapter extends RecyclerView.Adapter<SearchEventRecyclerViewAdapter.ViewHolder> {

    private static String LOG_TAG = "SearchEventRecyclerViewAdapter";
    private final List<SearchReportModel> mListEventReport;
    /**
     * Searched by id on every bind; it may be null or empty, and then no row has a matching
     * feature.
     */
    private final List<EventMapFeature> mListEventMapFeatures;
    private final SearchReportsFragment.OnEventsListFragmentInteractionListener mListener;
    /**
     * Built once with the SvgSoftwareLayerSetter listener and reused for every SVG load, so each
     * load decodes to a PictureDrawable.
     */
    private RequestBuilder<PictureDrawable> requestBuilder;
    private String baseImageUrl;
    private Context context;
    /**
     * Timer tasks run on the timer's own thread; they post their scroll steps through this handler
     * so views are touched only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SearchEventRecyclerViewAdapter(Context context, List<SearchReportModel> items, List<EventMapFeature> eventMapFeatures, SearchReportsFragment.OnEventsListFragmentInteractionListener listener) {
        mListEventReport = items;
        mListEventMapFeatures = eventMapFeatures;
        mListener = listener;
        requestBuilder = Glide.with(context)
                .as(PictureDrawable.class)
                .listener(new SvgSoftwareLayerSetter());
        baseImageUrl = context.getString(R.string.tg_event_icon_api_base);
        this.context = context;
    }

    @Override
    public SearchEventRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_search_event_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchEventRecyclerViewAdapter.ViewHolder holder, final int position) {
        SearchReportModel searchReportModel = mListEventReport.get(position);
        holder.eventReport = searchReportModel;
        // Cancels any Glide load still headed for this image view, so a slow icon from the
        // previous row does not land here; event icons come from IconDownloadHelper instead and
        // rely on the check in their callback.
        Glide.with(context).clear(holder.imageSearchEvent);
        // A recycled holder drops the sign messages, their scrolling and the tiles of its last row.
        holder.stopSignMessage();
        holder.imageRecyclerView.setVisibility(View.GONE);
        holder.commercialRecyclerView.setVisibility(View.GONE);

        // Null when no feature shares the report's id; the result feeds the side color of event
        // rows and the click callback.
        final EventMapFeature eventMapFeature = searchInList(mListEventMapFeatures, mListEventReport.get(position).getId());

        if (holder.eventReport.getType().equals("Event")) {
            holder.textTitleEvent.setText(mListEventReport.get(position).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(position).getCityReference());
            String iconName = mListEventReport.get(position).getIcon();
            // Strips the leading character and the extension and asks for the SVG, e.g.
            // "/closure.png" gives "closure.svg"; the icon needs a dot at index 1 or later,
            // otherwise substring throws StringIndexOutOfBoundsException.
            iconName = iconName.substring(1, iconName.indexOf('.')) + ".svg";
            String url = baseImageUrl + "/" + iconName;

            IconDownloadHelper.downloadAndResizeDefaultBitmap(context, url, mListEventReport.get(position).getIcon(), new IconDownloadHelper.IconDownloadHelperListener() {
                @Override
                public void onIconDownloaded(Bitmap bitmap) {
                    // The holder may show another row by the time the icon arrives.
                    if (holder.eventReport == searchReportModel) {
                        holder.imageSearchEvent.setImageBitmap(bitmap);
                    }
                }
            });

            //Set commercial vehicle tile images
            holder.buildCommercialVehicle((EventReport) searchReportModel.getModel());

            // The blue default stays when the start time is beyond the future offset; otherwise
            // the feature's own color is used, and if that is null the color derived from the
            // icon, then white. E.g. a feature starting within the offset with a null color falls
            // to ImageHelper.mockColor.
            String colorFilter = "#0D61AA";
            if (eventMapFeature != null) {
                long time  = eventMapFeature.getTGEventMapFeature().getStartTime().getTime();
                if(!Constant.isBeyondFutureOffset(context,time))
                    colorFilter = eventMapFeature.getColor();

                if (colorFilter != null) {
                    int color = Color.parseColor(colorFilter);
                    holder.viewSide.setBackgroundColor(color);
                } else {
                    colorFilter = ImageHelper.mockColor(holder.eventReport.getIcon());
                    if (colorFilter != null) {
                        int color = Color.parseColor(colorFilter);
                        holder.viewSide.setBackgroundColor(color);
                    } else {
                        int color = context.getResources().getColor(R.color.white);
                        holder.viewSide.setBackgroundColor(color);
                    }
                }
            } else {
                colorFilter = ImageHelper.mockColor(holder.eventReport.getIcon());
                if (colorFilter != null) {
                    int color = Color.parseColor(colorFilter);
                    holder.viewSide.setBackgroundColor(color);
                } else {
                    int color = context.getResources().getColor(R.color.white);
                    holder.viewSide.setBackgroundColor(color);
                }
            }
        } else if (holder.eventReport.getType().equals("FutureEvent")) {
            holder.textTitleEvent.setText(mListEventReport.get(position).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(position).getCityReference());

            // The icon is appended to the base with no separator, and every ".png" in the whole
            // URL becomes ".svg".
            String url = baseImageUrl + mListEventReport.get(position).getIcon();
            url = url.replace(".png", ".svg");

            requestBuilder
                    .load(Uri.parse(url))
                    .into(holder.imageSearchEvent);

            FutureEventReport futureEventReport = (FutureEventReport) searchReportModel.getModel();

            // Wraps the future report's underlying report in an EventReport so the same tile
            // builder as event rows can be used.
            holder.buildCommercialVehicle(new EventReport(futureEventReport.m_tgEventReport));

            // With a matching feature the side is always this blue, since the literal is never
            // null; only rows without a feature use the icon-derived color or white.
            String colorFilter = "#0D61AA";
            if (eventMapFeature != null) {
                if (colorFilter != null) {
                    int color = Color.parseColor(colorFilter);
                    holder.viewSide.setBackgroundColor(color);
                }
            } else {
                colorFilter = ImageHelper.mockColor(holder.eventReport.getIcon());
                if (colorFilter != null) {
                    int color = Color.parseColor(colorFilter);
                    holder.viewSide.setBackgroundColor(color);
                } else {
                    int color = context.getResources().getColor(R.color.white);
                    holder.viewSide.setBackgroundColor(color);
                }
            }

        } else if (holder.eventReport.getType().equals("RestArea")) {
            holder.textTitleEvent.setText(mListEventReport.get(position).getHeader());

            holder.textLocationEvent.setText(mListEventReport.get(position).getCityReference());

            // The report's color must be a string Color.parseColor accepts, such as "#RRGGBB";
            // anything else makes it throw IllegalArgumentException.
            holder.viewSide.setBackgroundColor(Color.parseColor(mListEventReport.get(position).getColor()));

            String iconName = holder.eventReport.getIcon();
            String url = baseImageUrl + "/" + iconName;
            requestBuilder
                    .load(Uri.parse(url))
                    .into(holder.imageSearchEvent);

        } else if (holder.eventReport.getType().equals("ChainStation") ||
                holder.eventReport.getType().equals("MountainPass") ||
                holder.eventReport.getType().equals("TruckStop") ||
                holder.eventReport.getType().equals("TruckRamp") ||
                holder.eventReport.getType().equals("WeighStation") ||
                holder.eventReport.getType().equals("scenicByways") ||
                holder.eventReport.getType().equals("ExpressLane")) {
            holder.textTitleEvent.setText(mListEventReport.get(position).getHeader());

            holder.textLocationEvent.setText(mListEventReport.get(position).getCityReference());
            String iconName = holder.eventReport.getIcon();
            // This branch uses a different base URL resource and appends the icon directly, with
            // no separator.
            String url = context.getString(R.string.tg_event_icon_api_base_url) + iconName;

            requestBuilder
                    .load(Uri.parse(url))
                    .into(holder.imageSearchEvent);

            holder.viewSide.setBackgroundColor(mListEventReport.get(position).getResourceColorId());

        } else if (holder.eventReport.getType().equals("Station")) {
            SearchReportModel item = mListEventReport.get(position);

            holder.textTitleEvent.setText(mListEventReport.get(position).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(position).getCityReference());
            // The icon string is a drawable resource id in decimal here; a non-numeric value
            // throws NumberFormatException.
            holder.imageSearchEvent.setImageResource(Integer.parseInt(mListEventReport.get(position).getIcon()));
            holder.viewSide.setBackgroundColor(
                    context.getResources().getColor(mListEventReport.get(position).getResourceColorId())
            );
        } else if (holder.eventReport.getType().equals("Signs") || holder.eventReport.getType().equals("PostedBridge")){
            // Both sign types must carry a RoadSign model; any other model type throws
            // ClassCastException.
            RoadSign model = (RoadSign) mListEventReport.get(position).getModel();
            String iconReference = model.getIconName(context);
            String url = context.getResources().getString(R.string.tg_event_icon_api_base) + "/" + iconReference;

            requestBuilder.load(Uri.parse(url)).into(holder.imageSearchEvent);

            holder.textTitleEvent.setText(mListEventReport.get(position).getHeader());
            holder.textLocationEvent.setText(mListEventReport.get(position).getCityReference());
            holder.viewSide.setBackgroundColor(context.getResources().getColor(R.color.sign_side_color));
            // Starts the message carousel for this row; the bind above already stopped any timer
            // left from the holder's last row.
            holder.buildSignMessage(model);
        } else if (holder.eventReport.getType().equals("PlowLocation")) {
            Snowplow model = (Snowplow) mListEventReport.get(position).getModel();

            // The icon is appended straight after the snow plow folder, so it must bring its own
            // leading separator.
            String url = context.getString(R.string.tg_event_icon_api_base) + "/snow-plow-icons" + searchReportModel.getIcon();

            holder.textTitleEvent.setText(searchReportModel.getHeader());

            holder.textLocationEvent.setText(searchReportModel.getDescription());

            requestBuilder.load(Uri.parse(url)).into(holder.imageSearchEvent);

            // model.getColor returns a color resource id, which ContextCompat resolves for the
            // current theme before it is applied.
            holder.viewSide.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            model.getColor(context)
                    )
            );

        } else if (holder.eventReport.getType().equals("PlowCamera")) {
            Snowplow model = (Snowplow) mListEventReport.get(position).getModel();

            holder.textTitleEvent.setText(searchReportModel.getHeader());

            holder.textLocationEvent.setText(searchReportModel.getDescription());

            String url = context.getString(R.string.tg_event_icon_api_base) + "/" + searchReportModel.getIcon();

            requestBuilder
                    .load(Uri.parse(url))
                    .into(holder.imageSearchEvent);

            holder.viewSide.setBackgroundColor(
                    ContextCompat.getColor(
                            context,
                            model.getColor(context))
            );
        }

        // The listener captures this bind's feature and position; binding the holder again
        // replaces it, so a tap always reports the row last bound.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the listener that an item has been selected.
                    mListener.onEventsListFragmentInteraction(eventMapFeature, mListEventReport.get(position));
                }
            }
        });
    }

    /**
     * Linear scan that returns the first feature with an equal id; a null or empty list, or no
     * match, gives null.
     */
    private EventMapFeature searchInList(List<EventMapFeature> items, String id) {
        if (items != null && items.size() > 0)
            for (EventMapFeature item : items) {
                if (item.getId().equals(id))
                    return item;
            }

        return null;
    }

    /**
     * Stops the carousel before the holder goes back to the pool, so an unused holder does not
     * keep posting scroll steps.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.stopSignMessage();
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // A sign row shown again without a new bind scrolls again.
        if (holder.signMessageTimer == null && holder.eventReport.getModel() instanceof RoadSign) {
            // The null check keeps a holder that is still scrolling from getting a second timer; a
            // new message adapter and layout manager replace the old ones.
            holder.buildSignMessage((RoadSign) holder.eventReport.getModel());
        }
    }

    @Override
    public int getItemCount() {
        if (mListEventReport != null) {
            return mListEventReport.size();
        } else {
            return 0;
        }
    }

    /**
     * eventReport always holds the model from the latest bind; the icon callback and the attach
     * hook compare against it or read it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView textTitleEvent;
        public TextView textLocationEvent;
        public View viewSide;
        public ImageView imageSearchEvent;
        public SearchReportModel eventReport;
        public RecyclerView imageRecyclerView;
        public LinearLayoutManager scrollManager;
        public SignMessageAdapter adapter;
        public RecyclerView commercialRecyclerView;
        public LinearLayout layoutContainer;
        /**
         * Non-null only while this holder's carousel runs; stopSignMessage cancels it and sets it
         * back to null.
         */
        public Timer signMessageTimer;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            this.textTitleEvent = view.findViewById(R.id.tv_title_event);
            this.textLocationEvent = view.findViewById(R.id.tv_location_event);
            this.viewSide = view.findViewById(R.id.view_linear_search_event);
            this.imageSearchEvent = view.findViewById(R.id.img_search_event);
            this.imageRecyclerView = view.findViewById(R.id.recycler_image);
            this.commercialRecyclerView = view.findViewById(R.id.recycler_commercial_vehicle);
            this.layoutContainer = view.findViewById(R.id.linear_search_event);
        }

        /**
         * Starts the holder's auto-scroller, which each bind stops first; it stops once the row
         * leaves the window.
         */
        public void buildSignMessage(RoadSign sign){
            this.imageRecyclerView.setVisibility(View.VISIBLE);
            this.scrollManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            this.imageRecyclerView.setLayoutManager(scrollManager);
            this.adapter = new SignMessageAdapter(context, sign, null);
            this.imageRecyclerView.setAdapter(this.adapter);

            SnapHelper helper = new LinearSnapHelper();
            helper.attachToRecyclerView(this.imageRecyclerView);

            // The task runs every 2000 ms after a 2000 ms delay, and scrolls on the main thread.
            final Timer timer = new Timer();
            // The field lets stopSignMessage cancel this timer, while the local copy lets each
            // task tell whether it still belongs to the current timer.
            signMessageTimer = timer;
            // auto-scroll the sign messages every 2s
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mainHandler.post(this::scrollSignMessage);
                }

                private void scrollSignMessage() {
                    if (!imageRecyclerView.isAttachedToWindow()) {
                        // onViewAttachedToWindow starts it again if the row comes back.
                        if (signMessageTimer == timer) {
                            // A step posted before its timer was cancelled can still run here; the
                            // check keeps such a stale step from stopping a newer timer started by
                            // a later bind.
                            stopSignMessage();
                        }
                        return;
                    }
                    // if the last element is not fully visible yet, scroll to the next one
                    if (scrollManager.findLastCompletelyVisibleItemPosition() < (adapter.getItemCount() - 1)) {
                        // With 5 messages and item 2 the last fully visible, this scrolls to item
                        // 3; when item 4 is fully visible the next step goes back to item 0. If
                        // none is fully visible the position is -1, which is below the last index,
                        // so it scrolls to item 0.
                        scrollManager.smoothScrollToPosition(
                                imageRecyclerView,
                                new RecyclerView.State(),
                                scrollManager.findLastCompletelyVisibleItemPosition() + 1
                        );
                    } else if (scrollManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1)) {
                        // reset to the first position
                        scrollManager.smoothScrollToPosition(imageRecyclerView, new RecyclerView.State(), 0);
                    }
                }
            }, 2000, 2000);
        }

        /**
         * Safe to call repeatedly; cancelling stops future runs, but a step already posted to the
         * handler may still run once.
         */
        public void stopSignMessage() {
            if (signMessageTimer != null) {
                signMessageTimer.cancel();
                signMessageTimer = null;
            }
        }

        /**
         * Shows the commercial vehicle tiles for the report, laid out as wrapping rows. Each bind
         * hides them first.
         */
        public void buildCommercialVehicle(EventReport eventReport) {
            commercialRecyclerView.setVisibility(View.VISIBLE);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            layoutManager.setAlignItems(AlignItems.FLEX_START);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            commercialRecyclerView.setLayoutManager(layoutManager);

            // The tiles and the text color delay come from the same report and are handed to a new
            // EventTileAdapter on every call.
            ArrayList<TileRow> tiles = EventReportViewHelper.buildCommercialVehicleTiles(context, eventReport);
            int numTextColorDelay = EventReportViewHelper.getTextColorDelay(context, eventReport);
            EventTileAdapter adapter = new EventTileAdapter(context, tiles, numTextColorDelay);
            commercialRecyclerView.setAdapter(adapter);
        }


    }
}
