/*
 * Shows a horizontal, page-snapping carousel of camera views for the camera sites passed in the
 * arguments, with a title, an "n of m" counter, left and right arrows and a favorite toggle.
 * onCreate copies the argument list into a view model. Each onResume sorts that list, flattens
 * every site's views into mListCameraView and builds a new adapter, so adapter positions index
 * that flat list. mCurrentVisibleItem is the shared cursor: arrow clicks move it and scroll, and
 * the scroll listener re-reads it when scrolling stops. The count, title, favorite and click
 * handling all read it. Favorites are added through the view model and removed by a direct
 * Retrofit call; both paths update the stored favorites and the icon tag.
 */
package crc.oneapp.ui.root.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.adapters.RecyclerCameraViewListAdapter;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.root.viewmodels.ImagesCarouselViewModel;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the favorite icon and both arrows, and as the adapter's
 * item-click callback.
 */
public class ImagesCarouselFragment extends Fragment implements View.OnClickListener, RecyclerCameraViewListAdapter.OnItemClicked { // NO UCD
    private static String LOG_TAG = ImagesCarouselFragment.class.getSimpleName(); // NO UCD
    /**
     * newInstance stores the camera list in the Bundle under this key, and onCreate reads it back
     * from there.
     */
    private static String ARG_PARAM_LIST_TG_CAMERAS  = "ListTGCameras"; // list of TGCamera objects to show
    /**
     * onCreate reads this key with getInt, which yields 0 when the key is absent; newInstance puts
     * only the camera list.
     */
    private static String ARG_PARAM_COLOR = "Color"; // accent color for this TGEvent/TGCamera
    private Integer mColor;
    private List<TGCamera> mListTGCamera;// NO UCD
    /**
     * Holds the sorted form of mListTGCamera. loadCameraViews and getCameraFromPosition both walk
     * this list, so the view order and the site lookups stay aligned.
     */
    private List<TGCamera> mListSortTGCamera;// NO UCD
    /**
     * Holds every view of every sorted camera in one flat list; its indexes match the adapter
     * positions and mCurrentVisibleItem.
     */
    private List<CameraView> mListCameraView;// NO UCD
    private RecyclerView mRecyclerCameraView;
    private LinearLayoutManager mHorizontalLayoutManager;
    private RecyclerCameraViewListAdapter mCameraViewListAdapter;
    private TextView mTextTitleImage;
    private TextView mTextCountImage;
    private ImageView mImageFavorite;// NO UCD
    // For left and right arrows
    private ImageView mIconLeftSingleArrow;// NO UCD
    private ImageView mIconRightSingleArrow;// NO UCD
    /**
     * Index into mListCameraView of the view shown. It is set to 0 when the list is rebuilt and
     * moved by the arrows. When scrolling goes idle it is replaced by the layout manager's first
     * completely visible position, which can be -1.
     */
    private long mCurrentVisibleItem = 0;// NO UCD
    /**
     * Set true when an arrow click starts a smooth scroll and false once the user drags, so the
     * idle handler can tell the two kinds of scroll apart.
     */
    private boolean mProgramaticallyScrolled;
    private CameraCollection mCameraCollection;// NO UCD
    private ImagesCarouselViewModel mImagesCarouseViewModel;// NO UCD
    /**
     * Registered in onCreate because the Activity Result API requires registration before the
     * fragment is started.
     */
    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;// NO UCD

    public ImagesCarouselFragment() {
        // Required empty public constructor
    }

    public static ImagesCarouselFragment newInstance(List<TGCamera> pListTGCameras) {// NO UCD
        ImagesCarouselFragment fragment = new ImagesCarouselFragment();

        // Cast ListTGCamera as serializable arg and put into bundle
        Bundle args = new Bundle();
        // The cast needs the caller to pass a Serializable list such as ArrayList; any other list
        // type throws ClassCastException here.
        args.putSerializable(ARG_PARAM_LIST_TG_CAMERAS, (Serializable) pListTGCameras);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {// NO UCD
        super.onCreate(savedInstanceState);
        mImagesCarouseViewModel = ViewModelProviders.of(this).get(ImagesCarouselViewModel.class); // retrieve existing or create a new instance of view model

        mListCameraView = new ArrayList<>();
        // This branch is skipped once onPause has cleared the arguments, which leaves the list the
        // view model already holds.
        if (getArguments() != null && getArguments().containsKey(ARG_PARAM_LIST_TG_CAMERAS)) {
            // Get reference to list of TGCamera objects
            @SuppressWarnings("unchecked")
            List<TGCamera> lListTGCamera = (List<TGCamera>) getArguments().getSerializable(ARG_PARAM_LIST_TG_CAMERAS);

            // collect the passed camera items (may be empty) in a temp list and store that in the fragment's viewmodel
            List<TGCamera> temp_list = new ArrayList<>();
            // A null list becomes an empty one, so this branch never stores null in the view
            // model.
            if (lListTGCamera != null)
                temp_list.addAll(lListTGCamera);
            mImagesCarouseViewModel.listTGCameras = temp_list;

            // pick up the accent color for display
            mImagesCarouseViewModel.eventColor = getArguments().getInt(ARG_PARAM_COLOR);// accent color for this TGEvent/TGCamera
        }

        // Create a startActivityForResult instance for the login screen; the result is not used
        startLoginAndRegistrationScreen =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    result.getResultCode();
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {// NO UCD
        View view = inflater.inflate(R.layout.recycler_camera_image_fragment, parent, false);
        mRecyclerCameraView = view.findViewById(R.id.recycler_view_content_camera);
        mTextTitleImage = view.findViewById(R.id.tv_content_camera_title_image_list);
        mTextCountImage = view.findViewById(R.id.tv_content_camera_count_image_list);
        mImageFavorite = view.findViewById(R.id.img_content_camera_favorite_image_list);
        // The tag mirrors the drawable being shown, because an ImageView does not report its
        // resource id. getDrawableId reads the tag to choose between adding and removing, so it
        // must hold an Integer before the first click.
        mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);

        mIconLeftSingleArrow = view.findViewById(R.id.left_single_arrow);
        mIconRightSingleArrow = view.findViewById(R.id.right_single_arrow);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {// NO UCD
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {// NO UCD
        super.onResume();
        // The list is re-read and re-sorted on every resume, so the carousel is rebuilt and goes
        // back to the first view each time the fragment returns.
        mListTGCamera = mImagesCarouseViewModel.listTGCameras;
        mCameraCollection = new CameraCollection();
        // Order the cameras by route linear reference and name
        mListSortTGCamera = mCameraCollection.sortByRouteLinearReferenceAndName(mListTGCamera);

        // handleLeftAndRightArrows must run after defineListCameraView, which creates the adapter
        // it queries.
        settingListener();
        defineListCameraView();
        handleLeftAndRightArrows();
    }

    private void settingListener(){
        mImageFavorite.setOnClickListener(this);
        mIconLeftSingleArrow.setOnClickListener(this);
        mIconRightSingleArrow.setOnClickListener(this);
    }

    /**
     * With 5 items, index 0 hides the left arrow, index 4 hides the right one and index 2 shows
     * both. At either end only the arrow on that side changes, so the other arrow keeps its
     * previous visibility; with a single item both are hidden.
     */
    private void handleLeftAndRightArrows() {
        if (mCurrentVisibleItem == 0)
            mIconLeftSingleArrow.setVisibility(View.GONE);

        if (mCurrentVisibleItem == mCameraViewListAdapter.getItemCount() - 1)
            mIconRightSingleArrow.setVisibility(View.GONE);

        if (mCurrentVisibleItem > 0 && mCurrentVisibleItem < mCameraViewListAdapter.getItemCount() - 1) {
            mIconLeftSingleArrow.setVisibility(View.VISIBLE);
            mIconRightSingleArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {// NO UCD
        int id = view.getId();
        if (id == R.id.img_content_camera_favorite_image_list) {// NO UCD
            if (!LoginHelper.readLoginState(getContext())) {// not logged in

                // Login
                Intent intent = new Intent(requireActivity(), AccountLoginAndRegistration.class);
                intent.putExtra("activity", "RootActivity");
                startLoginAndRegistrationScreen.launch(intent);// Don't looking for result here
            } else {// logged in so read the favorites, determine whether the current camera is already on the list, and act accordingly
                // The icon tag, not a fresh read of the stored favorites, decides whether this
                // click removes or adds.
                if (getDrawableId(mImageFavorite) == R.drawable.ic_favorite_fill_solid_selected) {// it was previously a favorite and now we need to remove it
                    CameraView cameraView = mListCameraView.get((int) mCurrentVisibleItem);
                    TGCamera tGCamera = getCameraFromPosition(cameraView);
                    // get camera id to delete
                    int camera_id_to_delete = 0;
                    List<FavCamera> favCameraList = CameraHelper.readFavoriteCameras(requireActivity());
                    if (isThisUtah()) {
                        for (FavCamera favCamera : favCameraList) {
                            if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                camera_id_to_delete = favCamera.getCameraViewId();
                                break;
                            }
                        }
                    } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota()) {
                        for (FavCamera favCamera : favCameraList) {
                            if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                camera_id_to_delete = favCamera.getCameraViewId();
                                break;
                            }
                        }
                    } else {
                        for (FavCamera favCamera : favCameraList) {
                            if (favCamera.getCameraViewName().equals(tGCamera.getName() + '*' + cameraView.getName())) {
                                camera_id_to_delete = favCamera.getCameraViewId();
                                break;
                            }
                        }
                    }
                    // The list just read is passed on so that the success callback removes the
                    // entry from it and saves it back.
                    removeCameraFavorite(camera_id_to_delete, LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), favCameraList);
                } else {// it wasn't a previous favorite and now we need to add it
                    makeFavoriteCamera();
                }
            }
        } else if (id == R.id.left_single_arrow) {// NO UCD
            // At the first item the click does nothing. Otherwise the cursor moves first and the
            // smooth scroll follows; the idle handler then re-derives the index from the layout.
            if (mCurrentVisibleItem > 0) {
                mProgramaticallyScrolled = true;

                mCurrentVisibleItem--;
                handleWritingViewNavigationArrows(true);
            }
        } else if (id == R.id.right_single_arrow) {// NO UCD
            if (mCurrentVisibleItem < mCameraViewListAdapter.getItemCount() - 1) {
                // Marks the scroll as arrow-driven until the next drag resets the flag.
                mProgramaticallyScrolled = true;

                mCurrentVisibleItem++;
                handleWritingViewNavigationArrows(true);
            }
        }
    }

    /**
     * Make API call for adding a camera as favorite
     */
    public void makeFavoriteCamera() {// NO UCD
        // Build JSON payload with camera name and camera id
        CameraView lCameraView = mListCameraView.get((int) mCurrentVisibleItem);
        TGCamera lTGCamera = getCameraFromPosition(lCameraView);
        FavCameraRequestBody lFavCameraRequestBody = new FavCameraRequestBody();

        // Every branch sends the site id; only the format of the view name differs. That format
        // must match the one used to find favorites for removal and for the icon.
        if (isThisUtah()) {
            lFavCameraRequestBody.setCameraId((int) lTGCamera.getId());
            lFavCameraRequestBody.setCameraViewName(lCameraView.getName());
        } else if (Common.isThisIowa() || Common.isThisKansas()) {
            lFavCameraRequestBody.setCameraId((int) lTGCamera.getId());
            lFavCameraRequestBody.setCameraViewName(lCameraView.getName());
        } else if (Common.isThisMinnesota()) {
            lFavCameraRequestBody.setCameraId((int) lTGCamera.getId());
            lFavCameraRequestBody.setCameraViewName(lCameraView.getName());
        } else {
            lFavCameraRequestBody.setCameraId((int) lTGCamera.getId());
            lFavCameraRequestBody.setCameraViewName(lTGCamera.getName() + "*" + lCameraView.getName());
        }

        // Captured once, so the observer writes through this activity; the observer is tied to the
        // activity's lifecycle, not the fragment's.
        FragmentActivity lActivity = requireActivity();
        // Runs for each value the returned LiveData emits. It appends the new favorite to the
        // stored list, writes the list to preferences and the shared holder, and marks the icon
        // selected.
        Observer<FavCamera> observer = new Observer<FavCamera>() {
            @Override // Anonymous class
            public void onChanged(FavCamera favCamera) {
                // Update shared preferences
                ShareDataHelper lShareDataHelper = ShareDataHelper.getShareInstance();
                List<FavCamera> lListFavCamera = CameraHelper.readFavoriteCameras(lActivity);
                lListFavCamera.add(favCamera);
                CameraHelper.saveFavoriteCameras(lActivity, lListFavCamera);
                lShareDataHelper.setFavCameras(lListFavCamera);

                changeCameraFavoriteIcon(true);
            }

        };

        // Register the observer once
        mImagesCarouseViewModel.makeFavoriteCamera(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), lFavCameraRequestBody)
                .observe(requireActivity(), observer);// use requireActivity() as LifecycleOwner
    }

    /**
     * Make API call for deleting a camera from favorites
     */
    private void removeCameraFavorite(int id, int user_id, String user_auth, List<FavCamera> favCameraList) {// NO UCD
        // Get service
        Call<Response<Void>> call = RetrofitClientInstance.getRetrofitInstance(requireActivity()).create(ApiService.class).removeFavoriteCamera(user_id, id, user_auth);
        // The current view and its site are captured before the call is enqueued. The success
        // callback therefore removes the entry for the view shown at click time, even if the user
        // scrolls meanwhile.
        CameraView cameraView = mListCameraView.get((int) mCurrentVisibleItem);
        TGCamera tGCamera = getCameraFromPosition(cameraView);
        FragmentActivity lActivity = requireActivity();
        // Create async call
        call.enqueue(new Callback<Response<Void>>() {// call this an anonymous class of Callback
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                // On success the icon is cleared, and the first stored favorite that matches by
                // the same name rule as onClick is removed and saved. The loop breaks right after
                // the removal, so iteration does not continue over the modified list.
                if (response.isSuccessful()) {
                    // deal with icon
                    changeCameraFavoriteIcon(false);
                    // Update shared preferences
                    for (FavCamera favCamera : favCameraList) {
                        if (isThisUtah()) {
                            if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                favCameraList.remove(favCamera);
                                ShareDataHelper lShareDataHelper = ShareDataHelper.getShareInstance();
                                CameraHelper.saveFavoriteCameras(lActivity, favCameraList);
                                lShareDataHelper.setFavCameras(favCameraList);
                                break;
                            }
                        } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota()) {
                            if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                favCameraList.remove(favCamera);
                                ShareDataHelper lShareDataHelper = ShareDataHelper.getShareInstance();
                                CameraHelper.saveFavoriteCameras(lActivity, favCameraList);
                                lShareDataHelper.setFavCameras(favCameraList);
                                break;
                            }
                        } else {
                            if (favCamera.getCameraViewName().equals(tGCamera.getName() + "*" + cameraView.getName())) {
                                favCameraList.remove(favCamera);
                                ShareDataHelper lShareDataHelper = ShareDataHelper.getShareInstance();
                                CameraHelper.saveFavoriteCameras(lActivity, favCameraList);
                                lShareDataHelper.setFavCameras(favCameraList);
                                break;
                            }
                        }
                    }
                } else {
                    // request failed; log the user out on 401
                    if (response.code() == 401)
                        Common.logoutUser(lActivity, null);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                // A network or conversion failure is only logged; the icon and the stored
                // favorites stay unchanged.
                CrcLogger.LOG_ERROR(LOG_TAG, t.getMessage());
            }
        });
    }

    /**
     * Sets the image and the tag together so that getDrawableId stays in step with what is shown.
     */
    private void changeCameraFavoriteIcon(boolean pFav) {// NO UCD
        if (pFav) {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    private int getDrawableId(ImageView pImageView) {// NO UCD
        // Throws if the tag is missing or not an Integer; onCreateView sets it before any click
        // can reach here.
        return (int) pImageView.getTag();
    }

    @Override
    public void onItemClick(View view, int pPos) {
        // pPos is an adapter position, so it indexes mListCameraView directly.
        CameraView lCameraView = mListCameraView.get(pPos);
        TGCamera lTGCamera = getCameraFromPosition(lCameraView);
        int lCameraViewPositionOfCameraSite = getCameraViewPositionOfCameraSite(lCameraView, lTGCamera);

        Intent intent = new Intent(requireActivity(), CameraViewActivity.class);
        intent.putExtra("CameraViewPosition", lCameraViewPositionOfCameraSite);
        intent.putExtra("CameraSite", lTGCamera);
        startActivity(intent);

        // When the host is not RootActivity, the host is closed after the camera view screen
        // starts.
        if (!requireActivity().getClass().equals(RootActivity.class))
            requireActivity().finish();
    }

    private void defineListCameraView() {// NO UCD
        loadCameraViews();
        // The cursor is reset before the count and title are drawn, because showImageCount reads
        // it for the EventActivity icon.
        mCurrentVisibleItem = 0;
        showImageCount(0);
        showImageTitle(0);

        mCameraViewListAdapter = new RecyclerCameraViewListAdapter(requireActivity(), mListCameraView,false, this);
        mHorizontalLayoutManager = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        mRecyclerCameraView.setLayoutManager(mHorizontalLayoutManager);
        mRecyclerCameraView.getLayoutParams().height = Common.getHeightOfListViewCamera();

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper throws IllegalStateException when attached to a RecyclerView that
        // already has a fling listener. Clearing the listener first lets this run again on every
        // resume.
        mRecyclerCameraView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(mRecyclerCameraView);
        mRecyclerCameraView.setNestedScrollingEnabled(false);
        mRecyclerCameraView.addOnScrollListener(scrollListener());

        mRecyclerCameraView.setAdapter(mCameraViewListAdapter);
    }

    /**
     * Load list of CameraView objects from list of TGCamera objects
     */
    private void loadCameraViews() {// NO UCD
        mListCameraView.clear();
        // Views are appended site by site in sorted order. A site with 3 views followed by one
        // with 2 gives flat indexes 0 to 2 and then 3 to 4.
        for (TGCamera tGCamera : mListSortTGCamera) {
            List<CameraView> tViews = tGCamera.getViews();

            // A null active flag counts as active. For inactive Indiana sites, the preview URL of
            // every view is replaced on the view objects themselves before they are added.
            if (Common.isThisIndiana() && tGCamera.getActive() != null && !tGCamera.getActive()) {
                for (CameraView cameraView : tGCamera.getViews()) {// inactive cameras show a video-unavailable preview
                    cameraView.setVideoPreviewUrl(getString(R.string.tg_event_icon_api_base) + "/video_unavailable.svg");
                }
            }

            mListCameraView.addAll(tViews);
        }
    }

    /**
     * Returns TGCamera object for specified CameraView object (using sorted list for control flow)
     */
    @NonNull
    private TGCamera getCameraFromPosition(CameraView pCameraView) {// NO UCD
        // When no site owns the view, a new empty TGCamera is returned, so callers never get null.
        // The break leaves only the inner loop, so later sites are still scanned and a later match
        // replaces an earlier one.
        TGCamera sTGCamera = new TGCamera();
        for (TGCamera tGCamera : mListSortTGCamera) {
            List<CameraView> tViews = tGCamera.getViews();
            if (tViews != null && tViews.size() > 0) {
                for (CameraView lCameraView : tViews) {
                    if (pCameraView.equals(lCameraView)) {
                        sTGCamera = tGCamera;
                        break;
                    }
                }
            }
        }
        return sTGCamera;
    }

    private int getCameraViewPositionOfCameraSite(CameraView pCameraView, TGCamera pTGCamera) {// NO UCD
        // Returns the view's index within its own site, which CameraViewActivity receives as its
        // start position; when the view is absent, -1 is logged and returned.
        List<CameraView> tViews = pTGCamera.getViews();
        int viewIndex = -1;
        if (tViews != null && tViews.size() > 0) {
            for (CameraView lCameraView : tViews) {
                if (pCameraView.equals(lCameraView)) {
                    viewIndex = tViews.indexOf(lCameraView);
                    break;
                }
            }
        }
        if (viewIndex == -1)
            CrcLogger.LOG_ERROR(LOG_TAG, "Can't find TGCamera view in TGCamera site");
        return viewIndex;
    }

    private void showImageCount(int position) {// NO UCD
        // Nothing is drawn for an empty list. For example, position 2 of 5 views shows "3 of 5".
        if (mListCameraView != null && mListCameraView.size() > 0) {
            // set icon to current camera in map search if this is event
            if (requireActivity().getClass().equals(EventActivity.class)) {
                // Reads the cursor rather than position; every caller passes the cursor, so the
                // two agree.
                CameraView cameraView = mListCameraView.get((int) mCurrentVisibleItem);
                TGCamera lTGCamera = getCameraFromPosition(cameraView);
                ((EventActivity) requireActivity()).setCurrentCameraIcon(lTGCamera.getId());
            }

            String set_text = String.valueOf(position + 1) + " of " + mListCameraView.size();
            mTextCountImage.setText(set_text);
        }
    }

    private void showImageTitle(int position) {// NO UCD
        if (mListCameraView != null && mListCameraView.size() > 0) {

            String cameraViewTitle = mListCameraView.get(position).getName();
            mTextTitleImage.setText(cameraViewTitle);

            // The favorite icon is refreshed each time the title changes.
            setFavoriteIcon(position);
        }
    }

    private void setFavoriteIcon(int position) {// NO UCD
        ShareDataHelper lShareDataHelper = ShareDataHelper.getShareInstance();
        List<FavCamera> lListFavCamera = CameraHelper.readFavoriteCameras(requireActivity());

        // When no favorites are stored, the icon is left as it was.
        if (lListFavCamera != null && lListFavCamera.size() > 0) {
            CameraView lCameraView = mListCameraView.get(position);
            TGCamera lTGCamera = getCameraFromPosition(lCameraView);

            // Each favorite that does not match resets the icon to unselected, and a match selects
            // it and stops the loop. The final icon therefore shows whether any favorite matches.
            for (FavCamera favCamera : lListFavCamera) {
                if (isThisUtah()) {
                    if (lTGCamera.getId() == favCamera.getCameraId()) {
                        if (favCamera.getCameraViewName().equals(lCameraView.getName())) {
                            changeCameraFavoriteIcon(true);
                            break;
                        } else {
                            changeCameraFavoriteIcon(false);
                        }
                    }
                } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota()) {
                    if (favCamera.getCameraViewName().equals(lCameraView.getName())) {
                        changeCameraFavoriteIcon(true);
                        break;
                    } else {
                        changeCameraFavoriteIcon(false);
                    }
                } else {
                    if (favCamera.getCameraViewName().equals(lTGCamera.getName() + "*" + lCameraView.getName())) {
                        changeCameraFavoriteIcon(true);
                        break;
                    } else {
                        changeCameraFavoriteIcon(false);
                    }
                }
            }
        }
    }

    private boolean isThisUtah() {// NO UCD
        return false;
    }

    /**
     * Helper function to determine if a favorite object is in the list
     */
    private boolean containsFavoriteCamera(List<FavCamera> pListFavCamera, long pCameraId) {// NO UCD
        return pListFavCamera.stream().anyMatch(s -> s.getCameraId().equals((int) pCameraId));
    }

    private RecyclerView.OnScrollListener scrollListener() {// NO UCD
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView pRecyclerView, int pDx, int pDy) {// NO UCD
                super.onScrolled(pRecyclerView, pDx, pDy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView pRecyclerView, int pNewState) {// NO UCD

                super.onScrollStateChanged(pRecyclerView, pNewState);
                // A drag marks the scroll as user-driven. On idle, the cursor, arrows, count,
                // title and favorite icon are all updated from the settled layout.
                switch (pNewState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// Tests/shows whether this idles at the end of scroll
                        mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();// The position of the first view item visible on the screen (-1 if there are no items)
                        handleLeftAndRightArrows();

                        if (!mProgramaticallyScrolled)// this is a user scroll
                            handleWritingViewNavigationArrows(false);
                        if (mCurrentVisibleItem != -1) {// if visible items exist, show the image count and title
                            showImageCount((int) mCurrentVisibleItem);
                            showImageTitle((int) mCurrentVisibleItem);
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:// Tests/shows whether this is a user scroll or a left/right arrow scroll
                        mProgramaticallyScrolled = false;// being dragged (scrolled) by user
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        };
    }

    /**
     * Only an arrow-driven change scrolls the list to the cursor; after a user scroll the layout
     * already sits at the position the cursor was read from.
     */
    private void handleWritingViewNavigationArrows(boolean isProgramaticallyScrolled) {// NO UCD
        if (isProgramaticallyScrolled)
            mRecyclerCameraView.smoothScrollToPosition((int) mCurrentVisibleItem);
    }

    @Override
    public void onPause() {// NO UCD
        super.onPause();
        // Empties the arguments, so a later onCreate skips the argument branch and relies on the
        // list the view model already holds.
        getArguments().clear();
        super.onPause();
    }
}
