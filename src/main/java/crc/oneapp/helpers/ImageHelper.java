package crc.oneapp.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes image views to the screen.
 */
public class ImageHelper {

    /**
     * Makes the view as tall as the given share of the screen height, its width following the
     * picture.
     */
    public static void resizeImageViewByScreenSize(Activity activity, ImageView imageView, float screenShare) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (metrics.heightPixels * screenShare);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
    }
}
