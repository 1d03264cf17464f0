/*
 * Gson maps the JSON geometry and bounds objects onto the nested holder classes, and nothing is
 * computed here. Callers read the geometry type to know how deeply the coordinates list nests, and
 * use the bounds box to frame the shape.
 */
package crc.oneapp.ui.search.fragments.roadway.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The shape of a roadway: a GeoJSON LineString or MultiLineString and the box around it.
 */
public class RoadwayRouteModel {
    @SerializedName("geometry")
    private Geometry mGeometry;
    @SerializedName("bounds")
    private Bounds mBounds;

    public Geometry getGeometry() {
        return mGeometry;
    }

    public Bounds getBounds() {
        return mBounds;
    }

    public static class Geometry {
        @SerializedName("type")
        private String mType;
        /**
         * [longitude, latitude] positions, or lists of them for a MultiLineString.
         */
        @SerializedName("coordinates")
        private ArrayList<Object> mCoordinates;

        public String getType() {
            return mType;
        }

        /**
         * The list is typed as Object, so Gson fills it with nested lists whose numbers arrive as
         * Double values; callers must cast each level themselves.
         */
        public ArrayList<Object> getCoordinates() {
            return mCoordinates;
        }
    }

    public static class Bounds {
        /**
         * A bound missing from the JSON stays 0.0, the Java default for double, because Gson
         * leaves absent fields unset.
         */
        @SerializedName("minLat")
        private double mMinLat;
        @SerializedName("minLon")
        private double mMinLon;
        @SerializedName("maxLat")
        private double mMaxLat;
        @SerializedName("maxLon")
        private double mMaxLon;

        public double getMinLat() {
            return mMinLat;
        }

        public double getMinLon() {
            return mMinLon;
        }

        public double getMaxLat() {
            return mMaxLat;
        }

        public double getMaxLon() {
            return mMaxLon;
        }
    }
}
