package crc.oneapp.util;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.publicaccountskit.PublicAccountsController;

/**
 * The per-deployment settings of the app, read from the resources of the build (res/values/config.xml).
 */
public class AppModuleConfigurator {

    private static AppModuleConfigurator SHARED_INSTANCE;
    private static final int CAMERA_CURRENT_IMAGE_THRESHOLD_IN_MINUTES = 60;
    private static final int SNOWPLOW_CURRENT_LOCATION_THRESHOLD_IN_MINUTES = 60;
    /** Whether the map follows the traveller (then event refetches on camera moves are throttled). */
    private static final boolean FOLLOW_ME = false;

    public static synchronized AppModuleConfigurator getSharedInstance() {
        if (SHARED_INSTANCE == null) {
            SHARED_INSTANCE = new AppModuleConfigurator();
        }
        return SHARED_INSTANCE;
    }

    /**
     * The accounts controller of this app, holding the signed-in public account.
     */
    public PublicAccountsController getPublicAccountsController(Context context) {
        return new PublicAccountsController(context);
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

    /**
     * Whether event delays are fetched and shown in this build.
     */
    public static boolean isDelayEnabled(Context context) {
        return context != null && context.getResources().getBoolean(R.bool.delay_enabled);
    }

    /**
     * Whether the hands-free TellMe module is in this build.
     */
    public static boolean isTellMeEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.tell_me_enabled);
    }

    /**
     * Whether marker icons are drawn smaller while the map is zoomed out.
     */
    public boolean getChangeIconSizeState(Context context) {
        return context.getResources().getBoolean(R.bool.change_icon_size);
    }

    public boolean getTemperaturesReportedInFahrenheit(Context context) {
        return context.getResources().getBoolean(R.bool.temperatures_reported_in_fahrenheit);
    }

    public String getActiveSignIcon(Context context) {
        return context.getString(R.string.sign_icon_active);
    }

    public String getNoDataSignIcon(Context context) {
        return context.getString(R.string.sign_icon_no_data);
    }

    public String getInActiveSignIcon(Context context) {
        return context.getString(R.string.sign_icon_inactive);
    }

    public String getOverLayTravelTimeSignIcon(Context context) {
        return context.getString(R.string.sign_icon_overlay_travel_time);
    }

    public String getTravelTimeSignIcon(Context context) {
        return context.getString(R.string.sign_icon_travel_time);
    }

    public String getOverLayTruckParkingNoDataSignIcon(Context context) {
        return context.getString(R.string.sign_icon_truck_parking_no_data);
    }

    public String getOverLayTruckParkingInActiveSignIcon(Context context) {
        return context.getString(R.string.sign_icon_truck_parking_inactive);
    }

    public String getOverLayTruckParkingActiveSignIcon(Context context) {
        return context.getString(R.string.sign_icon_truck_parking_active);
    }
    /**
     * The zoom from which EV charging stations show their plug icon instead of a dot.
     */
    public int getZoomLevelToChangeToPlugIcons(Context context) {
        return context.getResources().getInteger(R.integer.zoom_level_to_change_to_plug_icons);
    }

    /**
     * Whether the events of this build lie in more than one time zone, so each is shown in its own.
     */
    public boolean hasMultipleTimeZones(Context context) {
        return context.getResources().getBoolean(R.bool.has_multiple_time_zones);
    }

    public static boolean areWeatherStationsEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.rwis_enabled);
    }

    public static boolean areCamerasEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.cameras_enabled);
    }

    public boolean followMe() {
        return FOLLOW_ME;
    }

    /**
     * Plows whose last image is older than this many minutes show no camera.
     */
    public int getSnowplowCurrentImageThresholdInMinutes() {
        return CAMERA_CURRENT_IMAGE_THRESHOLD_IN_MINUTES;
    }

    /**
     * Plows whose last position is older than this many minutes are not shown.
     */
    public int getSnowplowCurrentLocationThresholdInMinutes() {
        return SNOWPLOW_CURRENT_LOCATION_THRESHOLD_IN_MINUTES;
    }

    /**
     * Whether a tap on an inactive sign shows only its title instead of its screen.
     */
    public boolean getHideInActiveSign(Context context) {
        return context.getResources().getBoolean(R.bool.hide_inactive_sign);
    }

    /**
     * The area the map shows when it has no other place to start: the bounds of this deployment.
     */
    public LatLngBounds defaultMapBounds(Context context) {
        String[] bounds = context.getResources().getStringArray(R.array.default_map_bounds);
        return new LatLngBounds(new LatLng(Double.parseDouble(bounds[0]), Double.parseDouble(bounds[1])),
                new LatLng(Double.parseDouble(bounds[2]), Double.parseDouble(bounds[3])));
    }
}
