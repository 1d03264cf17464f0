package crc.oneapp.modules.rwis.collections;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.CollectionUpdateData;
import crc.apikit.Fetchable;
import crc.apikit.ModelCollection;
import crc.oneapp.R;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds RWIS station reports. A full fetch runs in a chain: display fields, then cameras, then
 * station reports. Each step starts from onFetchableUpdate of the step before it. Stations are
 * then filtered by the display fields and linked to nearby cameras.
 */
public class RwisCollection extends ModelCollection<StationReport> implements Parcelable, Fetchable.FetchableListener
{
    private static final String LOG_TAG = "RwisCollection";

    private static final String RWIS_COLLECTION_STATION_REPORTS_KEY = "stationReports";

    /**
     * Starts as an empty reference, so get() returns null until a fetch supplies a context.
     */
    private WeakReference<Context> m_context = new WeakReference<>(null);
    private RwisDisplayFieldCollection m_fieldDisplayCollection;
    private CameraCollection m_cameraCollection;
    private double m_maximumCameraDistance;

    public RwisCollection() {
    }

    public RwisDisplayFieldCollection getFieldDisplayCollection() {
        return m_fieldDisplayCollection;
    }

    public CameraCollection getCameraCollection() {
        return m_cameraCollection;
    }

    /**
     * Linear search; returns null when no station has the id.
     */
    public StationReport findItemById(int id) {
        for (StationReport station : m_models) {
            if (station.getStationId() == id) {
                return station;
            }
        }
        return null;
    }

    public StationReport findItemByIdentifier(String stationIdentifier) {
        for (StationReport station : m_models) {
            // Throws if a station in the list has a null identifier.
            if (station.getStationIdentifier().equals(stationIdentifier)) {
                return station;
            }
        }
        return null;
    }

    /**
     * Returns the stations whose location lies within the given bounds
     *
     * @return collection of matching stations
     */
    public RwisCollection getStationsInBounds(LatLngBounds bounds) {
        ArrayList<StationReport> matchedStation = new ArrayList<>();

        for (StationReport station : m_models) {
            if (bounds.contains(station.getLocation().getPosition())) {
                matchedStation.add(station);
            }
        }

        RwisCollection stations = new RwisCollection();
        // The result shares the same StationReport objects, not copies.
        stations.m_models = matchedStation;
        return stations;
    }

    public RwisCollection getStationsInCustomDrawnBounds(List<LatLng> latLngs) {
        ArrayList<StationReport> matchedStation = new ArrayList<>();

        for (StationReport station : m_models) {
            // Uses a rhumb-line (non-geodesic) test against the drawn polygon.
            if (PolyUtil.containsLocation(station.getLocation().getPosition(), latLngs, false)) {
                matchedStation.add(station);
            }
        }

        RwisCollection stations = new RwisCollection();
        stations.m_models = matchedStation;
        return stations;
    }

    /**
     * Gets all stations within the Google Maps search bounds
     *
     * @param bounds
     *            map bounds to search within
     * @param excludeIdentifier
     *            exclude the StationReport whose station id matches this value
     * @return list of stations
     */
    public RwisCollection getStationsInBoundsAndExcludeId(LatLngBounds bounds, String excludeIdentifier) {
        RwisCollection stations = getStationsInBounds(bounds);
        List<StationReport> stationReports = stations.getAllModels();
        for (StationReport stationReport : stationReports) {
            // Matches on the numeric station id written as text, not on getStationIdentifier().
            // Only the first match is removed, and the loop breaks right after remove, so the list
            // is not changed while being iterated.
            if (String.valueOf(stationReport.getStationId()).equals(excludeIdentifier)) {
                stationReports.remove(stationReport);
                break;
            }
        }
        return stations;
    }

    /**
     * Fetch collection from server
     *
     * @param context
     *            reference to activity which is using this collection.
     */
    public void fetchOnlyStationReport(Context context) {
        // Skips display fields and cameras. Filtering then uses whatever display fields and
        // cameras are already loaded; if none are, filtering is skipped with a warning.
        m_context = new WeakReference<>(context);

        // Only the station reports are fetched here; display fields and cameras are not reloaded.
        super.fetch(m_context.get(), StationReport.class, null, null);
    }

    /**
     * Begin fetching all stations from the server.
     *
     * @param context A context that should be used for the fetch operation
     */
    @Override
    public void fetch(Context context) {
        m_context = new WeakReference<>(context);
        // The camera distance comes from a string resource and is compared against meters in
        // findNearbyCameras. A value that is not a number throws here.
        m_maximumCameraDistance = Double.parseDouble(context.getString(R.string.rwis_maximumcameradistance));
        // Display fields are loaded once and reused. When they are already present the chain
        // starts at the camera step.
        if (m_fieldDisplayCollection == null || !m_fieldDisplayCollection.fieldsHaveLoaded()) {
            fetchDisplayFields();
        } else {
            fetchCameras();
        }
    }

    /**
     * Begin fetching Station reports with given params
     *
     * @param context reference to activity which is using this collection.
     * @param params  query string parameter to fetch result with
     */
    @Override
    public void fetch(Context context, Map<String, String> params) {
        m_context = new WeakReference<>(context);
        // Fetches station reports only, with query parameters.
        fetch(context, StationReport.class, params, null);
    }

    /**
     * If DisplayFieldCollection fetches successfully, will fetch cameras and then stations
     * If CameraCollection fetched successfully, fetch stations
     */
    @Override
    public void onFetchableUpdate(Fetchable fetchable, Object obj) {
        // Callbacks from the display field and camera collections move the chain one step forward.
        if (fetchable instanceof RwisDisplayFieldCollection) {
            fetchCameras();
        } else if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_INFO(LOG_TAG, "Fetching station data for RWIS");
            if (m_context.get() != null) {
                super.fetch(m_context.get(), StationReport.class, null, null);
            } else {
                CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Cannot continue with " +
                                              "fetch of RWIS.");
            }
        }
    }

    /**
     * Simply logs an error when a portion of the fetch operation fails
     */
    @Override
    public void onFetchableFailure(Fetchable fetchable, int errorCode) {
        // A failed step only logs, so the chain stops there and station reports are not fetched.
        if (fetchable instanceof RwisDisplayFieldCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of RWIS Display Field collection" +
                                        " failed. Error code is " + errorCode);
        } else if (fetchable instanceof CameraCollection) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Fetch of camera collection failed. " +
                                        "Error code is " + errorCode);
        }

    }

    // <editor-fold desc="processJSONResponse()">
    private void fetchDisplayFields() {
        CrcLogger.LOG_INFO(LOG_TAG, "Fetching display fields for RWIS");
        if (m_context.get() != null) {
            m_fieldDisplayCollection = new RwisDisplayFieldCollection();
            m_fieldDisplayCollection.addListener(this);
            m_fieldDisplayCollection.fetch(m_context.get());
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Fetch of display fields " +
                                          "not done.");
        }
    }

    private void fetchCameras() {
        // Cameras are refetched only when none are loaded; otherwise station reports are fetched
        // straight away.
        if (m_cameraCollection == null || m_cameraCollection.getAllModels().size() == 0) {
            CrcLogger.LOG_INFO(LOG_TAG, "Fetching cameras for RWIS");
            if (m_context.get() != null) {
                m_cameraCollection = new CameraCollection();
                m_cameraCollection.addListener(this);
                m_cameraCollection.fetch(m_context.get());
            } else {
                CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Cannot fetch cameras.");
            }
        } else {
            CrcLogger.LOG_INFO(LOG_TAG, "Fetching stations (cameras already loaded)");
            if (m_context.get() != null) {
                super.fetch(m_context.get(), StationReport.class, null, null);
            } else {
                CrcLogger.LOG_WARNING(LOG_TAG, "Context is null. Cannot fetch weather " +
                                              "stations.");
            }
        }
    }

    @Override
    public String getURL(Context context) {
        if(Common.isContextDestroyed(context))
            return null;

        // Returns null when the context is destroyed.
        return context.getString(R.string.tgrwis_api_base) + "/stationReports";
    }

    @Override
    public CollectionUpdateData<StationReport> processJSONResponse(ApiResponseWrapper response) {
        CollectionUpdateData<StationReport> updateData = null;

        if (response.wasRequestSuccessful()) {
            ArrayList<StationReport> modelsNew = null;
            try {
                modelsNew = (ArrayList<StationReport>)response.getObjectArray();
            } catch (ClassCastException e) {
                CrcLogger.LOG_ERROR(LOG_TAG, "Unable to cast response to list of StationReport instances");
                // Failure dialogs cast the context to Activity, so the fetch context must be an
                // Activity.
                Common.showDialogFailed((Activity) m_context.get(), "Unable to fetch Rwis Station", "");
            }
            if (modelsNew != null) {
                ArrayList<StationReport> modelsOld = m_models;
                // The new list is filtered in place before the update is built. Listeners receive
                // the whole new list as new models and the whole old list as removed models.
                m_models = modelsNew;
                filterStations();
                updateData = new CollectionUpdateData<>(m_models, null, modelsOld);
            } else {
                CrcLogger.LOG_ERROR(LOG_TAG, "Null station data returned by server");
                Common.showDialogFailed((Activity) m_context.get(), "Unable to fetch Rwis Station", "Empty station data returned by server.");
            }
        } else {
            CrcLogger.LOG_ERROR(LOG_TAG, "Server request for RWIS Stations failed. Reason is " + response.getErrorMessage());
            Common.showDialogFailed((Activity) m_context.get(), "Unable to fetch Rwis Station", "Server request for RWIS Stations failed.");
        }

        // Returns null on any failure, and RwisMarkerManager ignores a null update.
        return updateData;
    }

    private void filterStations() {
        // Filtering and camera matching happen together, so without display fields, stations get
        // no nearby cameras either.
        if (m_fieldDisplayCollection != null && m_context.get() != null) {
            RwisValueConverter valueConverter = new RwisValueConverter();
            for (StationReport station : m_models) {
                station.filterStationData(m_fieldDisplayCollection, valueConverter, m_context.get());
                findNearbyCameras(station);
            }
        } else {
            CrcLogger.LOG_WARNING(LOG_TAG, "Field Display Collection is null. Cannot" +
                                          " filter stations");
        }
    }

    private void findNearbyCameras(StationReport station) {
        ArrayList<Camera> nearbyCameras = new ArrayList<>();

        LatLng stationLocation = station.getLocation().getPosition();

        if (m_cameraCollection != null) {
            for (Camera camera : m_cameraCollection.getAllModels()) {
                float distance = distanceBetween(stationLocation, camera.getLocation());
                // Meters, computed by Location.distanceTo. The list is sorted again after each
                // addition, using Camera's natural order.
                if (distance < m_maximumCameraDistance) {
                    nearbyCameras.add(camera);
                    Collections.sort(nearbyCameras);
                }
            }
        }

        // A station with no camera in range keeps its previous nearby-camera list.
        if (nearbyCameras.size() > 0) {
            station.setNearbyCameras(nearbyCameras);
        }
    }

    // </editor-fold>

    /**
     * filter station list based on station ids provided
     *
     * @param idList
     *            station reports that need to be shown
     * @return Filtered StationReport list
     */
    public RwisCollection filterStationReportById(List<StationReport> idList) {
        RwisCollection stationCollection = null;

        // Returns null for a null or empty list. The given reports are used as they are, with
        // nearby cameras copied over from matching stations in this collection.
        if (idList != null && idList.size() > 0) {
            stationCollection = new RwisCollection();
            List<StationReport> stationReportList = new ArrayList<>();
            for (StationReport stationReport : idList) {
                //loop through filtered stations and add cameras logic
                StationReport existingReport = findItemById(stationReport.getStationId());
                if (existingReport != null) {
                    //copy over nearbycameras to the new station object
                    stationReport.setNearbyCameras(existingReport.getNearbyCameras());
                }
            }
            stationCollection.setAllModels(idList);
        }
        return stationCollection;
    }

    public RwisCollection filterStationReportByAlert(boolean showAlertStation) {
        List<StationReport> stationReportList = new ArrayList<>();
        // Returns null, not an empty collection, when nothing matches.
        if (showAlertStation && m_models.size() > 0) {
            for (StationReport stationReport : m_models) {
                if (stationReport.stationHasAlerts()) {
                    stationReportList.add(stationReport);
                }
            }
        } else if (!showAlertStation && m_models.size() > 0) {
            for (StationReport stationReport : m_models) {
                if (!stationReport.stationHasAlerts()) {
                    stationReportList.add(stationReport);
                }
            }
        }

        RwisCollection filteredStationReportCollection = null;
        if (stationReportList.size() > 0) {
            filteredStationReportCollection = new RwisCollection();
            filteredStationReportCollection.setAllModels(stationReportList);
        }
        return filteredStationReportCollection;
    }

    /**
     * Tells listeners to remove the markers of the alert or no-alert group without changing
     * m_models.
     */
    public void reset(boolean showAlertStations) {
        if (m_models != null) {
            RwisCollection filteredStations = filterStationReportByAlert(showAlertStations);
            if (filteredStations != null) {
                CollectionUpdateData<StationReport> stalePins = new CollectionUpdateData<>();
                stalePins.setRemovedModels(filteredStations.getAllModels());
                // The update only has removed models, so listeners add nothing.
                notifyListenersOfUpdate(stalePins);
            }
        }
    }

    /**
     * calculates the distance in meters between the two points.
     *
     * @param currentDeviceLocation first point.
     * @param anotherLocation       second point.
     */
    private float distanceBetween(LatLng currentDeviceLocation, LatLng anotherLocation) {
        Location myDeviceLocation = new Location("gps");
        Location customLocation = new Location("gps");

        myDeviceLocation.setLatitude(currentDeviceLocation.latitude);
        myDeviceLocation.setLongitude(currentDeviceLocation.longitude);

        customLocation.setLatitude(anotherLocation.latitude);
        customLocation.setLongitude(anotherLocation.longitude);
        return myDeviceLocation.distanceTo(customLocation);
    }

    public static final Parcelable.Creator<RwisCollection> CREATOR = new Parcelable.Creator<RwisCollection>() {
        //Describes how to create an instance of the parcelable class, using the supplied
        //Parcel object.
        public RwisCollection createFromParcel(Parcel source) {
            return new RwisCollection(source);
        }

        //This method is expected to create a new array of the Parcelable class type.
        public RwisCollection[] newArray(int size) {
            return new RwisCollection[size];
        }
    };

    //Parcel constructor - must be private as it should only be called from
    // //createFromParcel/newArray in the Parcelable CREATOR implementation
    private RwisCollection(Parcel source) {
        // Read bundle (containing serializer classes) from Parcel
        Bundle bundle = source.readBundle(StationReport.class.getClassLoader());
        // Extract objects from Bundle
	    m_models = bundle.getParcelableArrayList(RWIS_COLLECTION_STATION_REPORTS_KEY);
    }

    //Describes the kinds of special objects contained in the object of the Parcelable
    //instance's marshaled representation - here there are no special objects so 0 is returned.
    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle(1);
	    // Writing m_models requires it to be an ArrayList of parcelable reports.
	    bundle.putParcelableArrayList(RWIS_COLLECTION_STATION_REPORTS_KEY, m_models);
        // Bundle the Bundle to write all marshaled objects into one parcel.
        dest.writeBundle(bundle);
    }
}
