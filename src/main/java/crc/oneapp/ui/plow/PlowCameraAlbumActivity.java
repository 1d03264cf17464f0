/*
 * Extends the plow detail screen. After each successful fetch the base class fills the title and
 * map, then this class binds the carousel view, gives it a new horizontal layout manager and an
 * adapter over the plow's image URLs, and wires the arrow buttons. The label under the carousel
 * tracks the image in view, updated when a scroll settles and when an arrow is pressed.
 */
package crc.oneapp.ui.plow;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.apikit.FetchableService;
import crc.oneapp.databinding.FragmentPlowLocationCarouselBinding;
import crc.oneapp.R;

import java.util.ArrayList;

/**
 * Detail screen of a plow camera: the plow album with a carousel of the plow's images above the
 * map. Tapping an image opens it full screen in PlowCameraModalActivity.
 */
public class PlowCameraAlbumActivity extends PlowAlbumActivity {

    private FragmentPlowLocationCarouselBinding mCarousel;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onFetchableUpdate(FetchableService sender, Object data) {
        super.onFetchableUpdate(sender, data);
        ArrayList<String> urls = mSnowplow.getImageRefs();
        // mCarousel is null only before the first update. The snap helper and scroll listener are
        // attached just once, because attaching a second PagerSnapHelper to the same RecyclerView
        // throws and a second scroll listener would fire twice.
        boolean firstUpdate = mCarousel == null;
        mCarousel = FragmentPlowLocationCarouselBinding.bind(findViewById(R.id.plow_carousel));
        mCarousel.getRoot().setVisibility(View.VISIBLE);
        // A fresh layout manager is set on each update; the scroll listener reads the field, so it
        // always asks the current one.
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mCarousel.recyclerViewContentCamera.setLayoutManager(mLayoutManager);
        if (firstUpdate) {
            new PagerSnapHelper().attachToRecyclerView(mCarousel.recyclerViewContentCamera);
        }
        mCarousel.recyclerViewContentCamera.setAdapter(new PlowCameraCarouselfAdapter(this, urls, (view, position) -> {
            Intent intent = new Intent(this, PlowCameraModalActivity.class);
            intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, mSnowplow.getId());
            intent.putExtra(PlowCameraModalActivity.PLOW_CAMERA_POSITION, position);
            startActivity(intent);
        }));
        if (firstUpdate) {
            mCarousel.recyclerViewContentCamera.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // findFirstCompletelyVisibleItemPosition gives -1 when no image is fully
                        // in view, which showImage ignores.
                        showImage(mLayoutManager.findFirstCompletelyVisibleItemPosition());
                    }
                }
            });
        }
        mCarousel.leftSingleArrow.setOnClickListener(v -> scrollTo(current() - 1));
        mCarousel.rightSingleArrow.setOnClickListener(v -> scrollTo(current() + 1));
        mCarousel.leftDoubleArrow.setOnClickListener(v -> scrollTo(0));
        // Uses this update's URL list; with no images the target is -1, which scrollTo rejects.
        mCarousel.rightDoubleArrow.setOnClickListener(v -> scrollTo(urls.size() - 1));
        // Each update resets the label to the first image.
        showImage(0);
    }

    private int current() {
        // The first item that is even partly visible; e.g. with image 2 in view, the left arrow
        // asks for 1.
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    private void scrollTo(int position) {
        // Out-of-range targets, such as left from the first image, are ignored.
        if (position >= 0 && position < mSnowplow.getImageRefs().size()) {
            mCarousel.recyclerViewContentCamera.smoothScrollToPosition(position);
            showImage(position);
        }
    }

    private void showImage(int position) {
        int size = mSnowplow.getImageRefs().size();
        if (position < 0 || position >= size) {
            return;
        }
        mCarousel.tvContentCameraTitleImageList.setText(mSnowplow.getTitle(position, this));
        // e.g. position 2 of 5 images reads "3 of 5".
        mCarousel.tvContentCameraCountImageList.setText((position + 1) + " of " + size);
    }
}
