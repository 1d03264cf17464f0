/*
 * Wraps one future-event map feature as an item for the map clustering library, pairing it with a
 * fixed position and an icon bitmap that may be null at construction and set later. Title, snippet
 * and z-index always return null, so only the position and the held feature and icon carry data.
 */
package crc.oneapp.modules.futureEvents;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class FutureClusterEvent implements ClusterItem {
    @NonNull
    private final FutureEventMapFeature mEventMapFeature;
    @NonNull
    private final LatLng       mPosition;
    @Nullable
    private       Bitmap       mIcon;

    public FutureClusterEvent (@NonNull FutureEventMapFeature eventMapFeature, @NonNull LatLng position, @Nullable Bitmap icon) {
        mEventMapFeature = eventMapFeature;
        mPosition = position;
        mIcon = icon;
    }

    /**
     * Only the icon can change after construction; the feature and position are final.
     */
    public void setIcon (@Nullable Bitmap icon) {
        mIcon = icon;
    }

    @NonNull
    @Override
    public LatLng getPosition () {
        return mPosition;
    }

    @Override
    public String getTitle () {
        return null;
    }

    @Override
    public String getSnippet () {
        return null;
    }

    @Nullable
    @Override
    public Float getZIndex () {
        return null;
    }

    @Nullable
    public Bitmap getIcon () {
        return mIcon;
    }

    @NonNull
    public FutureEventMapFeature getEventMapFeature () {
        return mEventMapFeature;
    }
}
