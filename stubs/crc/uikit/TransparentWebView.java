// Stand-in for the maker's crc.uikit TransparentWebView: a WebView that lets the screen behind it
// show through, for HTML descriptions inside cards.
package crc.uikit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public class TransparentWebView extends WebView {

    public TransparentWebView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public TransparentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
