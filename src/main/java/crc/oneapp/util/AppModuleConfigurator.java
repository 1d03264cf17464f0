package crc.oneapp.util;

import android.content.Context;

import crc.oneapp.R;

/**
 * The per-deployment settings of the app, read from the resources of the build (res/values/config.xml).
 */
public class AppModuleConfigurator {

    private static AppModuleConfigurator SHARED_INSTANCE;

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
     * The zoom below which event markers are clustered.
     */
    public float getEventClusterMaxZoom(Context context) {
        return context.getResources().getInteger(R.integer.event_cluster_max_zoom);
    }

    /**
     * Whether marker icons are drawn smaller while the map is zoomed out.
     */
    public boolean getChangeIconSizeState(Context context) {
        return context.getResources().getBoolean(R.bool.change_icon_size);
    }

    /**
     * The zoom from which EV charging stations show their plug icon instead of a dot.
     */
    public int getZoomLevelToChangeToPlugIcons(Context context) {
        return context.getResources().getInteger(R.integer.zoom_level_to_change_to_plug_icons);
    }
}
