/*
 * Stores favourite cameras and the fetched camera list as Gson JSON strings, plus a loading flag,
 * in one private preferences file. Every save writes the whole list, replacing the previous value,
 * and apply writes it in the background. Reads build fresh objects each time, so changing a
 * returned list affects nothing until it is saved.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's favourite cameras and the last fetched camera list in the app's preferences.
 */
public class CameraHelper {

    private static final String PREFERENCES_NAME = "CameraPrefs";
    private static final String FAVORITE_CAMERAS_KEY = "favoriteCameras";
    private static final String ALL_CAMERAS_KEY = "allCameras";
    private static final String CAMERA_LOADING_KEY = "cameraLoading";

    /**
     * @return a list the caller may change; empty when none were saved
     */
    public static List<FavCamera> readFavoriteCameras(Context context) {
        String json = preferences(context).getString(FAVORITE_CAMERAS_KEY, null);
        // Gson can return null, for instance when the stored text is "null", so both a missing key
        // and a null parse end as an empty list.
        List<FavCamera> favorites = json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<FavCamera>>() {}.getType());
        return favorites == null ? new ArrayList<>() : favorites;
    }

    public static void saveFavoriteCameras(Context context, List<FavCamera> favorites) {
        // The whole list replaces the old one; removing a favourite means saving the list without
        // it.
        preferences(context).edit().putString(FAVORITE_CAMERAS_KEY, new Gson().toJson(favorites)).apply();
    }

    public static void saveListAllCamerasToSharedPreferences(Context context, List<Camera> cameras) {
        List<TGCamera> sites = new ArrayList<>();
        for (Camera camera : cameras) {
            // Only the TGCamera part of each camera is stored, so fields outside it are not saved.
            sites.add(camera.getTGCamera());
        }
        preferences(context).edit().putString(ALL_CAMERAS_KEY, new Gson().toJson(sites)).apply();
    }

    public static void saveCameraLoadingState(Context context, boolean loading) {
        preferences(context).edit().putBoolean(CAMERA_LOADING_KEY, loading).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
