/*
 * Full-screen modal that pages through one snowplow's camera images, with left and right arrows,
 * an "n Of m" counter and a per-image title. onCreate wires the views first, then builds a
 * Snowplow from the id in the intent and fetches it. When the fetch succeeds, the pager adapter is
 * built from the plow's image references, the arrows, counter and title are refreshed, and the
 * pager jumps to the requested position if one was given. Arrow taps and pager scrolls both
 * refresh the layout, which re-reads the pager's current item each time. A failed fetch shows a
 * dialog whose button closes the modal.
 */
package crc.oneapp.ui.plow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import crc.oneapp.R;
import crc.oneapp.apikit.FetchableService;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;

public class PlowCameraModalActivity extends AppCompatActivity {

    public static String LOG_TAG = PlowCameraModalActivity.class.getSimpleName();

    /**
     * Intent extra keys: the plow id to load and an optional start image index.
     */
    public static String PLOW_SELECTED_ID = "PlowSelectedId";
    public static String PLOW_CAMERA_POSITION = "PlowCameraPosition";

    private Snowplow mSnowplowSelected;
    private ViewPager mViewPagerCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plow_camera_modal);
        // Views must exist before the fetch starts, because the fetch callbacks use the pager and
        // text views found here.
        initializeView();
        buildSnowplow();
    }

    private void initializeView() {
        mViewPagerCameraView = findViewById(R.id.viewpager_camera_image);
        ImageView leftArrowView = findViewById(R.id.left_single_arrow);
        leftArrowView.setOnClickListener(onArrowClick());
        ImageView rightArrowView = findViewById(R.id.right_single_arrow);
        rightArrowView.setOnClickListener(onArrowClick());
        ImageView imgCloseView = findViewById(R.id.img_camera_image_close);

        imgCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView viewLocationButton = this.findViewById(R.id.viewLocationButton);
        viewLocationButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album screen for the same plow and closes this modal.
                // mSnowplowSelected is set during onCreate, so it exists by the time the button
                // can be tapped.
                Intent intent = new Intent(PlowCameraModalActivity.this, PlowCameraAlbumActivity.class);
                intent.putExtra(PlowCameraAlbumActivity.PLOW_SELECTED_ID, mSnowplowSelected.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void buildSnowplow() {
        Intent intent = getIntent();
        String plowId = intent.getStringExtra(PLOW_SELECTED_ID);

        // -1 means no start image was requested, and the pager keeps its default first item.
        int position = intent.getIntExtra(PLOW_CAMERA_POSITION, -1);

        mSnowplowSelected = new Snowplow(plowId);
        mSnowplowSelected.fetch(this);

        mSnowplowSelected.addListener(new FetchableService.FetchableServiceListener() {
            @Override
            public void onFetchableUpdate(FetchableService fetchableService, Object o) {
                CrcLogger.LOG_INFO(LOG_TAG, "Successful to fetch data for Snowplow");

                // The adapter is set first, because the counter and arrows read the adapter's
                // count and the title reads the current item.
                buildImageCarousel();
                setGroupArrowAndCurrentNumber();
                setTitle();

                if (position != -1) {
                    setViewByPosition(position);
                }
            }

            @Override
            public void onFetchableFailure(FetchableService fetchableService, int i) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error to fetch data for Snowplow with error code: " + i);
                String message = "Error to fetch data for Snowplow with error code: " + i;
                showErrorDialog("Unable to fetch snowplow", message);
            }
        });
    }

    /**
     * The title and counter are refreshed right after the jump, so the header matches the new
     * image.
     */
    private void setViewByPosition(int position) {
        mViewPagerCameraView.setCurrentItem(position);
        setTitle();
        setGroupArrowAndCurrentNumber();
    }

    private void buildImageCarousel() {
        ArrayList<String> urls = mSnowplowSelected.getImageRefs();

        PlowCameraViewPagerAdapter adapter =  new PlowCameraViewPagerAdapter(this, urls);
        mViewPagerCameraView.setAdapter(adapter);

        // Fires while the user swipes, so the counter, arrows and title follow swipes as well as
        // arrow taps.
        mViewPagerCameraView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateLayoutAfterScrollImages();
            }
        });
    }

    /**
     * Greys out and disables each arrow at its end of the list. For example, with 3 images at
     * index 0, the left arrow is grey and the right arrow is white. With a single image, index 0
     * is both first and last, so both arrows are grey. Size stays 0 until an adapter is set.
     */
    private void setGroupArrowAndCurrentNumber() {
        int position = mViewPagerCameraView.getCurrentItem();

        int size = 0;
        if (mViewPagerCameraView.getAdapter() != null) {
            size = mViewPagerCameraView.getAdapter().getCount();
        }

        if (position == 0) {
            ImageView view = findViewById(R.id.left_single_arrow);
            view.setColorFilter(Color.GRAY);
            view.setClickable(false);
        } else {
            ImageView view = findViewById(R.id.left_single_arrow);
            view.setColorFilter(Color.WHITE);
            view.setClickable(true);
        }

        if (position == size - 1) {
            ImageView view = findViewById(R.id.right_single_arrow);
            view.setColorFilter(Color.GRAY);
            view.setClickable(false);
        } else {
            ImageView view = findViewById(R.id.right_single_arrow);
            view.setColorFilter(Color.WHITE);
            view.setClickable(true);
        }

        // Evaluation is left to right, so the item index plus one is added as a number before the
        // text is joined. Index 0 of 3 gives "1 Of 3".
        String currentNumber = mViewPagerCameraView.getCurrentItem() + 1 + " Of " + size;

        TextView countCarouselView = findViewById(R.id.header_camera_number_view);
        countCarouselView.setText(currentNumber);
    }

    public void setTitle() {
        int position = mViewPagerCameraView.getCurrentItem();

        // The plow supplies a title for each image index, so the title changes as the pager moves.
        String title = mSnowplowSelected.getTitle( position, this);
        TextView titleTextView = findViewById(R.id.tv_camera_image_title);
        titleTextView.setText(title);
    }

    public View.OnClickListener onArrowClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two arrow views use this listener. Each tap moves the pager one image
                // in the arrow's direction.
                int position = mViewPagerCameraView.getCurrentItem();

                int id = v.getId();
                if (id == R.id.left_single_arrow) {
                    position--;
                    mViewPagerCameraView.setCurrentItem(position);
                } else if (id == R.id.right_single_arrow) {
                    position++;
                    mViewPagerCameraView.setCurrentItem(position);
                }

                // Refreshes after every tap, because the arrows, counter and title all depend on
                // the new current item.
                updateLayoutAfterScrollImages();
            }
        };
    }

    private void updateLayoutAfterScrollImages() {
        setGroupArrowAndCurrentNumber();
        setTitle();
    }

    public void showErrorDialog(String title, String message) {
        // The dialog's only button goes through onBackPressed, so dismissing a fetch error also
        // closes the modal.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onBackPressed();
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();

        //Set the color for icon
        ImageView icon = alertDialog.findViewById(android.R.id.icon);

        // The icon view is looked up by id and may be missing, so it is tinted only when found.
        if (icon != null) {
            icon.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path reports RESULT_OK with an empty intent, including the close button and
        // the error dialog, since both call this method.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }
}
