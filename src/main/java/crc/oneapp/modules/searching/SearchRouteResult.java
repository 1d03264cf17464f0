/*
 * Route-search overlay result built around a route direction model, with its type fixed to
 * SEARCH_ROUTE. To decide which map layers to fetch, it keeps only those of a fixed list of twelve
 * layer types that the shared MapLayerCollection reports as selected. fetch hands off to
 * dependentFetch, which stores that filtered list in mSelectedLayers and walks it by layer type.
 */
package crc.oneapp.modules.searching;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.collections.MapLayerCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLayer.MapLayerModel.LAYER_TYPE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SearchRouteResult extends OverLaySearchResult {

    /**
     * The order of this list sets the order of selectedLayer's result: with only EVENT and CAMERA
     * selected, it returns [CAMERA, EVENT].
     */
    private final List<MapLayerModel.LAYER_TYPE> mLayerNeedToFetch = new ArrayList<>(Arrays.asList(MapLayerModel.LAYER_TYPE.CAMERA,
            MapLayerModel.LAYER_TYPE.EVENT,
            MapLayerModel.LAYER_TYPE.FUTURE,
            MapLayerModel.LAYER_TYPE.REST_AREA,
            MapLayerModel.LAYER_TYPE.ELECTRONIC_SIGNS,
            MapLayerModel.LAYER_TYPE.SIGNS,
            MapLayerModel.LAYER_TYPE.RWIS,
            MapLayerModel.LAYER_TYPE.RWIS_ALERT,
            MapLayerModel.LAYER_TYPE.RWIS_NO_ALERT,
            MapLayerModel.LAYER_TYPE.PLOW_CAMERA,
            MapLayerModel.LAYER_TYPE.PLOW_LOCATION,
            MapLayerModel.LAYER_TYPE.FUELING_STATION));
    protected boolean mEventReportLoaded = false;
    protected RouteGoogleDirectionModel mRouteGoogleDirectionModel;

    public SearchRouteResult(Context context, GoogleMap googleMap, RouteGoogleDirectionModel routeGoogleDirectionModel) {
        super(context, googleMap, SEARCH_TYPE.SEARCH_ROUTE);

        // The direction model is kept as given.
        mRouteGoogleDirectionModel = routeGoogleDirectionModel;
    }

    @Override
    public ArrayList<MapLayerModel.LAYER_TYPE> selectedLayer() {
        ArrayList<MapLayerModel.LAYER_TYPE> selectedLayers = new ArrayList<>();

        // The shared collection is fetched again on each call and reassigns the inherited field,
        // so later reads of mMapLayerCollection use this instance.
        mMapLayerCollection = MapLayerCollection.getSharedInstance(mContext.get());

        for (LAYER_TYPE layer_type : mLayerNeedToFetch) {
            if (mMapLayerCollection.isLayerTypeSelected(layer_type)) {
                selectedLayers.add(layer_type);
            }
        }

        return selectedLayers;
    }

    @Override
    public void fetch(Map<String, String> options) {
        // The options are passed on to dependentFetch unchanged.
        dependentFetch(options);
    }

    @Override
    public void dependentFetch(Map<String, String> options) {
        // Refreshed on every fetch, so layers that were deselected since the last call drop out of
        // mSelectedLayers.
        mSelectedLayers = selectedLayer();
        // A null result counts as zero, so the loop is skipped instead of throwing.
        int waitSize = mSelectedLayers != null ? mSelectedLayers.size() : 0;

        //data need to fetch
        if (waitSize > 0) {
            for (LAYER_TYPE model : mSelectedLayers) {
                switch (model) {

                    case CAMERA:
                        break;

                    case EVENT: {
                    }
                    break;

                    case FUTURE:
                        break;

                    case REST_AREA: {
                        break;
                    }

                    case ELECTRONIC_SIGNS:
                    // ELECTRONIC_SIGNS falls through to SIGNS, and RWIS to RWIS_NO_ALERT, so each
                    // pair shares one branch.
                    case SIGNS:
                        break;
                    case RWIS:
                    case RWIS_NO_ALERT:
                        break;
                    case RWIS_ALERT:
                        break;
                    case PLOW_CAMERA:
                        break;
                    case PLOW_LOCATION:
                        break;
                    case FUELING_STATION:
                        break;
                }
            }
        }
    }

    @Override
    public void setTitle() {

    }
}
