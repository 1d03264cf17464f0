package crc.oneapp.ui.root.view;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;

import crc.apikit.Fetchable;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.collections.EventMapFeatureCollection;
import crc.oneapp.eventreportskit.collections.EventReportCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReportCollection;
import crc.oneapp.modules.snowplows.SnowplowCollection;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;

//@formatter:off
//@formatter:on
public class MapManagerFragment extends Fragment implements       RootActivity.OnUpdateMapLocationPermissionListener,OnNearbyListener,Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener, TellMeKnowledgeConeListener ,SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {

    private Date mLastEventMapFeatureUpdateTime;
    private RootActivity mRootActivity;
    private LatLngBounds viewPort = null;

    /**
     * Refreshes each selected overlay type (events, future events, mile markers) and always
     * refreshes the fueling station icons. When useTimeInterval is true and follow-me is on, event
     * fetches are held back unless 30 seconds have passed since the last recorded update.
     */
    public void updateMapOverlays(boolean useTimeInterval) {
        MapLayerCollection mapLayerCollection = getMapLayerCollection();

        boolean showEventMapFeatures = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.EVENT);
        boolean showFutureEvent = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        boolean showMilePointers = mapLayerCollection.isLayerTypeSelected(MapLayerModel.LAYER_TYPE.MILE_MARKER);


        if (showEventMapFeatures) {



            boolean shouldUpdate = true;
            // The 30-second throttle applies only when both the caller asks for it and follow-me
            // is enabled. Otherwise every call fetches.
            if (useTimeInterval && AppModuleConfigurator.getSharedInstance().followMe() == true) {
               Date now = new Date();
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime() < 30000)) {
                    shouldUpdate = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldUpdate == true ) {
                // The timestamp is recorded when the fetch is scheduled, not when it runs or
                // finishes. The fetch itself starts 500 ms later.
                mLastEventMapFeatureUpdateTime = new Date();
                updateEventMapFeatureAndEventReport();
            }
        }

        // This branch reads and writes the same timestamp as the event branch above. A fetch
        // scheduled there counts toward this branch's 30-second window in the same call.
        if (showFutureEvent) {
            boolean shouldUpdate = true;
            if (useTimeInterval && AppModuleConfigurator.getSharedInstance().followMe() == true) {
                Date now = new Date();
                //throttle to one fetch every 30 seconds
                if (mLastEventMapFeatureUpdateTime == null || (now.getTime() - mLastEventMapFeatureUpdateTime.getTime() < 30000)) {
                    shouldUpdate = false;
                    CrcLogger.LOG_INFO("MapManagerFragment", "Time interval is too short. Not updating event map features");
                }
            }
            if (shouldUpdate == true ) {
                mLastEventMapFeatureUpdateTime = new Date();
                updateFutureEventMapFeatureAndEventReport();
            }

        }
        // This runs on every call, whatever layers are selected.
        getFuelingStationsMarkerManager().updateMarkerIcon();

        if (showMilePointers) {
            milePointersOnMap();
        }
    }


    /**
     * Fetches event map features and event reports after a short delay.
     */
    private void updateEventMapFeatureAndEventReport() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is passed with registration off. The results reach only listeners
                // that were already registered on the collections.
                fetchEventMapFeatures(MapManagerFragment.this, false);
                fetchEventReport(MapManagerFragment.this, false);
            }
        }, 500);
    }


    /**
     * Fetches future event map features and future event reports after a short delay.
     */
    private void updateFutureEventMapFeatureAndEventReport() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchFutureEventMapFeatures(MapManagerFragment.this, false, true);
                fetchFutureEventReport(MapManagerFragment.this, false, true);
            }
        }, 500);
    }



    private void fetchEventMapFeatures(Fetchable.FetchableListener listener, boolean shouldRegisterListener) {
        List<String> selectedEventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventMapFeatureCollection eventMapFeatureCollection = getEventMapFeatureCollection();

        //Make sure there are classification selected and this activity context isn't destroyed.
        if ((selectedEventClassifications.size() > 0) && (false == Common.isContextDestroyed(getActivity()))) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds = map.getProjection()
                    .getVisibleRegion().latLngBounds;

            EventMapFeatureCollection.FetchParamsBuilder fetchParamsBuilder = new EventMapFeatureCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom)
                    .setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventMapFeatureCollection.addListener(listener);
                }

                eventMapFeatureCollection.fetch(fetchParamsBuilder.toJSON());

            } catch (JSONException exception) {
                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);
            }
        }
        else {
            // This clears any earlier results, so turning every classification off empties the
            // layer.
            eventMapFeatureCollection.reset();
        }
    }



    private void fetchFutureEventMapFeatures(Fetchable.FetchableListener listener, boolean shouldRegisterListener, boolean useMaxOffset) {
        boolean showFuturePlanedEvent = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.FUTURE);
        List<String> selectedEventClassifications = new ArrayList<>();
        // Future events ignore per-classification selection. Either every classification in the
        // resource array is requested, or none are.
        if (showFuturePlanedEvent == true) {

            // we only show all future events at once.
            selectedEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));
        }


        FutureEventMapFeatureCollection eventMapFeatureCollection = getFutureEventMapFeatureCollection();

        //Make sure there are classification selected and this activity context isn't destroyed.
        if ((selectedEventClassifications.size() > 0) && (!Common.isContextDestroyed(getActivity()))) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds = map.getProjection()
                    .getVisibleRegion().latLngBounds;

            FutureEventMapFeatureCollection.FetchParamsBuilder fetchParamsBuilder = new FutureEventMapFeatureCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom);

            // The window for future features uses two string resources as its outer and inner
            // begin-date offsets.
            fetchParamsBuilder.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
            fetchParamsBuilder.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));

            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventMapFeatureCollection.addListener(listener);
                }

                // Only JSON building failures are caught here. Other exceptions from fetch
                // propagate to the caller.
                eventMapFeatureCollection.fetch(fetchParamsBuilder.toJSON());

            } catch (JSONException exception) {

                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);

            }
        }
        else {
            eventMapFeatureCollection.reset();
        }
    }

    private void fetchEventReport(Fetchable.FetchableListener listener, boolean shouldRegisterListener) {
        List<String> selectedEventClassifications = getMapLayerCollection().getSelectedEventClassifications();
        EventReportCollection eventReportCollection = getEventReportCollection();

        //Make sure there are classification selected and the activity is available.
        if ((selectedEventClassifications.size() > 0) && (null != getActivity())) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds;
            //use the saved viewport when there is one, otherwise the visible region.
            if (viewPort != null) {
                latLngBounds = viewPort;
            }
            else {
                latLngBounds = map.getProjection()
                        .getVisibleRegion().latLngBounds;

            }
            EventReportCollection.FetchParamsBuilder fetchParamsBuilder = new EventReportCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom)
                    .setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));

            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventReportCollection.addListener(listener);
                }

                // Every exception is caught here, not only JSON errors, so a failing fetch is
                // logged and the previous reports stay in place.
                eventReportCollection.fetch(getActivity(), fetchParamsBuilder.toMap());

            } catch (Exception exception) {
                    CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);
            }
        }
        else {
            eventReportCollection.reset();
        }
    }


    /**
     * useMaxOffset selects between the configured begin-date window and zero offsets.
     */
    private void fetchFutureEventReport(Fetchable.FetchableListener listener, boolean shouldRegisterListener, boolean useMaxOffset) {
        List<String> selectedEventClassifications = new ArrayList<>();

        // The classifications always come from resources and never from the layer selection. This
        // list is empty only if that array is empty.
        selectedEventClassifications.addAll(Arrays.asList(getResources().getStringArray(R.array.futureEventClassifications)));


        FutureEventReportCollection eventReportCollection = getFutureEventReportCollection();

        //Make sure there are classification selected.
        if (selectedEventClassifications.size() > 0) {
            GoogleMap map = getMap();
            LatLngBounds latLngBounds;
            //use the saved viewport when there is one, otherwise the visible region.
            if (viewPort != null) {
                latLngBounds = viewPort;
            }
            else {
                latLngBounds = map.getProjection()
                        .getVisibleRegion().latLngBounds;

            }
            FutureEventReportCollection.FetchParamsBuilder fetchParamsBuilder = new FutureEventReportCollection.FetchParamsBuilder()
                    .setEventClassifications(selectedEventClassifications)
                    .setBounds(latLngBounds)
                    .setZoom((int) map.getCameraPosition().zoom);
            if (useMaxOffset) {
                fetchParamsBuilder.setMaxBeginDateOffset(getActivity().getResources().getString(R.string.setMaxBeginDateOffset));
                fetchParamsBuilder.setMinBeginDateOffset(getActivity().getResources().getString(R.string.futureOffsetUntilIconChange));
            } else {
                // With useMaxOffset false, both offsets are sent as "0" instead of the configured
                // window.
                fetchParamsBuilder.setMaxBeginDateOffset("0");
                fetchParamsBuilder.setMinBeginDateOffset("0");
            }


            try {
                if ((null != listener) && shouldRegisterListener) {
                    eventReportCollection.addListener(listener);
                }

                // This fetch passes getContext(), while the event report fetch passes
                // getActivity().
                eventReportCollection.fetch(getContext(), fetchParamsBuilder.toMap());

            } catch (Exception exception) {

                CrcLogger.LOG_ERROR("MapManagerFragment", "Error fetching event map features\n" + exception);

            }
        }
        else {
            eventReportCollection.reset();
        }
    }


    /**
     * Requests snowplows with two age thresholds taken from the module configuration.
     */
    private void fetchSnowplows() {
        SnowplowCollection snowplowCollection = getSnowplowCollection();

        // Offsets are the configured thresholds converted from minutes to milliseconds.
        HashMap<String, String> params = new HashMap<String, String>(2);
        // Minutes are converted to milliseconds in int arithmetic. For example, 15 minutes becomes
        // 15 * 60 * 1000 = 900000. Values above about 35791 minutes overflow an int.
        int currentImagePlowOffset = AppModuleConfigurator.getSharedInstance().getSnowplowCurrentImageThresholdInMinutes() * 60 * 1000;
        // Locale.US keeps the digits ASCII whatever the device locale is.
        params.put("lastUpdatedImagePlowOffset", String.format(Locale.US, "%d", currentImagePlowOffset));
        int currentLocationPlowOffset =  AppModuleConfigurator.getSharedInstance().getSnowplowCurrentLocationThresholdInMinutes() * 60 * 1000;
        params.put("lastUpdatedLocationPlowOffset", String.format(Locale.US, "%d", currentLocationPlowOffset));

        snowplowCollection.fetch(mRootActivity, params);
    }

    @Override
    public void onMapLayerCollectionModelChange(MapLayerCollection mapLayers, MapLayerModel model) {
        // The no-internet dialog is only informational. The selection change below is still
        // applied.
        if ((null != mRootActivity) && (false ==  mRootActivity.isInternetAvailable())) {
            mRootActivity.noInternetDialog();
        }
        onMapLayerSelectionChange(model, true);
    }

}
