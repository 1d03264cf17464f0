/*
 * Fills the detail screen in two steps. onCreate resolves the selected rest stop and leaves at
 * once when it cannot. Then setViews fills the title, icon, description, border colour and the two
 * field lists, before showPoint receives the marker position, title and id. mRestArea is non-null
 * from setViews onward.
 */
package crc.oneapp.modules.restAreasCustom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.apikit.SharedDataWrapper;
import crc.oneapp.R;
import crc.oneapp.models.customLayers.CustomLayerObject;
import crc.oneapp.models.customLayers.Info;
import crc.oneapp.modules.restAreasCustom.collections.RestAreasCustomCollection;
import crc.oneapp.modules.restAreasCustom.model.RestAreasCustomLayerObject;
import crc.oneapp.ui.album.PointDetailsActivity;
import crc.oneapp.ui.restAreaAlbum.RestAreaTopFields;
import crc.oneapp.ui.restAreaAlbum.adapters.AllFieldsAdapter;
import crc.oneapp.ui.restAreaAlbum.adapters.TopFieldsAdapter;

import java.util.ArrayList;

/**
 * Detail screen of one rest stop of the custom-layer feed: its title, description and fields, a
 * small map and the reports near it. The id comes as "selectedId"; the rest stops the map showed
 * are shared under this class's name.
 */
public class RestAreasCustomDetailsActivity extends PointDetailsActivity {

    public static final String SELECTED_ID_KEY = "selectedId";

    private RestAreasCustomLayerObject mRestArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_layers_details);
        // The key is this activity's class name, so whoever opens the screen must store the
        // collection under that key beforehand. Anything stored there that is not a
        // RestAreasCustomCollection is ignored.
        Object shared = SharedDataWrapper.getInstance().getData(getClass().getName());
        if (shared instanceof RestAreasCustomCollection) {
            mRestArea = ((RestAreasCustomCollection) shared).findItemById(getIntent().getStringExtra(SELECTED_ID_KEY));
        }
        // Reached both when no matching collection was shared and when the id is not in it.
        // Returning after finish keeps setViews from using a null item.
        if (mRestArea == null) {
            finish();
            return;
        }
        setViews();
        showPoint(mRestArea.getMarker().getPosition(), mRestArea.getDisplay().getTitle(), mRestArea.getId());
    }

    private void setViews() {
        CustomLayerObject.Display display = mRestArea.getDisplay();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_rest_areas_custom);
        ((TextView) findViewById(R.id.tv_location)).setText(display.getTitle());
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(display.getTitle());
        // The icon URL is the base-URL string resource with the marker's icon path appended as is.
        Glide.with(this).load(getString(R.string.tg_event_icon_api_base_url) + mRestArea.getMarker().getIcon())
                .into((ImageView) findViewById(R.id.img_icon));

        TextView customMessage = findViewById(R.id.custom_message);
        if (display.getDescriptions() != null && !display.getDescriptions().isEmpty()) {
            StringBuilder html = new StringBuilder();
            for (String description : display.getDescriptions()) {
                // An empty paragraph after each description gives Html.fromHtml a gap between
                // them. With no descriptions the view is hidden instead of left blank.
                html.append(description).append("<p></p>");
            }
            customMessage.setText(Html.fromHtml(html.toString()));
        } else {
            customMessage.setVisibility(View.GONE);
        }

        if (display.getBorderColor() != null) {
            // "rgb(r g b)"
            String color = display.getBorderColor();
            // Expects exactly three integers separated by single spaces between the parentheses:
            // "rgb(10 20 30)" gives the substring "10 20 30" and Color.rgb(10, 20, 30). The same
            // colour then tints the toolbar border, the nearby-report side bar and the collapsed
            // toolbar scrim.
            String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(" ");
            int rgb = Color.rgb(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            findViewById(R.id.view_toolbar_border).setBackgroundColor(rgb);
            findViewById(R.id.view_left_side_nearby_report).setBackgroundColor(rgb);
            ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setContentScrim(new ColorDrawable(rgb));
        }

        ArrayList<RestAreaTopFields> topFields = new ArrayList<>();
        ArrayList<RestAreaTopFields> allFields = new ArrayList<>();
        if (display.getInfo() != null) {
            for (Info info : display.getInfo()) {
                // A top field passes its icon when it has one, with true as the third argument.
                // Otherwise it passes its display value with false.
                if (info.getIsTopField()) {
                    topFields.add(info.getIcon() == null
                            ? new RestAreaTopFields(info.getFieldName(), info.getDisplayValue(), false)
                            : new RestAreaTopFields(info.getFieldName(), info.getIcon(), true));
                }
                // Every info entry goes into the full list, so top fields appear in both lists.
                // With null info, both adapters get empty lists.
                allFields.add(new RestAreaTopFields(info.getFieldName(), info.getDisplayValue()));
            }
        }
        ((RecyclerView) findViewById(R.id.topFieldsRecyclerView)).setAdapter(new TopFieldsAdapter(this, topFields));
        ((RecyclerView) findViewById(R.id.allDataFieldsRecyclerView)).setAdapter(new AllFieldsAdapter(this, allFields));
    }
}
