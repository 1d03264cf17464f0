/*
 * An AsyncTask that fetches the SVG at the first URL through Glide as a PictureDrawable on a
 * background thread, renders it into a new ARGB bitmap, passes that through decorate for
 * subclasses, and sets the result on the image view back on the main thread. The view is held
 * weakly so a task that outlives its screen does not keep the view alive. A failure is logged and
 * leaves the view unchanged.
 */
package crc.oneapp.util.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import crc.oneapp.util.CrcLogger;

/**
 * Downloads an SVG icon off the main thread and shows it in an image view, drawn at the given
 * size in pixels (the icon's own size when none is given).
 */
public class LoadIconSVGImageView extends AsyncTask<String, Void, Bitmap> {

    private static final String LOG_TAG = "LoadIconSVGImageView";

    private final Context m_context;
    private final Integer m_width;
    private final Integer m_height;
    private final WeakReference<ImageView> m_imageView;

    public LoadIconSVGImageView(Context context, Integer width, Integer height, ImageView imageView) {
        // Keeping the application context means the task holds no activity.
        m_context = context.getApplicationContext();
        m_width = width;
        m_height = height;
        m_imageView = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // submit().get() blocks this worker thread until Glide finishes, which is why the load
            // runs in doInBackground.
            PictureDrawable picture = Glide.with(m_context).as(PictureDrawable.class).load(urls[0]).submit().get();
            // An intrinsic size of 0 or -1 is raised to 1 so createBitmap never gets a zero or
            // negative size.
            int width = m_width != null ? m_width : Math.max(1, picture.getIntrinsicWidth());
            int height = m_height != null ? m_height : Math.max(1, picture.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds scales the picture to fill the bitmap, stretching it when the
            // given size does not match its aspect ratio.
            picture.setBounds(0, 0, width, height);
            picture.draw(canvas);
            return decorate(bitmap);
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Icon " + urls[0] + " not loaded: " + e);
            return null;
        }
    }

    /**
     * What is drawn over the icon before it is shown; nothing here.
     */
    protected Bitmap decorate(Bitmap icon) {
        return icon;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = m_imageView.get();
        // A null bitmap from a failed load, or a view already collected, leaves the current image
        // as it is.
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
