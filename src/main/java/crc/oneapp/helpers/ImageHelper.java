package crc.oneapp.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes image views to the screen, and colours event rows.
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

    /**
     * The colour of an event row whose map feature is not at hand, told by the kind of event its
     * icon name shows; null for another icon.
     */
    public static String mockColor(String iconName) {
        String name = iconName == null ? "" : iconName.toLowerCase();
        if (name.contains("closure")) {
            return "#C62828";
        } else if (name.contains("construction") || name.contains("roadwork")) {
            return "#EF6C00";
        } else if (name.contains("incident") || name.contains("crash")) {
            return "#F9A825";
        } else if (name.contains("weather") || name.contains("winter")) {
            return "#1565C0";
        }
        return null;
    }
}
