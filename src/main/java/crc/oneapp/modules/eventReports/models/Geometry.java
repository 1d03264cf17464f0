package crc.oneapp.modules.eventReports.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A GeoJSON geometry sent to the events server to filter events along it, e.g. a route as a
 * "MultiLineString" of [lon, lat] positions.
 */
public class Geometry {

    @SerializedName("type")
    private String type;
    @SerializedName("coordinates")
    private ArrayList<?> coordinates;

    public void setType(String type) {
        this.type = type;
    }

    public void setCoordinates(ArrayList<?> coordinates) {
        this.coordinates = coordinates;
    }
}
