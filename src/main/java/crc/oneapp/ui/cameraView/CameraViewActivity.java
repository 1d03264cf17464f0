/*
 * Shows every view of one camera site in a swipeable pager, starting at a requested page. The site
 * arrives serialized in the starting Intent. Each page change calls showTitle, which writes the
 * site and view names and a counter starting at 1 into the header.
 */
package crc.oneapp.ui.cameraView;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import crc.oneapp.R;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.adapters.CameraViewPagerAdapter;

import java.util.List;

/**
 * Full-screen pager over the views of one camera site ("CameraSite"), opened on the view at
 * "CameraViewPosition". The title names the site and the view; the counter reads "n of m".
 */
public class CameraViewActivity extends AppCompatActivity {

    public static final String CAMERA_VIEW_POSITION = "CameraViewPosition";
    public static final String CAMERA_SITE = "CameraSite";

    private TGCamera mCameraSite;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_view);
        mCameraSite = (TGCamera) getIntent().getSerializableExtra(CAMERA_SITE);

        findViewById(R.id.img_camera_image_close).setOnClickListener(v -> finish());
        mViewPager = findViewById(R.id.viewpager_camera_image);
        mViewPager.setAdapter(new CameraViewPagerAdapter(this, mCameraSite.getViews()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // A negative position from the Intent becomes 0.
        int position = Math.max(0, getIntent().getIntExtra(CAMERA_VIEW_POSITION, 0));
        mViewPager.setCurrentItem(position);
        // Reads back the pager's current item rather than the raw extra. It calls showTitle
        // directly so the header is filled before any swipe; for example, position 2 among 5 views
        // shows "3 of 5".
        showTitle(mViewPager.getCurrentItem());
    }

    private void showTitle(int position) {
        List<CameraView> views = mCameraSite.getViews();
        // With no views there is no page to name, so the header is left unchanged.
        if (views.isEmpty()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_camera_image_title)).setText(mCameraSite.getName() + ": " + views.get(position).getName());
        ((TextView) findViewById(R.id.header_camera_number_view)).setText((position + 1) + " of " + views.size());
    }
}
