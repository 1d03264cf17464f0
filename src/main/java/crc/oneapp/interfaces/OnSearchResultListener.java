/*
 * Callback contract through which a search delivers its results, with separate methods for events
 * and reports, a title or place match, and cameras. The first method also passes the SEARCH_TYPE
 * so one implementation can tell which search produced the lists.
 */
package crc.oneapp.interfaces;

import crc.oneapp.eventreportskit.models.EventMapFeature;
import crc.oneapp.models.SearchMap.SearchReportModel;
import crc.oneapp.models.SearchMap.TitleSearchModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.searching.OverLaySearchResult;

import java.util.List;

public interface OnSearchResultListener {
    void OnSearchEventsAndDevicesResult(OverLaySearchResult.SEARCH_TYPE search_type, List<EventMapFeature> eventList, List<SearchReportModel> mReportList);

    void OnSearchTitleResult(TitleSearchModel mPlaces);

    void OnSearchCamerasResult(List<Camera> mCameraList);
}
