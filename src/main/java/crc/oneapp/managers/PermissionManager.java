/*
 * Manages fine-location permission and the device's last known location, recording the result in
 * the shared PermissionCollection. requestPermissionWithExplanation shows a cancelable dialog;
 * confirming it calls requireLocationPermission, which asks the system for ACCESS_FINE_LOCATION.
 * isLocationEnable reports whether that permission is granted. getUserLocation reads the fused
 * provider's last location asynchronously, stores it with an enabled flag and then tells the
 * listener. getInstance lazily creates a shared manager, but the constructor is public, and every
 * instance uses the same PermissionCollection shared instance.
 */
package crc.oneapp.managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import crc.oneapp.R;
import crc.oneapp.collections.PermissionCollection;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;
import crc.uikit.DialogMessageData;
import crc.uikit.UserMessageDialogFragment;

public class PermissionManager {
    private static String LOG_TAG = "PermissionManager";
    /**
     * Callback id that tags the explanation dialog, so its result can be matched in the listener.
     */
    private static final int REQUESTING_LOCATION_SERVICES_PERMISSION_WITH_EXPLANATION = 11;
    private PermissionCollection mPermissionCollection;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public PermissionManager() {
        mPermissionCollection = PermissionCollection.getSharedInstance();
    }

    public PermissionCollection getPermissionCollection() {
        return mPermissionCollection;
    }

    /**
     * Stores the location first and then the flag; callers pass false with a null location.
     */
    public void setLocationPermissionCollection(Boolean enableLocation, LatLng currentLocation) {
        mPermissionCollection.setCurrentLocationPermission(currentLocation);
        mPermissionCollection.setEnableLocationPermission(enableLocation);
    }

    public void requireLocationPermission(Activity activity) {
        CrcLogger.LOG_INFO(LOG_TAG, "Require location permission");
        // Request code 1; the system delivers the user's answer to the activity's
        // permission-result callback.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    /**
     * The dialog text depends on AppModuleConfigurator.isTellMeEnabled. The activity must be a
     * FragmentActivity, or the cast below throws ClassCastException.
     */
    public void requestPermissionWithExplanation(final Activity activity) {
        DialogMessageData dialogMessageData = new DialogMessageData();
        dialogMessageData.setTitle(activity.getResources().getString(R.string.request_user_location_permission_title));
        if (AppModuleConfigurator.isTellMeEnabled(activity)) {
            dialogMessageData.setDetailMessage(activity.getResources().getString(R.string.request_user_location_permission_tell_me_enabled));
        } else {
            dialogMessageData.setDetailMessage(activity.getResources().getString(R.string.request_user_location_permission));
        }
        dialogMessageData.setCallbackId(REQUESTING_LOCATION_SERVICES_PERMISSION_WITH_EXPLANATION);
        dialogMessageData.setShouldHaveCancelOption(true);
        UserMessageDialogFragment userMessageDialogFragment = UserMessageDialogFragment.newInstance(dialogMessageData);
        userMessageDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "UserMessageDialogFragment");
        userMessageDialogFragment.setListener(new UserMessageDialogFragment.UserMessageDialogFragmentListener() {
            @Override
            public void onUserMessageDialogResult(int callbackId, boolean didCancel) {
                // Results carrying any other callback id are ignored.
                if (callbackId == REQUESTING_LOCATION_SERVICES_PERMISSION_WITH_EXPLANATION) {
                    if (!didCancel) {
                        // request location permission from the user
                        requireLocationPermission(activity);
                    } else {
                        // notify the user that accessing location services has been disabled
                        CrcLogger.LOG_WARNING(LOG_TAG, "User declined to grant permission for use of location services");
                    }
                }
            }
        });
    }

    /**
     * True only when fine location is granted; coarse location alone gives false.
     */
    public Boolean isLocationEnable(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null location is recorded as location disabled.
     */
    public void saveDeviceLocation(LatLng currentLocation) {
        if (currentLocation != null) {
            setLocationPermissionCollection(true, currentLocation);
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to get last known location as user has not granted permission");
            setLocationPermissionCollection(false, null);
        }
    }

    /**
     * A SecurityException thrown while starting the request is caught here: it records location as
     * disabled, and the listener is not called. The task can succeed with a null result when no
     * recent fix is cached, and that case is handled like a failure.
     */
    public void getUserLocation(Context context, RootActivity.OnUpdateMapLocationPermissionListener listener) {
        try {
            FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful()) {
                        CrcLogger.LOG_DEBUG(LOG_TAG, "isSuccessful");
                        Location location = task.getResult();

                        if (location != null) {
                            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                            setLocationPermissionCollection(true, currentLocation);
                            listener.onLocationPermissionGranted(currentLocation);
                        } else {
                            onLocationTaskFailed(task, listener);
                        }
                    } else {
                        onLocationTaskFailed(task, listener);
                    }
                }
            });
        } catch (SecurityException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, e.getMessage());
            setLocationPermissionCollection(false, null);
        }
    }

    /**
     * Records location as disabled and calls the listener's denied callback, so the listener hears
     * exactly once for each task that completes.
     */
    private void onLocationTaskFailed(@NonNull Task<Location> task, RootActivity.OnUpdateMapLocationPermissionListener listener) {
        CrcLogger.LOG_ERROR(LOG_TAG, "Current location is null. Using defaults.");
        setLocationPermissionCollection(false, null);
        listener.onLocationPermissionDenied();
    }
}
