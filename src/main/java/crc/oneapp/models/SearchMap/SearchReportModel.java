/*
 * Plain holder for one search result row. Setters fill each field from whichever layer model the
 * row came from, and the list and map screens read them back. The original model rides along
 * untyped in mModel, so code that knows the row's type can turn it back into its source object.
 */
package crc.oneapp.models.SearchMap;

import crc.oneapp.eventreportskit.models.json.TGLocationModel;

/**
 * One row of the search results: an event or a device of one of the map layers, with the model it
 * was made from. The type names the layer ("Event", "Station", "FuelingStation" …).
 */
public class SearchReportModel {
    /**
     * Layer name compared against constants such as "FuelingStation" by
     * SearchReportModelCollection; it decides how mModel may be cast.
     */
    private String mType;
    private String mId;
    private String mIcon;
    private String mHeader;
    private String mDescription;
    private String mCityReference;
    private String mRouteDesignator;
    /**
     * Boxed so an unknown mile can be null rather than 0.
     */
    private Double mLinearReference;
    /**
     * A colour, or for some rows the id of a colour resource.
     */
    private int mResourceColorId;
    private String mColor;
    private TGLocationModel mLocation;
    /**
     * The source object, untyped; its class follows from mType, e.g. a FuelingStation when the
     * type is "FuelingStation".
     */
    private Object mModel;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String header) {
        mHeader = header;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getCityReference() {
        return mCityReference;
    }

    public void setCityReference(String cityReference) {
        mCityReference = cityReference;
    }

    public String getRouteDesignator() {
        return mRouteDesignator;
    }

    public void setRouteDesignator(String routeDesignator) {
        mRouteDesignator = routeDesignator;
    }

    public Double getLinearReference() {
        return mLinearReference;
    }

    /**
     * @param linearReference the mile of the row along its route; null when unknown
     */
    public void setLinearReference(Number linearReference) {
        // Accepts any Number and keeps its double value, so an Integer 12 becomes 12.0; null stays
        // null instead of throwing on doubleValue.
        mLinearReference = linearReference == null ? null : linearReference.doubleValue();
    }

    public int getResourceColorId() {
        return mResourceColorId;
    }

    public void setResourceColorId(int resourceColorId) {
        mResourceColorId = resourceColorId;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public TGLocationModel getLocation() {
        return mLocation;
    }

    public void setLocation(TGLocationModel location) {
        mLocation = location;
    }

    public Object getModel() {
        return mModel;
    }

    public void setModel(Object model) {
        mModel = model;
    }
}
