/*
 * Presents a TGSnowplow as an ImageWithLocation. Every value is worked out again on each call from
 * the plow's status list: the location comes from the newest report, the images are the reports
 * that have a URL, newest first, and the display type depends on whether any image exists.
 * Parceling goes through the base class's readRecord together with getRecord and setRecord, which
 * pass the whole TGSnowplow record.
 */
package crc.oneapp.modules.snowplows.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.util.Common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps one snowplow of the snowplow server. A plow that sent camera images is shown as a plow
 * camera, any other as a plow location. A fetch loads the plow by its id.
 */
public class Snowplow extends ImageWithLocation {

    public enum PLOW_DISPLAY_TYPE {
        LOCATION, CAMERA
    }

    /**
     * Public and replaceable, and setRecord reassigns it.
     */
    public TGSnowplow m_TGSnowplow;

    public Snowplow(String id) {
        // A plow that has only an id has no statuses, so its location is null and its type is
        // LOCATION until a fetch fills it.
        m_TGSnowplow = new TGSnowplow(id);
    }

    public Snowplow(TGSnowplow tgSnowplow) {
        m_TGSnowplow = tgSnowplow;
    }

    private Snowplow(Parcel in) {
        readRecord(in);
    }

    public String getId() {
        return m_TGSnowplow.getId();
    }

    public PLOW_DISPLAY_TYPE determinePlowDisplayType() {
        // For example, a plow with one image report out of five is CAMERA.
        return getImageRefs().isEmpty() ? PLOW_DISPLAY_TYPE.LOCATION : PLOW_DISPLAY_TYPE.CAMERA;
    }

    /**
     * Where the plow reported last.
     */
    public LatLng getLocation() {
        PlowStatusEntity latest = null;
        for (PlowStatusEntity status : m_TGSnowplow.getStatuses()) {
            // The comparison is strictly greater, so the first of two reports with the same
            // timestamp wins. For timestamps 100, 300 and 200, the 300 report wins. An empty list
            // gives null.
            if (latest == null || status.getImageTimestamp() > latest.getImageTimestamp()) {
                latest = status;
            }
        }
        return latest == null ? null : new LatLng(latest.getLatitude(), latest.getLongitude());
    }

    /**
     * The reports that carry an image, newest first.
     */
    public ArrayList<PlowStatusEntity> getAllViewByTimestamp() {
        ArrayList<PlowStatusEntity> views = new ArrayList<>();
        for (PlowStatusEntity status : m_TGSnowplow.getStatuses()) {
            if (status.getImageUrl() != null) {
                views.add(status);
            }
        }
        // Sorts newest first by swapping the arguments to Long.compare. List.sort is stable, so
        // reports with the same time keep their status order.
        views.sort((first, second) -> Long.compare(second.getImageTimestamp(), first.getImageTimestamp()));
        return views;
    }

    /**
     * The image URLs in the order of getAllViewByTimestamp.
     */
    public ArrayList<String> getImageRefs() {
        ArrayList<String> urls = new ArrayList<>();
        for (PlowStatusEntity status : getAllViewByTimestamp()) {
            urls.add(status.getImageUrl());
        }
        return urls;
    }

    public int getPositionOfPlowImageUrlInList(String url) {
        // Returns -1 when the URL is absent, and the first index when the URL appears more than
        // once.
        return getImageRefs().indexOf(url);
    }

    /**
     * Icon file of a plow location, under the server's snow-plow-icons folder.
     */
    public String getLocationIconName() {
        // Starts with a slash because PlowLocationMarkerManager appends it straight after
        // "/snow-plow-icons".
        return "/icon-plow-location-fill-solid.svg";
    }

    /**
     * The colour resource of the plow's search result row.
     */
    public int getColor(Context context) {
        // Returns a resource id, not a colour value; the context is not used.
        return R.color.snowplow_side_color;
    }

    public String getTitle(Context context) {
        // A null route designator is printed as the text "null" in front of the separator.
        return getRouteDesignator() + ": " + context.getString(R.string.snowplow);
    }

    /**
     * The title of the image at this position, with the time it was taken.
     */
    public String getTitle(int position, Context context) {
        // position indexes getAllViewByTimestamp, so a value outside that list throws
        // IndexOutOfBoundsException.
        return getTitle(context) + " " + Common.getStringForDate(getAllViewByTimestamp().get(position).getImageTimestamp(), null);
    }

    public String getLocationDescription() {
        return m_TGSnowplow.getLocationDescription();
    }

    @Override
    public String getIconName() {
        return getLocationIconName();
    }

    @Override
    public String getShortDescription() {
        return getLocationDescription();
    }

    @Override
    public Double getDistanceWeight() {
        return m_TGSnowplow.getDistanceWeight();
    }

    @Override
    public String getRouteDesignator() {
        return m_TGSnowplow.getRouteDesignator();
    }

    @Override
    public Double getPrimaryPointLinearReference() {
        return m_TGSnowplow.getLinearReference();
    }

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        return context.getString(R.string.tgsnowplow_api_base) + "/snowplows/" + getId();
    }

    @Override
    protected Serializable getRecord() {
        return m_TGSnowplow;
    }

    @Override
    protected void setRecord(Serializable record) {
        // The record must be a TGSnowplow, or the cast throws ClassCastException.
        m_TGSnowplow = (TGSnowplow) record;
    }

    public static final Parcelable.Creator<Snowplow> CREATOR = new Parcelable.Creator<Snowplow>() {
        public Snowplow createFromParcel(Parcel source) {
            return new Snowplow(source);
        }

        public Snowplow[] newArray(int size) {
            return new Snowplow[size];
        }
    };
}
