/*
 * Builds request objects for fetching event reports, without sending them. Two geometry filters
 * wrap route coordinates in a MultiLineString Geometry with a fixed padding and bearing margin.
 * Two roadway objects carry fips, route designator, date offsets and a comma-joined classification
 * string. Classifications come either from the layer selection held by the shared
 * MapLayerCollection or from the futureEventClassifications string array resource.
 */
package crc.oneapp.managers;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.modules.eventReports.models.Geometry;
import crc.oneapp.modules.eventReports.requests.EventReportObjectForRoadways;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilter;
import crc.oneapp.modules.eventReports.requests.RequestParamsEventReportGeometryFilterForRoadWays;
import crc.oneapp.ui.root.view.RootActivity;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventReportOverLapManager {

    private String LOG_TAG = "EventReportOverLapManager";
    /**
     * 60 days in milliseconds: 60 × 24 × 3600 × 1000 = 5,184,000,000.
     */
    private Double MAX_BEGIN_DATE_OFFSET = 5184000000.0; // 60 days
    private Integer MIN_END_DATE_OFFSET = 0;
    private Double GEOMETRY_PADDING = 0.0010;
    private Integer EVENT_BEARING_MARGIN_OF_ERROR = 10;
    private String TYPE_MULTI = "MultiLineString";

    /**
     * The date offsets are passed through as the caller's strings. minEndDateOffset is stored
     * through setMinBeginDateOffset, and only when it is non-null. eventClassifications must not
     * be null, since its size is read; an empty list is replaced by a fresh empty list.
     */
    public RequestParamsEventReportGeometryFilter createRequestParametersGeometryFilter(Context context, RouteGoogleDirectionModel directionModel, List<String> eventClassifications, String maxBeginDateOffset, String minEndDateOffset) {

        List<List<List<Double>>> coordinatesInitial = directionModel.getCoordinates();

        RequestParamsEventReportGeometryFilter requestParamsEventReportGeometryFilter = new RequestParamsEventReportGeometryFilter();
        requestParamsEventReportGeometryFilter.setMaxBeginDateOffset(maxBeginDateOffset);
        if (minEndDateOffset != null) {
            requestParamsEventReportGeometryFilter.setMinBeginDateOffset(minEndDateOffset);
        }
        requestParamsEventReportGeometryFilter.setGeometryPadding(GEOMETRY_PADDING);
        requestParamsEventReportGeometryFilter.setEventBearingMarginOfError(EVENT_BEARING_MARGIN_OF_ERROR);

        if (eventClassifications.size() > 0) {
            requestParamsEventReportGeometryFilter.setEventClassifications(eventClassifications);
        } else {
            requestParamsEventReportGeometryFilter.setEventClassifications(new ArrayList<>());
        }

        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        // The ArrayList constructor copies only the outer list; the inner line and point lists are
        // still shared with the direction model.
        geometry.setCoordinates(new ArrayList<>(coordinatesInitial));
        requestParamsEventReportGeometryFilter.setGeometry(geometry);

        // The query parameters are built here only to be logged.
        ObjectNode objectNodeRequestParamsEventReportGeometryFilter = requestParamsEventReportGeometryFilter.getQueryParams();
        CrcLogger.LOG_INFO(LOG_TAG, "query params = " + objectNodeRequestParamsEventReportGeometryFilter.toString());

        return requestParamsEventReportGeometryFilter;
    }

    /**
     * Uses fixed numeric offsets (60 days back, 0 for the end) and the classifications currently
     * selected in the shared layer collection.
     */
    public RequestParamsEventReportGeometryFilterForRoadWays createRequestParametersGeometryFilterForRoadWay(Context context, ArrayList<Object> coordinatesInitial) {

        MapLayerCollection layerCollection = MapLayerCollection.getSharedInstance(context);
        ArrayList<String> eventClassifications = layerCollection.getSelectedEventClassifications();
        RequestParamsEventReportGeometryFilterForRoadWays mRequestParamsEventReportGeometryFilter = new RequestParamsEventReportGeometryFilterForRoadWays();
        mRequestParamsEventReportGeometryFilter.setMaxBeginDateOffset(MAX_BEGIN_DATE_OFFSET);
        mRequestParamsEventReportGeometryFilter.setMinEndDateOffset(MIN_END_DATE_OFFSET);
        mRequestParamsEventReportGeometryFilter.setGeometryPadding(GEOMETRY_PADDING);
        mRequestParamsEventReportGeometryFilter.setEventBearingMarginOfError(EVENT_BEARING_MARGIN_OF_ERROR);
        mRequestParamsEventReportGeometryFilter.setEventClassifications(eventClassifications);
        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        geometry.setCoordinates(new ArrayList<>(coordinatesInitial));
        mRequestParamsEventReportGeometryFilter.setGeometry(geometry);

        return mRequestParamsEventReportGeometryFilter;

    }

    public EventReportObjectForRoadways createEventReportObjectForRoadways(Context context, int fips, String routeName) {
        MapLayerCollection layerCollection = MapLayerCollection.getSharedInstance(context);
        List<String> eventClassifications = layerCollection.getSelectedEventClassifications();

        EventReportObjectForRoadways eventReportObjectForRoadways = new EventReportObjectForRoadways();
        eventReportObjectForRoadways.setFips(fips);
        eventReportObjectForRoadways.setRouteDesignator(routeName);
        // Concatenating a Double uses Double.toString, which writes 5184000000.0 as "5.184E9", not
        // as plain digits.
        eventReportObjectForRoadways.setMaxBeginDateOffset(MAX_BEGIN_DATE_OFFSET + "");

        // Each classification is followed by a comma, so a two-item selection gives "a,b," and an
        // empty selection gives "".
        StringBuilder classificationsString = new StringBuilder();
        for (String item : eventClassifications) {
            classificationsString.append(item).append(",");

        }
        eventReportObjectForRoadways.setEventClassifications(classificationsString.toString());

        return eventReportObjectForRoadways;
    }


    /**
     * Takes its classifications from the resource array rather than the user's selection. The min
     * offset is set even when it is null.
     */
    public RequestParamsEventReportGeometryFilter createRequestParametersGeometryFilterForFutureEvent(Context context, RouteGoogleDirectionModel directionModel, String maxBeginDateOffset, String minEndDateOffset) {

        List<String> eventClassifications = new ArrayList<>();

        eventClassifications.addAll(Arrays.asList(context.getResources().getStringArray(R.array.futureEventClassifications)));
        List<List<List<Double>>> coordinatesInitial = directionModel.getCoordinates();

        RequestParamsEventReportGeometryFilter requestParamsEventReportGeometryFilter = new RequestParamsEventReportGeometryFilter();
        requestParamsEventReportGeometryFilter.setMaxBeginDateOffset(maxBeginDateOffset);
        requestParamsEventReportGeometryFilter.setMinBeginDateOffset(minEndDateOffset);
        requestParamsEventReportGeometryFilter.setGeometryPadding(GEOMETRY_PADDING);
        requestParamsEventReportGeometryFilter.setEventBearingMarginOfError(EVENT_BEARING_MARGIN_OF_ERROR);
        requestParamsEventReportGeometryFilter.setEventClassifications(eventClassifications);

        Geometry geometry = new Geometry();
        geometry.setType(TYPE_MULTI);
        geometry.setCoordinates(new ArrayList<>(coordinatesInitial));
        requestParamsEventReportGeometryFilter.setGeometry(geometry);

        return requestParamsEventReportGeometryFilter;
    }

    public EventReportObjectForRoadways createFutureEventReportObjectForRoadways(RootActivity context, int fips, String routeName, String maxBeginDateOffset, String minBeginDateOffset) {

        List<String> eventClassifications = new ArrayList<>();
        eventClassifications.addAll(Arrays.asList(context.getResources().getStringArray(R.array.futureEventClassifications)));

        EventReportObjectForRoadways eventReportObjectForRoadways = new EventReportObjectForRoadways();
        eventReportObjectForRoadways.setFips(fips);
        eventReportObjectForRoadways.setRouteDesignator(routeName);
        eventReportObjectForRoadways.setMaxBeginDateOffset(maxBeginDateOffset);
        eventReportObjectForRoadways.setMinBeginDateOffset(minBeginDateOffset);
        // Joined with a trailing comma after every item, as in createEventReportObjectForRoadways.
        StringBuilder classificationsString = new StringBuilder();
        for (String item : eventClassifications) {
            classificationsString.append(item).append(",");
        }
        eventReportObjectForRoadways.setEventClassifications(classificationsString.toString());


        return eventReportObjectForRoadways;
    }
}
