/*
 * Gson target for one event map feature, decoded from the annotated keys. Only the geometry can be
 * changed after decoding, through setJSONGeometry. The representation and detour getters never
 * return null, so callers can use them without checking.
 */
package crc.oneapp.eventreportskit.models.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import crc.apikit.geometries.GeoJSONGeometry;
import crc.apikit.json.TGLatLngRect;

/**
 * An event map feature as events_v1/api/eventMapFeatures sends it: what to draw for an event.
 */
public class TGEventMapFeature {

    @SerializedName("id")
    private String m_id;
    @SerializedName("classification")
    private String m_classification;
    @SerializedName("geometry")
    private GeoJSONGeometry m_geometry;
    @SerializedName("bounds")
    private TGLatLngRect m_bounds;
    @SerializedName("startTime")
    private TGTime m_startTime;
    /**
     * Left at 0 when the key is absent.
     */
    @SerializedName("priority")
    private int m_priority;
    @SerializedName("icon")
    private String m_icon;
    @SerializedName("delayIcon")
    private String m_delayIcon;
    @SerializedName("color")
    private String m_color;
    /**
     * False when the key is absent.
     */
    @SerializedName("verified")
    private boolean m_verified;
    @SerializedName("representation")
    private TGRepresentation m_representation;
    @SerializedName("location")
    private TGLocationModel m_location;
    @SerializedName("detours")
    private List<TGDetour> m_detours;

    public String getId() {
        return m_id;
    }

    public String getClassification() {
        return m_classification;
    }

    public GeoJSONGeometry getGeometry() {
        return m_geometry;
    }

    /**
     * Its name differs from the other accessors; it replaces the decoded geometry.
     */
    public void setJSONGeometry(GeoJSONGeometry geometry) {
        m_geometry = geometry;
    }

    public TGLatLngRect getBounds() {
        return m_bounds;
    }

    public TGTime getStartTime() {
        return m_startTime;
    }

    public int getPriority() {
        return m_priority;
    }

    public String getIcon() {
        return m_icon;
    }

    public String getDelayIcon() {
        return m_delayIcon;
    }

    public String getColor() {
        return m_color;
    }

    public boolean isVerified() {
        return m_verified;
    }

    public TGRepresentation getRepresentation() {
        // When the key is absent, a new empty representation is built on each call, with null
        // colours, width 0, false flags, offset 0 and null symbol properties, so changes made to
        // it are not kept.
        return m_representation != null ? m_representation : new TGRepresentation();
    }

    public TGLocationModel getLocation() {
        return m_location;
    }

    public List<TGDetour> getDetours() {
        // When the key is absent, a new empty list is returned on each call, so items added to it
        // are not stored.
        return m_detours != null ? m_detours : new ArrayList<>();
    }
}
