package crc.oneapp.ui.root.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.libraries.places.api.model.Place;

import crc.oneapp.datalayer.api.ApiResponse;
import crc.oneapp.datalayer.repository.CameraRepository;
import crc.oneapp.datalayer.repository.EventReportRepository;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.datalayer.repository.SignRoadWayRepository;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;

import java.util.List;

/**
 * The state of the map screen that outlives its views (the search section, the searched place)
 * and the requests it makes through the repositories.
 */
public class MapManagerFragmentViewModel extends ViewModel {

    /** Told the outcome of a request by its name ("Camera", "RestArea", …). */
    public interface FetchableListener {
        void onFetchableUpdate(String requestName, ApiResponse response);

        void onFetchableFailure(String requestName, ApiResponse response);
    }

    private final CameraRepository mCameraRepository;
    private final EventReportRepository mEventReportRepository;
    private final RestAreaGeometryRepository mRestAreaGeometryRepository;
    private final SignRoadWayRepository mSignRoadWayRepository;
    private final MutableLiveData<Integer> mSectionSearchNumber = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> mDeleteSearchParam = new MutableLiveData<>(false);
    private Place mPlaceSearchResult;

    public MapManagerFragmentViewModel(Context context, CameraRepository cameraRepository,
                                       EventReportRepository eventReportRepository,
                                       RestAreaGeometryRepository restAreaGeometryRepository,
                                       SignRoadWayRepository signRoadWayRepository) {
        mCameraRepository = cameraRepository;
        mEventReportRepository = eventReportRepository;
        mRestAreaGeometryRepository = restAreaGeometryRepository;
        mSignRoadWayRepository = signRoadWayRepository;
    }

    public LiveData<Integer> getSectionSearchNumber() {
        return mSectionSearchNumber;
    }

    public void setSectionSearchNumber(int sectionSearchNumber) {
        mSectionSearchNumber.setValue(sectionSearchNumber);
    }

    public LiveData<Boolean> getDeleteSearchParam() {
        return mDeleteSearchParam;
    }

    public void setDeleteSearchParam(boolean deleteSearchParam) {
        mDeleteSearchParam.setValue(deleteSearchParam);
    }

    public Place getPlaceSearchResult() {
        return mPlaceSearchResult;
    }

    public void setPlaceSearchResult(Place place) {
        mPlaceSearchResult = place;
    }

    public LiveData<List<FavCamera>> getFavoriteCameraList(Context context, int accountId, String authTokenId) {
        return mCameraRepository.getFavoriteCameraList(accountId, authTokenId);
    }

    public RestAreaGeometryRepository getRestAreaGeometryRepository() {
        return mRestAreaGeometryRepository;
    }
}
