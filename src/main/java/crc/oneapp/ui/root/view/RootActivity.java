/*
 * Wires the map screen's buttons to the MapManagerFragment it adds under map_container, looking
 * that fragment up again on every use. The location permission is checked or requested in
 * onCreate, and the answer from either path goes through mLocationPermissionDispatcher to each
 * registered listener. CMS messages are fetched into mCmsMessageCollection and redrawn as banners
 * and a badge when they change, when the activity restarts and when a banner is closed. Search
 * callbacks fill the title, the camera carousel and the result overlay, and set the search fields
 * that the close and favourite buttons read. A tapped result row opens that item's detail screen.
 */
package crc.oneapp.ui.root.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import crc.apikit.Fetchable;
import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.collections.PermissionCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.helpers.FloodgateHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.interfaces.OnSearchResultListener;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.cms.FloodgateCmsItem;
import crc.oneapp.modules.cms.collections.CMSMessageCollection;
import crc.oneapp.modules.searching.OverLaySearchResult;
import crc.oneapp.modules.searching.SearchReportOverlayManager;
import crc.oneapp.modules.tellme.TellMeManager;
import crc.oneapp.modules.tellme.TellMeSessionService;
import crc.oneapp.modules.worksite.WorksitePreferences;
import crc.oneapp.ui.adapters.BottomFloodgatesAdapter;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.eventAlbum.FutureEventActivity;
import crc.oneapp.ui.layer.LayerFilterFragment;
import crc.oneapp.ui.plow.PlowAlbumActivity;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.root.LocationClientActivity;
import crc.oneapp.ui.root.view.more.MoreActivity;
import crc.oneapp.ui.root.view.notification.NotificationActivity;
import crc.oneapp.ui.root.view.searchResults.SearchReportsFragment;
import crc.oneapp.ui.sign.signAlbum.SignAlbumDetailActivity;
import crc.oneapp.ui.sign.signModal.RoadSignModalActivity;
import crc.oneapp.util.AppModuleConfigurator;
import crc.publicaccountskit.models.PublicAccount;
import crc.usertripskit.models.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map screen: asks for the location permission, hands the answer and the nearby requests on
 * to its listeners, and shows the search state around the map.
 */
public class RootActivity extends LocationClientActivity implements OnSearchResultListener,
        SearchReportsFragment.OnEventsListFragmentInteractionListener {

    /** The request code PermissionManager.requireLocationPermission asks with. */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    /**
     * The dispatcher calls exactly one of these two methods for each permission answer.
     */
    public interface OnUpdateMapLocationPermissionListener {
        void onLocationPermissionGranted(LatLng location);

        void onLocationPermissionDenied();
    }

    /**
     * Listeners are only added to this list, never removed, in this class; the dispatcher calls
     * them in the order they were added.
     */
    private final List<OnUpdateMapLocationPermissionListener> mLocationPermissionListeners = new ArrayList<>();
    private final List<OnNearbyListener> mNearbyListeners = new ArrayList<>();
    /**
     * The shared PermissionManager instance, used for the check, the request and the location
     * lookup.
     */
    private final PermissionManager mPermissionManager = PermissionManager.getInstance();
    /**
     * True from a search result until the close button is tapped; other classes read it through
     * isSearchResultAvailable.
     */
    private boolean mSearchResultAvailable;
    /** The id of the favourite the searched place is saved as, 0 while it is none. */
    private int mCustomFavoriteId;
    /**
     * Starts as an empty string so the favourite button has a title to cut before any search. A
     * title with no line break is used whole, since lastIndexOf gives -1 and substring(0) keeps
     * everything.
     */
    private String mSearchTitle = "";
    private SearchReportOverlayManager mSearchReportOverlayManager;
    /**
     * Owned by this activity; its listeners are dropped in onDestroy.
     */
    private final CMSMessageCollection mCmsMessageCollection = new CMSMessageCollection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        mSearchReportOverlayManager = new SearchReportOverlayManager(this);
        // After recreation the fragment manager restores the map fragment itself, so a new one is
        // added only when none is found. commitNow makes it findable before the click handlers and
        // onPostCreate need it.
        if (getMapManagerFragment() == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.map_container, new MapManagerFragment()).commitNow();
        }
        findViewById(R.id.legend_button).setOnClickListener(v -> toggleLayerFilter());
        // Handlers fetch the fragment at click time instead of keeping a reference, so they always
        // use the current instance.
        findViewById(R.id.search_button).setOnClickListener(v -> getMapManagerFragment().openSearchScreen());
        findViewById(R.id.favorites_button).setOnClickListener(v -> getMapManagerFragment().openMyFavoriteScreen());
        findViewById(R.id.more_button).setOnClickListener(v -> startActivity(new Intent(this, MoreActivity.class)));
        findViewById(R.id.cl_notification).setOnClickListener(v -> startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.map_zoom_in_btn).setOnClickListener(v -> getMapManagerFragment().zoomIn());
        findViewById(R.id.map_zoom_out_btn).setOnClickListener(v -> getMapManagerFragment().zoomOut());
        findViewById(R.id.btn_scan_area).setOnClickListener(v -> getMapManagerFragment().scanScreenArea());
        // The title's last line names the searched place ("3 REPORTS AROUND \nDenver").
        findViewById(R.id.btn_custom_favorite).setOnClickListener(v -> getMapManagerFragment()
                .createCustomPlaceFavorite(mSearchTitle.substring(mSearchTitle.lastIndexOf('\n') + 1), mCustomFavoriteId));
        // Undoes what the search callbacks set up. It clears the flag; hides the result list,
        // carousel, close, favourite and title views and the scan button; and then clears the
        // search from the map.
        findViewById(R.id.btn_close_search).setOnClickListener(v -> {
            mSearchResultAvailable = false;
            closeSearchResultLayout();
            removeCameraCarousel();
            findViewById(R.id.btn_close_search).setVisibility(View.GONE);
            findViewById(R.id.btn_custom_favorite).setVisibility(View.GONE);
            findViewById(R.id.tv_search_title).setVisibility(View.GONE);
            scanLayoutAvailable(false);
            getMapManagerFragment().clearSearchMap();
        });
        // Each registered nearby listener is called in the order it was added; with none
        // registered, the tap does nothing.
        findViewById(R.id.btn_nearby).setOnClickListener(v -> {
            for (OnNearbyListener listener : mNearbyListeners) {
                listener.onNearby();
            }
        });
        // When PermissionManager reports location as enabled, the location goes straight to the
        // dispatcher. Otherwise the user is asked, and the answer arrives in
        // onRequestPermissionsResult.
        if (mPermissionManager.isLocationEnable(this)) {
            mPermissionManager.getUserLocation(this, mLocationPermissionDispatcher);
        } else {
            mPermissionManager.requestPermissionWithExplanation(this);
        }
        // Drawn once now from whatever the collection holds, then again by the listener each time
        // a fetch updates it.
        showMessages();
        mCmsMessageCollection.addListener(new Fetchable.FetchableListener() {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object data) {
                showMessages();
            }

            // A failed fetch changes nothing, so the banners and badge stay as last drawn.
            @Override
            public void onFetchableFailure(Fetchable fetchable, int errorCode) {
            }
        });
        mCmsMessageCollection.fetch(this);
    }

    /**
     * The floodgates that the user has neither closed nor opened (FloodgateHelper) as banners above
     * the bottom bar, and on the Alerts tab the number of messages not seen, hidden at 0.
     */
    private void showMessages() {
        // A message counts as seen when its id is in the saved list. Every unseen message adds to
        // the badge, but only floodgate messages become banners. For example, three messages, one
        // of them seen and one of the other two a floodgate, give a badge of 2 and one banner.
        List<Integer> seenIds = FloodgateHelper.getSavedFloodgateIds(this);
        List<CMSMessageItem> floodgates = new ArrayList<>();
        int unseen = 0;
        for (FloodgateCmsItem item : mCmsMessageCollection.getAllModels()) {
            if (!seenIds.contains(item.getCmsMessageItem().getId())) {
                unseen++;
                if (item.isFloodgateItem()) {
                    floodgates.add(item.getCmsMessageItem());
                }
            }
        }
        BottomFloodgatesAdapter adapter = new BottomFloodgatesAdapter(this, floodgates);
        // Closing a banner rebuilds the list and badge from the saved ids as they stand at that
        // moment.
        adapter.setOnCloseButtonClickListener(index -> showMessages());
        ((RecyclerView) findViewById(R.id.rv_floodgates)).setAdapter(adapter);
        TextView badge = findViewById(R.id.tv_badge);
        badge.setText(String.valueOf(unseen));
        badge.setVisibility(unseen == 0 ? View.GONE : View.VISIBLE);
    }

    /** Once the map is up, a signed-in worker's check-ins show the check-in banner (their markers need the map). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The map fragment is looked up under R.id.map in MapManagerFragment's child manager and
        // cast, so it must already exist there at this point.
        super.onPostCreate(savedInstanceState);
        ((SupportMapFragment) getMapManagerFragment().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(map ->
                WorksitePreferences.getSharedInstance().isWorkSiteEnabled(this, enabled -> {
                    // The check-in fetch starts only when the worksite setting answers true; a
                    // false answer does nothing.
                    if (enabled) getMapManagerFragment().startToGetAllEventCheckedIn();
                }));
    }

    /** Hands the permission answer on to every listener. */
    private final OnUpdateMapLocationPermissionListener mLocationPermissionDispatcher = new OnUpdateMapLocationPermissionListener() {
        @Override
        public void onLocationPermissionGranted(LatLng location) {
            // Iterating over a copy lets a listener add another listener during the callback
            // without a ConcurrentModificationException; a listener added this way is called from
            // the next answer on.
            for (OnUpdateMapLocationPermissionListener listener : new ArrayList<>(mLocationPermissionListeners)) {
                listener.onLocationPermissionGranted(location);
            }
            // TellMe starts only on a grant and only when the module is enabled; the map fragment
            // then receives the knowledge cone updates.
            if (AppModuleConfigurator.isTellMeEnabled(RootActivity.this)) {
                TellMeManager.startTellMe(RootActivity.this);
                TellMeSessionService.setKnowledgeConeListener(getMapManagerFragment());
            }
        }

        @Override
        public void onLocationPermissionDenied() {
            for (OnUpdateMapLocationPermissionListener listener : new ArrayList<>(mLocationPermissionListeners)) {
                listener.onLocationPermissionDenied();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to other request codes are ignored here.
        if (requestCode != LOCATION_PERMISSION_REQUEST) {
            return;
        }
        // Only the first result is checked, and an empty array counts as a refusal. A grant
        // fetches the location, which the dispatcher then passes on.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPermissionManager.getUserLocation(this, mLocationPermissionDispatcher);
        } else {
            // A refusal saves a null device location and then tells every listener.
            mPermissionManager.saveDeviceLocation(null);
            mLocationPermissionDispatcher.onLocationPermissionDenied();
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing is false during a configuration change, so TellMe keeps running across a
        // rotation and stops only when the screen closes for good.
        if (isFinishing()) {
            TellMeManager.stopTellMe(this);
        }
        // Dropping the listeners stops a later fetch from redrawing the views of a destroyed
        // activity.
        mCmsMessageCollection.removeAllListeners();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMapManagerFragment().onActivityRestart();
        // a banner whose detail was opened is seen now
        showMessages();
    }

    public MapManagerFragment getMapManagerFragment() {
        // Null before onCreate adds the fragment; after that it returns the restored or newly
        // added fragment.
        return (MapManagerFragment) getSupportFragmentManager().findFragmentById(R.id.map_container);
    }

    private void toggleLayerFilter() {
        // A tap adds the filter when it is absent and removes it when it is present; commitNow
        // means the next tap already sees the change.
        LayerFilterFragment layerFilter = (LayerFilterFragment) getSupportFragmentManager().findFragmentById(R.id.layer_filter_container);
        if (layerFilter == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layer_filter_container, new LayerFilterFragment()).commitNow();
        } else {
            getSupportFragmentManager().beginTransaction().remove(layerFilter).commitNow();
        }
    }

    public void addLocationPermissionListener(OnUpdateMapLocationPermissionListener listener) {
        mLocationPermissionListeners.add(listener);
    }

    public void addNearbyListener(OnNearbyListener listener) {
        mNearbyListeners.add(listener);
    }

    public boolean isSearchResultAvailable() {
        return mSearchResultAvailable;
    }

    public void scanLayoutAvailable(boolean available) {
        // GONE rather than INVISIBLE, so the hidden button frees its space.
        findViewById(R.id.btn_scan_area).setVisibility(available ? View.VISIBLE : View.GONE);
    }

    public boolean isInternetAvailable() {
        // No active network gives null, which counts as offline.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void noInternetDialog() {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean getLoginState() {
        // Read from LoginHelper on every call, not cached.
        return LoginHelper.readLoginState(this);
    }

    public PublicAccount getAccountDetails() {
        return AppModuleConfigurator.getSharedInstance().getPublicAccountsController(this).getPublicAccount();
    }

    /** Marks the searched place as the favourite with the given id, or as no favourite. */
    public void changeCustomFavoriteButtonColor(boolean isFavorite, int favoriteId) {
        // The stored id is what the favourite button passes on its next tap. It is 0 when the
        // place is not a favourite, whatever favoriteId was given.
        mCustomFavoriteId = isFavorite ? favoriteId : 0;
        Button favorite = findViewById(R.id.btn_custom_favorite);
        favorite.setTextColor(ContextCompat.getColor(this, isFavorite ? R.color.favorite_on : R.color.white));
    }

    public void closeSearchResultLayout() {
        // Hides only the tab buttons and the result list; the title, close and favourite buttons
        // keep their state.
        findViewById(R.id.layout_search_tab_buttons).setVisibility(View.GONE);
        findViewById(R.id.fragment_event_report).setVisibility(View.GONE);
    }

    public void showLoadingDots(boolean show) {
        findViewById(R.id.loading_dots).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The last known location, or null while the location permission is not granted. */
    public Waypoint getCurrentLocation() {
        // A new Waypoint wraps the location on every call.
        LatLng location = PermissionCollection.getSharedInstance().getLocationPermission().getCurrentLocation();
        return location == null ? null : new Waypoint(location);
    }

    @Override
    public void OnSearchTitleResult(TitleSearchModel titleSearchModel) {
        // Unlike the other search callbacks, this one touches views directly, so it must be called
        // on the UI thread. The title is kept for naming a custom favourite.
        TextView title = findViewById(R.id.tv_search_title);
        mSearchTitle = titleSearchModel.getTitle();
        title.setText(mSearchTitle);
        title.setVisibility(View.VISIBLE);
    }

    /** Shows the cameras of the search in the camera carousel; a result without cameras takes it away. */
    @Override
    public void OnSearchCamerasResult(List<Camera> cameras) {
        // Posted to the UI thread so the result can arrive from any thread. A null list and an
        // empty list both remove the carousel.
        runOnUiThread(() -> {
            if (cameras == null || cameras.isEmpty()) {
                removeCameraCarousel();
                return;
            }
            // The carousel takes TGCamera sites, one per camera and in the same order.
            List<TGCamera> sites = new ArrayList<>();
            for (Camera camera : cameras) {
                sites.add(camera.getTGCamera());
            }
            // commitAllowingStateLoss lets a result that arrives after the state was saved still
            // commit without throwing, at the cost of that change not being restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.camera_carousel_container, ImagesCarouselFragment.newInstance(sites)).commitAllowingStateLoss();
        });
    }

    private void removeCameraCarousel() {
        Fragment carousel = getSupportFragmentManager().findFragmentById(R.id.camera_carousel_container);
        // When no carousel is shown, there is nothing to remove.
        if (carousel != null) {
            getSupportFragmentManager().beginTransaction().remove(carousel).commitAllowingStateLoss();
        }
    }

    /** Hands the results to the overlay, which shows the tabs and the default tab's list. */
    @Override
    public void OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE type, List<EventMapFeature> eventMapFeatures, List<SearchReportModel> searchReportModels) {
        // Posted to the UI thread. The flag and buttons are set first; then the overlay receives
        // the type, route, events and reports before it draws its tabs, so the default tab shows
        // this result's lists.
        runOnUiThread(() -> {
            mSearchResultAvailable = true;
            findViewById(R.id.btn_close_search).setVisibility(View.VISIBLE);
            // a roadway has no directions route to save as a trip (MapManagerFragment.createCustomPlaceFavorite)
            findViewById(R.id.btn_custom_favorite).setVisibility(type == OverLaySearchResult.SEARCH_TYPE.SEARCH_ROAD_WAY ? View.GONE : View.VISIBLE);
            findViewById(R.id.fragment_event_report).setVisibility(View.VISIBLE);
            mSearchReportOverlayManager.setType(type);
            // The route is whatever SharedDataWrapper holds under "ShareRouteSearchResult", cast
            // to RouteGoogleDirectionModel.
            mSearchReportOverlayManager.setRouteGoogleDirectionModel((RouteGoogleDirectionModel) SharedDataWrapper.getInstance().getData("ShareRouteSearchResult"));
            mSearchReportOverlayManager.setEventMapFeatures(eventMapFeatures);
            mSearchReportOverlayManager.setSearchReportModels(searchReportModels);
            mSearchReportOverlayManager.showTabButtons(type);
            mSearchReportOverlayManager.defaultTabButton();
        });
    }

    /** Opens the screen of the tapped row's item, as a tap on its marker does. */
    @Override
    public void onEventsListFragmentInteraction(EventMapFeature eventMapFeature, SearchReportModel searchReportModel) {
        MapManagerFragment map = getMapManagerFragment();
        String id = searchReportModel.getId();
        // The switch matches the row's type string exactly, including case, and an unknown type
        // opens nothing. The id is passed on as a string except in the cases where it is parsed.
        switch (searchReportModel.getType()) {
            case "Event":
                // The event screen also receives the event classifications selected on the map
                // layers.
                startActivity(new Intent(this, EventActivity.class).putExtra(EventActivity.EVENT_MAP_FEATURE_SELECTED_ID, id)
                        .putStringArrayListExtra(EventActivity.EVENT_CLASSIFICATIONS_KEY, MapLayerCollection.getSharedInstance(this).getSelectedEventClassifications()));
                break;
            case "FutureEvent":
                startActivity(new Intent(this, FutureEventActivity.class).putExtra(FutureEventActivity.EVENT_MAP_FEATURE_SELECTED_ID, id));
                break;
            case "RestArea":
                // Integer.valueOf throws NumberFormatException on a non-numeric id.
                map.startRestAreaAlbum(Integer.valueOf(id));
                break;
            case "Station":
                map.startRwisAlbum(Integer.valueOf(id));
                break;
            case "Signs":
                startActivity(new Intent(this, RoadSignModalActivity.class).putExtra(RoadSignModalActivity.SIGNS_ALBUM_SELECTED_ID_KEY, id));
                break;
            case "PostedBridge":
                startActivity(new Intent(this, SignAlbumDetailActivity.class).putExtra("signSelected", id));
                break;
            case "PlowLocation":
                // The plow screens are started through the map fragment with request codes 5 and
                // 6, so their results go to the fragment's onActivityResult.
                map.startActivityForResult(new Intent(this, PlowAlbumActivity.class).putExtra(PlowAlbumActivity.PLOW_SELECTED_ID, id), 5);
                break;
            case "PlowCamera":
                map.startActivityForResult(new Intent(this, PlowCameraModalActivity.class).putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, id), 6);
                break;
            case "ChainStation":
                map.startChainStationAlbum(id);
                break;
            case "TruckStop":
                map.startTruckStopsAlbum(id);
                break;
            case "TruckRamp":
                map.startTruckRampAlbum(id);
                break;
            case "WeighStation":
                map.startWeighStationAlbum(id);
                break;
            case "MountainPass":
                map.startMountainPassAlbum(id);
                break;
            case "scenicByways":
                map.startScenicBywaysDetailsScreen(id);
                break;
            case "ExpressLane":
                map.startExpressLaneDetailsScreen(id);
                break;
            default:
                break;
        }
    }
}
