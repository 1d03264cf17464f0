package crc.oneapp.apikit;

import android.os.Parcelable;

import crc.apikit.SortUtils;

public abstract class ItemWithLocation extends FetchableService implements Parcelable, Comparable<ItemWithLocation> {

    public boolean hasLocalIcon() { return true; }
    public abstract String getIconName();
    public abstract int getIconImageResource();
    public abstract String getShortDescription();

    /**
     *
     * @return a non-significant representation of how far away the event or closure is
     * this is just for comparison with eachother for displaying the ones closest to the user on the app
     */
    public abstract Double getDistanceWeight();

    public abstract String getRouteDesignator();
    public abstract Double getPrimaryPointLinearReference();

    /**
     * Orders first by distance weight, then by route designator, then by linear reference, each
     * step used only when the previous one ties.
     */
    @Override
    public int compareTo(ItemWithLocation candidate) {
        int weightComparisonResult = 0;
        // If either weight is null the weight step counts as a tie, so such items are ordered only
        // by route and linear reference.
        if (this.getDistanceWeight() != null && candidate.getDistanceWeight() != null) {
            weightComparisonResult = SortUtils.distanceWeightComparator(this.getDistanceWeight(), candidate.getDistanceWeight());
        }

        if (weightComparisonResult == 0) {
            weightComparisonResult = SortUtils.routeDesignatorComparison(this.getRouteDesignator(), candidate.getRouteDesignator());
        }

        if (weightComparisonResult == 0) {
            weightComparisonResult = SortUtils.linearReferenceComparator(this.getPrimaryPointLinearReference(),
                    candidate.getPrimaryPointLinearReference());
        }

        return weightComparisonResult;
    }
}
