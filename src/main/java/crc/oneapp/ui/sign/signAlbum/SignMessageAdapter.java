/*
 * Binds each display page of a RoadSign into a row that shows either text or an image. The row
 * count comes from the sign's page list. Each bind joins that page's lines and chooses the view
 * from the sign's image and overlay flags. The optional listener is set on every row.
 */
package crc.oneapp.ui.sign.signAlbum;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import crc.oneapp.R;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;

/**
 * One item per message page of a sign: the page's lines in the sign font, or for image signs the
 * image its text addresses. A click listener, when given, gets the taps on the pages.
 */
public class SignMessageAdapter extends RecyclerView.Adapter<SignMessageAdapter.ViewHolder> {

    private final Context mContext;
    private final RoadSign mRoadSign;
    private final View.OnClickListener mOnClickListener;

    public SignMessageAdapter(Context context, RoadSign roadSign, View.OnClickListener onClickListener) {
        mContext = context;
        mRoadSign = roadSign;
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sign_message_item_signs_modal, parent, false);
        // Overrides the height from the layout so each row grows to fit its content.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TGRoadSignDisplayPage page = mRoadSign.getPagesList().get(position);
        // Joins the lines with newlines, trims the ends and collapses runs of spaces; for example
        // the lines "  SLOW   DOWN" and "AHEAD" become "SLOW DOWN\nAHEAD".
        String text = TextUtils.join("\n", page.getLines()).trim().replaceAll(" +", " ");
        // Only plain image signs treat the joined text as an image address; overlay and truck
        // parking overlay signs take the text branch even when they are image signs.
        if (mRoadSign.isImageSign() && !mRoadSign.isOverlayType() && !mRoadSign.isOverLayTruckParking()) {
            // Each branch sets both visibilities because a recycled row keeps whatever the
            // previous bind set.
            holder.signText.setVisibility(View.GONE);
            holder.signImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(text).placeholder(R.drawable.image_loading).error(R.drawable.no_found).into(holder.signImage);
        } else {
            holder.signImage.setVisibility(View.GONE);
            holder.signText.setVisibility(View.VISIBLE);
            holder.signText.setText(text);
            // The typeface is created from the asset on every bind.
            holder.signText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Courier_Prime.ttf"));
        }
        // A null listener also clears any listener left on a recycled row.
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        // A null page list gives zero rows, so onBindViewHolder is never called and can read the
        // list without a null check.
        return mRoadSign.getPagesList() == null ? 0 : mRoadSign.getPagesList().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView signImage;
        final TextView signText;

        ViewHolder(View view) {
            super(view);
            signImage = view.findViewById(R.id.sign_image);
            signText = view.findViewById(R.id.sign_text);
        }
    }
}
