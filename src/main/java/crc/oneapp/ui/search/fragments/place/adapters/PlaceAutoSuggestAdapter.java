/*
 * Fills an autocomplete field with place suggestions. Typing runs the filter: performFiltering
 * calls suggestionsFor on the filter's worker thread, then publishResults swaps in the new list on
 * the UI thread and redraws. getView and getItem read only mSuggestions, so the rows always match
 * the last published results.
 */
package crc.oneapp.ui.search.fragments.place.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import crc.apikit.ApiResponseWrapper;
import crc.apikit.NetworkingHelper;
import crc.oneapp.R;
import crc.oneapp.googleServices.placeAutoComplete.PlaceAutoCompleteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The places that the place autocomplete service suggests for the text typed.
 */
public class PlaceAutoSuggestAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final int mLayoutResource;
    /**
     * Always replaced whole and never changed in place. It always holds a list, which is empty
     * before the first result.
     */
    private List<PlaceAutoCompleteModel> mSuggestions = new ArrayList<>();

    public PlaceAutoSuggestAdapter(Context context, int layoutResource) {
        mContext = context;
        mLayoutResource = layoutResource;
    }

    @Override
    public int getCount() {
        return mSuggestions.size();
    }

    @Override
    public PlaceAutoCompleteModel getItem(int position) {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; the layout's root must be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayoutResource, parent, false));
        view.setText(getItem(position).getDescription());
        return view;
    }

    @Override
    public Filter getFilter() {
        // A new Filter on every call. Android's Filter runs performFiltering off the main thread
        // and publishResults on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Null or empty text sends no request and leaves values null, which publishResults
                // turns into an empty list.
                if (constraint != null && constraint.length() > 0) {
                    List<PlaceAutoCompleteModel> suggestions = suggestionsFor(constraint.toString());
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any non-null values is the suggestion list set in performFiltering.
                mSuggestions = results.values != null ? (List<PlaceAutoCompleteModel>) results.values : new ArrayList<>();
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text the field shows when a suggestion is picked.
                return ((PlaceAutoCompleteModel) resultValue).getDescription();
            }
        };
    }

    /**
     * Asks the place autocomplete service; runs off the main thread.
     */
    private List<PlaceAutoCompleteModel> suggestionsFor(String input) {
        // The Uri builder encodes the typed text, so spaces and symbols pass through. The key is
        // read from string resources.
        String url = Uri.parse(mContext.getString(R.string.google_maps_api_base) + "/place/autocomplete/json").buildUpon()
                .appendQueryParameter("input", input)
                .appendQueryParameter("key", mContext.getString(R.string.google_maps_key))
                .build().toString();
        ApiResponseWrapper response = NetworkingHelper.jsonGETRequest(url, JsonObject.class, null);
        List<PlaceAutoCompleteModel> suggestions = new ArrayList<>();
        // Only the first object of the answer is read. A failed request or an empty answer gives
        // no suggestions.
        if (response.wasRequestSuccessful() && !response.getObjectArray().isEmpty()) {
            JsonObject answer = (JsonObject) response.getObjectArray().get(0);
            // An answer without predictions gives an empty list rather than an error.
            if (answer.has("predictions")) {
                for (JsonElement prediction : answer.getAsJsonArray("predictions")) {
                    JsonObject place = prediction.getAsJsonObject();
                    // Each suggestion keeps the place id and the description shown in its row.
                    suggestions.add(new PlaceAutoCompleteModel(place.get("place_id").getAsString(), place.get("description").getAsString()));
                }
            }
        }
        return suggestions;
    }
}
