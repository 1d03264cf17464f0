/*
 * Backs a ViewPager with one PhotoView per URL. instantiateItem creates the view, has Glide load
 * the image into it and adds it to the container; destroyItem removes it again. The view itself is
 * the page key, which is why isViewFromObject is an identity check.
 */
package crc.oneapp.ui.plow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import crc.oneapp.R;

import java.util.ArrayList;

/**
 * Pager of a snowplow's camera images, one zoomable PhotoView per image URL, loaded afresh each
 * time.
 */
public class PlowCameraViewPagerAdapter extends PagerAdapter {

    /**
     * Used as Glide's request context, while each PhotoView is made with the container's context.
     */
    private final Context mContext;
    private final ArrayList<String> mImageUrls;

    public PlowCameraViewPagerAdapter(Context context, ArrayList<String> imageUrls) {
        mContext = context;
        // The caller's list is kept, not copied, so its size must not change without the pager
        // being notified.
        mImageUrls = imageUrls;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // With neither disk nor memory cache, an image is fetched again each time its page is
        // instantiated; the placeholder shows meanwhile and the broken camera icon on error.
        Glide.with(mContext)
                .load(mImageUrls.get(position))
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_icon_camera_broken)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(photoView);
        container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    @Override
    public int getCount() {
        return mImageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
