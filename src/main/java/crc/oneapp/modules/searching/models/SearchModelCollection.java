/*
 * Turns many map-layer record lists into one flat list of SearchModel rows and sorts that list for
 * display. addAllModels hands each non-null, non-empty source list to its own builder. Each
 * builder appends to the shared mModels list, so rows come out grouped by source in the order
 * addAllModels calls the builders. The builders read string and boolean resources and app-wide
 * layer state through mContext, so the collection needs a live Context.
 * sortByRouteLinearReferenceAndName leaves this list alone: it returns a new collection holding
 * the same rows in route order, or null if sorting throws.
 */
package crc.oneapp.modules.searching.models;

import android.content.Context;
import android.text.Html;

import crc.oneapp.R;
import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.RxJava.EventReport.EventReport;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.chainStation.model.ChainStationLayerObject;
import crc.oneapp.modules.fuelingStation.model.FuelingStation;
import crc.oneapp.modules.mountainPass.model.MountainPassLayerObject;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.rwis.models.RwisValueConverter;
import crc.oneapp.modules.rwis.models.StationReport;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.modules.signs.models.RoadSign;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.modules.truckRamps.model.TruckRampsLayerObject;
import crc.oneapp.modules.truckStopsPOE.model.TruckStopsLayerObject;
import crc.oneapp.modules.weighStation.model.WeighStationLayerObject;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.EventReportViewHelper;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchModelCollection {
    /**
     * Only ever appended to. Nothing removes duplicates, so building from the same lists twice
     * yields each row twice.
     */
    private ArrayList<SearchModel> mModels = new ArrayList<>();
    private Context mContext;
    private static String LOG_TAG = "SearchModelCollection";

    public SearchModelCollection(Context context) {
        mContext = context;
    }

    /**
     * Copies the references into a fresh list, so sorting the copy leaves the caller's list order
     * unchanged. The SearchModel objects themselves are shared, not cloned.
     */
    public void setAllModels(ArrayList<SearchModel> models) {
        mModels = new ArrayList<SearchModel>(models.size());
        mModels.addAll(models);
    }

    /**
     * Returns the live list rather than a copy; callers that change it change this collection.
     */
    public ArrayList<SearchModel> getAllModels() {
        return mModels;
    }

    /**
     * The null and empty checks mean absent layers are simply skipped. Since every builder
     * appends, the order of these calls sets the order of the unsorted result.
     */
    public void addAllModels(List<Camera> cameras, List<ServerEvent> events, List<EventReport> futureReports, List<StationReport> rwisReports, List<RestArea> restAreas, List<RoadSign> roadSigns, List<ChainStationLayerObject> chainStations, List<TruckStopsLayerObject> truckStops, List<TruckRampsLayerObject> truckRamps, List<MountainPassLayerObject> mountainPasses, List<WeighStationLayerObject> weightStations, List<Snowplow> snowplows, List<Snowplow> plowCameras, List<FuelingStation> fuelingStations) {

        if (cameras != null && cameras.size() > 0) {
            addCameraToSearchModel(cameras);
        }
        if (events != null && events.size() > 0) {
            addServerEventToSearchModel(events);
        }
        if (futureReports != null && futureReports.size() > 0) {
            addFutureServerEventToSearchModel(futureReports);
        }
        if (restAreas != null && restAreas.size() > 0) {
            addRestAreaToSearchModel(restAreas);
        }
        if (rwisReports != null && rwisReports.size() > 0) {
            addRwisToSearchModel(rwisReports);
        }
        if (roadSigns != null && roadSigns.size() > 0) {
            addSignToSearchModel(roadSigns);
        }
        if (chainStations != null && chainStations.size() > 0) {
            addChainStationToSearchModel(chainStations);
        }
        if (truckStops != null && truckStops.size() > 0) {
            addTruckStopsToSearchModel(truckStops);
        }
        if (truckRamps != null && truckRamps.size() > 0) {
            addTruckRampToSearchModel(truckRamps);
        }
        if (mountainPasses != null && mountainPasses.size() > 0) {
            addMountainPassToSearchModel(mountainPasses);
        }
        if (weightStations != null && weightStations.size() > 0) {
            addWeightStationsModel(weightStations);
        }
        if (snowplows != null && snowplows.size() > 0) {
            addSnowplowsModel(snowplows);
        }
        if (plowCameras != null && plowCameras.size() > 0) {
            addSnowplowsCameraModel(plowCameras);
        }
        if (fuelingStations != null && fuelingStations.size() > 0) {
            addFuelingStationModel(fuelingStations);
        }
    }

    /**
     * Null cameras are skipped. Description and linear reference both come from the camera's
     * location object rather than from the camera itself.
     */
    public void addCameraToSearchModel(List<Camera> cameras) {

        for (Camera camera : cameras) {
            if (camera != null) {
                SearchModel model = new SearchModel();
                model.setType(SearchModel.SEARCH_TYPE.CAMERA);
                model.setId(camera.getId());
                model.setIconName(camera.getIconName());
                model.setHeader(camera.getName());
                model.setDescription(camera.getCameraLocation().getCityReference());
                model.setLinearReference(camera.getCameraLocation().getLinearReference());
                model.setRouteDesignator(camera.getRouteDesignator());
                mModels.add(model);
            }
        }
    }

    /**
     * Events missing either the report or the map feature are dropped. The ServerEvent itself is
     * kept as the payload so that the selected row can reach the full event.
     */
    public void addServerEventToSearchModel(List<ServerEvent> events) {

        for (ServerEvent serverEvent : events) {
            crc.oneapp.eventreportskit.models.EventReport eventReport = serverEvent.getEventReport();
            EventMapFeature eventMapFeature = serverEvent.getEventMapFeature();
            if (eventReport != null && eventMapFeature != null) {
                SearchModel model = new SearchModel();
                model.setType(SearchModel.SEARCH_TYPE.EVENT);
                model.setId(serverEvent.getEventReport().getId());
                model.setIconName(EventReportViewHelper.getIconNameForEventReport(mContext, eventReport));


                // Strips HTML from the short description and capitalizes its first character, if
                // there is one.
                String header = Html.fromHtml(eventReport.getShortDescription()).toString();
                if (!header.isEmpty()) {
                    header = header.substring(0, 1).toUpperCase() + header.substring(1);
                }
                // Events whose begin time is beyond the future offset get a time-status header
                // from Constant.getTimeStatus and a fixed color. All other events take the color
                // of their map feature.
                if(Constant.isBeyondFutureOffset(mContext,eventReport.m_tgEventReport.getBeginTime().getTime()))
                {
                    header = Constant.getTimeStatus(mContext,eventReport.m_tgEventReport.getBeginTime().getTime(),header);
                    model.setColor("#0D61AA");
                }else {
                    model.setColor(eventMapFeature.getColor());
                }

                // For ids carrying this marker the whole header is replaced, discarding any
                // time-status text built above. The prefix wording depends on the deployment check
                // in Common.
                if (eventReport.getId().contains("WazeAlerts")) {
                    if (Common.isThisColorado()) {
                        header = "Waze Report: " + eventReport.getDescriptionHeader();
                    } else {
                        header = "Citizen Update: " + eventReport.getDescriptionHeader();
                    }
                }
                // Checked after the previous marker, so an id containing both markers ends up with
                // this header.
                if (eventReport.getId().contains("WazeJams")) {
                    header = "Waze Traffic Report: " + eventReport.getDescriptionHeader();
                }
                model.setHeader(header);


                model.setDescription(eventReport.getDescriptionBrief());
                model.setLinearReference(eventReport.getPrimaryPointLinearReference());
                model.setRouteDesignator(eventReport.getRouteDesignator());

                model.setModel(serverEvent);
                mModels.add(model);
            }
        }
    }

    /**
     * Unlike the other builders, this one does no null check on list elements. The icon is a fixed
     * path on one deployment; otherwise it depends on how far the begin time is from now.
     */
    public void addFutureServerEventToSearchModel(List<EventReport> events) {

        for (EventReport event : events) {
            SearchModel model = new SearchModel();
            model.setType(SearchModel.SEARCH_TYPE.FUTURE);
            model.setId(event.getId());
            String iconName = null;
            if (Common.isThisMassDOT()) {
                iconName = "/future/icon-scheduled-event-fill-solid.svg";
            } else {

                // lngDifference is now minus the begin time in milliseconds. Both comparisons
                // below use Math.abs, so an event that far in the past is treated the same as one
                // that far ahead.
                Calendar localDate = Calendar.getInstance(TimeZone.getTimeZone(mContext.getString(R.string.events_origintimezone)));
                long lngDifference = localDate.getTimeInMillis() - event.getBeginTime().getTime();
                String futureOffsetUntilIconChange = mContext.getString(R.string.futureOffsetUntilIconChange);
                String futureMaxBeginDate = mContext.getResources().getString(R.string.setMaxBeginDateOffset);

                // Stays 0 when the image is null; the icon name below is then left unset.
                int indexOfPeriod = 0;
                // Example: image "closure.png" gives indexOfPeriod 7, so the icon name becomes
                // "closure.svg". An image with no period gives -1, and the whole name plus ".svg"
                // is used.
                if (event.getIcon().getImage() != null) {
                    indexOfPeriod = event.getIcon().getImage().indexOf('.');
                }

                // Inside the near window the event's own image is used with its extension swapped
                // for .svg. A null image leaves iconName null.
                if (Math.abs(lngDifference) < Long.parseLong(futureOffsetUntilIconChange)) {
                    if (event.getIcon().getImage() != null) {
                        iconName = (indexOfPeriod < 0 ? event.getIcon().getImage() : event.getIcon().getImage().substring(0, indexOfPeriod)) + ".svg";
                    }
                } else if (Math.abs(lngDifference) < Long.parseLong(futureMaxBeginDate)) {
                    // The day is taken in the configured origin time zone, not the device zone, so
                    // near midnight it can differ from the day the device would show.
                    LocalDateTime localToZuluDate = Instant.ofEpochMilli(event.getBeginTime().getTime()).atZone(ZoneId.of(mContext.getString(R.string.events_origintimezone))).toLocalDateTime();
                    int day = localToZuluDate.getDayOfMonth();
                    if (event.getPriority().intValue() == 1) {
                        iconName = "/future/icon-scheduled-event-" + day + "-fill-solid-shazam.svg";
                    } else {
                        iconName = "/future/icon-scheduled-event-" + day + "-fill-solid.svg";
                    }
                }
            }


            model.setIconName(iconName);
            String header = Html.fromHtml(event.getEventDescription().getDescriptionHeader()).toString();
            // Every future report gets the time-status header. Live events get it only when they
            // begin beyond the future offset.
            header = Constant.getTimeStatus(mContext,event.getBeginTime().getTime(),header);
            model.setHeader(header);
            model.setDescription(event.getEventDescription().getDescriptionBrief());
            model.setLinearReference(event.getLocation().getPrimaryPoint().getLinearReference());
            model.setRouteDesignator(event.getLocation().getRouteDesignator());
            model.setColor("#0D61AA");
            mModels.add(model);
        }
    }

    /**
     * Null rest areas are skipped. The numeric id is turned into a string, and the DOT miles value
     * serves as the linear reference for sorting.
     */
    public void addRestAreaToSearchModel(List<RestArea> restAreas) {

        for (RestArea restArea : restAreas) {
            if (restArea != null) {
                SearchModel model = new SearchModel();
                model.setType(SearchModel.SEARCH_TYPE.REST_AREA);
                model.setId(String.valueOf(restArea.getId()));
                model.setIconName(restArea.getIconName(mContext));
                model.setHeader(restArea.getTitle());
                model.setDescription(restArea.getNearbyCity());
                model.setLinearReference(restArea.getDotMiles());
                model.setRouteDesignator(restArea.getRouteDesignator());
                // On these deployments the color comes from the truck-parking icon color method;
                // elsewhere it comes from the ordinary rest-area color.
                if (Common.isThisIowa() || Common.isThisMinnesota() || Common.isThisKansas()) {
                    model.setColor(restArea.geTPIMSIconColor(mContext));
                } else {
                    model.setColor(restArea.getColor(mContext));
                }
                mModels.add(model);
            }
        }
    }

    public void addRwisToSearchModel(List<StationReport> rwisReports) {
        // Created once and reused for every station's icon resource and alert color.
        final RwisValueConverter converter = new RwisValueConverter();

        for (StationReport rwis : rwisReports) {
            if (rwis != null) {
                boolean addToModel = true;
                // When this flag is on, a station is kept only if its alert state matches a
                // selected layer. Example: with only the alert layer selected, stations without
                // alerts are dropped; with both selected, all stations stay. When the flag is off,
                // every non-null station is added.
                if (mContext.getResources().getBoolean(R.bool.rwis_separate_with_alert_and_no_alert)) {
                    boolean weatherStationAlertSelected = MapLayerCollection.getSharedInstance(mContext).isWeatherStationAlertSelected();
                    boolean weatherStationNoAlertSelected = MapLayerCollection.getSharedInstance(mContext).isWeatherStationNoAlertSelected();
                    if ((weatherStationAlertSelected && rwis.stationHasAlerts()) || (weatherStationNoAlertSelected && !rwis.stationHasAlerts())){
                        addToModel = true;
                    }else {
                        addToModel = false;
                    }
                }
                if (addToModel) {
                    SearchModel model = new SearchModel();
                    model.setType(SearchModel.SEARCH_TYPE.RWIS);
                    model.setId(String.valueOf(rwis.getStationId()));
                    // The icon comes from a resource id instead of a name, so the name is set to
                    // null.
                    model.setIconName(null);
                    model.setIconResourceId(converter.iconResourceIdForStation(mContext, rwis));
                    model.setHeader(rwis.getName());
                    model.setDescription(rwis.getLocation().getCityReference());
                    model.setLinearReference(rwis.getLocation().getLinearReference());
                    model.setRouteDesignator(rwis.getRouteDesignator());
                    model.setColor(converter.colorForAlertStation(mContext, rwis));
                    mModels.add(model);
                }
            }
        }
    }

    public void addSignToSearchModel(List<RoadSign> roadSigns) {

        for (RoadSign roadSign : roadSigns) {
            if (roadSign != null) {
                SearchModel model = new SearchModel();
                // An exact, case-sensitive string match. Any other sign type, including
                // differently cased text, falls into SIGNS.
                if (roadSign.getSignType().equals("POSTED_BRIDGE_WEIGHT_LIMIT")) {
                    model.setType(SearchModel.SEARCH_TYPE.POSTED_BRIDGE);
                } else {
                    model.setType(SearchModel.SEARCH_TYPE.SIGNS);
                }
                model.setId(roadSign.getId());
                model.setIconName(roadSign.getIconName(mContext));
                model.setHeader(roadSign.getName());
                model.setDescription(roadSign.getCityReference());
                model.setLinearReference(roadSign.getLinearReference());
                // The route id stands in as the route designator, so signs sort alongside other
                // records on the same route string.
                model.setRouteDesignator(roadSign.getRouteId());
                model.setModel(roadSign);
                mModels.add(model);
            }
        }
    }

    public void addSnowplowsModel(List<Snowplow> snowplows) {

        for (Snowplow snowplow : snowplows) {
            if (snowplow != null) {
                SearchModel model = new SearchModel();

                // Only plows whose display type is LOCATION become rows here; camera-type plows
                // are handled by addSnowplowsCameraModel.
                if (snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.LOCATION) {
                    String iconName = snowplow.getLocationIconName();
                    int indexOfPeriod = iconName.indexOf('.');
                    model.setType(SearchModel.SEARCH_TYPE.PLOW_LOCATION);
                    // Swaps the icon's extension for .svg. Example: "plow-blue.png" has its period
                    // at index 9, giving "plow-blue.svg".
                    model.setIconName(iconName.substring(0,indexOfPeriod)+".svg");
                    model.setHeader(snowplow.getTitle(mContext));
                    model.setDescription(snowplow.getLocationDescription());
                    model.setId(snowplow.getId());
                    model.setLinearReference(snowplow.getPrimaryPointLinearReference());
                    model.setRouteDesignator(snowplow.getRouteDesignator());
                    model.setModel(snowplow);
                    mModels.add(model);
                }
            }
        }
    }

    public void addSnowplowsCameraModel(List<Snowplow> snowplows) {

        for (Snowplow snowplow : snowplows) {
            if (snowplow != null) {
                SearchModel model = new SearchModel();

                // Mirrors addSnowplowsModel but keeps only CAMERA-type plows, which get a fixed
                // icon and no description.
                if (snowplow.determinePlowDisplayType() == Snowplow.PLOW_DISPLAY_TYPE.CAMERA) {
                    model.setIconName("icon-camera-plow-fill-solid.svg");
                    model.setType(SearchModel.SEARCH_TYPE.PLOW_CAMERA);
                    // Example: route designator "US 6" gives the header "US 6: Snow Plow Camera";
                    // a null designator gives "null: Snow Plow Camera".
                    model.setHeader(snowplow.getRouteDesignator()+": Snow Plow Camera");
                    model.setDescription(null);
                    model.setId(snowplow.getId());
                    model.setLinearReference(snowplow.getPrimaryPointLinearReference());
                    model.setRouteDesignator(snowplow.getRouteDesignator());
                    model.setModel(snowplow);
                    mModels.add(model);
                }
            }
        }
    }

    /**
     * Only icon, type, id and payload are set. With no route designator, these rows sort after
     * every row that has one and keep their append order among themselves, because
     * Collections.sort is stable.
     */
    public void addFuelingStationModel(List<FuelingStation> fuelingStations) {

        for (FuelingStation station : fuelingStations) {
            if (station != null) {
                SearchModel model = new SearchModel();
                model.setIconName("icon-ev-fill.svg");
                model.setType(SearchModel.SEARCH_TYPE.FUELING_STATION);
                model.setId(station.getId());
                model.setModel(station);
                mModels.add(model);
            }
        }
    }

    public void addChainStationToSearchModel(List<ChainStationLayerObject> chainStationList) {
        for (ChainStationLayerObject chainStation : chainStationList) {

        }
    }

    public void addTruckStopsToSearchModel(List<TruckStopsLayerObject> truckStationList) {
        for (TruckStopsLayerObject layerObject : truckStationList) {

        }
    }

    public void addTruckRampToSearchModel(List<TruckRampsLayerObject> truckRampsLayerObject) {
        for (TruckRampsLayerObject layerObject : truckRampsLayerObject) {

        }
    }

    public void addMountainPassToSearchModel(List<MountainPassLayerObject> mountainPassLayerObject) {
        for (MountainPassLayerObject layerObject : mountainPassLayerObject) {

        }
    }

    public void addWeightStationsModel(List<WeighStationLayerObject> weighStationLayerObjects) {
        for (WeighStationLayerObject layerObject : weighStationLayerObjects) {

        }
    }

    //Sort by route designator, linear reference and alphabetical order if linear_reference values overlaps
    public SearchModelCollection sortByRouteLinearReferenceAndName(Context mContext) {
        // Sorts a copy built with the given Context and returns it. Any exception while comparing,
        // such as a NumberFormatException from a route number too large for an int, is logged and
        // yields null, so callers must handle a null result.
        try {
            // Rows on the same designator are ordered by linear reference. Rows on different
            // designators are ordered by the first number in each name, so "US 6" sorts before "I
            // 70" even though the string order is the other way round. Designators without digits
            // go after numbered ones and are compared as strings with each other.
            Comparator<SearchModel> routeAndLinearReferenceComparator = (o1, o2) -> {
                Double x1Reference = o1.getLinearReference();
                String x1Designator = o1.getRouteDesignator();
                Double x2Reference = o2.getLinearReference();
                String x2Designator = o2.getRouteDesignator();
                int designatorOrder = 0;

                //If both routeDesignators are null then all else equal.
                if(x1Designator == null && x2Designator == null){
                    return 0;
                }
                //If x1 routeDesignator is null then x2 comes first
                else if(x1Designator == null){
                    return 1;
                }
                //If x2 routeDesignator is null then x1 comes first
                else if(x2Designator == null) {
                    return -1;
                }

                //Continue with sorting if neither route Designator is null
                designatorOrder = x1Designator.compareTo(x2Designator);

                // Computed before the designator check because it is also the tie-breaker when two
                // different designators share the same route number.
                int linearReferenceOrder = compareLinearReferences(x1Reference, x2Reference);
                if (designatorOrder == 0) {
                    return linearReferenceOrder;
                }
                int number1 = getFirstNumberInsideOfRouteName(x1Designator);
                int number2 = getFirstNumberInsideOfRouteName(x2Designator);

                if (number1 == 0 && number2 == 0) {
                    return designatorOrder;
                }
                if (number1 == 0) {
                    return 1;
                }
                if (number2 == 0) {
                    return -1;
                }

                // Example: "I 70" and "I 70 Bus" both yield 70, so their rows interleave by linear
                // reference. String order decides only when the positions are equal.
                if (number1 == number2) {
                    if (linearReferenceOrder == 0) {
                        return designatorOrder;
                    }
                    return linearReferenceOrder;
                }
                // Both numbers are non-negative ints here, so the subtraction cannot overflow.
                return number1 - number2;
            };

            SearchModelCollection copySearchModelCollection = new SearchModelCollection(mContext);
            copySearchModelCollection.setAllModels(mModels);
            Collections.sort(copySearchModelCollection.getAllModels(), routeAndLinearReferenceComparator);
            return copySearchModelCollection;

        } catch (NullPointerException nu) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error Null exception: " + nu);
            return null;
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error Exception: " + e);
            return null;
        }
    }

    /**
     * Returns the first run of digits in the route name as an int: "SH 285A" gives 285, while
     * "Loop" or a name whose only number is "0" gives 0. The comparator treats both of these as
     * unnumbered.
     */
    private int getFirstNumberInsideOfRouteName(String route) {
        int number;
        Pattern p = Pattern.compile("\\d+");
        Matcher matcher = p.matcher(route);
        if (matcher.find()) {
            number = Integer.parseInt(matcher.group(0));
        } else {
            number = 0;
        }
        return number;
    }

    /**
     * Null-safe ordering where a missing reference sorts first. Example: null against 12.5 returns
     * -1, and two nulls compare equal.
     */
    private int compareLinearReferences(Double o1, Double o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return -1;
        } else if (o2 == null) {
            return 1;
        } else {
            return o1.compareTo(o2);
        }
    }
}
