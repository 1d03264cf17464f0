package crc.oneapp.ui.search.fragments.roadway.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The shape of a roadway: {"geometry": GeoJSON line(s), "bounds": {minLat, minLon, maxLat, maxLon}}.
 */
public class RoadwayRouteModel {

    @SerializedName("geometry")
    private Geometry m_geometry;
    @SerializedName("bounds")
    private Bounds m_bounds;

    public Geometry getGeometry() {
        return m_geometry;
    }

    public Bounds getBounds() {
        return m_bounds;
    }

    public static class Geometry {
        @SerializedName("type")
        private String m_type;
        @SerializedName("coordinates")
        private ArrayList<Object> m_coordinates;

        public String getType() {
            return m_type;
        }

        public ArrayList<Object> getCoordinates() {
            return m_coordinates;
        }
    }

    public static class Bounds {
        @SerializedName("minLat")
        private double m_minLat;
        @SerializedName("minLon")
        private double m_minLon;
        @SerializedName("maxLat")
        private double m_maxLat;
        @SerializedName("maxLon")
        private double m_maxLon;

        public double getMinLat() {
            return m_minLat;
        }

        public double getMinLon() {
            return m_minLon;
        }

        public double getMaxLat() {
            return m_maxLat;
        }

        public double getMaxLon() {
            return m_maxLon;
        }
    }
}
