/*
 * Lets the user build an ordered route in a drag-reorderable list, with the origin at position 0,
 * the destination at the last position and stops in between, and fills each row from a location
 * search activity. The points live in mDestinationPlaces, which is passed to DestinationAdapter.
 * On Search, buildGoogleDirection copies the place ids into GoogleDirectionCollection, and
 * startSearchRoute checks the fields and starts the fetch; this fragment is the fetch listener.
 * When the host activity asks for a reset, the first layout pass turns the device location into a
 * Place and puts it in the origin row. A successful fetch is published through SharedDataWrapper,
 * and the host activity finishes with RESULT_OK.
 */
package crc.oneapp.ui.search.fragments.route.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.collections.PermissionCollection;
import crc.oneapp.googleServices.direction.GoogleDirectionCollection;
import crc.oneapp.googleServices.direction.RouteGoogleDirectionModel;
import crc.oneapp.googleServices.geocoding.GoogleGeocodingCollection;
import crc.oneapp.googleServices.geocoding.models.GoogleGeocoding;
import crc.oneapp.googleServices.placeDetailsBySdk.PlaceDetail;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.ui.search.SearchMapActivity;
import crc.oneapp.ui.search.fragments.adapter.DestinationAdapter;
import crc.oneapp.ui.search.fragments.route.activity.SearchLocationActivity;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class SearchMapRouteFragment extends Fragment implements GoogleDirectionCollection.GoogleDirectionListener {

    /**
     * Tag passed to CrcLogger for this class's error messages.
     */
    private static final String LOG_TAG = "SearchMapRouteFragment";

    /**
     * A single shared fragment. This static field is cleared on detach, so a later call builds a
     * fresh fragment instead of handing back the old one.
     */
    private static SearchMapRouteFragment instance;
    /**
     * onRequestPermissionsResult only acts on results that carry this request code.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    private SearchMapRouteViewModel searchPageViewModel;
    private SearchMapActivity mSearchMapActivity;

    private DestinationAdapter mDestinationAdapter;
    private RecyclerView mRecyclerDestination;
    private Button mSearchButton;
    private ProgressBar mProgressBar;

    /**
     * Route points by row: index 0 is the origin, the last index is the destination, and entries
     * in between are stops. A null entry marks a row the user has not filled yet.
     */
    private ArrayList<Place> mDestinationPlaces;
    private GoogleDirectionCollection mGoogleDirectionCollection;
    private GoogleGeocodingCollection mGoogleGeocodingCollection;
    private PlaceDetail mPlaceDetail;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Set by the fused client's getLastLocation callback and read only inside that callback.
     */
    private Location mLastKnownLocation;
    private PermissionCollection mPermissionCollection;
    /**
     * The Place resolved from the device location. The layout listener finds its row by object
     * identity and shows the "current location" label there.
     */
    private Place mCurrentPlace;
    /**
     * Set in onCreate when a reset is requested. The layout listener consumes it once, because the
     * lookup needs the first row's view, and that view exists only after layout.
     */
    private boolean mShareLocationPending;


    /**
     * Returns the cached fragment while one exists and builds one with an empty argument Bundle
     * otherwise; onDetach clears the cache.
     */
    public static SearchMapRouteFragment newInstance() {

        if(instance == null) {

            SearchMapRouteFragment fragment = new SearchMapRouteFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);

            instance = fragment;
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchPageViewModel = ViewModelProviders.of(this).get(SearchMapRouteViewModel.class);
        // Relies on onAttach, which runs before onCreate, having stored the host activity.
        // onAttach stores it only when the host is a SearchMapActivity.
        mGoogleDirectionCollection = new GoogleDirectionCollection(mSearchMapActivity);
        mGoogleDirectionCollection.setListener(this);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mSearchMapActivity);
        mPermissionCollection = PermissionCollection.getSharedInstance();

        // On reset, earlier points are cleared, which leaves the list empty so the next block
        // rebuilds it, and a current-location lookup is queued for the first layout.
        if (mSearchMapActivity.isDeleteParam()) {
            if (mDestinationPlaces != null) {
                mDestinationPlaces.clear();
            }

            mShareLocationPending = true;

        }

        // start with an empty origin and an empty destination
        if(mDestinationPlaces == null || mDestinationPlaces.size() == 0) {
            // Two null entries give the adapter an origin row and a destination row. A non-empty
            // list kept from a reused instance is left as it is.
            mDestinationPlaces = new ArrayList<>();
            mDestinationPlaces.add(null);
            mDestinationPlaces.add(null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if(context instanceof SearchMapActivity) {
            mSearchMapActivity = (SearchMapActivity) context;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_map_route, container, false);
        mRecyclerDestination = view.findViewById(R.id.recycler_destination);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mSearchMapActivity);
        mRecyclerDestination.setLayoutManager(layoutManager);
        // The adapter gets a result launcher so each row can open SearchLocationActivity.
        // Registering it here, while the fragment is not yet started, is allowed by the Activity
        // Result API.
        mDestinationAdapter = new DestinationAdapter(mSearchMapActivity,
                searchLocationActivityResultLauncher(), mDestinationPlaces);
        mRecyclerDestination.setAdapter(mDestinationAdapter);
        // The listener is never removed, so it runs on every layout pass. Each pass re-applies the
        // current-location label to whichever row holds mCurrentPlace.
        mRecyclerDestination.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Clearing the flag before the call makes the lookup start only on the first pass,
                // even though the listener keeps firing.
                if (mShareLocationPending) {
                    mShareLocationPending = false;
                    checkIfShareCurrentLocation();
                }

                try {

                    for(int i = 0 ; i < mDestinationPlaces.size() ; i++) {
                        Place destination = mDestinationPlaces.get(i);
                        // Identity comparison: only the exact Place object produced by
                        // setCurrentLocation matches, not another Place with the same id.
                        if(mCurrentPlace != null && destination != null && destination == mCurrentPlace) {
                            // findViewByPosition looks the row up by adapter position and returns
                            // null while that row is off screen, in which case it is skipped.
                            View view = Objects.requireNonNull(mRecyclerDestination.getLayoutManager()).findViewByPosition(i);

                            if (view != null) {
                                EditText editor = view.findViewById(R.id.editor_destination_location);
                                editor.setText(mSearchMapActivity.getResources().getText(R.string.current_location));
                            }
                        }
                    }

                } catch (NullPointerException e) {
                    // Catches the exception thrown when the layout manager is missing or a row has
                    // no editor view, and reports it with a dialog instead.
                    Common.showDialogFailed(mSearchMapActivity, "Unable to set Current Location", "An error occurred while retrieving Current Location");
                }
            }
        });
        // Rows can be dragged in all four directions. The swipe flags are 0, so swipes never reach
        // the empty onSwiped.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {

            // Remembers the row being dragged so its highlight can be removed when the drag
            // becomes idle.
            View selectedView = null;

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

                // Returns true only when both rows are on screen and the adapter exists. A false
                // result tells ItemTouchHelper the move did not happen.
                boolean ret = false;

                try {
                    // The rows are looked up by adapter position.
                    int currentPosition = viewHolder.getAbsoluteAdapterPosition();
                    int targetPosition = target.getAbsoluteAdapterPosition();

                    if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
                        View currentView = mRecyclerDestination.getLayoutManager().findViewByPosition(currentPosition);
                        View targetView = mRecyclerDestination.getLayoutManager().findViewByPosition(targetPosition);

                        if (currentView != null && targetView != null) {
                            EditText currEditDest = currentView.findViewById(R.id.editor_destination_location);
                            EditText targetEditDest = targetView.findViewById(R.id.editor_destination_location);

                            // Index 0 of getCompoundDrawables is the left drawable. Swapping the
                            // left icons of the two rows keeps each marker icon at its position
                            // while the row content moves.
                            Drawable drawable = currEditDest.getCompoundDrawables()[0];

                            currEditDest.setCompoundDrawablesWithIntrinsicBounds(targetEditDest.getCompoundDrawables()[0], null, null, null);
                            targetEditDest.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                            // Swaps the data to match the views. For example, dragging row 0 onto
                            // row 1 makes the former first stop, or the former destination in a
                            // two-row list, the new origin when buildGoogleDirection reads
                            // positions.
                            Collections.swap(mDestinationPlaces, currentPosition, targetPosition);


                            if (mDestinationAdapter != null) {
                                mDestinationAdapter.notifyItemMoved(currentPosition, targetPosition);
                                ret = true;
                            }
                        }
                    }
                } catch (NullPointerException npe) {
                    Common.showDialogFailed(mSearchMapActivity, "Unable to swap places", "");
                }

                return ret;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);

                // At the start of a drag, the row under the finger gets the drag highlight colour.
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
                        selectedView = mRecyclerDestination.getLayoutManager().findViewByPosition(position);
                        if(selectedView != null) {
                            selectedView.setBackgroundColor(ContextCompat.getColor(mSearchMapActivity, R.color.drag_item_color));
                        }
                    }
                }

                // The idle state arrives when the drag ends. selectedView is not reset, so it
                // still points at the last dragged row.
                if(actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if(selectedView != null) {
                        selectedView.setBackgroundColor(ContextCompat.getColor(mSearchMapActivity, R.color.white));
                    }
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerDestination);

        Button addStopButton = view.findViewById(R.id.btn_add_stop);
        addStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDestinationAdapter.addPlace(); // add Stop
            }
        });

        mSearchButton = view.findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The places must be copied into the collection first, because startSearchRoute
                // checks getOrigin and getDestination.
                buildGoogleDirection();
                startSearchRoute();

            }
        });

        mProgressBar = view.findViewById(R.id.progressBar);
        // The view starts with the spinner hidden and the Search button clickable.
        showProgressBar(false);

        return view;
    }

    /**
     * Each call registers a new launcher. onCreateView calls it once per view creation.
     */
    private ActivityResultLauncher<Intent> searchLocationActivityResultLauncher() {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();

                    if (data != null) {
                        Place place = data.getParcelableExtra(SearchLocationActivity.PLACE_KEY);
                        // -1 is the default when the extra is missing and is treated as "row
                        // unknown".
                        int positionEditor = data.getIntExtra(SearchLocationActivity.POSITION_EDIT_TEXT_KEY, -1);

                        if (positionEditor != -1) {

                            if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
                                View view = mRecyclerDestination.getLayoutManager().findViewByPosition(positionEditor);
                                if (null != view) {
                                    EditText editDestination = view.findViewById(R.id.editor_destination_location);

                                    // Position 0 (origin) and the last position (destination)
                                    // always take the address. Middle rows are stops and get a
                                    // dialog instead when isWaypointAdded reports the place id as
                                    // already present.
                                    if (positionEditor == 0) {
                                        editDestination.setText(place.getAddress());
                                    } else {
                                        if (positionEditor == mDestinationAdapter.getItemCount() - 1) {
                                            editDestination.setText(place.getAddress());
                                        } else {
                                            if (!mGoogleDirectionCollection.isWaypointAdded(place.getId())) {
                                                editDestination.setText(place.getAddress());
                                            } else {
                                                Common.showDialogFailed(mSearchMapActivity, "Unable to add stop place", "The stop place already exists.");
                                            }
                                        }
                                    }
                                } else {
                                    Common.showDialogFailed(mSearchMapActivity, "", "Unable to add place.");
                                }
                            }

                            // This runs whether or not the row view was found on screen, so the
                            // adapter gets the place at that position in either case.
                            mDestinationAdapter.addPlace(place, positionEditor);
                        } else {
                            CrcLogger.LOG_ERROR(LOG_TAG, "Error: Can't determine editor to search location");
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies place ids into the direction collection by position. For [A, B, C, D], A becomes the
     * origin, B and C become waypoints and D the destination. For a one-item list, index 0 is both
     * origin and destination. Null entries are skipped, so no setter is called for them.
     */
    private void buildGoogleDirection() {

        ArrayList<Place> data = mDestinationAdapter.getPlaces();

        for (int i = 0; i < data.size(); i++) {

            if (i == 0 && data.get(0) != null) {
                mGoogleDirectionCollection.setOrigin(data.get(0).getId());
            }

            if (i == data.size() - 1 && data.get(data.size() - 1) != null) {
                mGoogleDirectionCollection.setDestination(data.get(data.size() - 1).getId());
            }

            if (i > 0 && i < data.size() - 1 && data.get(i) != null) {
                mGoogleDirectionCollection.setWaypoint(data.get(i).getId());
            }

        }
    }

    private void startSearchRoute() {

        if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {
            // getChildAt returns the first child view currently laid out. All validation is
            // skipped when there is none.
            View viewFirstChild = mRecyclerDestination.getLayoutManager().getChildAt(0);
            if (viewFirstChild != null) {

                EditText editOrigin = viewFirstChild.findViewById(R.id.editor_destination_location);

                boolean checkAllValues = true;

                // The origin check reads the collection, not the editor text, so it reflects what
                // buildGoogleDirection just set.
                if (mGoogleDirectionCollection.getOrigin() == null) {
                    checkAllValues = false;
                    setEditTextError(editOrigin, true);
                } else {
                    setEditTextError(editOrigin, false);
                }

                // check the Destination edit text
                int itemCount = mDestinationAdapter.getItemCount();

                // For example, with 4 items the destination row is position 3 and the stops are
                // positions 1 and 2.
                View viewLastChild = mRecyclerDestination.getLayoutManager().findViewByPosition(itemCount - 1);
                // The destination is checked only when its row is on screen; findViewByPosition
                // returns null otherwise.
                if (null != viewLastChild) {
                    EditText editDestination = viewLastChild.findViewById(R.id.editor_destination_location);

                    if (mGoogleDirectionCollection.getDestination() == null) {
                        checkAllValues = false;
                        setEditTextError(editDestination, true);
                    } else {
                        setEditTextError(editDestination, false);
                    }
                }

                // check the stop edit texts between origin and destination
                for (int i = 1; i < mDestinationAdapter.getItemCount() - 1; i++) {

                    View view = mRecyclerDestination.getLayoutManager().findViewByPosition(i);

                    if (view != null) {
                        EditText editStop = view.findViewById(R.id.editor_destination_location);

                        if (TextUtils.isEmpty(editStop.getText().toString())) {
                            checkAllValues = false;
                            setEditTextError(editStop, true);
                        } else {
                            setEditTextError(editStop, false);
                        }
                    }
                }


                // fetch the route once every field is filled in
                if (checkAllValues) {
                    // The spinner also makes Search unclickable until onFetchableSuccess or
                    // onFetchableFailure hides it again.
                    showProgressBar(true);
                    // The result arrives through this fragment's onFetchableSuccess or
                    // onFetchableFailure, because onCreate registered it as the listener.
                    mGoogleDirectionCollection.fetchData(false);
                }

            }
        }

    }

    /**
     * true shows the blank-field message on the editor; false clears any message shown before.
     */
    private void setEditTextError(EditText editText, boolean isEmpty) {

        if (isEmpty) {
            editText.setError("This field cannot be blank");
        } else {
            editText.setError(null);
        }
    }

    /**
     * With fine-location permission, uses the location cached in PermissionCollection and falls
     * back to the fused last location when none is cached. Without permission, records location as
     * disabled with no coordinates.
     */
    private void checkIfShareCurrentLocation() {

        // check the location permission
        if (ContextCompat.checkSelfPermission(mSearchMapActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LatLng latLngLocation = mPermissionCollection.getLocationPermission().getCurrentLocation();
            if (latLngLocation == null) {
                lastKnowLocation();
            } else {
                setCurrentLocation(latLngLocation);
            }

        } else {
            setPermissionWrapper(false, null);
        }
    }

    /**
     * Turns coordinates into the origin row in two steps: reverse geocoding yields a place id,
     * then PlaceDetail yields the Place. Only the first call acts, because later calls find the
     * geocoding collection already set and return.
     */
    private void setCurrentLocation(final LatLng currentLocation) {

        if (mGoogleGeocodingCollection == null) {
            mGoogleGeocodingCollection = new GoogleGeocodingCollection(mSearchMapActivity, currentLocation);
            mGoogleGeocodingCollection.fetchData();
            mGoogleGeocodingCollection.setListener(new GoogleGeocodingCollection.GoogleGeocodingListener() {
                @Override
                public void onFetchableSuccess() {

                    GoogleGeocoding googleGeocoding = mGoogleGeocodingCollection.getGoogleGeocoding();

                    if (googleGeocoding != null && mSearchMapActivity != null && !googleGeocoding.getResults().isEmpty()) {

                        // Only the first geocoding result is used.
                        String idPlace = googleGeocoding.getResults().get(0).getPlaceId();

                        mPlaceDetail = new PlaceDetail(mSearchMapActivity, new PlaceDetail.PlaceDetailListener() {
                            @Override
                            public void onFetchableSuccess(Place place) {

                                if (place != null) {
                                    // Inserting at position 0 makes the device location the
                                    // origin. Storing mCurrentPlace lets the layout listener label
                                    // that row.
                                    mDestinationAdapter.addPlace(place, 0);
                                    mCurrentPlace = place;
                                    // Records the permission as enabled, along with the
                                    // coordinates that produced the place.
                                    setPermissionWrapper(true, currentLocation);

                                } else {
                                    Common.showDialogFailed(mSearchMapActivity, "Can't get place detail", "Unable to get place from current location");
                                }
                            }

                            @Override
                            public void onFetchableFailure(String errorMessage) {
                                if (null != mSearchMapActivity) {
                                    Common.showDialogFailed(mSearchMapActivity, "Can't get point location", errorMessage);
                                }
                            }
                        });

                        // Starts the place lookup; the listener above handles the result.
                        mPlaceDetail.getSelectedPlace(idPlace);
                    } else {
                        CrcLogger.LOG_ERROR(LOG_TAG, "The Geocoding Collection is null or the activity was destroy");
                    }

                }

                @Override
                public void onFetchableFailure(String err) {
                    if (null != mSearchMapActivity) {
                        Common.showDialogFailed(mSearchMapActivity, "Error: Can't get point location", err);
                    }
                }
            });
        }
    }

    /**
     * Needs the first row's view so its editor can be cleared when no location is available. If
     * there is no such row, nothing is requested and only an error is logged.
     */
    private void lastKnowLocation() {
        try {
            if (mRecyclerDestination != null && mRecyclerDestination.getLayoutManager() != null) {

                View view = mRecyclerDestination.getLayoutManager().getChildAt(0);

                if (view != null) {

                    final EditText editor = view.findViewById(R.id.editor_destination_location);

                    // getLastLocation throws SecurityException when permission is missing; the
                    // catch below handles it.
                    mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {

                            if (task.isSuccessful()) {

                                // The task can succeed with a null result when the device has no
                                // recent location.
                                mLastKnownLocation = task.getResult();

                                if (mLastKnownLocation != null) {

                                    LatLng latLng = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());

                                    setPermissionWrapper(true, latLng);
                                    // The coordinates are stored as enabled first, then geocoded
                                    // into the origin row.
                                    setCurrentLocation(latLng);

                                } else {
                                    setPermissionWrapper(true, null);
                                    editor.setText(null);
                                }

                            } else {
                                // On a failed task, location counts as permitted but unknown, and
                                // both the view model and the origin editor are cleared.
                                setPermissionWrapper(true, null);

                                searchPageViewModel.setCurrentLocation(null);
                                editor.setText(null);

                            }
                        }
                    });
                } else {
                    CrcLogger.LOG_ERROR(LOG_TAG, "Losing the view");
                }
            }
        } catch (SecurityException se) {
            // Without permission, location is recorded as disabled and the view model's location
            // is cleared.
            setPermissionWrapper(false, null);
            searchPageViewModel.setCurrentLocation(null);

        } catch (NullPointerException npe) {
            CrcLogger.LOG_ERROR(LOG_TAG, "View is null object reference");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION) {

            // Only the first result is read. An empty array, such as from a cancelled request,
            // changes nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                lastKnowLocation();

            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                setPermissionWrapper(false, null);
                searchPageViewModel.setCurrentLocation(null);
            }

        }

    }

    /**
     * Builds a new LocationPermission and replaces the shared one, so later readers of the
     * PermissionCollection singleton see this state. A null LatLng means no known location.
     */
    private void setPermissionWrapper(Boolean permission, LatLng latLngLocation) {
        LocationPermission locationPermission = new LocationPermission();
        locationPermission.setEnable(permission);
        locationPermission.setCurrentLocation(latLngLocation);

        mPermissionCollection.setLocationPermission(locationPermission);
    }

    @Override
    public void onFetchableSuccess() {

        // Hides the spinner and makes Search clickable again before the activity closes.
        showProgressBar(false);

        RouteGoogleDirectionModel routeGoogleDirectionModel = mGoogleDirectionCollection.getRouteGoogleDirectionModel();

        // The action string only labels the result Intent. The route data itself is not put in it.
        Intent sendRouteData = new Intent("android.intent.extra.STREAM");

        // Share the result with the caller activity
        SharedDataWrapper.getInstance().setData(routeGoogleDirectionModel, "ShareRouteSearchResult");
        // The caller reads the route model and the direction collection from SharedDataWrapper
        // under these two keys. Only the section number travels in the Intent.
        SharedDataWrapper.getInstance().setData(mGoogleDirectionCollection, GoogleDirectionCollection.class.getName()); // return the Google direction object

        sendRouteData.putExtra("SectionSearchNumber", 0);

        // Finishing the host activity ends this screen, which eventually detaches this fragment
        // and clears the cached instance.
        mSearchMapActivity.setResult(Activity.RESULT_OK, sendRouteData);
        mSearchMapActivity.finish();
    }

    @Override
    public void onFetchableFailure(String err) {
        showProgressBar(false);
        // The spinner is hidden so Search becomes clickable again and the user can retry.
        Common.showDialogFailed(mSearchMapActivity, "Error fetching google direction", err);
    }



    /**
     * Uses views bound in onCreateView, so it must only be called after that. true shows the
     * spinner and blocks Search; false reverses both.
     */
    public void showProgressBar(Boolean flag) {
        if(flag) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchButton.setClickable(false);
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
            mSearchButton.setClickable(true);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The listeners are removed here so that callbacks arriving after detach do not touch this
     * fragment. The static instance is cleared so the next newInstance call builds a fresh one.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // The cache is cleared only if it still points at this object, so a newer fragment already
        // cached is kept.
        if (instance == this) {
            instance = null;
        }

        if(mGoogleDirectionCollection != null) {
            mGoogleDirectionCollection.removeListener();
        }

        if(mGoogleGeocodingCollection != null) {
            mGoogleGeocodingCollection.removeListener();
        }

        if(mPlaceDetail != null) {
            mPlaceDetail.removeListener();
        }
    }
}
