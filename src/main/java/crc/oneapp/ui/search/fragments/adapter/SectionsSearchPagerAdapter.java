/*
 * Supplies the three search tabs to the view pager: position 0 is the route search, 1 the place
 * search and 2 the roadway search, with tab titles taken from a resource array in the same order.
 */
package crc.oneapp.ui.search.fragments.adapter;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.place.SearchMapPlaceFragment;
import crc.oneapp.ui.search.fragments.roadway.SearchMapRoadWayFragment;
import crc.oneapp.ui.search.fragments.route.fragments.SearchMapRouteFragment;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsSearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so its order must match the cases in getItem and its length the
     * page count of three.
     */
    @StringRes
    private static final int[] TAB_SEARCH_TITLES = new int[]{R.string.tab_search_route,
            R.string.tab_search_place, R.string.tab_search_road_way};
    private final Context mContext;

    public SectionsSearchPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 fall through the switch and return null; the place and roadway
        // fragments receive their position as their section number.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = SearchMapRouteFragment.newInstance();

                break;
            case 1:
                fragment = SearchMapPlaceFragment.newInstance(position);

                break;
            case 2:
                fragment = SearchMapRoadWayFragment.newInstance(position);

                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_SEARCH_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }
}
