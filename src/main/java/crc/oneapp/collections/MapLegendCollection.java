/*
 * Loads legend groups and their items once from the map_legend XML resource, then tracks the
 * shared MapLayerCollection so every layer change rebuilds which groups are shown. A group is
 * shown when its layer id matches the id of a selected layer; the shown list is cached and rebuilt
 * lazily whenever the cache is cleared. After each change the items of the shown groups, with
 * duplicates dropped, are pushed to the single registered listener.
 */
package crc.oneapp.collections;

import android.content.Context;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;

import crc.oneapp.R;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.models.mapLegend.MapLegendGroup;
import crc.oneapp.models.mapLegend.MapLegendItem;
import crc.oneapp.util.CrcLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapLegendCollection implements MapLayerCollection.MapLayerCollectionListener {

    private static String LOG_TAG = "MapLegendCollection";
    private MapLayerCollection mMapLayerCollection;
    private ArrayList<MapLegendGroup> mAllMapLegendGroups;
    private ArrayList<MapLegendGroup> mDisplayedMapLegendGroups;
    private LegendCollectionListener mLegendCollectionListener;

    //constructor
    public MapLegendCollection(Context parent){
        // Registering here puts this object in the shared collection's listener set, where it
        // stays until removed or until cleanupSharedInstance clears the set.
        mMapLayerCollection = MapLayerCollection.getSharedInstance(parent);
        mMapLayerCollection.addModelChangeListener(this);

        XmlResourceParser xmlParser = parent.getResources().getXml(R.xml.map_legend);
        mAllMapLegendGroups = new ArrayList<>();
        try {
            //Get the next tag from the parser.  This examines the next element.
            int event;
            // Each mapLegendItem tag is attached to the group from the most recent mapLegendGroup
            // start tag, so the XML must put every item after its group's opening tag.
            MapLegendGroup lastGroup = null;
            while (((event = xmlParser.next()) != XmlPullParser.END_DOCUMENT)) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = xmlParser.getName();
                        if ("mapLegendGroup".equals(tagName)) {
                            lastGroup = new MapLegendGroup(xmlParser);
                            mAllMapLegendGroups.add(lastGroup);
                        }
                        if ("mapLegendItem".equals(tagName)) {
                            lastGroup.addMapLegendItem(new MapLegendItem(xmlParser));
                        }
                        break;
                }
            }
        } catch (XmlPullParserException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Error parsing map legend XML" + exception);
            throw new RuntimeException("Error parsing legend XML", exception);
        } catch (IOException exception) {
            CrcLogger.LOG_ERROR(LOG_TAG,"Error reading map legend XML"+exception);
            throw new RuntimeException("Error reading legend XML", exception);
        }
    }

    /**
     * Builds, on first use after a map layer change, the legend groups of the selected map layers.
     * return a list of displayed mapLegendGroup
     */
    public ArrayList<MapLegendGroup> getDisplayedMapLegendGroups(){
        // Null means the cache is stale; changeDisplayedMapLegendGroups sets it to null on every
        // layer change. For example, if layers "a" and "b" are selected, a group with layer id "b"
        // is shown and one with "c" is not.
        if(mDisplayedMapLegendGroups == null) {
            ArrayList<MapLayerModel> mapLayerModels = mMapLayerCollection.getSelectedLayers();
            ArrayList<String> selectMapLayerNames = new ArrayList<>(mapLayerModels.size());
            for (MapLayerModel map : mapLayerModels) {
                selectMapLayerNames.add(map.getId());
            }
            mDisplayedMapLegendGroups = new ArrayList<MapLegendGroup>();
            for (MapLegendGroup mapLegendGroup : mAllMapLegendGroups) {
                if (selectMapLayerNames.contains(mapLegendGroup.getLayerId())) {
                    mDisplayedMapLegendGroups.add(mapLegendGroup);
                }
            }
        }
        return mDisplayedMapLegendGroups;
    }

    public ArrayList<MapLegendItem> getLegendItemFromMapLegendGroups(List<MapLegendGroup> mapLegendGroups){
        ArrayList<MapLegendItem> result = new ArrayList<MapLegendItem>();
        for(MapLegendGroup mapLegendGroup:mapLegendGroups){
            List<MapLegendItem> tmpMapLegendItems = mapLegendGroup.getItems();
            for(MapLegendItem item:tmpMapLegendItems){
                // Duplicates are found with MapLegendItem's equals, keeping first-seen order:
                // groups holding [X, Y] and [Y, Z] give [X, Y, Z].
                if(!result.contains(item))
                    result.add(item);
            }
        }
        return result;
    }

    private void changeDisplayedMapLegendGroups(){
        // The cache must be cleared first, or getDisplayedMapLegendGroups would return the list
        // built before the layer change. The rebuild runs even when no listener is set.
        mDisplayedMapLegendGroups = null;
        ArrayList<MapLegendGroup> mapLegendGroups = getDisplayedMapLegendGroups();
        if(mLegendCollectionListener != null){
            ArrayList<MapLegendItem> mapLegendItems = getLegendItemFromMapLegendGroups(mapLegendGroups);
            mLegendCollectionListener.onLegendCollectionChangeDisplayedGroups(mapLegendItems);
        }
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void addLegendCollectionListener(LegendCollectionListener l){
        mLegendCollectionListener = l;
    }

    @Override
    public void onMapLayerCollectionModelChange(@NonNull MapLayerCollection collection, @NonNull MapLayerModel changedModel) {
        changeDisplayedMapLegendGroups();
    }

    public interface LegendCollectionListener{
        public void onLegendCollectionChangeDisplayedGroups(List<MapLegendItem> mapLegendItems);
    }
}
