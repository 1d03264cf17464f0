/*
 * A Camera is built from a TGCamera record, or from a Parcel through CREATOR, which hands the
 * parcel to readRecord of ImageWithLocation. getRecord and setRecord give that base class access
 * to the record. Everything else is derived on demand, so a Camera reflects its record without
 * keeping copies.
 */
package crc.oneapp.modules.camera.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import crc.oneapp.R;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.util.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one camera site of the camera server; every accessor reads through to the wrapped record.
 * A fetch reloads the site by its id.
 */
public class Camera extends ImageWithLocation {

    private TGCamera m_tgCamera;

    public Camera(TGCamera tgCamera) {
        m_tgCamera = tgCamera;
    }

    private Camera(Parcel in) {
        readRecord(in);
    }

    public TGCamera getTGCamera() {
        return m_tgCamera;
    }

    public String getId() {
        // The numeric id as text, used to build the single-camera URL.
        return String.valueOf(m_tgCamera.getId());
    }

    public String getName() {
        return m_tgCamera.getName();
    }

    public LatLng getLocation() {
        // A new LatLng on each call, built from the record's latitude and longitude.
        return new LatLng(m_tgCamera.getLocation().getLatitude(), m_tgCamera.getLocation().getLongitude());
    }

    public CameraLocation getCameraLocation() {
        return m_tgCamera.getLocation();
    }

    public String getCameraOwner() {
        return m_tgCamera.getCameraOwner();
    }

    public String getCoLocatedWeatherStationId() {
        return m_tgCamera.getCoLocatedWeatherStationId();
    }

    /**
     * Time of the newest image among the views, in milliseconds since the epoch.
     */
    public long getLastUpdated() {
        // Starting at 0 means a camera with no views reports 0; with views at 1000 and 2500 the
        // result is 2500.
        long lastUpdated = 0;
        for (CameraView view : m_tgCamera.getViews()) {
            lastUpdated = Math.max(lastUpdated, view.getLastUpdated());
        }
        return lastUpdated;
    }

    /**
     * The image URL of each view, in the order of the views.
     */
    public List<String> getAllImagesUrl() {
        List<String> urls = new ArrayList<>();
        for (CameraView view : m_tgCamera.getViews()) {
            urls.add(view.getUrl());
        }
        return urls;
    }

    /**
     * Index of the view with this image URL, or -1.
     */
    public int getPositionOfCameraViewInList(String url) {
        // With duplicate URLs the index of the first match is returned.
        return getAllImagesUrl().indexOf(url);
    }

    @Override
    public String getIconName() {
        return "icon-camera-fill-solid.svg";
    }

    @Override
    public String getShortDescription() {
        return getName();
    }

    @Override
    public Double getDistanceWeight() {
        return m_tgCamera.getDistanceWeight();
    }

    @Override
    public String getRouteDesignator() {
        return m_tgCamera.getLocation().getRouteId();
    }

    @Override
    public Double getPrimaryPointLinearReference() {
        return m_tgCamera.getLocation().getLinearReference();
    }

    @Override
    public String getURL(Context context) {
        if (Common.isContextDestroyed(context)) {
            return null;
        }
        // Null when the context is destroyed; otherwise the camera's own URL, e.g. the base plus
        // "/cameras/42" for id 42.
        return context.getString(R.string.tgcamera_api_base) + "/cameras/" + getId();
    }

    @Override
    protected Serializable getRecord() {
        return m_tgCamera;
    }

    @Override
    protected void setRecord(Serializable record) {
        // The record must be a TGCamera, or the cast throws ClassCastException.
        m_tgCamera = (TGCamera) record;
    }

    /**
     * Required by Parcelable so a Camera can be rebuilt from a Parcel.
     */
    public static final Parcelable.Creator<Camera> CREATOR = new Parcelable.Creator<Camera>() {
        public Camera createFromParcel(Parcel source) {
            return new Camera(source);
        }

        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };
}
