/*
 * Wraps one encoded line string from the answer and turns it into map points on request.
 */
package crc.oneapp.googleServices.direction.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * A line of the directions answer, in the encoded polyline format.
 */
public class EncodedPolyline {
    @SerializedName("points")
    private String mPoints;

    public List<LatLng> getLatLngs() {
        // Nothing is cached, so each call decodes the whole string again and returns a new list.
        return PolyUtil.decode(mPoints);
    }
}
