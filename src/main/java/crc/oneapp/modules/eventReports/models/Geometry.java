package crc.oneapp.modules.eventReports.models;

import java.util.List;

/**
 * A GeoJSON geometry sent in the geometry-filter requests.
 */
public class Geometry {

    private String type;
    private List<Object> coordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Object> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<Object> coordinates) {
        this.coordinates = coordinates;
    }
}
