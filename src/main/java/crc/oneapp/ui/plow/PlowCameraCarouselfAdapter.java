/*
 * Shows a list of camera image URLs as a scrolling row of image items. Each row's image is loaded
 * with Glide, and a tap on it is passed to the optional listener along with the row's position.
 * The adapter reads the list it was given and keeps no other state.
 */
package crc.oneapp.ui.plow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import crc.oneapp.R;

import java.util.ArrayList;

public class PlowCameraCarouselfAdapter extends RecyclerView.Adapter<PlowCameraCarouselfAdapter.CameraViewHolder> {

    private static final String LOG_TAG = PlowCameraCarouselfAdapter.class.getSimpleName();

    private final Context mContext;
    private final ArrayList<String> mImageUrls;
    private final OnItemClicked mListener;

    public PlowCameraCarouselfAdapter(Context context, ArrayList<String> imageUrls, OnItemClicked listener) {
        mContext = context;
        mImageUrls =  imageUrls;
        mListener = listener;
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_view_item, viewGroup, false);
        return new CameraViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CameraViewHolder cameraViewHolder, int position) {
        String url = mImageUrls.get(position);

        // Disk caching is off, the memory cache is skipped, and the signature is the current time.
        // So every bind downloads the image again instead of showing a stale camera frame. The
        // progress animation shows while loading, and the broken-camera icon shows if the load
        // fails.
        Glide.with(mContext)
            .load(url)
            .placeholder(R.drawable.progress_animation)
            .error(R.drawable.ic_icon_camera_broken)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transition(DrawableTransitionOptions.withCrossFade())
            .signature(new ObjectKey(System.currentTimeMillis()))
            .skipMemoryCache(true)
            .into(cameraViewHolder.mImgView);
    }

    @Override
    public int getItemCount() {
        // An empty list returns 0 through either branch.
        if (mImageUrls.size() > 0 ) {
            return mImageUrls.size();
        }
        return 0;
    }

    /**
     * The holder listens for taps on its own image view, not the whole item view, so only taps on
     * the picture reach the listener.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImgView;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgView = itemView.findViewById(R.id.img_view_item);
            mImgView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored. The position comes from RecyclerView at tap time
            // and can be NO_POSITION if the holder is no longer bound.
            if (mListener != null) {
                mListener.onItemClick(v, this.getAbsoluteAdapterPosition());
            }
        }
    }

    public interface OnItemClicked {
        void onItemClick(View v, int position);
    }

}
