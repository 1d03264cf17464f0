/*
 * Shows a horizontally paged carousel of camera and snowplow images for the located items passed
 * in as arguments. It keeps the "n of N" counter, the title and the favorite heart in step with
 * the page on screen, and tells the hosting EventActivity which map marker to highlight and which
 * to reset. onCreate reads the item list; each onResume rebuilds the adapter from a flat URL list,
 * and each URL is mapped back to its owning Camera or Snowplow by search. Arrow clicks and the
 * scroll listener share mCurrentVisibleItem and lastVisitedItem, and the title and marker update
 * once scrolling comes to rest. The heart either opens login, adds a favorite through the view
 * model, or removes one over Retrofit, then saves the list to preferences and the shared holder.
 */
package crc.oneapp.ui.eventAlbum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.apikit.ItemWithLocation;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.helpers.ShareDataHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.mapLayer.MapLayerModel;
import crc.oneapp.modules.camera.models.Camera;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.modules.imageWithLocation.models.ImageWithLocation;
import crc.oneapp.modules.snowplows.models.PlowStatusEntity;
import crc.oneapp.modules.snowplows.models.Snowplow;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.eventAlbum.EventActivity;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraRequestBody;
import crc.oneapp.ui.plow.PlowCameraModalActivity;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CameraAndPlowCarouselFragment extends Fragment {
    public static String LOG_TAG = "CameraAndPlowCarouselFragment";
    private static final String ARG_PARAM_IMAGE_WITH_LOCATION = "ImageWithLocation";
    /**
     * URLs by source kind, filled once together with mImagesUrl; getLayerTypeOfImage uses them
     * only to tell whether a URL is a plow image or a camera image.
     */
    private ArrayList<String> mSnowplowUrls = new ArrayList<>();
    private ArrayList<String> mCameraUrls = new ArrayList<>();
    private RecyclerView mRecyclerCameraAndPlowView;
    private CameraAndPlowAdapter mCameraAndPlowAdapter;
    private LinearLayoutManager mHorizontalLayoutManager;
    /**
     * Adapter position of the page treated as current; starts at 0. onPause can set it to -1 when
     * no item is fully visible (RecyclerView.NO_POSITION), which is why several checks compare it
     * with -1.
     */
    private long mCurrentVisibleItem = 0;
    /**
     * The page shown before the current one, or -1 for none; its marker key lets the activity
     * reset the previously highlighted marker.
     */
    private long lastVisitedItem = -1;
    private TextView mTextTitleImage;
    private TextView mTextCountImage;
    private ImageView mImageFavorite;
    private ImageView mIconLeftSingleArrow;
    private ImageView mIconRightSingleArrow;
    /**
     * True after an arrow click starts a smooth scroll; a user drag sets it back to false so the
     * next idle state is handled as a manual scroll.
     */
    private boolean mProgramaticallyScrolled;
    private ArrayList<ImageWithLocation> mImageWithLocation = new ArrayList<>();
    /**
     * Flat list of every image URL, in item order, with each item's own URLs in sequence; an index
     * here equals the adapter position and the value held in mCurrentVisibleItem.
     */
    private ArrayList<String> mImagesUrl = new ArrayList<>();
    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;
    private CameraAndPlowCarouselViewModel mCameraAndPlowCarouselViewModel;

    /**
     * The list is stored through a cast to Serializable, so the caller must pass a Serializable
     * list; onCreate later casts it back to ArrayList, so an ArrayList is what both casts accept.
     */
    public static CameraAndPlowCarouselFragment newInstance(List<ImageWithLocation> param1) {
        CameraAndPlowCarouselFragment fragment = new CameraAndPlowCarouselFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_IMAGE_WITH_LOCATION, (Serializable) param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance serves every favorite request
        // made while the fragment lives.
        mCameraAndPlowCarouselViewModel = ViewModelProviders.of(this).get(CameraAndPlowCarouselViewModel.class);
        // Without arguments the list stays empty, mImagesUrl stays empty, and defineViews returns
        // before any adapter or layout manager is created.
        if (getArguments() != null) {
            mImageWithLocation.clear();
            mImageWithLocation = (ArrayList<ImageWithLocation>) getArguments().getSerializable(ARG_PARAM_IMAGE_WITH_LOCATION);
        }

        // Registered in onCreate because registerForActivityResult must be called before the
        // fragment is started; the launcher is used when a logged-out user taps the heart.
        startLoginAndRegistrationScreen = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                result.getResultCode();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Only view lookups happen here; listeners, the adapter and scroll handling are attached
        // in onResume so they are rebuilt each time the fragment comes back.
        View view = inflater.inflate(R.layout.camera_and_plow_carousel, container, false);
        mRecyclerCameraAndPlowView = view.findViewById(R.id.recycler_view_content_camera);
        mTextTitleImage = view.findViewById(R.id.tv_content_camera_title_image_list);
        mTextCountImage = view.findViewById(R.id.tv_content_camera_count_image_list);
        mImageFavorite = view.findViewById(R.id.img_content_camera_favorite_image_list);
        // The tag records which heart drawable is showing, because getDrawableId reads it back to
        // choose between adding and removing; starting unfilled makes a first tap add a favorite.
        mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        mIconLeftSingleArrow = view.findViewById(R.id.left_single_arrow);
        mIconRightSingleArrow = view.findViewById(R.id.right_single_arrow);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: defineViews creates the adapter whose item count handleLeftAndRightArrows
        // reads, and the arrow listeners read that count too.
        settingListener();
        defineViews();
        handleLeftAndRightArrows();
        // Returns to the page saved in onPause; for example, if page 3 was fully visible when the
        // fragment paused, the carousel reopens on page 3.
        if (mCurrentVisibleItem != -1) {
            mRecyclerCameraAndPlowView.scrollToPosition((int) mCurrentVisibleItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so onResume and defineViews can restore the same page; the value is -1 if the
        // pause came while no item was fully visible.
        mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Listeners are set again on every onResume, replacing the ones set before.
     */
    private void settingListener() {
        // Left arrow click listener
        mIconLeftSingleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only from a page after the first; the page left is kept in
                // lastVisitedItem so its marker can be reset, and the title is updated when the
                // smooth scroll reaches idle.
                if (mCurrentVisibleItem > 0) {
                    mProgramaticallyScrolled = true;
                    lastVisitedItem = mCurrentVisibleItem;
                    mCurrentVisibleItem--;
                    handleWritingViewNavigationArrows(true);
                }
            }
        });

        // Right arrow click listener
        mIconRightSingleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound is the last adapter position; with 5 images a click on page 4 does
                // nothing.
                if (mCurrentVisibleItem < mCameraAndPlowAdapter.getItemCount() - 1) {
                    mProgramaticallyScrolled = true;
                    lastVisitedItem = mCurrentVisibleItem;
                    mCurrentVisibleItem++;
                    handleWritingViewNavigationArrows(true);
                }
            }
        });

        // Favorite image handler
        mImageFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;

                // Check if user logged in or not. If not logged in, open login screen, else handle favorite camera logic
                if (!LoginHelper.readLoginState(getContext())) {
                    Intent intent = new Intent(requireActivity(), AccountLoginAndRegistration.class);
                    intent.putExtra("activity", "RootActivity");
                    startLoginAndRegistrationScreen.launch(intent);
                } else {

                    // A filled heart means the current camera view is already stored as a
                    // favorite, so the tap removes it; any other drawable makes the tap add one.
                    if (getDrawableId(mImageFavorite) == R.drawable.ic_favorite_fill_solid_selected) {
                        // The cast to Camera relies on the heart being hidden for plow pages in
                        // showImageTitle, so only camera pages reach this branch.
                        url = mImagesUrl.get((int) mCurrentVisibleItem);
                        ItemWithLocation itemWithLocation = getItemWithLocationByUrl(url);
                        if (itemWithLocation != null) {
                            Camera camera = (Camera) itemWithLocation;
                            int cameraViewPosition = camera.getPositionOfCameraViewInList(url);
                            CameraView cameraView = camera.getTGCamera().getViews().get(cameraViewPosition);
                            TGCamera tgCamera = camera.getTGCamera();
                            List<FavCamera> favCameraList = CameraHelper.readFavoriteCameras(requireActivity());
                            // Remains 0 when no stored favorite matches the current view, and that
                            // value is what is then sent to the remove request.
                            int cameraViewId = 0;

                            // Favorites are stored under a name whose form depends on the state:
                            // Utah, Iowa, Kansas and Minnesota use the view name, and others
                            // "camera*view", for example "I-80*North".
                            if (Common.isThisUtah()) {
                                for (FavCamera favCamera : favCameraList) {
                                    if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                        cameraViewId = favCamera.getCameraViewId();
                                        break;
                                    }
                                }
                            } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota()) {
                                for (FavCamera favCamera : favCameraList) {
                                    if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                        cameraViewId = favCamera.getCameraViewId();
                                        break;
                                    }
                                }
                            } else {
                                for (FavCamera favCamera : favCameraList) {
                                    if (favCamera.getCameraViewName().equals(tgCamera.getName() + "*" + cameraView.getName())) {
                                        cameraViewId = favCamera.getCameraViewId();
                                        break;
                                    }
                                }
                            }

                            // The stored list is passed along so the response callback can drop
                            // the matching entry from this same list and save it.
                            removeCameraFavorite(cameraViewId, LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), favCameraList);
                        }
                    } else {
                        makeFavoriteCamera();
                    }

                }
            }
        });
    }

    /**
     * On the first call builds the URL lists from the items; on later calls the lists are kept and
     * only the title of the restored page is refreshed, while the adapter, layout manager and snap
     * helper are created anew each time.
     */
    private void defineViews() {
        if (mImagesUrl.isEmpty()) {
            for (ImageWithLocation item : mImageWithLocation) {
                if (item instanceof Snowplow) {
                    // Plow URLs come from getImageRefs and camera URLs from getAllImagesUrl, the
                    // same sources getItemWithLocationByUrl searches, so each URL added here can
                    // be resolved back to its item.
                    mImagesUrl.addAll(((Snowplow) item).getImageRefs());
                    mSnowplowUrls.addAll(((Snowplow) item).getImageRefs());
                }
                if (item instanceof Camera) {
                    mImagesUrl.addAll(((Camera) item).getAllImagesUrl());
                    mCameraUrls.addAll(((Camera) item).getAllImagesUrl());
                }
            }
            // Starts the counter on the first page; for example, two cameras with two views each
            // and one plow with three images give "1 of 7". lastVisitedItem is still -1 here, so
            // no previous marker is reset.
            showImageCount(0);
            if (!mImagesUrl.isEmpty()) {
                showImageTitle(0, (int) lastVisitedItem);
            }
        } else if (mCurrentVisibleItem != -1) {
            showImageTitle((int) mCurrentVisibleItem, (int) lastVisitedItem);
        }
        // With no images nothing else is built; handleLeftAndRightArrows then meets a null adapter
        // and catches the exception.
        if (mImagesUrl.size() == 0)
            return;
        mCameraAndPlowAdapter = new CameraAndPlowAdapter(getActivity(), mImagesUrl,
                new CameraAndPlowAdapter.OnItemClicked() {
                    // Opens CameraViewActivity with the view index and TGCamera for camera URLs,
                    // or PlowCameraModalActivity with the image index and plow id for plow URLs; a
                    // URL that resolves to no item or to position -1 opens nothing.
                    @Override
                    public void onItemClick(String imageRef) {
                        Intent intent;
                        ItemWithLocation item = getItemWithLocationByUrl(imageRef);

                        if (MapLayerModel.LAYER_TYPE.CAMERA == getLayerTypeOfImage(imageRef)) {
                            if (item != null) {
                                Camera camera = (Camera) item;
                                int cameraViewPosition = camera.getPositionOfCameraViewInList(imageRef);
                                if (cameraViewPosition > -1) {

                                    TGCamera tgCamera = camera.getTGCamera();
                                    intent = new Intent(requireActivity(), CameraViewActivity.class);
                                    intent.putExtra("CameraViewPosition", cameraViewPosition);
                                    intent.putExtra("CameraSite", tgCamera);
                                    getActivity().startActivity(intent);
                                }
                            }
                        }

                        if (MapLayerModel.LAYER_TYPE.PLOW_CAMERA == getLayerTypeOfImage(imageRef)) {
                            if (item != null) {
                                Snowplow snowplow = ((Snowplow) item);
                                int cameraViewPosition = snowplow.getPositionOfPlowImageUrlInList(imageRef);
                                if (cameraViewPosition > -1) {
                                    intent = new Intent(getActivity(), PlowCameraModalActivity.class);
                                    intent.putExtra(PlowCameraModalActivity.PLOW_CAMERA_POSITION, cameraViewPosition);
                                    intent.putExtra(PlowCameraModalActivity.PLOW_SELECTED_ID, snowplow.getId());
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }
                });

        // A new layout manager is created on each call, so the position lookups in the scroll
        // listener and onPause read the one currently attached.
        mHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerCameraAndPlowView.setLayoutManager(mHorizontalLayoutManager);

        // Fixed height taken from Common so the pages keep the same size whatever images they
        // load.
        mRecyclerCameraAndPlowView.getLayoutParams().height = Common.getHeightOfListViewCamera();
        PagerSnapHelper helper = new PagerSnapHelper();
        // attachToRecyclerView throws IllegalStateException when a fling listener is already set,
        // which is the case when defineViews runs again on a later onResume; clearing it first
        // lets the new snap helper attach.
        mRecyclerCameraAndPlowView.setOnFlingListener(null);
        // PagerSnapHelper settles each fling on exactly one page, so one fully visible item is
        // what the position lookups find at rest.
        helper.attachToRecyclerView(mRecyclerCameraAndPlowView);
        mRecyclerCameraAndPlowView.setNestedScrollingEnabled(false);

        mRecyclerCameraAndPlowView.addOnScrollListener(scrollListener());
        mRecyclerCameraAndPlowView.setAdapter(mCameraAndPlowAdapter);
        // Restores the saved page straight away, without animation.
        mRecyclerCameraAndPlowView.scrollToPosition((int) mCurrentVisibleItem);
    }

    /**
     * Converts the zero-based position to the one-based counter: position 2 of 7 images shows "3
     * of 7". Nothing is shown when there are no images.
     */
    private void showImageCount(int position) {

        if (mImagesUrl.size() > 0) {
            long currentImage = position + 1;
            String imageTitle = currentImage + " of " + mImagesUrl.size();
            mTextCountImage.setText(imageTitle);
        }
    }

    /**
     * Resolves the page URL to its item, sets the title, and passes the activity the new marker
     * key and the previous one. Plow keys combine the plow id with the timestamp of the image at
     * the same index, so each plow image has its own key; camera keys use only the camera id, so
     * every view of a camera shares one marker.
     */
    private void showImageTitle(int position, int lastPosition) {
        String url = mImagesUrl.get(position);
        ItemWithLocation item = getItemWithLocationByUrl(url);
        // Computed before the current page is handled because getLastVisitedItem also writes the
        // previous page's title and heart; the values written after it for the current page are
        // the ones left on screen.
        String lastMarkerGPSKey = getLastVisitedItem(lastPosition);
        if (item != null) {
            if (MapLayerModel.LAYER_TYPE.PLOW_CAMERA.equals(getLayerTypeOfImage(url))) {
                Snowplow snowplow = (Snowplow) item;
                int cameraViewPosition = snowplow.getPositionOfPlowImageUrlInList(url);
                String imageTitle = snowplow.getTitle(cameraViewPosition, getActivity());
                mTextTitleImage.setText(imageTitle);
                String markerKey = "Plow_" + snowplow.getId() + "_" + snowplow.getAllViewByTimestamp().get(cameraViewPosition).getImageTimestamp();
                ((EventActivity) requireActivity()).setCurrentCameraIconWithMarkerKey(markerKey, lastMarkerGPSKey);
                // Plow images cannot be favorited, so the heart is hidden for them.
                mImageFavorite.setVisibility(View.GONE);
            } else if (MapLayerModel.LAYER_TYPE.CAMERA.equals(getLayerTypeOfImage(url))) {
                Camera camera = (Camera) item;
                int cameraViewPosition = camera.getPositionOfCameraViewInList(url);
                if (cameraViewPosition > -1) {
                    // The title, heart and marker update are skipped when
                    // Common.isContextDestroyed reports the activity gone.
                    if (!Common.isContextDestroyed(getActivity())) {
                        String imageTitle = camera.getTGCamera().getViews().get(cameraViewPosition).getName();
                        mTextTitleImage.setText(imageTitle);
                        mImageFavorite.setVisibility(View.VISIBLE);
                        setFavoriteIcon(camera, cameraViewPosition);

                        String markerKey = "Camera_" + camera.getId();
                        ((EventActivity) requireActivity()).setCurrentCameraIconWithMarkerKey(markerKey, lastMarkerGPSKey);
                    }
                }
            }
        }
    }

    /**
     * Returns "" when there is no previous page, the previous page's marker key when its URL
     * resolves, and null when the item, the layer type or the camera view is not found, or when
     * the activity is destroyed.
     */
    private String getLastVisitedItem(int lastPosition) {
        if (lastPosition != -1) {
            String url = mImagesUrl.get(lastPosition);
            ItemWithLocation item = getItemWithLocationByUrl(url);
            if (item != null) {
                if (MapLayerModel.LAYER_TYPE.PLOW_CAMERA.equals(getLayerTypeOfImage(url))) {
                    Snowplow snowplow = (Snowplow) item;
                    int cameraViewPosition = snowplow.getPositionOfPlowImageUrlInList(url);
                    String imageTitle = snowplow.getTitle(cameraViewPosition, getActivity());
                    mTextTitleImage.setText(imageTitle);
                    return "Plow_" + snowplow.getId() + "_" + snowplow.getAllViewByTimestamp().get(cameraViewPosition).getImageTimestamp();
                } else if (MapLayerModel.LAYER_TYPE.CAMERA.equals(getLayerTypeOfImage(url))) {
                    Camera camera = (Camera) item;
                    int cameraViewPosition = camera.getPositionOfCameraViewInList(url);
                    if (cameraViewPosition > -1) {
                        if (!Common.isContextDestroyed(getActivity())) {
                            String imageTitle = camera.getTGCamera().getViews().get(cameraViewPosition).getName();
                            mTextTitleImage.setText(imageTitle);
                            mImageFavorite.setVisibility(View.VISIBLE);
                            setFavoriteIcon(camera, cameraViewPosition);
                            return "Camera_" + camera.getId();
                        }
                    }
                }
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * Reads stored favorites and marks the heart for this camera view; when none are stored it
     * returns at once, leaving the icon and tag as they were.
     */
    private void setFavoriteIcon(Camera camera, int position) {
        List<FavCamera> favoriteCameras = CameraHelper.readFavoriteCameras(requireActivity());
        if (favoriteCameras == null || favoriteCameras.size() <= 0) {
            return;
        }

        // Starts from the unfilled heart; the first matching favorite switches it to filled and
        // ends the search.
        changeCameraFavoriteIcon(false);
        CameraView cameraView = camera.getTGCamera().getViews().get(position);
        TGCamera tgCamera = camera.getTGCamera();
        for (FavCamera favCamera : favoriteCameras) {
            // For Utah a match needs both the same camera id and the same view name; Iowa, Kansas
            // and Minnesota compare the view name only, and other states compare "camera*view".
            if (Common.isThisUtah()) {
                if (tgCamera.getId() == favCamera.getCameraId()) {
                    if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                        changeCameraFavoriteIcon(true);
                        return;
                    }
                    changeCameraFavoriteIcon(false);
                }
            } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota()) {
                if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                    changeCameraFavoriteIcon(true);
                    return;
                }
                changeCameraFavoriteIcon(false);
            } else {
                if (favCamera.getCameraViewName().equals(tgCamera.getName() + "*" + cameraView.getName())) {
                    changeCameraFavoriteIcon(true);
                    return;
                }
                changeCameraFavoriteIcon(false);
            }
        }
    }

    /**
     * Drawable and tag are always changed together so getDrawableId reflects the heart on screen.
     */
    private void changeCameraFavoriteIcon(boolean isFavorite) {
        mImageFavorite.setVisibility(View.VISIBLE);
        if (isFavorite) {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    /**
     * onScrolled follows the page while moving; the idle state finalises the position and
     * refreshes the arrows, counter, title and marker.
     */
    private RecyclerView.OnScrollListener scrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                // -1 occurs while no item is fully visible between pages; it is ignored so the
                // last known page is kept.
                if (position != -1) {
                    if (position != mCurrentVisibleItem) {
                        lastVisitedItem = mCurrentVisibleItem;
                        mCurrentVisibleItem = position;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Read again at rest because the last onScrolled may have come before the
                        // snap helper finished settling.
                        int position = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                        if (position != -1) {
                            if (position != mCurrentVisibleItem) {
                                lastVisitedItem = mCurrentVisibleItem;
                                mCurrentVisibleItem = position;
                            }
                        }
                        handleLeftAndRightArrows();

                        // For a user drag the call passes false and scrolls nothing; arrow clicks
                        // have already made the call with true.
                        if (!mProgramaticallyScrolled) {
                            handleWritingViewNavigationArrows(false);
                        }

                        // Title and counter are refreshed only once scrolling stops, so
                        // intermediate pages passed during a fling never update the marker.
                        if (mCurrentVisibleItem != -1) {
                            showImageCount((int) mCurrentVisibleItem);
                            showImageTitle((int) mCurrentVisibleItem, (int) lastVisitedItem);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // A drag marks the scroll as user driven, so a following idle state is not
                        // mistaken for the end of an arrow scroll.
                        mProgramaticallyScrolled = false;
                        break;
                }
            }
        };
    }

    /**
     * The first page hides the left arrow, the last page hides the right one, and middle pages
     * show both; with a single image both are hidden. A null adapter, when no images exist, is
     * caught and logged.
     */
    private void handleLeftAndRightArrows() {
        try {
            if (mCurrentVisibleItem == 0) {
                mIconLeftSingleArrow.setVisibility(View.GONE);
            }

            if (mCurrentVisibleItem == mCameraAndPlowAdapter.getItemCount() - 1) {
                mIconRightSingleArrow.setVisibility(View.GONE);
            }

            if (mCurrentVisibleItem > 0 && mCurrentVisibleItem < mCameraAndPlowAdapter.getItemCount() - 1) {
                mIconLeftSingleArrow.setVisibility(View.VISIBLE);
                mIconRightSingleArrow.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Adapter hasn't created yet");
        }

    }

    /**
     * Only an arrow click smooth-scrolls; the snap helper and the idle state of the scroll
     * listener then update the counter and title.
     */
    private void handleWritingViewNavigationArrows(boolean isProgramaticallyScrolled) {
        if (isProgramaticallyScrolled) {
            mRecyclerCameraAndPlowView.smoothScrollToPosition((int) mCurrentVisibleItem);
        }
    }

    /**
     * This will return to us correct layer type
     *
     * @param imageRef - image url
     */
    private MapLayerModel.LAYER_TYPE getLayerTypeOfImage(String imageRef) {
        // Plow URLs are checked first, so a URL present in both lists counts as a plow image; null
        // means neither list has it, and every caller then takes no branch.
        for (String url : mSnowplowUrls) {
            if (url.equals(imageRef)) {
                return MapLayerModel.LAYER_TYPE.PLOW_CAMERA;
            }
        }

        for (String url : mCameraUrls) {
            if (url.equals(imageRef)) {
                return MapLayerModel.LAYER_TYPE.CAMERA;
            }
        }

        return null;
    }

    /**
     * Linear search over all items and their URLs, returning the first item that owns the URL, or
     * null; it runs several times per page change.
     */
    private ItemWithLocation getItemWithLocationByUrl(String imageUrl) {
        for (ItemWithLocation item : mImageWithLocation) {
            if (item instanceof Camera) {
                List<String> allImagesUrl = ((Camera) item).getAllImagesUrl();
                for (String url : allImagesUrl) {
                    if (url.equals(imageUrl)) {
                        return item;
                    }
                }
            }
            if (item instanceof Snowplow) {
                List<String> allImagesUrl = ((Snowplow) item).getImageRefs();
                for (String url : allImagesUrl) {
                    if (url.equals(imageUrl)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /*
     *  Comparing icon to known id
     */

    private int getDrawableId(ImageView view) {
        // The tag is always an Integer drawable id, set in onCreateView and in
        // changeCameraFavoriteIcon, so the unboxing cast holds.
        return (int) view.getTag();
    }

    /**
     * The camera view is resolved when the request is made, so the callback compares against the
     * page that was current at the tap. The activity is captured up front because requireActivity
     * throws once the fragment is detached, which can happen before the response arrives.
     */
    private void removeCameraFavorite(int camId, int accountId, String authId, List<FavCamera> favCameras) {
        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(requireActivity());
        ApiService service = retrofit.create(ApiService.class);
        Call<Response<Void>> call = service.removeFavoriteCamera(accountId, camId, authId);
        String url = mImagesUrl.get((int) mCurrentVisibleItem);
        ItemWithLocation itemWithLocation = getItemWithLocationByUrl(url);
        if (itemWithLocation != null) {
            Camera camera = (Camera) itemWithLocation;
            int cameraViewPosition = camera.getPositionOfCameraViewInList(url);
            CameraView cameraView = camera.getTGCamera().getViews().get(cameraViewPosition);
            TGCamera tgCamera = camera.getTGCamera();
            final FragmentActivity activity = requireActivity();

            call.enqueue(new Callback<Response<Void>>() {
                @Override
                public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                    // On success the heart is reset and the first stored favorite matching the
                    // removed view is dropped, then the list is saved to preferences and to
                    // ShareDataHelper. The break right after remove ends the for-each before its
                    // iterator is used again, which would otherwise throw
                    // ConcurrentModificationException.
                    if (response.isSuccessful()) {
                        changeCameraFavoriteIcon(false);

                        for (FavCamera favCamera : favCameras) {

                            if (Common.isThisUtah()) {
                                if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                    favCameras.remove(favCamera);
                                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                                    // save favorite cameras to shared preference
                                    CameraHelper.saveFavoriteCameras(activity, favCameras);
                                    shareDataHelper.setFavCameras(favCameras);
                                    break;
                                }
                            } else if  (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota()) {
                                if (favCamera.getCameraViewName().equals(cameraView.getName())) {
                                    favCameras.remove(favCamera);
                                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                                    // save favorite cameras to shared preference
                                    CameraHelper.saveFavoriteCameras(activity, favCameras);
                                    shareDataHelper.setFavCameras(favCameras);
                                    break;
                                }
                            } else {
                                if (favCamera.getCameraViewName().equals(tgCamera.getName() + "*" + cameraView.getName())) {
                                    favCameras.remove(favCamera);
                                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                                    // save favorite cameras to shared preference
                                    CameraHelper.saveFavoriteCameras(activity, favCameras);
                                    shareDataHelper.setFavCameras(favCameras);
                                    break;
                                }
                            }

                        }

                    } else {
                        // A 401 logs the user out through Common.logoutUser; other error codes
                        // leave the heart and the stored list unchanged.
                        if (response.code() == 401) {
                            Common.logoutUser(activity, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<Void>> call, Throwable t) {
                    // A network failure is only logged; the heart stays filled.
                    CrcLogger.LOG_ERROR(LOG_TAG, t.getMessage());
                }
            });
        }
    }

    /**
     * Make a favorite camera through the view model
     */
    public void makeFavoriteCamera() {
        // Builds the request from the current camera view: camera id plus view name, or
        // "camera*view" outside Utah, Iowa, Kansas and Minnesota. The view model returns LiveData;
        // when it delivers the new FavCamera the observer appends it to the stored list, saves it
        // and fills the heart. Observing with the activity as lifecycle owner keeps the observer
        // active for as long as the activity lives.
        String url = mImagesUrl.get((int) mCurrentVisibleItem);
        ItemWithLocation itemWithLocation = getItemWithLocationByUrl(url);
        if (itemWithLocation != null) {
            Camera camera = (Camera) itemWithLocation;
            int cameraViewPosition = camera.getPositionOfCameraViewInList(url);
            CameraView cameraView = camera.getTGCamera().getViews().get(cameraViewPosition);
            TGCamera tgCamera = camera.getTGCamera();

            FavCameraRequestBody favCameraRequestBody = new FavCameraRequestBody();
            // Set camera id and camera view name json request properties
            if (Common.isThisUtah()) {
                // The camera id is narrowed to int for the request body, since the request field
                // is an int.
                favCameraRequestBody.setCameraId((int) tgCamera.getId());
                favCameraRequestBody.setCameraViewName(cameraView.getName());
            } else if (Common.isThisIowa() || Common.isThisKansas()) {
                favCameraRequestBody.setCameraId((int) tgCamera.getId());
                favCameraRequestBody.setCameraViewName(cameraView.getName());
            } else if (Common.isThisMinnesota()) {
                favCameraRequestBody.setCameraId((int) tgCamera.getId());
                favCameraRequestBody.setCameraViewName(cameraView.getName());
            } else {
                favCameraRequestBody.setCameraId((int) tgCamera.getId());
                favCameraRequestBody.setCameraViewName(tgCamera.getName() + "*" + cameraView.getName());
            }
            Observer<FavCamera> listObserver = new Observer<FavCamera>() {
                @Override
                public void onChanged(FavCamera favCamera) {
                    ShareDataHelper shareDataHelper = ShareDataHelper.getShareInstance();
                    List<FavCamera> favCameras = CameraHelper.readFavoriteCameras(requireActivity());
                    favCameras.add(favCamera);
                    CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                    shareDataHelper.setFavCameras(favCameras);
                    changeCameraFavoriteIcon(true);
                }
            };
            mCameraAndPlowCarouselViewModel.makeFavoriteCamera(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()), favCameraRequestBody).observe(requireActivity(), listObserver);
        }
    }
}
