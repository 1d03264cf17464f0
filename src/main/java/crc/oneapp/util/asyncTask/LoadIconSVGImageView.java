package crc.oneapp.util.asyncTask;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import crc.oneapp.util.CrcLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an SVG icon off the main thread and shows it in an ImageView, drawn at width x height
 * dp when they are given, else at the size the SVG names.
 */
public class LoadIconSVGImageView extends AsyncTask<String, Void, PictureDrawable> {

    private static final String LOG_TAG = LoadIconSVGImageView.class.getSimpleName();

    private final float mDensity;
    private final Integer mWidth;
    private final Integer mHeight;
    private final ImageView mImageView;

    public LoadIconSVGImageView(Context context, Integer width, Integer height, ImageView imageView) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mWidth = width;
        mHeight = height;
        mImageView = imageView;
    }

    @Override
    protected PictureDrawable doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                SVG svg = SVG.getFromInputStream(in);
                if (mWidth != null && mHeight != null) {
                    svg.setDocumentWidth(mWidth * mDensity);
                    svg.setDocumentHeight(mHeight * mDensity);
                }
                return new PictureDrawable(svg.renderToPicture());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            CrcLogger.LOG_ERROR(LOG_TAG, "Unable to load the icon " + urls[0] + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(PictureDrawable drawable) {
        if (drawable != null) {
            // A Picture is drawn only in software.
            mImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mImageView.setImageDrawable(drawable);
        }
    }
}
