package crc.oneapp.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.adapter.SectionsSearchPagerAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.CustomViewPager;

/**
 * Search screen hosting the route, place and roadway search tabs.
 */
public class SearchMapActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide fragments
     * for each of the sections.
     */
    private SectionsSearchPagerAdapter mSectionsSearchPagerAdapter;

    /**
     * The {@link CustomViewPager} that will host the section contents.
     */
    private CustomViewPager mViewPager;

    /**
     * Field triggers section index
     */
    private int mSectionNumber = 0;

    /**
     * Field triggers delete search parameter save or not
     */
    private boolean mDeleteParam = true;

    private ImageView mImageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);

        Intent intent = getIntent();
        // The extra selects the tab shown first; it is passed straight to the pager, so it should
        // be 0, 1 or 2 to match the adapter's three pages.
        mSectionNumber = intent.getIntExtra("SectionLastSearchType", 0);
        // Defaults to true when the caller sets nothing; fragments read it back through
        // isDeleteParam().
        mDeleteParam = intent.getBooleanExtra("DeleteSearchParameter", true);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the app.
        mSectionsSearchPagerAdapter = new SectionsSearchPagerAdapter(this, getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mSectionsSearchPagerAdapter);
        mViewPager.setCurrentItem(mSectionNumber);
        // A limit of 3 is at least the number of pages, so all three tab fragments stay alive and
        // keep their input while the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);

        TabLayout tabs = findViewById(R.id.search_tabs);
        // Tab titles come from the adapter's getPageTitle, so their order follows the adapter's
        // position switch.
        tabs.setupWithViewPager(mViewPager);

        mImageBack = findViewById(R.id.img_search_back);
        mImageBack.setOnClickListener(this);
    }

    public boolean isDeleteParam () {
        return mDeleteParam;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_search_back:
                // Closes the keyboard before going back, so it does not stay open over the
                // previous screen.
                Common.hideInputMethod(this);
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The keyboard is also closed on pause, stop and destroy, so it is hidden on every path
        // that leaves the screen, not just the back button.
        Common.hideInputMethod(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Common.hideInputMethod(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Common.hideInputMethod(this);
    }
}
