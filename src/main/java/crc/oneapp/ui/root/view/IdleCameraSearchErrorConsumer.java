/*
 * Forwards a search error to MapManagerFragment.OnIdleCameraSearchEventListener.onSearchError
 * together with a fixed set of results. The listener, the title string and seventeen lists are
 * captured at construction and are never reassigned. accept supplies only the error; every other
 * argument comes from these fields.
 */
package crc.oneapp.ui.root.view;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public final class IdleCameraSearchErrorConsumer implements Consumer {
    public final MapManagerFragment.OnIdleCameraSearchEventListener listener;
    public final List eventMapFeatures;
    public final List eventReports;
    public final List futureEventMapFeatures;
    public final List futureEventReports;
    public final List cameras;
    public final List stationReports;
    public final List restAreas;
    public final List roadSigns;
    public final List chainStations;
    public final List truckStops;
    public final List truckRamps;
    public final List mountainPasses;
    public final List weighStations;
    public final List snowplows;
    public final List fuelingStations;
    public final String titleSearch;
    public final List scenicByways;
    public final List expressLanes;

    /**
     * The arguments are stored as given and keep their order. The same order is used when they are
     * passed on in accept, so the constructor and the call must change together.
     */
    public IdleCameraSearchErrorConsumer(MapManagerFragment.OnIdleCameraSearchEventListener onIdleCameraSearchEventListener, List eventMapFeatures, List eventReports, List futureEventMapFeatures, List futureEventReports, List cameras, List stationReports, List restAreas, List roadSigns, List chainStations, List truckStops, List truckRamps, List mountainPasses, List weighStations, List snowplows, List fuelingStations, String titleSearch, List scenicByways, List expressLanes ) {
        listener = onIdleCameraSearchEventListener;
        this.eventMapFeatures = eventMapFeatures;
        this.eventReports = eventReports;
        this.futureEventMapFeatures = futureEventMapFeatures;
        this.futureEventReports = futureEventReports;
        this.cameras = cameras;
        this.stationReports = stationReports;
        this.restAreas = restAreas;
        this.roadSigns = roadSigns;
        this.chainStations = chainStations;
        this.truckStops = truckStops;
        this.truckRamps = truckRamps;
        this.mountainPasses = mountainPasses;
        this.weighStations = weighStations;
        this.snowplows = snowplows;
        this.fuelingStations = fuelingStations;
        this.titleSearch = titleSearch;
        this.scenicByways = scenicByways;
        this.expressLanes = expressLanes;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        // The emitted object is cast to Throwable before the call, so any value that is not a
        // Throwable throws ClassCastException here.
        MapManagerFragment.OnIdleCameraSearchEventListener.onSearchError(listener,eventMapFeatures,eventReports,futureEventMapFeatures,futureEventReports,cameras,stationReports,restAreas,roadSigns,chainStations,truckStops,truckRamps,mountainPasses,weighStations,snowplows,fuelingStations,titleSearch,scenicByways,expressLanes, (Throwable) obj);
    }
}
