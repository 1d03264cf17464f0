/*
 * Gson model of a favourite place that is both sent to and read from the server. The id and name
 * are read back, the bounds can be read and set, and the duration and shape source are only set
 * before sending.
 */
package crc.oneapp.ui.favorites.fragments.model;

import com.google.gson.annotations.SerializedName;

/**
 * A favourite place (a "custom area" of the account): a named box, from a place search
 * ("CONFIG_DEFINED").
 */
public class UserPlaces {

    /**
     * Integer, so a place not yet saved carries null.
     */
    @SerializedName("id")
    private Integer m_id;
    @SerializedName("name")
    private String m_name;
    @SerializedName("bounds")
    private Bounds m_bounds;
    /**
     * An int, so it goes out as 0 unless set.
     */
    @SerializedName("normalDuration")
    private int m_normalDuration;
    @SerializedName("customAreaShapeSource")
    private String m_customAreaShapeSource;

    public Integer getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public Bounds getBounds() {
        return m_bounds;
    }

    public void setBounds(Bounds bounds) {
        m_bounds = bounds;
    }

    public void setNormalDuration(int normalDuration) {
        m_normalDuration = normalDuration;
    }

    public void setCustomAreaShapeSource(String customAreaShapeSource) {
        m_customAreaShapeSource = customAreaShapeSource;
    }
}
