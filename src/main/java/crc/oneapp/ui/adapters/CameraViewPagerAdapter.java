/*
 * Pages through camera views in a ViewPager, building a zoomable PhotoView for each position. For
 * each camera the page shows the broken-camera drawable if the image is older than the configured
 * threshold in minutes. Otherwise it loads the video preview URL, then the plain URL, and falls
 * back to the broken drawable when neither is set. Images load through Glide with both caches
 * bypassed. Pages are the views themselves, and getItemPosition returns POSITION_NONE so every
 * page is rebuilt when the data changes.
 */
package crc.oneapp.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.github.chrisbanes.photoview.PhotoView;

import crc.oneapp.R;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;

import java.util.List;

public class CameraViewPagerAdapter  extends PagerAdapter {

    private List<CameraView> mListCameraView;
    private Context mContext;

    public CameraViewPagerAdapter(Context context, List<CameraView> listCameraView) {
        this.mContext = context;
        this.mListCameraView = listCameraView;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CameraView item = mListCameraView.get(position);

        PhotoView photoView = new PhotoView(container.getContext());

        try{

            // The threshold comes from the shared AppModuleConfigurator and is given in minutes.
            boolean isCurrent = item.isCurrent(AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes());

            if (!isCurrent)
            {
                photoView.setImageResource(R.drawable.ic_icon_camera_broken);
            }
            else
            {
                // The literal string "NULL" counts as no preview URL, the same as null.
                if (item.getVideoPreviewUrl() != null && !item.getVideoPreviewUrl().equals("NULL")) {
                    loadImage(item.getVideoPreviewUrl(), photoView);
                }else if(item.getUrl() != null){
                    loadImage(item.getUrl(), photoView);
                }else{
                    photoView.setImageResource(R.drawable.ic_icon_camera_broken);
                }
            }
        }catch (Exception e){
            // Any failure is only logged, and the page is still added below, possibly without an
            // image.
            CrcLogger.LOG_ERROR("OneApp","Error Load view: " + e );
        }

        container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    // Caching is disabled and the signature changes on every load so the latest image is always fetched
    private void loadImage(String url, PhotoView imageView){

        // 15000 ms is a 15 second timeout. The progress animation shows while the image loads, and
        // the broken-camera drawable replaces it on failure.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .load(url)
                .timeout(15000)
                .placeholder(
                        R.drawable.progress_animation)
                .error(R.drawable.ic_icon_camera_broken)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade()
                )
                .skipMemoryCache(true /* skip memory cache */)
                .signature(new ObjectKey(System.currentTimeMillis()));
        requestBuilder.into(imageView);
    }


    @Override
    public int getCount() {
        return mListCameraView.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the PhotoView itself as the page key, so a plain identity check
        // matches them.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // No page is ever reported as unchanged, so notifyDataSetChanged makes the pager destroy
        // and re-create every page.
        return POSITION_NONE;
    }
}
