// Stand-in for PhotoView (not served here): the ImageView that camera pages show their picture in.
package com.github.chrisbanes.photoview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * No zoom gestures here, unlike the library's PhotoView.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
