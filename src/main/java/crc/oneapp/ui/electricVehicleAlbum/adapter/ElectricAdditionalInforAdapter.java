/*
 * Shows a fixed set of key/value pairs as a two-column list, one row per map key, with alternating
 * row backgrounds. The constructor copies the map's keys into an array that fixes both row count
 * and row order, while each bind reads the value from the map by key. Three exact key strings get
 * special handling on bind: the website row becomes a tappable link, the phone row opens the
 * dialer, and the address row opens a bottom sheet where the user picks Waze or Google Maps.
 */
package crc.oneapp.ui.electricVehicleAlbum.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import crc.oneapp.R;

import java.util.HashMap;

public class ElectricAdditionalInforAdapter extends RecyclerView.Adapter<ElectricAdditionalInforAdapter.ViewHolder> {

    private Context mContext;
    private HashMap<String, String> mAdditionalInformation = new HashMap<>();
    private String[] mKeyOfAdditionalInformation;

    /**
     * The key array is built once here, so keys added to or removed from the map later do not
     * change getItemCount; row order is whatever order the HashMap's key set yields, which is not
     * insertion order.
     */
    public ElectricAdditionalInforAdapter(Context mContext, HashMap<String, String> mAdditionalInformation) {
        this.mContext = mContext;
        this.mAdditionalInformation = mAdditionalInformation;
        mKeyOfAdditionalInformation = mAdditionalInformation.keySet().toArray(new String[mAdditionalInformation.size()]);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.electric_additional_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Position indexes the key array, so it must be below its length; get returns null if the
        // key has since been removed from the map.
        String keyOfAdditionalInformation = mKeyOfAdditionalInformation[position];
        final String valueOfAdditional = mAdditionalInformation.get(keyOfAdditionalInformation);


        // Key matching is exact and case-sensitive; any other key, including one differing only in
        // case, falls to the plain branch.
        if (keyOfAdditionalInformation.equals("EV Network Website")) {
            holder.tvName.setText(keyOfAdditionalInformation);
            // The value serves as both the link target and the visible link text.
            String html = "<a href='" + valueOfAdditional + "'>" + valueOfAdditional;
            holder.tvValue.setLinkTextColor(Color.BLUE);
            holder.tvValue.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
            // LinkMovementMethod is what lets a tap on the anchor span open the link; the click
            // listener is cleared so one left by a recycled phone or address row does not also
            // fire.
            holder.tvValue.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvValue.setOnClickListener(null);
        } else if (keyOfAdditionalInformation.equals("Phone Number")) {
            holder.tvName.setText(keyOfAdditionalInformation);
            holder.tvValue.setText(valueOfAdditional);
            holder.tvValue.setTextColor(Color.BLUE);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only fills in the dialer with the number and the user still
                    // places the call, so no call permission is needed.
                    Uri number = Uri.parse("tel:" + valueOfAdditional);
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                    mContext.startActivity(callIntent);
                }
            });
        } else if (keyOfAdditionalInformation.equals("Address")) {
            holder.tvName.setText(keyOfAdditionalInformation);
            holder.tvValue.setText(valueOfAdditional);
            holder.tvValue.setTextColor(Color.BLUE);
            holder.tvValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseMapProvider(valueOfAdditional);
                }
            });
        } else {
            // The plain branch restores the default color and clears any click listener left on a
            // recycled holder that last showed a phone or address row.
            holder.tvName.setText(keyOfAdditionalInformation);
            holder.tvValue.setText(valueOfAdditional);
            holder.tvValue.setTextColor(holder.defaultValueColors);
            holder.tvValue.setOnClickListener(null);
        }


        // Even positions get the gray color and odd ones the divider color, so rows 0, 2, 4 are
        // gray; it is set on every bind because holders are reused across positions.
        if (position % 2 == 0) {
            holder.layoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.electric_additional_field_gray));
        } else holder.layoutItem.setBackgroundColor(mContext.getResources().getColor(R.color.rowDivider));

    }

    @Override
    public int getItemCount() {
        return mKeyOfAdditionalInformation.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvValue;
        private final ConstraintLayout layoutItem;
        private final ColorStateList defaultValueColors;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvName = itemView.findViewById(R.id.tv_name);
            this.tvValue = itemView.findViewById(R.id.tv_value);
            // Read once from the freshly inflated layout, before any bind can turn the text blue,
            // so the plain branch can restore the layout's own colors.
            this.defaultValueColors = this.tvValue.getTextColors();
            this.layoutItem = itemView.findViewById(R.id.electric_additional_item);
        }
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException. Neither map option
     * dismisses the sheet, so it stays open behind the launched app; only the cancel row closes
     * it.
     */
    private void chooseMapProvider(String address) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

        // A null root is acceptable because the dialog becomes the view's parent through
        // setContentView.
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

                Uri uri = Uri.parse("waze://?q=" + Uri.encode(address));
                // Uri.encode percent-escapes the address so spaces and punctuation cannot break
                // the query, e.g. "12 Main St" becomes "12%20Main%20St".
                Intent navigationIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package makes resolveActivity return null when Waze is not
                // installed, which selects the web fallback below.
                navigationIntent.setPackage("com.waze");
                // Check if Waze app is available
                if (navigationIntent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(navigationIntent);
                else {
                    // The web fallback carries the same encoded query and has no package set, so
                    // any app that handles https links can open it.
                    Uri uriWaze = Uri.parse("https://www.waze.com/ul?q=" + Uri.encode(address));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriWaze);
                    mContext.startActivity(intent);
                }
            }
        });

        containGoogleMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // Check if Google Maps app is available
                if (mapIntent.resolveActivity(mContext.getPackageManager()) != null)
                    mContext.startActivity(mapIntent);
                else {
                    // Google Maps web search, used when the app cannot resolve the geo intent.
                    Uri uriGoogleMaps = Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(address));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriGoogleMaps);
                    mContext.startActivity(intent);
                }
            }
        });

    }
}
