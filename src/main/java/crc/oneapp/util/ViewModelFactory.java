/*
 * Supplies ViewModelProvider with a MapManagerFragmentViewModel, built from the stored context and
 * four repositories, each wrapping a new data source. The context is held weakly, and any other
 * requested class is rejected with an exception.
 */
package crc.oneapp.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import crc.oneapp.datalayer.api.CameraDataSource;
import crc.oneapp.datalayer.api.EventReportDataSource;
import crc.oneapp.datalayer.api.RestAreaGeometryDataSource;
import crc.oneapp.datalayer.api.SignDataSource;
import crc.oneapp.datalayer.repository.CameraRepository;
import crc.oneapp.datalayer.repository.EventReportRepository;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.datalayer.repository.SignRoadWayRepository;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;

import java.lang.ref.WeakReference;

public class ViewModelFactory implements ViewModelProvider.Factory{

    /**
     * Weak so the factory does not keep the context alive; if it has been collected before create
     * runs, get returns null and that null is passed on to the view model and the repositories.
     */
    private WeakReference<Context> mContext;
    public ViewModelFactory(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Matches when the requested class is MapManagerFragmentViewModel or one of its
        // supertypes, so asking for ViewModel.class also yields this view model.
        if (modelClass.isAssignableFrom(MapManagerFragmentViewModel.class)) {
            Context context =  mContext.get();
            // The camera, rest area and sign repositories are built fresh on every call, while the
            // event report repository comes from getSharedInstance.
            return (T) new MapManagerFragmentViewModel(context,
                    CameraRepository.newInstance(context, new CameraDataSource(context)),
                    EventReportRepository.getSharedInstance(new EventReportDataSource()),
                    RestAreaGeometryRepository.newInstance(new RestAreaGeometryDataSource()),
                    SignRoadWayRepository.newInstance(new SignDataSource()));

        }
        // Reached for every class that is not MapManagerFragmentViewModel or one of its
        // supertypes.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
