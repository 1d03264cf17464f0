/*
 * Gson model of a favourite route. The id and name are read back from the server, while bounds,
 * legs, travel mode and the localized distance and duration are only set, when the route is built
 * to be sent.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A favourite route (a "trip" of the account): its legs from start to end, with the distance and
 * duration as the directions service put them.
 */
public class UserTrip {

    /**
     * Integer, so a route not yet saved carries null.
     */
    @SerializedName("id")
    private Integer m_id;
    @SerializedName("name")
    private String m_name;
    @SerializedName("bounds")
    private Bounds m_bounds;
    /**
     * Serialised in list order, so the caller must add the legs first to last.
     */
    @SerializedName("legs")
    private List<Leg> m_legs;
    @SerializedName("travelMode")
    private String m_travelMode;
    /**
     * Held as ready-made strings; no number is derived from them here.
     */
    @SerializedName("localizedDistance")
    private String m_localizedDistance;
    @SerializedName("localizedDuration")
    private String m_localizedDuration;

    public Integer getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setBounds(Bounds bounds) {
        m_bounds = bounds;
    }

    public void setLegs(List<Leg> legs) {
        m_legs = legs;
    }

    public void setTravelMode(String travelMode) {
        m_travelMode = travelMode;
    }

    public void setLocalizedDistance(String localizedDistance) {
        m_localizedDistance = localizedDistance;
    }

    public void setLocalizedDuration(String localizedDuration) {
        m_localizedDuration = localizedDuration;
    }
}
