package crc.oneapp.util;

import android.content.Context;

import crc.oneapp.R;

/**
 * The per-deployment settings of the app, read from the resources of the build (res/values/config.xml).
 */
public class AppModuleConfigurator {

    private static AppModuleConfigurator SHARED_INSTANCE;
    private static final int CAMERA_CURRENT_IMAGE_THRESHOLD_IN_MINUTES = 60;

    public static synchronized AppModuleConfigurator getSharedInstance() {
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new AppModuleConfigurator();
        }
        return SHARED_INSTANCE;
    }

    public boolean isEVChargingStationEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.ev_charging_station_enabled);
    }

    /**
     * Camera images older than this many minutes are shown as broken.
     */
    public int getCameraCurrentImageThresholdInMinutes() {
        return CAMERA_CURRENT_IMAGE_THRESHOLD_IN_MINUTES;
    }

    /**
     * The zoom below which event markers are clustered.
     */
    public float getEventClusterMaxZoom(Context context) {
        return context.getResources().getInteger(R.integer.event_cluster_max_zoom);
    }
}
