// Stand-in for Play services' FusedLocationProviderClient: the device's location, handed on from
// android.location.LocationManager as a Task.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Succeeds with the newest known fix, or null if there is none; fails without a location permission. */
    public Task<Location> getLastLocation() {
        // The task is already complete when it is returned, while the real client completes it
        // later.
        TaskCompletionSource<Location> result = new TaskCompletionSource<>();
        try {
            result.setResult(FusedLocationProviderApi.lastLocation(context));
        } catch (SecurityException e) {
            result.setException(e);
        }
        return result.getTask();
    }
}
