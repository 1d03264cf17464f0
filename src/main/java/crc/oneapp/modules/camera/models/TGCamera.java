/*
 * Maps one camera site of the camera server's JSON through Gson: its id, name, active flag,
 * location, owner, co-located weather station, distance weight and list of CameraView images. The
 * object is read-only after parsing, and its getters hand out the parsed values directly.
 */
package crc.oneapp.modules.camera.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera site as the camera server (cameras_v1) sends it, with its views.
 */
public class TGCamera implements Serializable {

    @SerializedName("id")
    private long m_id;
    @SerializedName("name")
    private String m_name;
    /**
     * Boxed, so it stays null when the JSON has no active field.
     */
    @SerializedName("active")
    private Boolean m_active;
    /**
     * Because the class has a no-argument constructor, Gson runs this initializer, so a JSON reply
     * without location still leaves an empty CameraLocation here.
     */
    @SerializedName("location")
    private CameraLocation m_location = new CameraLocation();
    @SerializedName("cameraOwner")
    private String m_cameraOwner;
    /**
     * Identifier of the weather station (RWIS) at the same site, if any.
     */
    @SerializedName("coLocatedWeatherStationId")
    private String m_coLocatedWeatherStationId;
    @SerializedName("distanceWeight")
    private Double m_distanceWeight;
    @SerializedName("views")
    private ArrayList<CameraView> m_views = new ArrayList<>();

    public TGCamera() {
    }

    public long getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public Boolean getActive() {
        return m_active;
    }

    public CameraLocation getLocation() {
        return m_location;
    }

    public String getCameraOwner() {
        return m_cameraOwner;
    }

    public String getCoLocatedWeatherStationId() {
        return m_coLocatedWeatherStationId;
    }

    public Double getDistanceWeight() {
        return m_distanceWeight;
    }

    /**
     * Returns the camera's own list, so a caller that changes it changes this camera.
     */
    public List<CameraView> getViews() {
        return m_views;
    }
}
