/*
 * Loads, shows, renames, saves and deletes one favourite place or route of the signed-in account
 * through ApiService. isPlace decides at every step whether the model is a UserPlaces or a
 * UserTrip. onCreate either parses the new favourite from the intent or fetches the stored one,
 * and both paths end in show, which keeps the model in favorite and puts its name into the "name"
 * preference. The save menu item copies the edited name back into that model, creating it when id
 * is 0 and updating it otherwise. Every request reports through answer.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.Gson;

import crc.oneapp.R;
import crc.oneapp.databinding.SettingsActivityBinding;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.favorites.fragments.model.UserTrip;
import crc.oneapp.util.Common;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The settings of a favourite place ("isPlace") or route of the signed-in account. Opened with
 * "activity" = "RootActivity" and the new favourite's JSON in "payLoad", the save creates it;
 * otherwise it edits (or deletes) the favourite whose id is "ID". A save returns the favourite's id
 * under "id".
 */
public class SettingsActivity extends AppCompatActivity {

    private SettingsActivityBinding binding;
    private SettingsFragment settings;
    private ApiService service;
    private boolean isPlace;
    /**
     * Stays 0 when the activity was opened to create a favourite; save takes 0 to mean create.
     */
    private int id;
    /**
     * The UserPlaces or UserTrip on screen, null until show has run. Its class must match isPlace
     * because show and save cast it.
     */
    private Object favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SettingsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        settings = new SettingsFragment();
        // commitNow adds the fragment at once, so its preferences already exist when
        // findPreference is called below. A plain commit would leave delete and name null here.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings, settings).commitNow();
        service = RetrofitClientInstance.getRetrofitInstance(this).create(ApiService.class);
        // Defaults to true, so an intent without the extra is treated as a place.
        isPlace = getIntent().getBooleanExtra("isPlace", true);
        Preference delete = settings.findPreference("delete");
        if ("RootActivity".equals(getIntent().getStringExtra("activity"))) {
            String payLoad = getIntent().getStringExtra("payLoad");
            // Nothing is fetched here: the payload is parsed straight into the model, id stays 0,
            // and the later save therefore creates it.
            show(isPlace ? new Gson().fromJson(payLoad, UserPlaces.class) : new Gson().fromJson(payLoad, UserTrip.class));
            delete.setVisible(false);
        } else {
            // An intent without "ID" gives 0, which save would take as a new favourite.
            id = getIntent().getIntExtra("ID", 0);
            if (isPlace) {
                service.getFavoritePlaceById(accountId(), id, authId(), null, null).enqueue(answer(this::show));
            } else {
                service.getFavoriteRouteById(accountId(), id, authId(), null, null).enqueue(answer(this::show));
            }
            // After a successful delete the activity just finishes, without setting a result.
            delete.setOnPreferenceClickListener(preference -> {
                (isPlace ? service.removeFavoritePlaces(accountId(), id, authId()) : service.removeFavoriteRoutes(accountId(), id, authId()))
                        .enqueue(answer(response -> finish()));
                return true;
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alert_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // favorite is null until show has run, so a tap on save before the fetch answers falls
        // through and does nothing of its own.
        if (item.getItemId() == R.id.action_save && favorite != null) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(Object favorite) {
        this.favorite = favorite;
        name().setText(isPlace ? ((UserPlaces) favorite).getName() : ((UserTrip) favorite).getName());
        binding.progressBar.setVisibility(View.GONE);
    }

    private void save() {
        binding.progressBar.setVisibility(View.VISIBLE);
        boolean isNew = id == 0;
        if (isPlace) {
            UserPlaces place = (UserPlaces) favorite;
            // The edited preference text is written into the model before it is sent, so the
            // request carries the new name.
            place.setName(name().getText());
            (isNew ? service.makeCustomPlaceFavorite(accountId(), authId(), place) : service.updateFavoritePlaceById(accountId(), id, authId(), place))
                    .enqueue(answer(saved -> saved(saved.getId())));
        } else {
            UserTrip route = (UserTrip) favorite;
            route.setName(name().getText());
            (isNew ? service.makeCustomRouteFavorite(accountId(), authId(), route) : service.updateFavoriteRouteById(accountId(), id, authId(), route))
                    .enqueue(answer(saved -> saved(saved.getId())));
        }
    }

    /**
     * The caller gets the id from the server's reply, which for a new favourite is the id just
     * assigned.
     */
    private void saved(int savedId) {
        Intent data = new Intent();
        data.putExtra("id", savedId);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Hands a successful reply's body on; a refused token signs the user out, any other failure is
     * shown.
     */
    private <T> Callback<T> answer(Consumer<T> onSuccess) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The progress bar is hidden before any branch, so it never stays up after a
                // reply.
                binding.progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    onSuccess.accept(response.body());
                } else if (response.code() == 401) {
                    Common.logoutUser(SettingsActivity.this, SettingsActivity.this);
                } else {
                    // Any other error code goes down the same path as a network failure, so an
                    // HTTP 500 and a lost connection show the same dialog.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                binding.progressBar.setVisibility(View.GONE);
                Common.showDialogFailed(SettingsActivity.this, getString(R.string.label_favorites), getString(R.string.error_request_failed));
            }
        };
    }

    /**
     * Looked up from the fragment on each call; the key must match the preference in
     * R.xml.favorite_settings.
     */
    private EditTextPreference name() {
        return settings.findPreference("name");
    }

    private int accountId() {
        return LoginHelper.readAccountId(this);
    }

    private String authId() {
        return LoginHelper.readAuthId(this);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.favorite_settings, rootKey);
        }
    }
}
