/*
 * Serializable value object describing one search result: which source it came from, its display
 * text, an icon given either by name or by resource id, its place along a route and a color. It
 * also carries the original source object. It has no logic; SearchModelCollection fills it through
 * the setters.
 */
package crc.oneapp.modules.searching.models;

import java.io.Serializable;

public class SearchModel implements Serializable{
    private SEARCH_TYPE mType;
    private String mHeader;
    private String mDescription;
    private String mIconName;
    /**
     * Stays 0 unless set. The weather-station builder in SearchModelCollection sets this and
     * leaves the icon name null, so a row can carry either kind of icon.
     */
    private int mIconResourceId;
    private String mId;
    /**
     * A boxed Double so that it can be null; the collection's sort places a null reference before
     * any number on the same route.
     */
    private Double mLinearReference;
    private String mRouteDesignator;
    private String mColor;

    /**
     * The collection's builders pick one constant per source. Road signs are split between
     * POSTED_BRIDGE and SIGNS by their sign type string.
     */
    public enum SEARCH_TYPE {
        EVENT,
        FUTURE,
        TRAFFIC,
        CAMERA,
        STATIC_CONTENT,
        SIGNS,
        ELECTRONIC_SIGNS,
        POSTED_BRIDGE,
        RWIS,
        PLOW_CAMERA,
        PLOW_LOCATION,
        REST_AREA,
        CHAIN_STATION,
        MILE_MARKER,
        TRUCK_RAMPS,
        TRUCK_STOPS,
        WEIGH_STATION,
        MOUNTAIN_PASS,
        EXPRESS_LINES,
        FUELING_STATION,
        NONE
    }

    /**
     * Declared as Object, so any source record fits here. Java serialization of a SearchModel
     * needs the stored object to be serializable as well, or it throws NotSerializableException.
     */
    private Object mModel;

    public Double getLinearReference() {
        return mLinearReference;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getHeader() {
        return mHeader;
    }

    public String getId() {
        return mId;
    }

    public void setLinearReference(Double mLinearReference) {
        this.mLinearReference = mLinearReference;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setIconName(String mIconName) {
        this.mIconName = mIconName;
    }

    public void setHeader(String mHeader) {
        this.mHeader = mHeader;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public SearchModel.SEARCH_TYPE getType() {
        return mType;
    }

    public void setType(SearchModel.SEARCH_TYPE mType) {
        this.mType = mType;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.mIconResourceId = iconResourceId;
    }

    public String getRouteDesignator() {
        return mRouteDesignator;
    }

    public void setRouteDesignator(String mRouteDesignator) {
        this.mRouteDesignator = mRouteDesignator;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String mColor) {
        this.mColor = mColor;
    }

    public Object getModel() {
        return mModel;
    }

    public void setModel(Object mModel) {
        this.mModel = mModel;
    }
}
