/*
 * Shows the message pages of one sign in a ViewPager with arrow controls and a page counter.
 * onCreate finds the sign by id in the shared road sign collection and closes if there is none. It
 * then wires the views, installs SignMessagePagerAdapter and draws the arrows and the counter.
 * setGroupArrowAndCurrentNumber runs again after every arrow tap and every page swipe, so the
 * enabled arrows and the counter always match the page shown. The location button opens
 * SignAlbumDetailActivity for the same sign and closes this screen.
 */
package crc.oneapp.ui.sign.signModal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.modules.signs.collections.RoadSignCollection;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.message.SignMessagePagerAdapter;

/**
 * Full-screen pager over the message pages of one road sign. The sign id comes as
 * SIGNS_ALBUM_SELECTED_ID_KEY, the sign itself from the road sign collection the map shares.
 */
public class RoadSignModalActivity extends AppCompatActivity {

    public static final String SIGNS_ALBUM_SELECTED_ID_KEY = "signsSelectedId";

    private RoadSign mRoadSign;
    private ViewPager mViewPagerMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_sign_modal);
        String signId = getIntent().getStringExtra(SIGNS_ALBUM_SELECTED_ID_KEY);
        RoadSignCollection roadSignCollection =
                (RoadSignCollection) SharedDataWrapper.getInstance().getData(RoadSignCollection.class.getName());
        if (roadSignCollection != null) {
            mRoadSign = roadSignCollection.getSignWithId(signId);
        }
        // Returning early keeps initializeView and the adapter setup from running without a sign.
        if (mRoadSign == null) {
            finish();
            return;
        }
        initializeView();
        mViewPagerMessages.setAdapter(new SignMessagePagerAdapter(getSupportFragmentManager(), mRoadSign, mRoadSign.getPagesList()));
        // Must come after setAdapter, because it reads the adapter's page count; calling it here
        // gives the first page its arrows and counter before any swipe.
        setGroupArrowAndCurrentNumber();
    }

    private void initializeView() {
        mViewPagerMessages = findViewById(R.id.viewpager_images);
        findViewById(R.id.image_preview).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_image_title)).setText(mRoadSign.getName());
        // All four arrows get the same click logic, which tells them apart by view id.
        findViewById(R.id.left_single_arrow).setOnClickListener(onArrowClick());
        findViewById(R.id.right_single_arrow).setOnClickListener(onArrowClick());
        findViewById(R.id.left_double_arrow).setOnClickListener(onArrowClick());
        findViewById(R.id.right_double_arrow).setOnClickListener(onArrowClick());
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.viewLocationButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoadSignModalActivity.this, SignAlbumDetailActivity.class);
                intent.putExtra(SignAlbumDetailActivity.SIGN_SELECTED_KEY, mRoadSign.getId());
                startActivity(intent);
                // Finishing here leaves only the detail screen, so pressing back there does not
                // return to this pager.
                finish();
            }
        });
        // Swipes refresh the arrows and the counter as well, not only arrow taps.
        mViewPagerMessages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setGroupArrowAndCurrentNumber();
            }
        });
    }

    /**
     * The single arrows move one page, the double arrows to the first or last page.
     */
    private View.OnClickListener onArrowClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled arrows cannot be clicked, so the position stays within 0 to count minus
                // 1. For example, on page index 2 of 5 the left single arrow goes to 1 and the
                // right double arrow goes to 4.
                int position = mViewPagerMessages.getCurrentItem();
                int id = v.getId();
                if (id == R.id.left_single_arrow) {
                    position--;
                } else if (id == R.id.right_single_arrow) {
                    position++;
                } else if (id == R.id.left_double_arrow) {
                    position = 0;
                } else if (id == R.id.right_double_arrow) {
                    position = mViewPagerMessages.getAdapter().getCount() - 1;
                }
                mViewPagerMessages.setCurrentItem(position);
                // Refreshes right away as well as through the page listener, so the state is
                // redrawn even when no page change is reported.
                setGroupArrowAndCurrentNumber();
            }
        };
    }

    private void setGroupArrowAndCurrentNumber() {
        int position = mViewPagerMessages.getCurrentItem();
        int size = mViewPagerMessages.getAdapter().getCount();
        setArrowEnabled(R.id.left_single_arrow, position > 0);
        setArrowEnabled(R.id.left_double_arrow, position > 0);
        // With one page or none, every arrow is disabled; for size 1, position 0 is neither above
        // 0 nor below 0.
        setArrowEnabled(R.id.right_single_arrow, position < size - 1);
        setArrowEnabled(R.id.right_double_arrow, position < size - 1);

        // The counter counts from one, so index 2 of 5 reads "3 Of 5". Math.min shows an empty
        // sign as "0 Of 0" and not "1 Of 0".
        String currentNumber = Math.min(position + 1, size) + " Of " + size;
        ((TextView) findViewById(R.id.header_number_view)).setText(currentNumber);
    }

    private void setArrowEnabled(int arrowId, boolean enabled) {
        ImageView arrow = findViewById(arrowId);
        // The grey tint shows the disabled state, and setClickable(false) stops taps from reaching
        // the click listener.
        arrow.setColorFilter(enabled ? Color.WHITE : Color.GRAY);
        arrow.setClickable(enabled);
    }

    @Override
    public void onBackPressed() {
        // Tells the caller the modal was closed, with RESULT_OK and an empty intent.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }
}
