/*
 * A mile-marker record read from the service, with getters only. The coordinates are boxed, so
 * check them for null before unboxing.
 */
package crc.oneapp.modules.milepoints.model;

/**
 * One mile marker: its position and its reference (the mile number shown on its icon).
 */
public class MilePoints {
    private Double lat;
    private Double lng;
    private String ref;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getRef() {
        return ref;
    }
}
