/*
 * Reads the message passed in the launching Intent and fills a copy of the message list row with
 * it. The title goes to a TextView, and the HTML body goes to a WebView. The side bar colour and
 * the icon are chosen from the item type. The icon is fetched asynchronously from the event icon
 * base URL, and the button group is hidden.
 */
package crc.oneapp.ui.root.view.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.R;
import crc.oneapp.modules.cms.CMSMessageItem;
import crc.oneapp.modules.floodgate.models.FloodgateItem;
import crc.oneapp.util.asyncTask.LoadIconSVGImageView;

/**
 * Shows one message in full: extra "cmsMessageItem" (a CMSMessageItem) and "itemType", 0 for a
 * floodgate (red side bar, statewide icon) and 1 for a plain message.
 */
public class FloodgateDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list row layout is reused, so the detail view looks like an expanded row from the
        // list.
        setContentView(R.layout.cms_list_item);

        // No null check is made here, so the launcher must always supply this extra.
        CMSMessageItem item = (CMSMessageItem) getIntent().getSerializableExtra("cmsMessageItem");
        // A missing itemType defaults to 0, so floodgate styling is what an Intent without the
        // extra gets.
        boolean isFloodgate = getIntent().getIntExtra("itemType", 0) == 0;

        ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
        ((WebView) findViewById(R.id.tv_detail)).loadDataWithBaseURL(null, item.getContent(), "text/html", "UTF-8", null);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // colour constants must be valid colour strings.
        findViewById(R.id.left_side).setBackgroundColor(Color.parseColor(isFloodgate ? CMSMessageItem.RED : CMSMessageItem.COLOR));
        String imageName = isFloodgate ? FloodgateItem.STATEWIDE_IMAGE_NAME : CMSMessageItem.IMAGE_NAME;
        // The URL is the icon base string, a slash, then the image name, and the image is drawn at
        // 40 by 40.
        new LoadIconSVGImageView(this, 40, 40, (ImageView) findViewById(R.id.img_floodgate))
                .execute(getString(R.string.tg_event_icon_api_base) + "/" + imageName);
        // Sharing and feedback have no service behind them here.
        findViewById(R.id.rel_group_button).setVisibility(View.GONE);
    }
}
