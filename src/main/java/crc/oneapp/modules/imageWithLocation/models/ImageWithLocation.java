/*
 * Subclasses supply one Serializable record through getRecord and setRecord, and fetching,
 * response parsing and parcelling all pass through that pair. The record's runtime class decides
 * how the JSON is parsed, and the parcel carries the record in a one-entry Bundle.
 */
package crc.oneapp.modules.imageWithLocation.models;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import crc.apikit.ApiError;
import crc.apikit.ApiResponseWrapper;
import crc.oneapp.apikit.ItemWithLocation;

import java.io.Serializable;
import java.util.Map;

/**
 * Something on the map that carries images: a camera or a snowplow. Lists of them are handed to
 * the image carousels as Serializable arguments and sorted by ItemWithLocation's order; their
 * icons come from the server, not from the app's drawables. Each wraps one record of its server,
 * which a fetch reloads and a parcel carries.
 */
public abstract class ImageWithLocation extends ItemWithLocation implements Serializable {

    private static final String RECORD_KEY = "record";

    protected abstract Serializable getRecord();

    protected abstract void setRecord(Serializable record);

    /**
     * Reads the record that writeToParcel wrote.
     */
    protected void readRecord(Parcel in) {
        // Uses the concrete class's loader so the record's own class resolves when it is read
        // back. Call it at the point in the parcel where writeToParcel wrote the bundle.
        setRecord(in.readBundle(getClass().getClassLoader()).getSerializable(RECORD_KEY));
    }

    @Override
    public boolean hasLocalIcon() {
        return false;
    }

    @Override
    public int getIconImageResource() {
        // 0 stands for no drawable, which matches hasLocalIcon returning false.
        return 0;
    }

    @Override
    public void fetch(Context context) {
        fetch(context, null);
    }

    @Override
    public void fetch(Context context, Map<String, String> params) {
        // The record's runtime class is the type the response is parsed into, so a record must be
        // set before any fetch.
        fetch(context, getRecord().getClass(), params, null);
    }

    /**
     * Takes the reloaded record and hands this item to the listeners, or an ApiError on failure.
     */
    @Override
    public Object processJSONResponse(ApiResponseWrapper response) {
        // Only the first returned object is used. A successful reply with an empty array also
        // yields the error, built from whatever code and message the response holds.
        if (response.wasRequestSuccessful() && response.getObjectArray().size() > 0) {
            setRecord((Serializable) response.getObjectArray().get(0));
            return this;
        }
        ApiError error = new ApiError();
        error.setErrorCode(response.getCode());
        error.setMessage(response.getErrorMessage());
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(RECORD_KEY, getRecord());
        dest.writeBundle(bundle);
    }
}
