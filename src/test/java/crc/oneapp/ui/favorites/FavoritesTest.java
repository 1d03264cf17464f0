package crc.oneapp.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static crc.oneapp.testing.ServerForTests.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import apiserver.ApiServer;
import crc.oneapp.R;
import crc.oneapp.testing.ServerForTests;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.ui.favorites.fragments.locationFavorites.editFavorites.SettingsActivity;
import crc.oneapp.ui.favorites.fragments.model.Bounds;
import crc.oneapp.ui.favorites.fragments.model.UserPlaces;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPlaceFromAPlaceSearchIsSavedListedAndSearchedAgain() throws Exception {
        server = ServerForTests.start(context, Collections.singletonMap("accounts", "[{\"id\":4,\"email\":\"cy@mail.example\",\"password\":\"cypass1!\"}]"));
        Activity gated = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        assertEquals(AccountLoginAndRegistration.class.getName(), shadowOf(gated).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> login = new HashMap<>();
        login.put("userId", "cy@mail.example");
        login.put("password", "cypass1!");
        login.put("captchaToken", "token");
        LoginHelper.saveAccountDetails(context, RetrofitClientInstance.getRetrofitInstance(context).create(ApiService.class)
                .makeLogin("fallback", login).execute().body());

        // as MapManagerFragment.createCustomPlaceFavorite makes it from the searched place's viewport
        UserPlaces userPlaces = new UserPlaces();
        Bounds bounds = new Bounds();
        bounds.setMinLat(39.6);
        bounds.setMinLon(-105.1);
        bounds.setMaxLat(39.9);
        bounds.setMaxLon(-104.8);
        userPlaces.setBounds(bounds);
        userPlaces.setName("Denver");
        userPlaces.setNormalDuration(0);
        userPlaces.setCustomAreaShapeSource("CONFIG_DEFINED");
        Intent intent = new Intent(context, SettingsActivity.class).putExtra("activity", "RootActivity")
                .putExtra("isPlace", true).putExtra("payLoad", new Gson().toJson(userPlaces));
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(settings).clickMenuItem(R.id.action_save);
        await(settings::isFinishing);
        JsonObject saved = server.items("customAreas").get(0);
        assertEquals(4, saved.get("accountId").getAsInt());
        assertEquals(saved.get("id").getAsInt(), shadowOf(settings).getResultIntent().getIntExtra("id", 0));

        Activity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        ListView list = favorites.findViewById(R.id.favorites_list);
        await(() -> list.getCount() == 1);
        assertEquals("Place: Denver", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertTrue(favorites.isFinishing());
        Intent search = shadowOf(favorites).getResultIntent();
        assertEquals(5, search.getIntExtra("SectionSearchNumber", -1));
        assertEquals("Denver", search.getStringExtra("PlaceName"));
        assertEquals(new LatLng(39.6, -105.1), ((LatLngBounds) search.getParcelableExtra("FavoritePlaceBounds")).southwest);
    }
}
