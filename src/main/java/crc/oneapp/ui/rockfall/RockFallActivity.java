/*
 * Collects a rockfall report on one screen: a location, a date and time, up to three photos and a
 * free-text note. It sends the report to the server as a PublicReporting body through the Retrofit
 * ApiService. onCreate wires the views and registers the activity-result launchers, which bring
 * results from the location picker, the gallery, the camera and the permission prompt back into
 * fields and photo slots. Each picked photo is copied or written to a local file whose path goes
 * into the static slot map, and displayPhoto draws a slot from that path. Form fields go through
 * the Bundle on recreation, while photos are redrawn from the static map. startSubmitReport
 * requires a location, turns the picked local date and time into a UTC timestamp, base64-encodes
 * each photo with its EXIF metadata and, on a successful response, clears the photos and finishes
 * with RESULT_OK.
 */
package crc.oneapp.ui.rockfall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import crc.oneapp.R;
import crc.oneapp.collections.PermissionCollection;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.helpers.ImageHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.models.rockFall.json.Image;
import crc.oneapp.models.rockFall.json.Metadata;
import crc.oneapp.models.rockFall.json.PublicReporting;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.util.Common;
import crc.oneapp.util.CrcLogger;
import crc.oneapp.util.PhotoLocationDegree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Returns RESULT_OK to its caller only after the server accepts a report; leaving with the back
 * arrow or back press sets RESULT_CANCELED instead.
 */
public class RockFallActivity extends AppCompatActivity {

    /**
     * Tag passed to every CrcLogger call in this class.
     */
    private final String LOG_TAG = RockFallActivity.class.getSimpleName();

    // Keys for saved instance keys
    private final static String ADDRESS_SELECT_KEY = "AddressKey";
    private final static String LOCATION_SELECT_KEY = "LocationKey";
    private final static String DATE_KEY = "DateKey";
    private final static String TIME_HOUR_KEY = "HourKey";
    private final static String TIME_MINUTE_KEY = "MinuteKey";
    /**
     * The camera writes into the file at mCurrentPhotoPath while this activity may be destroyed
     * and recreated, so that path and the tapped slot (next key) are saved for
     * displayPhotoWhenTakePhoto to use when the result arrives.
     */
    private final static String CURRENT_PHOTO_PATH_KEY = "PhotoPath";
    private final static String POSITION_PHOTO_KEY = "PositionPhoto";
    private final static String ADDITIONAL_NOTES_KEY = "AdditionalNotes";
    /**
     * Static, so it outlives a recreated activity; restore redraws photos from it rather than from
     * the Bundle. Keys are the slots PHOTO_ONE to PHOTO_THREE and values are local file paths.
     * Insertion order decides the order of images in a submitted report. It is cleared when the
     * screen starts fresh (no saved state) and after a successful submit.
     */
    private static LinkedHashMap<Integer, String> mPhotoBitmap = new LinkedHashMap<>();
    /**
     * Shared instance holding the location permission state; checkIfShareCurrentLocation reads it
     * and setPermissionWrapper replaces its LocationPermission.
     */
    private PermissionCollection mPermissionCollection;
    /**
     * Coordinates sent with the report; null makes startSubmitReport show the no-location dialog
     * and send nothing. Filled by the current-location lookup or the location picker, and passed
     * to the picker as its starting value.
     */
    private LatLng mLocationSelected;
    /**
     * Label shown for the location: "Current Location", a picked address, an empty string or null.
     */
    private String mAddressSelected;
    /**
     * Epoch millis from the date picker; 0 means no date was picked, and submit then falls back to
     * the current time.
     */
    private long mDateSelected = 0;
    /**
     * Hour of day (0 to 23) and minute from the time dialog, -1 until a time is set; the picked
     * date and time are used only when the date, hour and minute are all set.
     */
    private int mTimePickerHour = -1;
    private int mTimePickerMinute = -1;
    // Intent launch
    private ActivityResultLauncher<Intent> mLocationLauncher;
    private ActivityResultLauncher<String[]> mPermissionRequestLauncher;
    private ActivityResultLauncher<Intent> mLibraryLauncher;
    private ActivityResultLauncher<Intent> mTakePhotoLauncher;
    /**
     * Last result of the fused provider's getLastLocation; it can be null when the device has no
     * cached fix.
     */
    private Location mLastKnownLocation;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Built on the first slot tap and reused on later taps; onStop dismisses it and sets it to
     * null, so the next tap builds it again.
     */
    private BottomSheetDialog mBottomChoosePhotoNotification;
    /**
     * Slot numbers, used as the keys of mPhotoBitmap and as the cases in displayPhoto and
     * deletePhoto.
     */
    private final int PHOTO_ONE = 1;
    private final int PHOTO_TWO = 2;
    private final int PHOTO_THREE = 3;
    /**
     * Path of the file most recently created by ImageHelper.createImageFile, either as the
     * camera's output target or as the copy of a gallery image.
     */
    private String mCurrentPhotoPath;
    /**
     * Slot the next picked or taken photo goes into; the bottom sheet and the result callbacks
     * carry no slot, so the tap on a slot records it here first. It is 0 until a slot is tapped.
     */
    private int mPhotoClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start drops paths left in the static map by an earlier screen; on recreation
        // they are kept so onRestoreInstanceState can redraw them.
        if (savedInstanceState == null) {
            mPhotoBitmap.clear();
        }
        setContentView(R.layout.activity_rock_fall);

        // Opens the location picker seeded with the current selection; its answer comes back
        // through mLocationLauncher.
        CardView location = findViewById(R.id.contain_location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent startIntent = new Intent(RockFallActivity.this, RockFallSelectLocationActivity.class);
                startIntent.putExtra(RockFallSelectLocationActivity.LOCATION_SELECTED_KEY, mLocationSelected);
                startIntent.putExtra(RockFallSelectLocationActivity.ADDRESS_SELECTED_KEY, mAddressSelected);
                mLocationLauncher.launch(startIntent);
            }
        });

        // Sets the starting date and time label and wires the date and time dialogs to the date
        // card.
        buildDateTimePicker();

        // Each slot stores its number in mPhotoClick before showing the photo source sheet, so the
        // later result lands in the tapped slot.
        RelativeLayout layoutChooseLibrary1 = findViewById(R.id.layout_photo1);
        layoutChooseLibrary1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoClick = PHOTO_ONE;
                showDialogNotificationAction();
            }
        });

        RelativeLayout layoutChooseLibrary2 = findViewById(R.id.layout_photo2);
        layoutChooseLibrary2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoClick = PHOTO_TWO;
                showDialogNotificationAction();
            }
        });

        RelativeLayout layoutChooseLibrary3 = findViewById(R.id.layout_photo3);
        layoutChooseLibrary3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhotoClick = PHOTO_THREE;
                showDialogNotificationAction();
            }
        });

        // Each close icon empties its own slot, both on screen and in the map that submit reads.
        ImageView closedIMG1 = findViewById(R.id.img_close_1);
        closedIMG1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePhoto(PHOTO_ONE);
            }
        });

        ImageView closedIMG2 = findViewById(R.id.img_close_2);
        closedIMG2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePhoto(PHOTO_TWO);
            }
        });

        ImageView closedIMG3 = findViewById(R.id.img_close_3);
        closedIMG3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePhoto(PHOTO_THREE);
            }
        });

        // Shows the cursor in the note field only while the soft keyboard appears to be open.
        setKeyboardVisibilityListener();

        ImageView back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Button submit = findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSubmitReport();
            }
        });

        // registerForActivityResult must run before the activity reaches STARTED, so the launchers
        // are registered here in onCreate; the click listeners above use them only later, when
        // tapped.
        catchActivityResult();
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(RockFallActivity.this);
        // Runs after the location client is assigned, because lastKnowLocation queries it.
        checkIfShareCurrentLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The sheet is dismissed while the activity is stopped and the reference dropped, so
        // showDialogNotificationAction inflates a new one on the next slot tap.
        if (mBottomChoosePhotoNotification != null && mBottomChoosePhotoNotification.isShowing()) {
            mBottomChoosePhotoNotification.dismiss();
            mBottomChoosePhotoNotification = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored address, location, date and time replace
        // whatever checkIfShareCurrentLocation and buildDateTimePicker set there.
        super.onRestoreInstanceState(savedInstanceState);

        mAddressSelected = savedInstanceState.getString(ADDRESS_SELECT_KEY);
        mLocationSelected = savedInstanceState.getParcelable(LOCATION_SELECT_KEY);
        mDateSelected = savedInstanceState.getLong(DATE_KEY);
        mTimePickerHour = savedInstanceState.getInt(TIME_HOUR_KEY);
        mTimePickerMinute = savedInstanceState.getInt(TIME_MINUTE_KEY);

        TextView address = findViewById(R.id.tv_location);
        address.setText(mAddressSelected);

        // The label is rebuilt only when a full date and time were chosen; otherwise it keeps the
        // current-time text set by buildDateTimePicker.
        if (mDateSelected != 0 && mTimePickerHour != -1 && mTimePickerMinute != -1) {
            TextView timePicker = findViewById(R.id.tv_date_time);
            // The picker's millis mark midnight UTC of the chosen day, so the date is read and
            // formatted in UTC to keep that calendar day; formatting it in a zone behind UTC, such
            // as UTC-5, would show the previous day.
            Calendar calander = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calander.setTimeInMillis(mDateSelected);
            Locale locale = getResources().getConfiguration().locale;
            SimpleDateFormat format = new SimpleDateFormat("MMM dd yyyy", locale);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Get time when select to display on textView
            String timeWhenSelectToDisplay = format.format(calander.getTime()) + ", " +
                    createTimePickerToDisplay(mTimePickerHour, mTimePickerMinute);
            timePicker.setText(timeWhenSelectToDisplay);
        }

        // Redraws each stored slot from its file path in insertion order; a path that no longer
        // decodes leaves its slot looking empty.
        for (Map.Entry e : mPhotoBitmap.entrySet()) {
            int key = (int) e.getKey();
            String photoPath = (String) e.getValue();
            displayPhoto(key, photoPath);
        }

        String notes = savedInstanceState.getString(ADDITIONAL_NOTES_KEY);
        EditText additionalNotes = findViewById(R.id.edit_note);
        additionalNotes.setText(notes);

        // Restored so that a camera result arriving after recreation still reads the right file
        // and slot.
        mCurrentPhotoPath = savedInstanceState.getString(CURRENT_PHOTO_PATH_KEY);

        mPhotoClick = savedInstanceState.getInt(POSITION_PHOTO_KEY);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(ADDRESS_SELECT_KEY, mAddressSelected);
        outState.putParcelable(LOCATION_SELECT_KEY, mLocationSelected);
        outState.putLong(DATE_KEY, mDateSelected);
        outState.putInt(TIME_HOUR_KEY, mTimePickerHour);
        outState.putInt(TIME_MINUTE_KEY, mTimePickerMinute);
        outState.putString(CURRENT_PHOTO_PATH_KEY, mCurrentPhotoPath);
        outState.putInt(POSITION_PHOTO_KEY, mPhotoClick); // Position photo
        outState.putString(ADDITIONAL_NOTES_KEY, ((EditText) findViewById(R.id.edit_note)).getText().toString());
    }

    /**
     * Judges keyboard visibility from layout size, since the platform gives no direct callback for
     * it.
     */
    private void setKeyboardVisibilityListener() {
        final View parentView = findViewById(R.id.content);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + 48;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                // convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                parentView.getWindowVisibleDisplayFrame(rect);
                // The hidden height is the root view height minus the visible window frame. For
                // example, a root of 2000 px and a visible frame of 1200 px give 800 px, which is
                // above 148 dp (444 px at density 3), so the keyboard counts as shown.
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                EditText edtTxt = findViewById(R.id.edit_note);
                if (isShown) {
                    edtTxt.setCursorVisible(true);
                } else {
                    edtTxt.setCursorVisible(false);
                }
            }
        });
    }

    private void buildDateTimePicker() {
        TextView tvDate = findViewById(R.id.tv_date_time);
        // Starting label is the current local date and time in 12-hour form, shaped like "MMM dd
        // yyyy, hh:mm aa", before the user picks anything.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd yyyy, hh:mm aa", Locale.getDefault());
        String dateToStringWhenStart = simpleDateFormat.format(new Date());
        tvDate.setText(dateToStringWhenStart);

        // Build date picker
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("SELECT A DATE");
        builder.setTheme(R.style.MaterialCalendarTheme);

        // Only dates within the last three weeks should be selectable
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        // 604800000 in milliseconds equal to one week
        // After subtracting three times this value, the date will be three weeks before today
        Date dateAfter3Weeks = new Date(new Date().getTime() - 604800000 * 3);
        long dateAfter3WeeksInMilliseconds = dateAfter3Weeks.getTime();
        // From-validator accepts days on or after three weeks ago; the backward validator accepts
        // days up to today.
        DateValidatorPointForward validatorStartDate = DateValidatorPointForward.from(dateAfter3WeeksInMilliseconds);
        DateValidatorPointBackward validatorEndDate = DateValidatorPointBackward.now();

        ArrayList<CalendarConstraints.DateValidator> dateValidators = new ArrayList<>();
        dateValidators.add(validatorStartDate);
        dateValidators.add(validatorEndDate);
        // allOf accepts a day only when every validator in the list accepts it, so only the last
        // three weeks up to today can be picked.
        CompositeDateValidator constrains = (CompositeDateValidator) CompositeDateValidator.allOf(dateValidators);
        constraintsBuilder.setValidator(constrains);
        builder.setCalendarConstraints(constraintsBuilder.build());

        // The picker is built once here and shown again on each tap of the date card.
        MaterialDatePicker<Long> datePicker = builder.build();
        datePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // The selection is a Long of epoch millis for the chosen day, so the cast unboxes
                // it.
                mDateSelected = (long) selection;
                // The picker's header text replaces the label first; the time dialog later appends
                // ", hh:mm AM/PM" to it.
                tvDate.setText(datePicker.getHeaderText());

                // Time dialog opens at the current local time, in 12-hour mode since the last
                // argument is false.
                final Calendar currentTime = Calendar.getInstance();
                int hourOfDay = currentTime.get(Calendar.HOUR_OF_DAY);
                int minute = currentTime.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(RockFallActivity.this, R.style.TimePickerStyle,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                                mTimePickerHour = hour;
                                mTimePickerMinute = minutes;
                                // Get time when select to display on textView
                                String timeWhenSelectToDisplay = createTimePickerToDisplay(hour, minutes);
                                // If the time dialog is dismissed without setting a time, the
                                // label shows only the date and the hour and minute keep their
                                // earlier values, which are -1 if no time was ever set.
                                String dateTime = tvDate.getText() + ", " + timeWhenSelectToDisplay;
                                tvDate.setText(dateTime);
                            }
                        }, hourOfDay, minute, false);
                timePickerDialog.show();
            }
        });

        CardView containDateTime = findViewById(R.id.contain_date);
        containDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.show(getSupportFragmentManager(), "MATERIAL DATE PICKER");
            }
        });
    }

    /**
     * Formats a 24-hour time as "hh:mm AM/PM". Hours 12 to 23 subtract 12 and use PM, with 0 shown
     * as 12; hours 0 to 11 use AM, with 0 shown as 12. For example, (13, 5) gives "01:05 PM", (12,
     * 30) gives "12:30 PM" and (0, 0) gives "12:00 AM".
     */
    public String createTimePickerToDisplay(int hour, int minutes) {
        String hourToString;
        String timePicker;

        if (hour >= 12) {
            hour -= 12;
            if (hour == 0) {
                hour = 12;
            }
            hourToString = Integer.toString(hour);
            if (hour < 10) {
                hourToString = "0" + hourToString;
            }
            timePicker = "PM";
        } else {
            if (hour == 0) {
                hour = 12;
            }
            hourToString = Integer.toString(hour);

            if (hour < 10) {
                hourToString = "0" + hourToString;
            }

            timePicker = "AM";
        }

        String minuteToString = Integer.toString(minutes);
        if (minutes < 10) {
            minuteToString = "0" + minuteToString;
        }

        return hourToString + ":" + minuteToString + " " + timePicker;
    }

    /**
     * Formats a 24-hour time as zero-padded "HH:mm" for the request body; for example, (9, 7)
     * gives "09:07" and (21, 30) gives "21:30".
     */
    public String createTimePickerToSubmit(int hour, int minutes) {
        String hourToString;
        String minuteToString;
        if (hour < 10) {
            hourToString = "0" + hour;
        } else {
            hourToString = Integer.toString(hour);
        }
        if (minutes < 10) {
            minuteToString = "0" + minutes;
        } else {
            minuteToString = Integer.toString(minutes);
        }

        return hourToString + ":" + minuteToString;
    }

    /**
     * Preloads the form with the device location. A location cached in the shared collection is
     * reused without a new query, and with permission granted but no cached value it asks the
     * fused provider. Without fine-location permission it stores an empty state, which leaves the
     * location blank.
     */
    private void checkIfShareCurrentLocation() {
        // Retrieve the location permission state
        mPermissionCollection = PermissionCollection.getSharedInstance();
        int result = ContextCompat.checkSelfPermission(RockFallActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);

        // If not get location permission, should return null
        // Get last know location
        if (result == PackageManager.PERMISSION_GRANTED) {
            LatLng currentLocation = mPermissionCollection.getLocationPermission().getCurrentLocation();
            if (currentLocation == null) {
                lastKnowLocation();
            } else {
                setPermissionWrapper(false, currentLocation);
                TextView currentLocationTV = findViewById(R.id.tv_location);
                currentLocationTV.setText("Current Location");
            }
        } else {
            setPermissionWrapper(false, null);
        }
    }

    /**
     * Android 13 (API 33) and later read gallery images under READ_MEDIA_IMAGES; earlier versions
     * use READ_EXTERNAL_STORAGE.
     */
    private void checkShareFileAndMediaPermission() {
        String permission = null;

        // SDK 33 or greater
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        // Without the permission it asks for it, and mPermissionRequestLauncher opens the gallery
        // if the user grants it; with the permission already held, it opens the gallery straight
        // away.
        if (ContextCompat.checkSelfPermission(RockFallActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            mPermissionRequestLauncher.launch(new String[] {permission});
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            mLibraryLauncher.launch(intent);
        }
    }

    /**
     * Replaces the shared LocationPermission with a new object and mirrors the location into the
     * form fields. A null location blanks the address to an empty string, so submit stays blocked
     * until a location is picked.
     */
    private void setPermissionWrapper(Boolean enable, LatLng location) {
        LocationPermission locationPermission = new LocationPermission();
        locationPermission.setEnable(enable);
        locationPermission.setCurrentLocation(location);
        mPermissionCollection.setLocationPermission(locationPermission);

        mLocationSelected = location;
        if (location != null) {
            mAddressSelected = "Current Location";
        } else {
            mAddressSelected = "";
        }
    }

    /**
     * Asks the fused provider for its cached fix without waiting. The result arrives later in
     * onComplete, which fills or clears the form location and its label. A failed task and a null
     * fix are both treated as no location.
     */
    @SuppressLint("MissingPermission")
    private void lastKnowLocation() {
        try {
            TextView currentLocationTV = findViewById(R.id.tv_location);
            Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
            locationResult.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful()) {
                        mLastKnownLocation = task.getResult();
                        if (mLastKnownLocation != null) {
                            LatLng currentLocation = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
                            setPermissionWrapper(true, currentLocation);
                            currentLocationTV.setText("Current Location");
                        } else {
                            setPermissionWrapper(true, null);
                            currentLocationTV.setText(null);
                        }
                    } else {
                        setPermissionWrapper(true, null);
                        currentLocationTV.setText(null);
                    }
                }
            });
        } catch (SecurityException e) {
            // Getting the current location caused an exception, mark the location as disabled
            setPermissionWrapper(false, null);
        } catch (NullPointerException e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "View is null object reference");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    lastKnowLocation();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    setPermissionWrapper(false, null);
                }
            }
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("GRANTED");
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                    mLibraryLauncher.launch(intent);
                } else {
                    System.out.println("DENIED");
                }
        }
    }

    private void catchActivityResult() {
        mLocationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled picker leaves the current location untouched; only RESULT_OK
                        // with data changes it.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                // Reads the Place under the same extra key the picker returns,
                                // then takes its address and coordinates.
                                Place selectedLocation = data.getParcelableExtra("RockFallSelectLocationKey");
                                if (selectedLocation != null) {
                                    TextView locationSelected = findViewById(R.id.tv_location);
                                    locationSelected.setText(selectedLocation.getAddress());

                                    mLocationSelected = selectedLocation.getLatLng();
                                    mAddressSelected = selectedLocation.getAddress();
                                } else {
                                    // A null Place clears both fields, so submit then shows the
                                    // no-location dialog; the label on screen is not changed here.
                                    mLocationSelected = null;
                                    mAddressSelected = null;
                                }
                            }
                        }
                    }
                });

        mLibraryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent returnedIntent = result.getData();
                // Ignore duplicate files or cancelled files when back
                if (returnedIntent != null && returnedIntent.getData() != null) {
                    displayPhotoWhenSelectFromGallery(returnedIntent);
                }
            }
        });

        mTakePhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK shows the photo. On cancel nothing is drawn or added to
                        // the slot map, though mCurrentPhotoPath already points to the new file.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            displayPhotoWhenTakePhoto();
                        }
                    }
                });

        mPermissionRequestLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    String permission = null;

                    // SDK 33 or greater
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permission = Manifest.permission.READ_MEDIA_IMAGES;
                    } else {
                        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    }

                    // getOrDefault gives false when the permission is missing from the result map,
                    // for example when the request was cancelled, so the gallery opens only on an
                    // explicit grant.
                    Boolean isGranted = permissions.getOrDefault(permission, false);
                    if (isGranted != null && isGranted) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        );
                        mLibraryLauncher.launch(intent);
                    }
                }
        );
    }

    private void showDialogNotificationAction() {
        // The sheet's listeners are attached once, when it is built; later taps just show the same
        // sheet again.
        if (mBottomChoosePhotoNotification == null) {
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_choose_photos_notification, null);
            mBottomChoosePhotoNotification = new BottomSheetDialog(RockFallActivity.this, R.style.CustomBottomSheetStyle);
            mBottomChoosePhotoNotification.setContentView(dialogView);
            mBottomChoosePhotoNotification.show();

            LinearLayout cancel = dialogView.findViewById(R.id.contain_cancel);
            LinearLayout chooseLibrary = dialogView.findViewById(R.id.contain_library);
            LinearLayout takePhoto = dialogView.findViewById(R.id.contain_take_photo);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only hides the sheet; mPhotoClick keeps the tapped slot.
                    if (mBottomChoosePhotoNotification.isShowing()) {
                        mBottomChoosePhotoNotification.dismiss();
                    }
                }
            });

            chooseLibrary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkShareFileAndMediaPermission();
                }
            });

            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Make sure that the app can continue work in case system clean resource
                    File photoFIle = null;

                    try {
                        // createImageFile returns a map from a path to its File; the loop keeps
                        // the last entry, so mCurrentPhotoPath and photoFIle always refer to the
                        // same file.
                        LinkedHashMap<String, File> file = ImageHelper.createImageFile(RockFallActivity.this);
                        for (Map.Entry e : file.entrySet()) {
                            mCurrentPhotoPath = (String) e.getKey();
                            photoFIle = (File) e.getValue();
                        }
                    } catch (IOException ex) {
                        CrcLogger.LOG_ERROR(LOG_TAG, "Unable to create Image file");
                    }

                    // If the file could not be created, the camera is not launched and the sheet
                    // stays open.
                    if (photoFIle != null) {
                        // FileProvider gives a content URI that the camera app can write through;
                        // the authority string has to match the provider declared for this app, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(RockFallActivity.this,
                                "crc.oneapp.co.fileprovider", photoFIle);
                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        mTakePhotoLauncher.launch(takePhotoIntent); // Display photo when Intent take the photo
                    }
                }
            });
        } else {
            mBottomChoosePhotoNotification.show();
        }
    }

    // Retrieve file from gallery, create a new file for that path and copy the image from gallery to
    // the new path
    private void displayPhotoWhenSelectFromGallery(Intent data) {
        // The sheet is closed first, since a result means the user left it to pick an image.
        if (mBottomChoosePhotoNotification != null && mBottomChoosePhotoNotification.isShowing()) {
            mBottomChoosePhotoNotification.dismiss();
        }

        Uri selectedImage = data.getData();
        try {
            LinkedHashMap<String, File> file = ImageHelper.createImageFile(RockFallActivity.this);
            File photoFile = null;

            for (Map.Entry e : file.entrySet()) {
                mCurrentPhotoPath = (String) e.getKey();
                photoFile = (File) e.getValue();
            }

            if (photoFile != null) {
                // The gallery image is copied into an app file, so later decoding, rotation and
                // EXIF reads all work from a plain file path rather than a content URI.
                InputStream is = this.getContentResolver().openInputStream(selectedImage);
                // Create a new file to store that image select from gallery
                FileOutputStream os = new FileOutputStream(photoFile);
                // Copy image from gallery to the new file
                ImageHelper.copyStream(is, os);

                os.close();
                is.close();

                displayPhoto(mPhotoClick, mCurrentPhotoPath);
                // Putting a path for a slot already in the map replaces its path but keeps the
                // slot's original place in the order, because LinkedHashMap keeps insertion order
                // on re-insert.
                mPhotoBitmap.put(mPhotoClick, mCurrentPhotoPath);
            }
        } catch (IOException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to get the photos");
        }
    }

    private void displayPhotoWhenTakePhoto() {
        if (mBottomChoosePhotoNotification != null && mBottomChoosePhotoNotification.isShowing()) {
            mBottomChoosePhotoNotification.dismiss();
        }

        // The camera has already written the image into the file at mCurrentPhotoPath through
        // EXTRA_OUTPUT, so this only draws it and records its path for the slot.
        displayPhoto(mPhotoClick, mCurrentPhotoPath);
        mPhotoBitmap.put(mPhotoClick, mCurrentPhotoPath);
    }

    private void displayPhoto(int position, String photoPath) {
        try {
            // A file that does not decode gives a null bitmap, and then no view changes.
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            if (bitmap != null) {
                // Rotate the image if necessary
                bitmap = ImageHelper.rotatedImageIfNecessary(bitmap, photoPath);

                // For the given slot, the empty choose layout is hidden and the image layout is
                // shown with the bitmap; a position other than 1, 2 or 3 changes nothing.
                switch (position) {
                    case PHOTO_ONE:
                        RelativeLayout layoutChooseLibrary1 = findViewById(R.id.layout_photo1);
                        layoutChooseLibrary1.setVisibility(View.GONE);
                        ImageView photo1 = findViewById(R.id.photo1);
                        photo1.setImageBitmap(bitmap);
                        RelativeLayout imageSelected1 = findViewById(R.id.layout_camera1);
                        imageSelected1.setVisibility(View.VISIBLE);
                        break;
                    case PHOTO_TWO:
                        RelativeLayout layoutChooseLibrary2 = findViewById(R.id.layout_photo2);
                        layoutChooseLibrary2.setVisibility(View.GONE);
                        ImageView photo2 = findViewById(R.id.photo2);
                        photo2.setImageBitmap(bitmap);
                        RelativeLayout imageSelected2 = findViewById(R.id.layout_camera2);
                        imageSelected2.setVisibility(View.VISIBLE);
                        break;
                    case PHOTO_THREE:
                        RelativeLayout layoutChooseLibrary3 = findViewById(R.id.layout_photo3);
                        layoutChooseLibrary3.setVisibility(View.GONE);
                        ImageView photo3 = findViewById(R.id.photo3);
                        photo3.setImageBitmap(bitmap);
                        RelativeLayout imageSelected3 = findViewById(R.id.layout_camera3);
                        imageSelected3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } catch (IOException ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to catch photos");
        }
    }

    private void deletePhoto(int position) {
        // Removed from the map first, so submit no longer sends this photo; removing a slot that
        // holds nothing has no effect. The switch below reverses what displayPhoto did for the
        // slot.
        mPhotoBitmap.remove(position);
        switch (position) {
            case PHOTO_ONE:
                RelativeLayout layoutChooseLibrary1 = findViewById(R.id.layout_photo1);
                layoutChooseLibrary1.setVisibility(View.VISIBLE);

                ImageView photo1 = findViewById(R.id.photo1);
                photo1.setImageBitmap(null);

                RelativeLayout imageSelected1 = findViewById(R.id.layout_camera1);
                imageSelected1.setVisibility(View.GONE);
                break;
            case PHOTO_TWO:
                RelativeLayout layoutChooseLibrary2 = findViewById(R.id.layout_photo2);
                layoutChooseLibrary2.setVisibility(View.VISIBLE);

                ImageView photo2 = findViewById(R.id.photo2);
                photo2.setImageBitmap(null);

                RelativeLayout imageSelected2 = findViewById(R.id.layout_camera2);
                imageSelected2.setVisibility(View.GONE);
                break;
            case PHOTO_THREE:
                RelativeLayout layoutChooseLibrary3 = findViewById(R.id.layout_photo3);
                layoutChooseLibrary3.setVisibility(View.VISIBLE);

                ImageView photo3 = findViewById(R.id.photo3);
                photo3.setImageBitmap(null);

                RelativeLayout imageSelected3 = findViewById(R.id.layout_camera3);
                imageSelected3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the metadata list for one photo from its EXIF tags: a "Location" entry first if
     * PhotoLocationDegree finds it valid, then a "Date" entry with the raw EXIF date string if
     * present. Any exception stops the reading and returns what was collected so far, which can be
     * an empty list.
     */
    private ArrayList<Metadata> buildMetadataOfPhoto(String photoPath) {
        ArrayList<Metadata> metadatas = new ArrayList<>();

        try {
            ExifInterface exifInterface = new ExifInterface(photoPath);
            PhotoLocationDegree photoLocationDegree = new PhotoLocationDegree(exifInterface);

            // Get location metadata
            if (photoLocationDegree.isValid()) {
                Metadata metadata = new Metadata();
                metadata.setProperty("Location");
                metadata.setValue(photoLocationDegree.toString());
                metadatas.add(metadata);
            }

            // Get date
            String photoDate = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (photoDate != null) {
                Metadata metadata = new Metadata();
                metadata.setProperty("Date");
                metadata.setValue(photoDate);
                metadatas.add(metadata);
            }
        } catch (Exception ex) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to get exit interface");
        }

        return metadatas;
    }

    private void startSubmitReport() {
        // Start build PublicReporting class to transfer to class in domain.
        PublicReporting publicReporting = new PublicReporting();

        // Without a location nothing is built or sent; the user only sees the failure dialog.
        if (mLocationSelected == null) {
            String title = getResources().getString(R.string.no_location_rockfall_report_title);
            String messages = getResources().getString(R.string.no_location_rockfall_report_message);
            Common.showDialogFailed(RockFallActivity.this, title, messages);
            return;
        }

        // Set metadata for class report
        publicReporting.setLatitude(mLocationSelected.latitude);
        publicReporting.setLongitude(mLocationSelected.longitude);

        String zoneDateTime = null;
        // The picked day is read in UTC, set with the picked hour and minute on a local calendar,
        // and its millis are formatted back in UTC. For example, at UTC+2 a pick of 14:05 becomes
        // "yyyy-MM-ddT12:05Z" for the same day; an evening pick west of UTC can move to the next
        // UTC date.
        if (mDateSelected != 0 && mTimePickerHour != -1 && mTimePickerMinute != -1) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(mDateSelected);
            Calendar localCalendar = Calendar.getInstance();
            // clear() zeroes the seconds and milliseconds, which would otherwise be taken from the
            // current time.
            localCalendar.clear();
            localCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), mTimePickerHour, mTimePickerMinute);
            calendar.setTimeInMillis(localCalendar.getTimeInMillis());
            Locale locale = getResources().getConfiguration().locale;
            SimpleDateFormat formatZoneTime = new SimpleDateFormat("yyyy-MM-dd", locale);
            formatZoneTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timeFormat = formatZoneTime.format(calendar.getTime());
            // Hour and minute are read from the UTC calendar, so they are already converted.
            String time = createTimePickerToSubmit(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            // Gives a value shaped yyyy-MM-ddTHH:mmZ with a literal "Z". The picked local date and
            // time are converted to UTC first.
            zoneDateTime = timeFormat + "T" + time + "Z";
        } else {
            // Fallback when no full date and time was picked: the current local time with a
            // numeric offset such as "+0200", not the literal "Z" used above.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            zoneDateTime = simpleDateFormat.format(new Date());
        }
        publicReporting.setEventOccuredTime(zoneDateTime);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        // Submit time always uses the device's current time, in the same offset format as the
        // fallback.
        String currentSubmitTime = simpleDateFormat.format(new Date());
        publicReporting.setReportSubmitTime(currentSubmitTime);

        EditText etNote = findViewById(R.id.edit_note);
        publicReporting.setComment(etNote.getText().toString());

        ArrayList<Image> images = new ArrayList<>();
        // Make sure photos at least one photo display on the layout
        if (mPhotoBitmap.size() > 0) {
            for (Map.Entry e : mPhotoBitmap.entrySet()) {
                String photoPath = (String) e.getValue();

                Image eachImage = new Image();
                eachImage.setMetadatas(buildMetadataOfPhoto(photoPath));

                // We have two families of public report images: One selected from user's photo
                // gallery and the other taken from the user's mobile device
                File photo = new File(photoPath);
                // Each photo is decoded again from its file and sent as base64, in the slot map's
                // insertion order rather than by slot number.
                Bitmap bitmap = ImageHelper.decodeFile(photo);
                String base64String = Common.convertBitmapToBase64String(bitmap);
                eachImage.setBase64ImageString(base64String);

                images.add(eachImage);
            }

            publicReporting.setImages(images);
        }

        Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(RockFallActivity.this);
        ApiService request = retrofit.create(ApiService.class);
        // Builds the call on the shared Retrofit instance; the request body is the PublicReporting
        // object built above.
        Call<Response<Void>> call = request.createReport(publicReporting);

        // It will be done in the background without interaction with the user.
        call.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
                if (response.isSuccessful()) {
                    // Photos are cleared only after the server accepts the report, so the next
                    // fresh screen starts with empty slots.
                    mPhotoBitmap.clear();
                    CrcLogger.LOG_DEBUG(LOG_TAG, "Successful");
                    Intent returnedIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnedIntent);
                    finish();
                } else {
                    // A non-2xx answer keeps the form as it is, so the user can retry after the
                    // dialog.
                    String title = getResources().getString(R.string.cannot_submit_rockfall_report_title);
                    String messages = getResources().getString(R.string.cannot_submit_rockfall_report_message);
                    Common.showDialogFailed(RockFallActivity.this, title, messages);
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable throwable) {
                // A network or conversion failure is reported with the same dialog as a rejected
                // report, and the form is kept.
                String title = getResources().getString(R.string.cannot_submit_rockfall_report_title);
                String messages = getResources().getString(R.string.cannot_submit_rockfall_report_message);
                Common.showDialogFailed(RockFallActivity.this, title, messages);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the caller no report was sent.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}
