/*
 * Lists charging-station fields as name/value rows from a list of FuelingTopField objects, in list
 * order. A row named Address turns its value blue and, when tapped, opens a bottom sheet offering
 * Waze or Google Maps; with location permission either choice builds a directions link from the
 * current location to the field's coordinates, otherwise a search on the address text. Three
 * charger-count rows also show a help icon whose tap opens a context help popup built from an HTML
 * string resource, and every other row hides that icon.
 */
package crc.oneapp.ui.electricVehicleAlbum.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import crc.oneapp.R;
import crc.oneapp.collections.PermissionCollection;
import crc.oneapp.modules.fuelingStation.model.FuelingTopField;
import crc.oneapp.ui.contextSensitive.ContextSensitiveHelp;

import java.util.ArrayList;

public class ElectricTopFieldsAdapter extends RecyclerView.Adapter<ElectricTopFieldsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The list is held by reference, not copied, so changes made by the caller appear only after
     * the adapter is notified.
     */
    private ArrayList<FuelingTopField> mTopFields;

    public ElectricTopFieldsAdapter(Context context, ArrayList<FuelingTopField> topFields) {
        this.mContext = context;
        this.mTopFields = topFields;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.electric_grid_view_charger_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Position must be within the list size, and getName must be non-null because it is
        // compared with equals here and switched on later.
        FuelingTopField fuelingTopField = mTopFields.get(position);

        // Exact, case-sensitive match; only this name gets the blue text and the map sheet.
        if (fuelingTopField.getName().equals("Address")) {
            holder.tvName.setText(fuelingTopField.getName());
            holder.tvValue.setText(fuelingTopField.getValue());
            holder.tvValue.setTextColor(Color.BLUE);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseMapProvider(fuelingTopField);
                }
            });
        } else {
            holder.tvName.setText(fuelingTopField.getName());
            holder.tvValue.setText(fuelingTopField.getValue());
            // Restoring the layout colors and clearing the listener undoes what a recycled Address
            // row left on this holder.
            holder.tvValue.setTextColor(holder.defaultValueColors);
            holder.tvValue.setOnClickListener(null);
        }

        // Called on every bind so icon visibility and help text are reset for whichever field the
        // reused holder now shows.
        setContextSensitive(fuelingTopField.getName(), holder.imgContextHelp, holder.imgTemp);
    }

    /**
     * Both images are shown or hidden together. A listener is installed for every name; for an
     * unmatched name fromHtml stays null, but the icon is then GONE and takes no taps.
     */
    private void setContextSensitive(String name, ImageView imgContextHelp, ImageView imgTemp) {
        Spanned fromHtml = null;
        switch (name) {
            case "Total Level 1 Chargers":
                imgContextHelp.setVisibility(View.VISIBLE);
                imgTemp.setVisibility(View.VISIBLE);
                fromHtml = HtmlCompat.fromHtml(mContext.getResources().getString(R.string.electric_vehicle_context_sensitive_level_1), HtmlCompat.FROM_HTML_MODE_COMPACT);
                break;
            case "Total Level 2 Chargers":
                imgContextHelp.setVisibility(View.VISIBLE);
                imgTemp.setVisibility(View.VISIBLE);
                fromHtml = HtmlCompat.fromHtml(mContext.getResources().getString(R.string.electric_vehicle_context_sensitive_level_2), HtmlCompat.FROM_HTML_MODE_COMPACT);
                break;
            case "Total DC Fast Chargers":
                imgContextHelp.setVisibility(View.VISIBLE);
                imgTemp.setVisibility(View.VISIBLE);
                fromHtml = HtmlCompat.fromHtml(mContext.getResources().getString(R.string.electric_vehicle_context_sensitive_dc_fast), HtmlCompat.FROM_HTML_MODE_COMPACT);
                break;
            default:
                imgContextHelp.setVisibility(View.GONE);
                imgTemp.setVisibility(View.GONE);
                break;
        }

        // Captured locals must be effectively final and fromHtml is reassigned in the switch, so
        // the listener captures this copy.
        Spanned finalFromHtml = fromHtml;
        imgContextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextSensitiveHelp contextSensitiveHelp = new ContextSensitiveHelp(mContext, finalFromHtml);
                // The popup is anchored to the tapped help icon.
                contextSensitiveHelp.createQuickAction("AlignTop", imgContextHelp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTopFields.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvValue;
        private final ImageView imgContextHelp;
        private final ImageView imgTemp;
        private final ColorStateList defaultValueColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_charge_title);
            this.tvValue = itemView.findViewById(R.id.tv_charge_value);
            // Read before any bind can set blue text, so it holds the layout's own colors for the
            // non-Address branch.
            this.defaultValueColors = this.tvValue.getTextColors();
            this.imgContextHelp = itemView.findViewById(R.id.img_context_help);
            this.imgTemp = itemView.findViewById(R.id.img_temp);
            // This empty listener is replaced on every bind by setContextSensitive, so taps follow
            // the bound field's help text.
            this.imgContextHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
    }

    /**
     * mContext must be an Activity for the cast to succeed. Neither map option dismisses the
     * sheet; only the cancel row does.
     */
    private void chooseMapProvider(FuelingTopField fuelingTopField) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        @SuppressLint("InflateParams") View sheetView = inflater.inflate(R.layout.dialog_map_provider, null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.CustomBottomSheetStyle);
        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();

        LinearLayout containCancel = sheetView.findViewById(R.id.contain_cancel);
        LinearLayout containWaze = sheetView.findViewById(R.id.contain_waze);
        LinearLayout containGoogleMaps = sheetView.findViewById(R.id.contain_google_maps);

        containCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog.isShowing())
                    bottomSheetDialog.dismiss();
            }
        });

        containWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create an intent with the address as a query parameter
                String address = fuelingTopField.getValue();
                // Query URI used when no route can be built; Uri.encode turns "12 Main St" into
                // "12%20Main%20St".
                Uri uri = Uri.parse("waze://?q=" + Uri.encode(address));
                Uri locationUriWaze = null;
                // getCurrentLocation is reached only when location permission is held; otherwise
                // the route stays null and only the address text is used.
                if (PermissionCollection.getSharedInstance().getLocationPermission().hasLocationPermission(mContext)) {
                    LatLng currentLocation = PermissionCollection.getSharedInstance().getLocationPermission().getCurrentLocation();
                    // Builds a directions link from the current position to the field's
                    // coordinates, e.g. current (40.0, -105.0) and field (39.7, -104.9) give
                    // origin=40.0,-105.0&destination=39.7,-104.9, as doubles are appended with
                    // Double.toString.
                    locationUriWaze = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + currentLocation.latitude + "," + currentLocation.longitude + "&destination=" + fuelingTopField.getLatLng().latitude + "," + fuelingTopField.getLatLng().longitude);
                }

                Intent navigationIntent;
                if (locationUriWaze != null) {
                    navigationIntent = new Intent(Intent.ACTION_VIEW, locationUriWaze);
                } else {
                    navigationIntent = new Intent(Intent.ACTION_VIEW, uri);
                }

                // The package is set after the URI is chosen, so whichever URI was picked is
                // resolved against Waze alone; resolveActivity returns null when nothing in that
                // package handles it.
                navigationIntent.setPackage("com.waze");
                // Check if Waze app is available
                if (navigationIntent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(navigationIntent);
                else {
                    // The fallback follows the first choice: the directions link if one was built,
                    // otherwise a Waze web search on the encoded address, and neither fallback is
                    // tied to a package.
                    if (locationUriWaze != null) {
                        Intent intentLocation = new Intent(Intent.ACTION_VIEW, locationUriWaze);
                        mContext.startActivity(intentLocation);
                    } else {
                        Uri uriWaze = Uri.parse("https://www.waze.com/ul?q=" + Uri.encode(address));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriWaze);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        containGoogleMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the address or route in Google Maps
                String address = fuelingTopField.getValue();
                // geo:0,0 with a q parameter asks a maps app to search for the address text rather
                // than centre on a point.
                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
                Uri locationUriGoogleMaps = null;
                // Same rule as the Waze option: a route is built only when location permission is
                // held.
                if (PermissionCollection.getSharedInstance().getLocationPermission().hasLocationPermission(mContext)) {
                    LatLng currentLocation = PermissionCollection.getSharedInstance().getLocationPermission().getCurrentLocation();
                    locationUriGoogleMaps = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + currentLocation.latitude + "," + currentLocation.longitude + "&destination=" + fuelingTopField.getLatLng().latitude + "," + fuelingTopField.getLatLng().longitude);
                }

                Intent mapIntent;
                if (locationUriGoogleMaps != null) {
                    mapIntent = new Intent(Intent.ACTION_VIEW, locationUriGoogleMaps);
                } else {
                    mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                }

                // Restricting to the Google Maps package makes resolveActivity fail when that app
                // is absent, which triggers the unrestricted fallback.
                mapIntent.setPackage("com.google.android.apps.maps");

                // Check if Google Maps app is available
                if (mapIntent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(mapIntent);
                else {
                    if (locationUriGoogleMaps != null) {
                        Intent intentLocation = new Intent(Intent.ACTION_VIEW, locationUriGoogleMaps);
                        mContext.startActivity(intentLocation);
                    } else {
                        // Without a route, the web search URL carries the same encoded address as
                        // the geo query.
                        Uri uriGoogleMaps = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(address));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uriGoogleMaps);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }
}
