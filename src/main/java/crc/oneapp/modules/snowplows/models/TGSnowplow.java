/*
 * A plow record as Gson parses it from the server. Every field, including the PlowStatusEntity
 * list, is Serializable, so Snowplow can use the object as its record.
 */
package crc.oneapp.modules.snowplows.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A snowplow as the snowplow server sends it, with its recent status reports.
 */
public class TGSnowplow implements Serializable {

    @SerializedName("id")
    private String m_id;
    @SerializedName("name")
    private String m_name;
    @SerializedName("routeDesignator")
    private String m_routeDesignator;
    /**
     * Boxed values, so keys missing from the JSON read as null and not 0.
     */
    @SerializedName("linearReference")
    private Double m_linearReference;
    @SerializedName("locationDescription")
    private String m_locationDescription;
    @SerializedName("distanceWeight")
    private Double m_distanceWeight;
    /**
     * Defaults to an empty list, so a plow built from an id alone has no statuses.
     */
    @SerializedName("statuses")
    private ArrayList<PlowStatusEntity> m_statuses = new ArrayList<>();

    public TGSnowplow() {
    }

    public TGSnowplow(String id) {
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getRouteDesignator() {
        return m_routeDesignator;
    }

    public Double getLinearReference() {
        return m_linearReference;
    }

    public String getLocationDescription() {
        return m_locationDescription;
    }

    public Double getDistanceWeight() {
        return m_distanceWeight;
    }

    public ArrayList<PlowStatusEntity> getStatuses() {
        return m_statuses;
    }

    public void setStatuses(ArrayList<PlowStatusEntity> statuses) {
        // Keeps the given list itself, not a copy, and a null list is stored as it is.
        m_statuses = statuses;
    }
}
