package crc.oneapp.ui.root.view;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.Polygon;
import com.google.maps.android.PolyUtil;

import crc.apikit.Fetchable;
import crc.apikit.geometries.GeoJSONGeometryType;
import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.interfaces.CustomSearchClickInterface;
import crc.oneapp.interfaces.OnNearbyListener;
import crc.oneapp.interfaces.SearchPlaceCustomLayerClickInterface;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.expressLanes.model.ExpressLaneLayerObject;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventMapFeatureCollection;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.scenicByways.model.ScenicBywayLayerObject;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.tellme.TellMeKnowledgeConeListener;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MapManagerFragment extends Fragment implements RootActivity.OnUpdateMapLocationPermissionListener,
        OnNearbyListener, Fetchable.FetchableListener, MapLayerCollection.MapLayerCollectionListener,
        TellMeKnowledgeConeListener, SearchPlaceCustomLayerClickInterface, CustomSearchClickInterface {
    private static String PLACE_NAME = "";
    private final Set<String> list = new HashSet<>();

    private RootActivity mRootActivity;

    /**
     * Keeps the reports whose matching map feature falls in the drawn area, tested against the
     * polygon's first hole. The polygon must have at least one hole, or get(0) throws. A report is
     * compared with every feature in the collection, so each feature sharing its id can add it
     * again.
     */
    private List<FutureEventReport> filterFutureEventForCustomDrawnEvents(List<FutureEventReport> data,
                                                                          FutureEventMapFeatureCollection futureEventMapFeatureCollection,
                                                                          Polygon polygon){
        List<FutureEventReport> fevent_record = new ArrayList<>();
        for (FutureEventReport eventReport: data) {
            for (FutureEventMapFeature futureEventMapFeature: futureEventMapFeatureCollection.getAllModels()) {
                // Features are linked to reports by id only; reports with no matching feature are
                // never added.
                if ((futureEventMapFeature.getTGEventMapFeature().getId().equals(eventReport.getId()))) {
                    Log.d("MapManagerFragment","Geometry: "+futureEventMapFeature.getGeometryType());
                    // Point and multi-point features are judged by one point: the primary point
                    // when present, and the secondary point only when the primary is null. A
                    // report with neither point is dropped.
                    if ((futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.POINT) == 0)
                            || (futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_POINT) == 0)) {
                        if (eventReport.getPrimaryPoint() != null){
                            if (PolyUtil.containsLocation(eventReport.getPrimaryPoint(), polygon.getHoles().get(0), false)) {
                                fevent_record.add(eventReport);
                            }
                        } else {
                            if (eventReport.getSecondaryPoint() != null){
                                if (PolyUtil.containsLocation(eventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)){
                                    fevent_record.add(eventReport);

                                }
                            }
                        }
                    } else if ((futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.LINE_STRING) == 0)
                            || (futureEventMapFeature.getGeometryType().compareTo(GeoJSONGeometryType.MULTI_LINE_STRING) == 0)) {
                        // Lines are kept when both ends lie outside the drawn area or either end lies inside it
                        if (eventReport.getPrimaryPoint() != null && !PolyUtil.containsLocation(eventReport.getPrimaryPoint(), polygon.getHoles().get(0), false) &&
                                eventReport.getSecondaryPoint() != null && !PolyUtil.containsLocation(eventReport.getSecondaryPoint(), polygon.getHoles().get(0), false)){
                            // The same report is added here when both ends are present and
                            // outside. If one end is null and the other lies outside, no branch
                            // matches and the report is dropped.
                            fevent_record.add(eventReport);

                        } else if ((eventReport.getPrimaryPoint() != null)
                                && (PolyUtil.containsLocation(eventReport.getPrimaryPoint(), polygon.getHoles().get(0), false))){
                            fevent_record.add(eventReport);

                        } else if ((eventReport.getSecondaryPoint() != null)
                                && (PolyUtil.containsLocation(eventReport.getSecondaryPoint(), polygon.getHoles().get(0), false))){
                            fevent_record.add(eventReport);

                        }
                    }
                }
            }
        }

        return fevent_record;
    }

    /**
     * Builds the result title. A non-empty PLACE_NAME overrides the argument and is then cleared,
     * so it applies to one call only. A non-zero count wins over success: count 3 gives "3 REPORTS
     * AROUND \n<place>", count 0 with success gives "RESULTS AROUND \n<place>", and otherwise "NO
     * RESULTS AROUND \n<place>".
     */
    private String getCustomTitle(boolean success, int count, String place_name) {
        String title = "";
        if (!PLACE_NAME.equals("")) {
            place_name = PLACE_NAME;
            PLACE_NAME = "";
        }
        if (count != 0) {
            String reportAround = " REPORTS AROUND \n";
            reportAround = reportAround + place_name;
            title = count + reportAround;
        } else if (success) {
            String resultsAround = "RESULTS AROUND \n";
            resultsAround = resultsAround+ place_name;
            title = resultsAround;
        } else {
            String noResultsAround = "NO RESULTS AROUND \n";
            noResultsAround = noResultsAround + place_name;
            title = noResultsAround;
        }

        return title;

    }

    /**
     * Flattens every layer list into one list of search rows, in the order the steps below run.
     * Only futureEventReportList may be null. The other lists are iterated directly and must be
     * non-null, though they may be empty.
     */
    private List<SearchReportModel> addAllLayers(List<crc.oneapp.eventreportskit.models.EventReport> eventReportList,
                                                 List<FutureEventReport> futureEventReportList, List<StationReport> stationReportList,
                                                 List<RestArea> restAreaList, List<RoadSign> roadSignList, List<ChainStationLayerObject> chainStations,
                                                 List<TruckRampsLayerObject> truckRamps, List<TruckStopsLayerObject> truckStops,
                                                 List<MountainPassLayerObject> mountainPasses, List<WeighStationLayerObject> weighStations,
                                                 List<Snowplow> snowplowList, List<FuelingStation> fuelingStations,
                                                 List<ScenicBywayLayerObject> scenicByways, List<ExpressLaneLayerObject> expressLanes) {

        boolean postedBridgesLayerSelected = MapLayerCollection.getSharedInstance(mRootActivity)
                .isLayerTypeSelected(MapLayerModel.LAYER_TYPE.POSTED_BRIDGES);

        boolean signLayerSelected;
        if ((MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.SIGNS)) ||
                (MapLayerCollection.getSharedInstance(mRootActivity).isLayerTypeSelected(MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS))) {
            signLayerSelected = true;
        } else {
            signLayerSelected = false;
        }

        List<SearchReportModel> searchModels = new ArrayList<>();

        if (futureEventReportList != null) {
            addFutureEventReportsToSearchResult(futureEventReportList, searchModels);
        }
        addEventReportsToSearchResult(eventReportList, searchModels);
        addWeatherStationToSearchResult(stationReportList, searchModels);
        addRestAreaToSearchResult(restAreaList, searchModels);
        addSnowPlowToSearchResult(snowplowList, searchModels);
        addFuelingStationToSearchResult(fuelingStations, searchModels);

        // Posted bridges and other signs share roadSignList. Only one group is added when only its
        // layer is selected. When both layers or neither are selected, both groups are added.
        if (postedBridgesLayerSelected && (!signLayerSelected)) {
            addPostedBridgeToSearchResult(roadSignList, searchModels);
        } else if (!postedBridgesLayerSelected && (signLayerSelected)) {
            addRoadSignToSearchResult(roadSignList, searchModels);
        } else {
            addPostedBridgeToSearchResult(roadSignList, searchModels);
            addRoadSignToSearchResult(roadSignList, searchModels);
        }


//CHAIN STATIONS
        for (ChainStationLayerObject chainStation : chainStations) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ChainStation");
            searchReportModel.setId(chainStation.getId());
            searchReportModel.setIcon(chainStation.getMarker().getIcon());
            searchReportModel.setHeader(chainStation.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = chainStation.getDisplay().getBorderColor();
            // In these regions the border colour is read as "rgb(r g b)" with space-separated
            // parts; "rgb(12 34 56)" gives Color.rgb(12, 34, 56). A string with no parentheses, or
            // with fewer than three parts, throws. Other regions pass the string to
            // Color.parseColor, which takes forms such as "#RRGGBB".
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(chainStation.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//TRUCK STOPS
        for (TruckStopsLayerObject truckStop : truckStops) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckStop");
            searchReportModel.setId(truckStop.getId());
            searchReportModel.setIcon(truckStop.getMarker().getIcon());
            searchReportModel.setHeader(truckStop.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = truckStop.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above: "rgb(r g b)" in these regions,
            // Color.parseColor elsewhere.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(truckStop.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//TRUCK RAMPS
        for (TruckRampsLayerObject truckRamp : truckRamps) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("TruckRamp");
            searchReportModel.setId(truckRamp.getId());
            searchReportModel.setIcon(truckRamp.getMarker().getIcon());
            searchReportModel.setHeader(truckRamp.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = truckRamp.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(truckRamp.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//MOUNTAIN PASSES
        for (MountainPassLayerObject mountainPass : mountainPasses) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("MountainPass");
            searchReportModel.setId(mountainPass.getId());
            searchReportModel.setIcon(mountainPass.getMarker().getIcon());
            searchReportModel.setHeader(mountainPass.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = mountainPass.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(mountainPass.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }
        }

//SCENIC BYWAYS
        for (ScenicBywayLayerObject scenicBywayLayerObject : scenicByways) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("scenicByways");
            searchReportModel.setId(scenicBywayLayerObject.getId());
            searchReportModel.setIcon(scenicBywayLayerObject.getMarker().getIcon());
            searchReportModel.setHeader(scenicBywayLayerObject.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // Scenic byways always use Color.parseColor, whatever the region, so their border
            // colour must be in a form parseColor accepts.
            searchReportModel.setResourceColorId(Color.parseColor(scenicBywayLayerObject.getDisplay().getBorderColor()));
            searchModels.add(searchReportModel);

        }

//EXPRESS LANES
        for (ExpressLaneLayerObject expressLane : expressLanes) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("ExpressLane");
            searchReportModel.setId(expressLane.getId());
            searchReportModel.setIcon(expressLane.getMarker().getIcon());
            searchReportModel.setHeader(expressLane.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            // Only borders naming "--dark-blue" get a colour; any other express lane is added with
            // no colour set. substring(4, 12) of "rgb(4 84 165)" is "4 84 165", which gives
            // Color.rgb(4, 84, 165).
            if (expressLane.getDisplay().getBorderColor().contains("--dark-blue")) {
                String color = "rgb(4 84 165)";
                color = color.substring(4, 12);
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));

            }
            searchModels.add(searchReportModel);

        }


//WEIGH STATIONS
        for (WeighStationLayerObject weighStation : weighStations) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("WeighStation");
            searchReportModel.setId(weighStation.getId());
            searchReportModel.setIcon(weighStation.getMarker().getIcon());
            searchReportModel.setHeader(weighStation.getDisplay().getTitle());
            searchReportModel.setCityReference("");
            searchReportModel.setRouteDesignator("");
            searchReportModel.setLinearReference(0);
            String borderColor = weighStation.getDisplay().getBorderColor();
            // Same colour rule as the chain stations above.
            if (Common.isThisColorado() || Common.isThisSpokane()) {
                String color = borderColor.substring(borderColor.indexOf('(') + 1, borderColor.indexOf(')'));
                String[] colorSet = color.split(" ");
                int r = Integer.parseInt(colorSet[0]);
                int g = Integer.parseInt(colorSet[1]);
                int b = Integer.parseInt(colorSet[2]);
                searchReportModel.setResourceColorId(Color.rgb(r, g, b));
                searchModels.add(searchReportModel);
            } else {
                searchReportModel.setResourceColorId(Color.parseColor(weighStation.getDisplay().getBorderColor()));
                searchModels.add(searchReportModel);
            }

        }


        return searchModels;
    }

    /**
     * A plow is listed only when its display type matches a selected plow layer. A plow that is
     * neither a location under a selected location layer nor a camera under a selected camera
     * layer is skipped.
     */
    private void addSnowPlowToSearchResult(List<Snowplow> snowplowList, List<SearchReportModel> searchModels) {
        boolean cameraLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_CAMERA);
        boolean locationLayerSelected = getMapLayerCollection().isLayerTypeSelected(MapLayerModel.LAYER_TYPE.PLOW_LOCATION);

        if (snowplowList != null && snowplowList.size() > 0) {
            for (Snowplow snowplow : snowplowList) {
                SearchReportModel model = new SearchReportModel();
                if (snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.LOCATION
                        && locationLayerSelected) {
                    String locationIconName = snowplow.getLocationIconName();
                    // Swaps the extension for ".svg" at the first dot: "a.b.png" becomes "a.svg".
                    // A name with no dot throws.
                    String newName = locationIconName.substring(0, locationIconName.indexOf('.'));
                    newName = newName + ".svg";
                    model.setIcon(newName);
                    model.setType("PlowLocation");
                    model.setHeader(snowplow.getTitle(mRootActivity));
                    model.setDescription(snowplow.getLocationDescription());
                    model.setId(snowplow.getId());
                    model.setLinearReference(snowplow.getPrimaryPointLinearReference());
                    model.setRouteDesignator(snowplow.getRouteDesignator());
                    model.setModel(snowplow);
                    searchModels.add(model);
                } else if (snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA
                        && cameraLayerSelected) {
                    model.setIcon("icon-camera-plow-fill-solid.svg");
                    model.setType("PlowCamera");
                    model.setHeader(snowplow.getRouteDesignator() + ": " + "Snow Plow Camera");
                    model.setDescription(null);
                    model.setId(snowplow.getId());
                    model.setLinearReference(snowplow.getPrimaryPointLinearReference());
                    model.setRouteDesignator(snowplow.getRouteDesignator());
                    model.setModel(snowplow);
                    searchModels.add(model);
                }
            }
        }
    }

    /**
     * Adds event reports to the search results.
     */
    private void addEventReportsToSearchResult(List<crc.oneapp.eventreportskit.models.EventReport> eventReportList,
                                               List<SearchReportModel> searchModels) {
        for (crc.oneapp.eventreportskit.models.EventReport eventReport : eventReportList) {
            SearchReportModel model = new SearchReportModel();
            model.setType("Event");
            model.setId(eventReport.getId());
            model.setIcon(EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport));

            // The first letter is upper-cased, so the short description must be non-empty, or
            // substring(0, 1) throws.
            String subType = Html.fromHtml(eventReport.getShortDescription()).toString();
            String capsSubType = subType.substring(0, 1).toUpperCase() + subType.substring(1);
            subType = capsSubType;
            // The time status is added only for events starting beyond the future offset. The Waze
            // checks below replace the whole header, time status included.
            if (Constant.isBeyondFutureOffset(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime())) {
                subType = Constant.getTimeStatus(getActivity(), eventReport.m_tgEventReport.getBeginTime().getTime(), subType);
            }
            // In Colorado, alerts are labelled as Waze reports; elsewhere they are labelled as
            // citizen updates.
            if (eventReport.getId().contains("WazeAlerts")) {
                if (Common.isThisColorado()) {
                    subType = "Waze Report: " + eventReport.getDescriptionHeader();
                } else {
                    subType = "Citizen Update: " + eventReport.getDescriptionHeader();
                }
            }
            if (eventReport.getId().contains("WazeJams")) {
                subType = "Waze Traffic Report: " + eventReport.getDescriptionHeader();
            }

            model.setHeader(subType);
            model.setCityReference(eventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            model.setRouteDesignator(eventReport.m_tgEventReport.getLocation().getRouteDesignator());

            // The linear reference is left unset when the event has no primary point.
            if (eventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                model.setLinearReference(eventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }

            model.setLocation(eventReport.m_tgEventReport.getLocation());
            model.setModel(eventReport);
            searchModels.add(model);
        }
    }

    /**
     * Adds future event reports to the search results.
     */
    private void addFutureEventReportsToSearchResult(List<FutureEventReport> eventReportList,
                                                     List<SearchReportModel> searchModels) {
        for (FutureEventReport FutureEventReport : eventReportList) {
            // Wrapped as an EventReport only so the shared icon helper can be used.
            crc.oneapp.eventreportskit.models.EventReport eventReport = new crc.oneapp.eventreportskit.models.EventReport(FutureEventReport.m_tgEventReport);
            SearchReportModel model = new SearchReportModel();
            model.setType("FutureEvent");
            model.setId(FutureEventReport.getId());
            model.setIcon(EventReportViewHelper.getIconNameForEventReport(getActivity(), eventReport));

            String subType = Html.fromHtml(FutureEventReport.getShortDescription()).toString();
            // The short description must be non-empty, or substring(0, 1) throws.
            String capsSubType = subType.substring(0, 1).toUpperCase() + subType.substring(1);
            subType = capsSubType;
            // Unlike current events, future events always get the time status. A Waze id below
            // replaces it.
            subType = Constant.getTimeStatus(getActivity(), FutureEventReport.m_tgEventReport.getBeginTime().getTime(), subType);
            if (FutureEventReport.getId().contains("WazeAlerts")) {
                if (Common.isThisColorado()) {
                    subType = "Waze Report: " + FutureEventReport.getDescriptionHeader();
                } else {
                    subType = "Citizen Update: " + FutureEventReport.getDescriptionHeader();
                }
            }
            if (FutureEventReport.getId().contains("WazeJams")) {
                subType = "Waze Traffic Report: " + FutureEventReport.getDescriptionHeader();
            }
            model.setHeader(subType);
            model.setCityReference(FutureEventReport.m_tgEventReport.getEventDescription().getDescriptionBrief());
            model.setRouteDesignator(FutureEventReport.m_tgEventReport.getLocation().getRouteDesignator());

            if (FutureEventReport.m_tgEventReport.getLocation().getPrimaryPoint() != null) {
                model.setLinearReference(FutureEventReport.m_tgEventReport.getLocation().getPrimaryPoint().getLinearReference());
            }

            model.setLocation(FutureEventReport.m_tgEventReport.getLocation());
            model.setModel(FutureEventReport);
            searchModels.add(model);
        }
    }

    /**
     * Adds rest areas to the search results.
     */
    private void addRestAreaToSearchResult(final List<RestArea> restAreaList,
                                           final List<SearchReportModel> searchModels) {
        for (RestArea restArea : restAreaList) {
            SearchReportModel searchReportModel = new SearchReportModel();
            searchReportModel.setType("RestArea");
            searchReportModel.setId(String.valueOf(restArea.getId()));
            searchReportModel.setIcon(restArea.getIconName(mRootActivity));
            // In these regions the rest area uses its TPIMS icon colour instead of the regular
            // colour.
            if (Common.isThisIowa() || Common.isThisMinnesota()) {
                searchReportModel.setColor(restArea.geTPIMSIconColor(mRootActivity));
            } else {
                searchReportModel.setColor(restArea.getColor(mRootActivity));
            }

            searchReportModel.setHeader(restArea.getTitle());
            searchReportModel.setCityReference(restArea.getNearbyCity());
            searchReportModel.setRouteDesignator(restArea.getRouteDesignator());
            searchReportModel.setLinearReference(restArea.getDotMiles());
            searchReportModel.setModel(restArea);
            searchModels.add(searchReportModel);
        }
    }

    /**
     * Adds road signs, except posted bridges, to the search results.
     */
    private void addRoadSignToSearchResult(final List<RoadSign> roadSignList,
                                           final List<SearchReportModel> searchModels) {
        for (RoadSign roadSign : roadSignList) {
            // Blank and failed signs are never listed. The sign-type test makes this list and the
            // posted-bridge list disjoint.
            if (roadSign.getStatus() != RoadSign.RoadSignStatus.BLANK &&
                    roadSign.getStatus() != RoadSign.RoadSignStatus.ERROR_OR_FAILURE &&
                    !roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("Signs");
                searchReportModel.setId(roadSign.getId());
                searchReportModel.setIcon(roadSign.getIconName(mRootActivity));
                searchReportModel.setResourceColorId(R.color.sign_side_color);
                searchReportModel.setHeader(roadSign.getName());
                searchReportModel.setCityReference(roadSign.getCityReference());
                searchReportModel.setRouteDesignator(roadSign.getRouteId());
                searchReportModel.setLinearReference(roadSign.getLinearReference());
                searchReportModel.setModel(roadSign);
                searchModels.add(searchReportModel);
            }
        }
    }

    /**
     * Adds posted bridge signs to the search results.
     */
    private void addPostedBridgeToSearchResult(final List<RoadSign> roadSignList,
                                               final List<SearchReportModel> searchModels) {
        for (RoadSign roadSign : roadSignList) {
            // This is the complement of the road-sign filter: only working signs whose type is
            // POSTED_BRIDGE_WEIGHT_LIMIT.
            if (roadSign.getStatus() != RoadSign.RoadSignStatus.BLANK &&
                    roadSign.getStatus() != RoadSign.RoadSignStatus.ERROR_OR_FAILURE &&
                    roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("PostedBridge");
                searchReportModel.setId(roadSign.getId());
                searchReportModel.setIcon(roadSign.getIconName(mRootActivity));
                searchReportModel.setResourceColorId(R.color.sign_side_color);
                searchReportModel.setHeader(roadSign.getName());
                searchReportModel.setCityReference(roadSign.getCityReference());
                searchReportModel.setRouteDesignator(roadSign.getRouteId());
                searchReportModel.setLinearReference(roadSign.getLinearReference());
                searchReportModel.setModel(roadSign);
                searchModels.add(searchReportModel);
            }
        }
    }

    /**
     * Fueling stations carry only type, id and model; no icon, header or colour is set here.
     */
    private void addFuelingStationToSearchResult(final List<FuelingStation> fuelingStations,
        final List<SearchReportModel> searchModels) {
            for (FuelingStation fuelingStation : fuelingStations) {
                SearchReportModel searchReportModel = new SearchReportModel();
                searchReportModel.setType("FuelingStation");
                searchReportModel.setId(fuelingStation.getId());
                searchReportModel.setModel(fuelingStation);
                searchModels.add(searchReportModel);
            }
    }
}
