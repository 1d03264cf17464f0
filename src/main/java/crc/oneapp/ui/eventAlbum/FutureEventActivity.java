/*
 * Loads one planned event by id and fills a collapsing-toolbar page with its timing header,
 * location, HTML description, update time, icon and a still map of its overlays. onCreate wires
 * the buttons, builds the FutureServerEvent from the id extra and starts the fetch. On success the
 * listener calls showEvent; on failure it shows a dialog whose OK closes the screen. Both
 * callbacks first check that the activity is still alive, and onDestroy removes the listener so a
 * late answer does not reach a finished screen.
 */
package crc.oneapp.ui.eventAlbum;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import crc.oneapp.R;
import crc.oneapp.modules.futureEvents.FutureEventMapFeature;
import crc.oneapp.modules.futureEvents.FutureEventReport;
import crc.oneapp.modules.futureEvents.FutureServerEvent;
import crc.oneapp.modules.futureEvents.ServerFutureEventOverlayManager;
import crc.oneapp.modules.serverEvent.ServerEvent;
import crc.oneapp.ui.album.AlbumActivity;
import crc.oneapp.util.Common;
import crc.oneapp.util.Constant;
import crc.oneapp.util.EventReportViewHelper;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;
import crc.uikit.TransparentWebView;

/**
 * The screen of a planned event: when it begins, where, its description and its extent on a
 * small map. Started with the event's id under EVENT_MAP_FEATURE_SELECTED_ID.
 */
public class FutureEventActivity extends AlbumActivity implements View.OnClickListener {

    public static final String EVENT_MAP_FEATURE_SELECTED_ID = "SelectedFutureEventKey";
    /**
     * One fixed colour is used for the toolbar border, the side strip and the collapsed toolbar
     * scrim.
     */
    private static final String PLANNED_EVENT_COLOR = "#0D61AA";

    /**
     * Holds the fetched event. showEvent reads its feature and report, and the overlay manager
     * takes the whole event.
     */
    private FutureServerEvent mFutureServerEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        setSupportActionBar(findViewById(R.id.toolbar));
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.event_location_map);
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.apptoolbar_img_close).setOnClickListener(this);
        findViewById(R.id.map_zoom_in_btn).setOnClickListener(this);
        findViewById(R.id.map_zoom_out_btn).setOnClickListener(this);

        mFutureServerEvent = new FutureServerEvent(getIntent().getStringExtra(EVENT_MAP_FEATURE_SELECTED_ID));
        mFutureServerEvent.addListener(new ServerEvent.ServerEventLoadListener() {
            @Override
            public void onServerEventLoaded() {
                // The answer can arrive after the user has left, so views are only touched while
                // the activity still lives.
                if (!Common.isContextDestroyed(FutureEventActivity.this)) {
                    showEvent(mFutureServerEvent.getEventMapFeature(), mFutureServerEvent.getEventReport());
                }
            }

            @Override
            public void onLoadFailure() {
                if (!Common.isContextDestroyed(FutureEventActivity.this)) {
                    // With no event to show, pressing OK on the dialog also closes the screen.
                    new AlertDialog.Builder(FutureEventActivity.this).setTitle(R.string.event_error)
                            .setMessage(R.string.event_no_longer_active)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> finish()).show();
                }
            }
        });
        mFutureServerEvent.fetch(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener before the activity goes away.
        mFutureServerEvent.removeListener();
        super.onDestroy();
    }

    private void showEvent(FutureEventMapFeature eventMapFeature, FutureEventReport eventReport) {
        // The header joins a status derived from the begin time with the report's heading. The
        // same text goes to both the expanded title and the toolbar.
        String header = Constant.getTimeStatus(this, eventReport.m_tgEventReport.getBeginTime().getTime(), eventReport.getDescriptionHeader());
        ((TextView) findViewById(R.id.tv_title)).setText(header);
        ((TextView) findViewById(R.id.apptoolbar_title)).setText(header);
        ((TextView) findViewById(R.id.tv_location)).setText(eventReport.getDescriptionBrief());
        ((TextView) findViewById(R.id.apptoolbar_subtitle)).setText(eventReport.getDescriptionBrief());
        ((TransparentWebView) findViewById(R.id.tv_description)).loadDataWithBaseURL(null,
                "<html><body>" + eventReport.getDescriptionFull() + "</body></html>", "text/html", "UTF-8", null);
        ((TextView) findViewById(R.id.tv_last_update)).setText(getString(R.string.event_last_updated,
                EventReportViewHelper.getStringForDate(eventReport.getLastUpdatedTimestamp(), getString(R.string.events_origintimezone), true, true)));
        int color = Color.parseColor(PLANNED_EVENT_COLOR);
        findViewById(R.id.view_toolbar_border).setBackgroundColor(color);
        findViewById(R.id.view_left_side).setBackgroundColor(color);
        ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setContentScrim(new ColorDrawable(color));
        String icon = eventMapFeature.getFinalIconName();
        // Requires a dot after at least one character. For example, "closure.png" becomes
        // "closure.svg" on the icon base, while ".png" or a name with no dot loads no icon.
        if (icon != null && icon.indexOf('.') > 0) {
            new LoadIconSVGImageView(this, null, null, findViewById(R.id.img_icon))
                    .execute(getString(R.string.tg_event_icon_api_base) + icon.substring(0, icon.indexOf('.')) + ".svg");
        }
        // The map is read-only here: gestures are off and this event's overlays are drawn once.
        mMapFragment.getMapAsync(map -> {
            map.getUiSettings().setZoomGesturesEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(false);
            new ServerFutureEventOverlayManager(this, map, mFutureServerEvent).addOverLaysForModel();
            // If the bounds are null, the camera stays wherever the map starts.
            LatLngBounds bounds = eventMapFeature.getBoundsByDistance(1);
            if (bounds != null) {
                View mapView = findViewById(R.id.mapview_container);
                // Passing the container's own width and height lets the bounds fit without waiting
                // for the map to measure itself. A padding of 0 lets the event's extent reach the
                // edges.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), mapView.getHeight(), 0));
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_close || id == R.id.apptoolbar_img_close) {
            // Both close buttons report RESULT_OK with an empty Intent.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (id == R.id.map_zoom_in_btn || id == R.id.map_zoom_out_btn) {
            // Captured once so a single lambda serves both zoom buttons.
            boolean zoomIn = id == R.id.map_zoom_in_btn;
            mMapFragment.getMapAsync((GoogleMap map) -> map.animateCamera(zoomIn ? CameraUpdateFactory.zoomIn() : CameraUpdateFactory.zoomOut()));
        }
    }
}
