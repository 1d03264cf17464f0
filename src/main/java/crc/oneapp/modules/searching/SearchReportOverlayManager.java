/*
 * Runs the search-results overlay under the root activity. A tab bar (events, directions, EV
 * charging) decides which fragment fills the shared result container and which map layers show.
 * Callers should load state through the setters first, because the display methods read those
 * fields when a tab is chosen. Every tab choice goes through tabButtonClicked, which updates the
 * map layers, replaces the fragment and marks the tab. The EV tab's add-to-route action
 * reverse-geocodes the station, refetches directions with it as a waypoint, republishes the route
 * through SharedDataWrapper and refreshes the map's search route.
 */
package crc.oneapp.modules.searching;

import android.content.Intent;

import com.google.android.material.appbar.AppBarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.googleServices.direction.GoogleDirectionCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.geocoding.GoogleGeocodingCollection;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.SearchReportModelCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingStationCard;
import crc.oneapp.modules.searching.OverLaySearchResult.SEARCH_TYPE;
import crc.oneapp.ui.electricVehicleAlbum.ElectricVehicleActivity;
import crc.oneapp.ui.root.view.MapManagerFragment;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.ui.root.view.searchResults.DirectionsFragment;
import crc.oneapp.ui.root.view.searchResults.EVChargingFragment;
import crc.oneapp.ui.root.view.searchResults.SearchReportsFragment;
import crc.oneapp.ui.root.view.searchResults.adapters.EVChargingAdapter;
import crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport;
import crc.oneapp.ui.root.view.searchResults.tabButtons.TabButtonsSearchReport.TAB_BUTTON_NAVIGATION;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.List;

public class SearchReportOverlayManager {

    private static String LOG_TAG = SearchReportOverlayManager.class.getSimpleName();

    private RootActivity mRootActivity;

    /**
     * Tab bar whose listener forwards presses to tabButtonClicked; the display methods also call
     * its own tabButtonClicked to mark the tab that is now showing.
     */
    private TabButtonsSearchReport mTabButtonSearchReport;

    private RouteGoogleDirectionModel mRouteGoogleDirectionModel;
    /**
     * Read on each event or EV tab display, where the list is wrapped in a new
     * SearchReportModelCollection.
     */
    private List<SearchReportModel> mSearchReportModels;
    private List<EventMapFeature> mEventMapFeatures;
    /**
     * Passed to EVChargingFragment; while it is null, choosing the EV tab replaces no fragment.
     */
    private SEARCH_TYPE mType;

    public SearchReportOverlayManager(RootActivity rootActivity) {
        mRootActivity = rootActivity;
        // UI presses and programmatic calls such as defaultTabButton both end up in
        // tabButtonClicked, so they follow the same path.
        mTabButtonSearchReport = new TabButtonsSearchReport(rootActivity, new TabButtonsSearchReport.TabButtonClickListener() {
            @Override
            public void onTabButtonClicked(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION navigation) {
                tabButtonClicked(navigation);
            }
        });
    }

    //setter
    public void setType(SEARCH_TYPE type) {
        mType = type;
    }

    public void setRouteGoogleDirectionModel(RouteGoogleDirectionModel routeGoogleDirectionModel) {
        mRouteGoogleDirectionModel = routeGoogleDirectionModel;
    }

    public void setEventMapFeatures(List<EventMapFeature> eventMapFeatures) {
        mEventMapFeatures = eventMapFeatures;
    }

    public void setSearchReportModels(List<SearchReportModel> searchReportModels) {
        mSearchReportModels = searchReportModels;
    }

    //custom methods
    public void tabButtonClicked(TabButtonsSearchReport.TAB_BUTTON_NAVIGATION navigation) {
        // The shared layer collection is told the chosen tab before the fragment is swapped, so
        // the map layers match the list shown; any other value hits default and changes nothing.
        MapLayerCollection mapLayerCollection = MapLayerCollection.getSharedInstance(mRootActivity);

        switch (navigation) {
            case EVENT:
                mapLayerCollection.setLayersForSearchTabClick(TAB_BUTTON_NAVIGATION.EVENT);
                displayEventFragment();
                break;
            case DIRECTION:
                mapLayerCollection.setLayersForSearchTabClick(TAB_BUTTON_NAVIGATION.DIRECTION);
                displayDirectionFragment();
                break;
            case EV_CHARGING:
                mapLayerCollection.setLayersForSearchTabClick(TAB_BUTTON_NAVIGATION.EV_CHARGING);
                displayEVChargingFragment();
                break;
            default:
                break;
        }
    }

    private void displayEventFragment() {
        try {
            SearchReportModelCollection searchReportModelCollection =
                    new SearchReportModelCollection(mSearchReportModels);
            // Fueling stations are left out here because the EV charging tab lists them.
            List<SearchReportModel> overLayModels = searchReportModelCollection.exceptFuelingStation();
            // The fragment always gets SEARCH_ROUTE as its type, whatever mType holds.
            SearchReportsFragment searchReportsFragment =
                    SearchReportsFragment.newInstance(SEARCH_TYPE.SEARCH_ROUTE, mEventMapFeatures, overLayModels);
            // commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
            // state, but the change may then be lost if that state is restored.
            mRootActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_event_report, searchReportsFragment)
                    .commitAllowingStateLoss();
            mTabButtonSearchReport.tabButtonClicked(TAB_BUTTON_NAVIGATION.EVENT);
            //if don't have any event remove border and shadow of layout
            if (overLayModels == null || overLayModels.size() == 0) {
                // An empty or null list flattens the app bar (elevation 0); any events restore the
                // shadow.
                removeBorderAroundAppBarLayout(true);
            } else {
                removeBorderAroundAppBarLayout(false);
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException raised while building or committing the fragment closes the
            // whole result layout, so no half-shown tab is left.
            mRootActivity.closeSearchResultLayout();
        }
    }

    private void displayDirectionFragment() {
        try {
            //fetch direction
            GoogleDirectionCollection googleDirectionCollection = (GoogleDirectionCollection) SharedDataWrapper.getInstance().getData(GoogleDirectionCollection.class.getName());
            // The route search is stored in SharedDataWrapper under the collection's class name;
            // with nothing stored, choosing this tab does nothing visible.
            if (googleDirectionCollection != null) {
                // A new collection is built from the shared one and fetched, so the listener set
                // here belongs to that new instance.
                final GoogleDirectionCollection copyGoogleDirectionCollection = new GoogleDirectionCollection(mRootActivity, googleDirectionCollection);
                copyGoogleDirectionCollection.setListener(new GoogleDirectionCollection.GoogleDirectionListener() {
                    @Override
                    public void onFetchableSuccess() {
                        RouteGoogleDirectionModel routeGoogleDirectionModel = copyGoogleDirectionCollection.getRouteGoogleDirectionModel();
                        // If the fetch gives no route, no fragment is replaced, but the tab is
                        // still marked and the shadow kept.
                        if (routeGoogleDirectionModel != null) {
                            DirectionsFragment directionsFragment = DirectionsFragment.newInstance(routeGoogleDirectionModel);
                            mRootActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.fragment_event_report, directionsFragment)
                                    .commitAllowingStateLoss();
                        }
                        mTabButtonSearchReport.tabButtonClicked(TAB_BUTTON_NAVIGATION.DIRECTION);
                        removeBorderAroundAppBarLayout(false);
                    }

                    @Override
                    public void onFetchableFailure(String errorMessage) {
                        // A failed fetch is only logged; the fragment already shown stays in
                        // place.
                        CrcLogger.LOG_ERROR(LOG_TAG, "Error to fetch data direction");
                    }
                });
                // The listener is attached before the fetch starts, so the success callback has a
                // target.
                copyGoogleDirectionCollection.fetchData(true);
            }
        } catch (IllegalStateException e) {
            mRootActivity.closeSearchResultLayout();
        }
    }

    private void displayEVChargingFragment() {
        try {
            SearchReportModelCollection searchReportModelCollection =
                    new SearchReportModelCollection(mSearchReportModels);
            // The cards are worked out before the type check, but they are only published when a
            // fragment is actually built.
            ArrayList<FuelingStationCard> fuelingStationCards = searchReportModelCollection.getFuelingStations().getFuelingStationCards();

            //always keep the shadow
            removeBorderAroundAppBarLayout(false);

            // With no type set, no fragment is shown and the tab is not marked, although the
            // shadow was already restored above.
            if (mType != null) {
                EVChargingFragment evChargingFragment = EVChargingFragment.newInstance(mType);
                evChargingFragment.setAddToRouteListener(new EVChargingAdapter.EVChargingAddToRouteListener() {
                    @Override
                    public void onAddToRoute(FuelingStationCard card) {
                        // Adding a station to the route runs the geocode-then-directions chain in
                        // addEVChargingToRouteSearch.
                        addEVChargingToRouteSearch(card);
                    }
                });
                //set item click listener
                evChargingFragment.setItemClickListener(new EVChargingAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String appUUID) {
                        // Tapping a station opens ElectricVehicleActivity with the station's
                        // appUUID as the selected id.
                        Intent intent = new Intent(mRootActivity, ElectricVehicleActivity.class);
                        intent.putExtra(ElectricVehicleActivity.FUELING_STATIONS_SELECTED_ID, appUUID);
                        mRootActivity.startActivity(intent);
                    }
                });
                // The cards go through SharedDataWrapper under the fragment's key, and are stored
                // before the fragment is committed.
                SharedDataWrapper.getInstance().setData(fuelingStationCards, EVChargingFragment.SHARE_FUELING_STATION_CARDS_KEY);

                mRootActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_event_report, evChargingFragment)
                        .commitAllowingStateLoss();
                mTabButtonSearchReport.tabButtonClicked(TAB_BUTTON_NAVIGATION.EV_CHARGING);
            }
        } catch (IllegalStateException e) {
            mRootActivity.closeSearchResultLayout();
        }
    }

    /**
     * Chains two network requests: reverse-geocode the station's position to a place id, then
     * fetch directions again with that place id as a waypoint. Nothing happens if no route
     * collection is shared, and a failure at either step is silently ignored.
     */
    public void addEVChargingToRouteSearch(FuelingStationCard card) {
        //get shared GoogleDirectionCollection
        GoogleDirectionCollection googleDirectionCollection = (GoogleDirectionCollection) SharedDataWrapper.getInstance().getData(GoogleDirectionCollection.class.getName());
        if (googleDirectionCollection != null) {

            final GoogleDirectionCollection copyGoogleDirectionCollection = new GoogleDirectionCollection(mRootActivity, googleDirectionCollection);


            final GoogleGeocodingCollection googleGeocodingCollection = new GoogleGeocodingCollection(mRootActivity, card.getLatLng());
            //reverse geo code to get place_id
            googleGeocodingCollection.fetchData();
            googleGeocodingCollection.setListener(new GoogleGeocodingCollection.GoogleGeocodingListener() {
                @Override
                public void onFetchableSuccess() {
                    //get place_id
                    String place_id = googleGeocodingCollection.getPlaceID();
                    // The place id from the geocode becomes the waypoint on the new direction
                    // collection.
                    copyGoogleDirectionCollection.setWaypoint(place_id);
                    copyGoogleDirectionCollection.fetchData(false);
                    copyGoogleDirectionCollection.setListener(new GoogleDirectionCollection.GoogleDirectionListener() {
                        @Override
                        public void onFetchableSuccess() {
                            //sharing direction
                            SharedDataWrapper.getInstance().setData(copyGoogleDirectionCollection.getRouteGoogleDirectionModel(), "ShareRouteSearchResult");
                            //update shared google model
                            SharedDataWrapper.getInstance().setData(copyGoogleDirectionCollection,
                                    GoogleDirectionCollection.class.getName());

                            // If there is no map fragment, the shared data is still updated, but
                            // the map is not redrawn and the result layout stays open.
                            MapManagerFragment mapManagerFragment = mRootActivity.getMapManagerFragment();
                            if (mapManagerFragment != null) {

                                // Closing the layout and redrawing the route are posted to the UI
                                // thread, because the fetch callback is not assumed to run there.
                                mRootActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //close result
                                        mRootActivity.closeSearchResultLayout();

                                        //refresh search route
                                        mapManagerFragment.refreshSearchRoute();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onFetchableFailure(String errorMessage) {

                        }
                    });
                }

                @Override
                public void onFetchableFailure(String errorMessage) {

                }
            });
        }

    }

    /**
     * Place, area, custom-drawn, nearby and road-way searches never get a directions tab: the bar
     * shows EV and events only when EV charging is enabled, and is hidden otherwise. Any other
     * type, null included, shows events and directions, plus EV only when it is enabled. For
     * example, SEARCH_ROUTE with EV disabled shows events and directions.
     */
    public void showTabButtons(SEARCH_TYPE type) {

        if (type == SEARCH_TYPE.SEARCH_PLACE ||
                type == SEARCH_TYPE.SEARCH_AREA ||
                type == SEARCH_TYPE.SEARCH_CUSTOM_DRAWN ||
                type == SEARCH_TYPE.SEARCH_NEARBY ||
                type == SEARCH_TYPE.SEARCH_ROAD_WAY) {

            if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(mRootActivity)) {
                mTabButtonSearchReport.showTabButtons(true);
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.EV_CHARGING);
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.EVENT);
                mTabButtonSearchReport.hideTabButton(TAB_BUTTON_NAVIGATION.DIRECTION);
            } else {
                //hide tab button if don't have EV-Electronic feature
                mTabButtonSearchReport.showTabButtons(false);
            }
        } else {
            mTabButtonSearchReport.showTabButtons(true);//show all tabButton
            if (AppModuleConfigurator.getSharedInstance().isEVChargingStationEnabled(mRootActivity)) {
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.EV_CHARGING);
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.EVENT);
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.DIRECTION);
            } else {
                mTabButtonSearchReport.hideTabButton(TAB_BUTTON_NAVIGATION.EV_CHARGING);
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.EVENT);
                mTabButtonSearchReport.showTabButton(TAB_BUTTON_NAVIGATION.DIRECTION);
            }
        }
    }

    public void defaultTabButton() {
        // When EV charging is the only enabled layer, the EV tab opens first; otherwise the events
        // tab does.
        if (MapLayerCollection.getSharedInstance(mRootActivity).isOnlyEVChargingStationEnabled()) {
            tabButtonClicked(TAB_BUTTON_NAVIGATION.EV_CHARGING);
        } else {
            tabButtonClicked(TAB_BUTTON_NAVIGATION.EVENT);
        }
    }

    /**
     * Elevation 0 flattens the app bar so it casts no shadow; 10 restores the shadow.
     * View.setElevation takes the value in pixels.
     */
    public void removeBorderAroundAppBarLayout(boolean isRemove) {
        AppBarLayout appBarLayout = mRootActivity.findViewById(R.id.appBarLayout);
        if (isRemove) {
            appBarLayout.setElevation(0);
        } else {
            appBarLayout.setElevation(10);
        }
    }
}
