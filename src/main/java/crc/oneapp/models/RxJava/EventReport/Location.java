/*
 * Maps the route designator and a nested point. Unknown keys are ignored at both levels, so extra
 * fields in the report don't break parsing.
 */
package crc.oneapp.models.RxJava.EventReport;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where an event is: its road and its primary point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location implements Serializable {

    /**
     * Null when absent, as is primaryPoint.
     */
    @JsonProperty("routeDesignator")
    private String routeDesignator;
    @JsonProperty("primaryPoint")
    private Point primaryPoint;

    public String getRouteDesignator() {
        return routeDesignator;
    }

    public Point getPrimaryPoint() {
        return primaryPoint;
    }

    /**
     * A point of the location with its linear reference (mile point) on the road.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Point implements Serializable {

        /**
         * A boxed Double, so a missing mile point stays null instead of 0.0.
         */
        @JsonProperty("linearReference")
        private Double linearReference;

        public Double getLinearReference() {
            return linearReference;
        }
    }
}
