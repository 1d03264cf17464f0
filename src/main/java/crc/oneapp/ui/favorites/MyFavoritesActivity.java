/*
 * Lists the account's favourite places, then routes, then cameras in one ListView, after making
 * sure the user is signed in. Without a login, it first opens the login screen and on return
 * either fetches the lists or closes. fetchFavorites asks the ViewModel for three lists; each
 * answer replaces its own list and redraws every row, keeping the order places, routes, cameras. A
 * tap is mapped back to its list by subtracting the sizes of the lists before it.
 */
package crc.oneapp.ui.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.favorites.fragments.locationFavorites.FavoriteLocationsViewModel;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.CameraLocationViews;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's favourite places, routes and cameras. Choosing a place hands it back to the map as a
 * search of that place (SectionSearchNumber 5); choosing a route opens its settings, after which the list is
 * fetched again; choosing a camera opens its views.
 */
public class MyFavoritesActivity extends AppCompatActivity {

    /**
     * These three lists fix the row order that the click handler relies on.
     */
    private final List<UserPlaces> m_places = new ArrayList<>();
    private final List<UserTrip> m_routes = new ArrayList<>();
    private final List<FavCamera> m_cameras = new ArrayList<>();
    private ArrayAdapter<String> m_adapter;
    private FavoriteLocationsViewModel m_viewModel;

    /**
     * Registered as a field so it exists before the activity starts, which result launchers
     * require.
     */
    private final ActivityResultLauncher<Intent> m_login = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (LoginHelper.readLoginState(this)) {
            fetchFavorites();
        } else {
            // The user backed out without signing in, so there is nothing to show.
            finish();
        }
    });

    /**
     * Whatever the settings screen returns, the lists are fetched again so edits show up.
     */
    private final ActivityResultLauncher<Intent> m_settings = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> fetchFavorites());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        m_viewModel = new ViewModelProvider(this).get(FavoriteLocationsViewModel.class);
        m_adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.favorites_list);
        list.setAdapter(m_adapter);
        list.setEmptyView(findViewById(R.id.favorites_empty));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // For example, with 2 places, 3 routes and 1 camera: position 1 is place 1, position 4
            // is route 2, and position 5 is camera 0.
            if (position < m_places.size()) {
                openPlace(m_places.get(position));
            } else if (position < m_places.size() + m_routes.size()) {
                Intent intent = new Intent(this, SettingsActivity.class);
                // The route's id is sent as an int extra.
                intent.putExtra("ID", (int) m_routes.get(position - m_places.size()).getId());
                intent.putExtra("isPlace", false);
                intent.putExtra("activity", "NotRootActivity");
                m_settings.launch(intent);
            } else {
                openCamera(m_cameras.get(position - m_places.size() - m_routes.size()));
            }
        });
        if (LoginHelper.readLoginState(this)) {
            fetchFavorites();
        } else {
            Intent intent = new Intent(this, AccountLoginAndRegistration.class);
            intent.putExtra("activity", "MyFavoritesActivity");
            m_login.launch(intent);
        }
    }

    private void fetchFavorites() {
        // Each call observes fresh LiveData objects, so a later fetch never reuses earlier
        // results.
        m_viewModel.getFavoritePlaces(this).observe(this, places -> {
            m_places.clear();
            m_places.addAll(places);
            // Any one list arriving redraws all rows; lists that have not answered yet show no
            // rows.
            showFavorites();
        });
        m_viewModel.getFavoriteRoutes(this).observe(this, routes -> {
            m_routes.clear();
            m_routes.addAll(routes);
            showFavorites();
        });
        m_viewModel.getFavoriteCameras(this).observe(this, cameras -> {
            m_cameras.clear();
            m_cameras.addAll(cameras);
            showFavorites();
        });
    }

    private void showFavorites() {
        // Clears the adapter and then adds rows in the same order as the three lists, so positions
        // match the click mapping.
        m_adapter.clear();
        for (UserPlaces place : m_places) {
            m_adapter.add(getString(R.string.label_place) + ": " + place.getName());
        }
        for (UserTrip route : m_routes) {
            m_adapter.add(getString(R.string.label_route) + ": " + route.getName());
        }
        for (FavCamera camera : m_cameras) {
            m_adapter.add(getString(R.string.label_camera) + ": " + camera.getCameraViewName());
        }
    }

    /**
     * Opens the camera's views, as a tap on its map marker does.
     */
    private void openCamera(FavCamera camera) {
        // The camera's views are fetched first. Only a successful reply opens the pager, at its
        // first view.
        RetrofitClientInstance.getRetrofitInstance(this).create(ApiService.class).getCameraViewImage(camera.getCameraId())
                .enqueue(new Callback<CameraLocationViews>() {
                    @Override
                    public void onResponse(Call<CameraLocationViews> call, Response<CameraLocationViews> response) {
                        if (response.isSuccessful()) {
                            Intent intent = new Intent(MyFavoritesActivity.this, CameraViewActivity.class);
                            intent.putExtra(CameraViewActivity.CAMERA_VIEW_POSITION, 0);
                            intent.putExtra(CameraViewActivity.CAMERA_SITE, response.body());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<CameraLocationViews> call, Throwable t) {
                        // A failed request is only logged, and nothing opens.
                        CrcLogger.LOG_ERROR("MyFavoritesActivity", String.valueOf(t.getMessage()));
                    }
                });
    }

    /**
     * Returns the place to the map as a place search over its box, masked by the box's corners.
     */
    private void openPlace(UserPlaces place) {
        Bounds bounds = place.getBounds();
        // The stored minimum and maximum become the south-west and north-east corners.
        // LatLngBounds throws if the minimum latitude is above the maximum.
        LatLngBounds viewPort = new LatLngBounds(new LatLng(bounds.getMinLat(), bounds.getMinLon()), new LatLng(bounds.getMaxLat(), bounds.getMaxLon()));
        ArrayList<LatLng> corners = new ArrayList<>();
        // The corners go north-east, north-west, south-west, south-east, walking once round the
        // box.
        corners.add(viewPort.northeast);
        corners.add(new LatLng(viewPort.northeast.latitude, viewPort.southwest.longitude));
        corners.add(viewPort.southwest);
        corners.add(new LatLng(viewPort.southwest.latitude, viewPort.northeast.longitude));
        Intent data = new Intent();
        data.putExtra("SectionSearchNumber", 5);
        data.putExtra("FavoritePlaceBounds", viewPort);
        data.putExtra("PlaceName", place.getName());
        data.putParcelableArrayListExtra("CustomDrawnPayload", corners);
        // The box, the name and the corner list all travel in the result Intent, and the screen
        // closes at once.
        setResult(RESULT_OK, data);
        finish();
    }
}
