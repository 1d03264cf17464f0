/*
 * Shows each CameraView in a layout chosen by isNearby. On each bind, an image older than the
 * configured threshold shows the broken icon. Otherwise Glide loads the preview URL, or the plain
 * URL when there is no preview, with memory and disk caching both off. Taps go to the listener
 * with the item's position at tap time.
 */
package crc.oneapp.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import crc.oneapp.R;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.util.AppModuleConfigurator;

import java.util.List;

/**
 * Camera views as a row of images, full pages or (isNearby) thumbnails; a tap is reported with
 * the view's position. An image past the current-image threshold shows the broken camera icon.
 */
public class RecyclerCameraViewListAdapter extends RecyclerView.Adapter<RecyclerCameraViewListAdapter.CameraViewHolder> {

    private final Activity mActivity;
    private final List<CameraView> mCameraViews;
    /**
     * Chooses both the layout and the image view id, and the two must match.
     */
    private final boolean mIsNearby;
    private final OnItemClicked mListener;

    public RecyclerCameraViewListAdapter(Activity activity, List<CameraView> cameraViews, boolean isNearby, OnItemClicked listener) {
        mActivity = activity;
        mCameraViews = cameraViews;
        mIsNearby = isNearby;
        mListener = listener;
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = mIsNearby ? R.layout.nearby_camera_view_item : R.layout.camera_view_item;
        return new CameraViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CameraViewHolder holder, int position) {
        CameraView view = mCameraViews.get(position);
        // The threshold is read on every bind, so a changed setting applies from the next bind.
        if (!view.isCurrent(AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes())) {
            // Cancels any load still aimed at this recycled view, so it cannot overwrite the
            // broken icon.
            Glide.with(mActivity).clear(holder.mImageView);
            holder.mImageView.setImageResource(R.drawable.ic_icon_camera_broken);
            return;
        }
        // The literal string "NULL" counts as no preview. For example, a preview of "NULL" falls
        // back to getUrl().
        String url = view.getVideoPreviewUrl() != null && !view.getVideoPreviewUrl().equals("NULL") ? view.getVideoPreviewUrl() : view.getUrl();
        // With caching off, every bind fetches the image again instead of showing a cached frame.
        // A failed load shows the broken icon.
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_icon_camera_broken)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.mImageView);
    }

    @Override
    public int getItemCount() {
        return mCameraViews.size();
    }

    /**
     * Not static, so the holder can read mIsNearby and mListener.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImageView;

        CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(mIsNearby ? R.id.imageview : R.id.img_view_item);
            // The position can be RecyclerView.NO_POSITION (-1) while the item is being removed,
            // and it is passed on as is.
            mImageView.setOnClickListener(v -> mListener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }

    public interface OnItemClicked {
        void onItemClick(View view, int position);
    }
}
