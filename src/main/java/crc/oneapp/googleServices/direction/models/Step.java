/*
 * Holds one step of a leg; its polyline points are what RouteGoogleDirectionModel.getCoordinates
 * joins into the leg's line.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.gson.annotations.SerializedName;

/**
 * One instruction of a leg.
 */
public class Step {
    @SerializedName("html_instructions")
    private String mHtmlInstructions;
    @SerializedName("distance")
    private Distance mDistance;
    @SerializedName("duration")
    private Duration mDuration;
    @SerializedName("polyline")
    private EncodedPolyline mPolyline;

    public String getHtmlInstructions() {
        return mHtmlInstructions;
    }

    public Distance getDistance() {
        return mDistance;
    }

    public Duration getDuration() {
        return mDuration;
    }

    public EncodedPolyline getPolyline() {
        return mPolyline;
    }
}
