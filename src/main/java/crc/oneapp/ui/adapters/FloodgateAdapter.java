/*
 * Lists FloodgateCmsItem wrappers as cards in a RecyclerView, binding each one in one of two
 * styles chosen by isFloodgateItem. Floodgate items get a red stripe and the statewide icon. Other
 * CMS messages get CMSMessageItem's color and icon name. In both cases the HTML content is shown
 * as plain text. Tapping a card opens FloodgateDetailActivity with the message and item type 0 for
 * floodgate items or 1 for others. This adapter has no close button, and a tap does not record any
 * saved ids.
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
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.ui.root.view.notification.FloodgateDetailActivity;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

import java.util.List;

public class FloodgateAdapter extends RecyclerView.Adapter<FloodgateAdapter.ViewHolder> {

    private List<FloodgateCmsItem> mfloodgateCmsItems;
    private LayoutInflater mInflater;
    private Context mContext;

    public FloodgateAdapter(Context context, List<FloodgateCmsItem> floodgateCmsItems)
    {
        this.mInflater = LayoutInflater.from(context);
        this.mfloodgateCmsItems = floodgateCmsItems;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.floodgate_item,viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        FloodgateCmsItem floodgateCmsItem = mfloodgateCmsItems.get(position);
        // Both branches read the wrapped CMSMessageItem. They differ only in the flag, the stripe
        // color and the icon name.
        if (floodgateCmsItem.isFloodgateItem())
        {
            viewHolder.isThisFloodgateItem = true;
            CMSMessageItem item = floodgateCmsItem.getCmsMessageItem();
            viewHolder.title.setText(item.getTitle());
            // toString keeps only the text of the parsed HTML, so tags, links and styling are
            // dropped from the preview.
            viewHolder.message.setText(HtmlCompat.fromHtml(item.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());

            String leftSideColor = CMSMessageItem.RED;
            viewHolder.leftView.setBackgroundColor(Color.parseColor(leftSideColor));
            Integer imageWidth = 40, imageHeight = 40;
            String imageName = FloodgateItem.STATEWIDE_IMAGE_NAME;

            // Icon URL is the icon API base string from resources, a slash, then the statewide
            // image name, fetched at 40 by 40.
            String requestUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/" + imageName;   // Requesting by image name
            LoadIconSVGImageView load = new LoadIconSVGImageView(mContext, imageWidth, imageHeight, viewHolder.icon);
            load.execute(requestUrl);

            viewHolder.cmsMessageItem = item;
        }
        else
        {
            // Must be reset because holders are recycled. A holder last bound to a floodgate item
            // would otherwise keep true and send item type 0.
            viewHolder.isThisFloodgateItem = false;
            CMSMessageItem item = floodgateCmsItem.getCmsMessageItem();
            viewHolder.title.setText(item.getTitle());
            viewHolder.message.setText(HtmlCompat.fromHtml(item.getContent(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString());

            String leftSideColor = CMSMessageItem.COLOR;
            viewHolder.leftView.setBackgroundColor(Color.parseColor(leftSideColor));
            Integer imageWidth = 40, imageHeight = 40;
            String imageName = CMSMessageItem.IMAGE_NAME;

            // Same URL form as above, but with the general CMS image name.
            String requestUrl = mContext.getResources().getString(R.string.tg_event_icon_api_base) + "/" + imageName;   // Requesting by image name
            LoadIconSVGImageView load = new LoadIconSVGImageView(mContext, imageWidth, imageHeight, viewHolder.icon);
            load.execute(requestUrl);

            viewHolder.cmsMessageItem = item;
        }
    }

    @Override
    public int getItemCount() {
        return mfloodgateCmsItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CMSMessageItem cmsMessageItem;
        public FloodgateItem floodgateItem;

        public boolean isThisFloodgateItem;

        public final TextView title;
        public final TextView message;
        public final ImageView icon;
        public final View leftView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            message = itemView.findViewById(R.id.tv_message);
            icon = itemView.findViewById(R.id.image_icon);
            leftView = itemView.findViewById(R.id.left_side);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, FloodgateDetailActivity.class);

                    // The detail screen receives the same message extra either way. Only itemType,
                    // 0 or 1, tells it which kind was tapped.
                    if(isThisFloodgateItem)
                    {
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

}
