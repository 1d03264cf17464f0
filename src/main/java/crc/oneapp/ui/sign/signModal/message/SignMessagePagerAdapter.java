/*
 * Supplies SignMessageItemFragment pages to a pager for one road sign. The constructor captures
 * the sign's status, image flag and page list. getItem builds a fresh fragment for each position,
 * and getItemPosition forces every page to be rebuilt when the data changes.
 */
package crc.oneapp.ui.sign.signModal.message;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.signs.models.json.TGRoadSignDisplayPage;

import java.util.ArrayList;

public class SignMessagePagerAdapter extends FragmentStatePagerAdapter {

    private final RoadSign.RoadSignStatus mStatus;
    private final ArrayList<TGRoadSignDisplayPage> mPages;
    private final boolean mIsImageSign;
    private final RoadSign mRoadSign;

    @SuppressWarnings("deprecation")
    public SignMessagePagerAdapter(FragmentManager fm, RoadSign road_sign, ArrayList<TGRoadSignDisplayPage> listPages) {
        // With this behavior, only the fragment of the visible page reaches the resumed state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mPages = listPages;
        mStatus = road_sign.getStatus();
        mIsImageSign = road_sign.isImageSign();
        mRoadSign = road_sign;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list passes a null page; the blank and error branches do not read it.
        if (mPages != null && mPages.size() > 0)
            return SignMessageItemFragment.newInstance(mPages.get(position), mStatus, mIsImageSign, mRoadSign);

        return SignMessageItemFragment.newInstance(null, mStatus, mIsImageSign, mRoadSign);
    }

    @Override
    public int getCount() {
        // The count stays 0 when mPages is null. getItem indexes mPages up to the count taken from
        // getPagesList, so the two lists must have the same size.
        int countWithStatuses = 0;

        if(mPages != null){

            // Blank and failed signs show a single status page; otherwise one page per sign page
            if(mStatus != RoadSign.RoadSignStatus.BLANK && mStatus != RoadSign.RoadSignStatus.ERROR_OR_FAILURE)
                countWithStatuses = mRoadSign.getPagesList().size();
            else
                countWithStatuses = 1;

        }

        return countWithStatuses;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (SignMessageItemFragment) super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
        return POSITION_NONE;
    }
}
