/*
 * Shows CMS messages as dismissible floodgate cards in a RecyclerView, each with its title, a red
 * left stripe and a statewide icon fetched as an SVG by name. Binding stores the item on its
 * ViewHolder, and the two listeners that the holder sets up once read that stored item when
 * clicked. Tapping the close icon appends the item's id to the saved floodgate ids through
 * FloodgateHelper, then passes the card's position to the registered close listener. Tapping the
 * card records the id the same way and opens FloodgateDetailActivity with the item and item type
 * 0.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.helpers.FloodgateHelper;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.ui.root.view.notification.FloodgateDetailActivity;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.List;

public class BottomFloodgatesAdapter extends RecyclerView.Adapter<BottomFloodgatesAdapter.ViewHolder>{

    private List<CMSMessageItem> mCMSMessageItems;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Optional callback. With none set, closing a card still saves its id but nothing else reacts
     * to the click.
     */
    private OnBottomFloodgateCloseButtonClickListener closeButtonClickListener;

    public void setOnCloseButtonClickListener(OnBottomFloodgateCloseButtonClickListener listener) {
        closeButtonClickListener = listener;
    }

    public BottomFloodgatesAdapter(Context context, List<CMSMessageItem> mCMSMessageItems)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mCMSMessageItems = mCMSMessageItems;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.cms_floodgate_item,viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        CMSMessageItem cmsMessageItem = mCMSMessageItems.get(position);
        // Always true in this adapter, so a tap on the card always takes the item type 0 branch.
        viewHolder.isThisFloodgateItem = true;
        viewHolder.title.setText(cmsMessageItem.getTitle());

        String leftSideColor = CMSMessageItem.RED;
        viewHolder.leftView.setBackgroundColor(Color.parseColor(leftSideColor));
        // The 40 by 40 size goes to LoadIconSVGImageView, which is started with execute. The
        // request URL is the icon API base string from resources, a slash, then the statewide
        // image name.
        Integer imageWidth = 40, imageHeight = 40;
        String imageName = FloodgateItem.STATEWIDE_IMAGE_NAME;

        String requestUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/" + imageName;   // Requesting by image name
        LoadIconSVGImageView load = new LoadIconSVGImageView(mContext, imageWidth, imageHeight, viewHolder.icon);
        load.execute(requestUrl);

        // The click listeners are created once per holder, so they read this field to act on
        // whatever item is bound now rather than the first one.
        viewHolder.cmsMessageItem = cmsMessageItem;
    }

    @Override
    public int getItemCount() {
        return mCMSMessageItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CMSMessageItem cmsMessageItem;
        public boolean isThisFloodgateItem;

        public final TextView title;
        public final ImageView icon;
        public final View leftView;

        public final ImageView closeIcon;
        public final ConstraintLayout containLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cms_tv_title);
            icon = itemView.findViewById(R.id.cms_image_icon);
            leftView = itemView.findViewById(R.id.cms_left_side);
            closeIcon = itemView.findViewById(R.id.cmsCloseIcon);
            containLayout = itemView.findViewById(R.id.contain_layout);

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is appended without a duplicate check, so closing the same item twice
                    // stores its id twice.
                    List<Integer> saved = FloodgateHelper.getSavedFloodgateIds(mContext);
                    saved.add(cmsMessageItem.getId());
                    FloodgateHelper.saveLowFloodgateIds(mContext, saved);

                    // -1 means the holder has no bound position. The id is already saved at this
                    // point, but the listener is not told.
                    int index = getBindingAdapterPosition();
                    if (index == -1) {
                        return;
                    }

                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onBottomFloodgateCloseButtonClick(index);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FloodgateDetailActivity.class);

                    if(isThisFloodgateItem)
                    {
                        List<Integer> saved = FloodgateHelper.getSavedFloodgateIds(mContext);
                        saved.add(cmsMessageItem.getId());
                        FloodgateHelper.saveLowFloodgateIds(mContext, saved);
                        intent.putExtra("cmsMessageItem", cmsMessageItem);
                        intent.putExtra("itemType", 0);
                    } else {
                        intent.putExtra("cmsMessageItem", cmsMessageItem);
                        intent.putExtra("itemType", 1);
                    }

                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Receives the adapter position of the card whose close icon was tapped.
     */
    public interface OnBottomFloodgateCloseButtonClickListener{
        void onBottomFloodgateCloseButtonClick(int index);
    }

}
