/*
 * Gets SVG icons through Glide as PictureDrawable, draws each into a bitmap sized from
 * configuration or the picture's own size, scaled by screen density and a per-call factor, and
 * optionally badged. The result is cached in ImageCache under the caller's key. A cached icon goes
 * to the listener at once, on the calling thread, before download returns; otherwise the listener
 * is called later from Glide's callbacks. The cache lookup ignores scale and badge, so only the
 * key tells variants of the same icon apart.
 */
package crc.oneapp.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import crc.oneapp.R;
import crc.oneapp.util.ImageCache;

/**
 * Downloads the SVG icons of the map markers, draws them at the configured marker size and keeps
 * them in the ImageCache under the given name; a name already cached is handed back at once.
 */
public class IconDownloadHelper
{
    public interface IconDownloadHelperListener
    {
        /**
         * @param bitmap the icon, or null when it could not be downloaded
         */
        void onIconDownloaded(Bitmap bitmap);
    }

    /**
     * Colour of the badge drawn on icons of events with a delay.
     */
    private static final int DELAY_BADGE_COLOR = 0xFFFF8F00;

    public static void downloadCameraIcon(Context context, String url, String cacheKey, IconDownloadHelperListener listener)
    {
        download(context, url, cacheKey, 1f, false, listener);
    }

    public static void downloadPlowIcon(Context context, String url, String iconName, IconDownloadHelperListener listener)
    {
        download(context, url, iconName, 1f, false, listener);
    }

    public static void downloadIconToMarker(Context context, String url, String iconName, IconDownloadHelperListener listener)
    {
        download(context, url, iconName, 1f, false, listener);
    }

    /**
     * An icon of the search results, at the default marker size.
     */
    public static void downloadAndResizeDefaultBitmap(Context context, String url, String cacheKey, IconDownloadHelperListener listener)
    {
        download(context, url, cacheKey, 1f, false, listener);
    }

    /**
     * The blue dot drawn at zoomed-out levels is half the size of the station icon.
     */
    public static void downloadFuelingStationIcon(Context context, String url, String iconName, boolean blueDot,
                                                  IconDownloadHelperListener listener)
    {
        download(context, url, iconName, blueDot ? 0.5f : 1f, false, listener);
    }

    /**
     * Event icons are drawn smaller the less important (higher) their priority is, from full size
     * for priority 1 down to 60 % from priority 5; an event with a delay gets a badge.
     */
    public static void downloadIconToMarkerForMainMap(Context context, String url, String cacheKey, int priority,
                                                      boolean eventDelay, IconDownloadHelperListener listener)
    {
        // The priority is clamped to 1..5 first: priority 3 gives 1 - 0.1 × 2 = 0.8, priority 0
        // counts as 1 for 1.0, and priority 9 counts as 5 for 0.6.
        float scale = 1f - 0.1f * (Math.max(1, Math.min(5, priority)) - 1);
        download(context, url, cacheKey, scale, eventDelay, listener);
    }

    private static void download(Context context, String url, String cacheKey, float scale, boolean badge,
                                 IconDownloadHelperListener listener)
    {
        // A hit skips Glide entirely, so a cached icon keeps the scale and badge it was drawn
        // with, whatever this call asks for.
        Bitmap cached = ImageCache.getSharedInstance().getImage(cacheKey);
        if (cached != null)
        {
            listener.onIconDownloaded(cached);
            return;
        }
        // Glide is bound to the application context, so the load is not tied to the caller's
        // activity lifecycle.
        Context appContext = context.getApplicationContext();
        Glide.with(appContext)
                .as(PictureDrawable.class)
                .load(url)
                .into(new CustomTarget<PictureDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull PictureDrawable resource, @Nullable Transition<? super PictureDrawable> transition)
                    {
                        Bitmap icon = draw(appContext, resource, scale, badge);
                        ImageCache.getSharedInstance().setImage(cacheKey, icon);
                        listener.onIconDownloaded(icon);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable)
                    {
                        // Failures are not cached, so a later call with the same key tries the
                        // download again.
                        listener.onIconDownloaded(null);
                    }

                    // Nothing needs releasing here, because the icon was already copied into its
                    // own bitmap.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder)
                    {
                    }
                });
    }

    /**
     * The picture at the configured icon size (else its own) in scaled pixels, times scale.
     */
    private static Bitmap draw(Context context, PictureDrawable picture, float scale, boolean badge)
    {
        int width = picture.getIntrinsicWidth();
        int height = picture.getIntrinsicHeight();
        if (context.getResources().getBoolean(R.bool.resize_icon))
        {
            int configuredWidth = context.getResources().getInteger(R.integer.resize_icon_width);
            int configuredHeight = context.getResources().getInteger(R.integer.resize_icon_height);
            // The configured size is used only when resizing is enabled and both values are
            // non-zero; otherwise the picture's own size stays.
            if (configuredWidth != 0 && configuredHeight != 0)
            {
                width = configuredWidth;
                height = configuredHeight;
            }
        }
        // The scale factor multiplies the display's scaledDensity, so a single factor covers both
        // font scaling and the per-icon size.
        float density = context.getResources().getDisplayMetrics().scaledDensity * scale;
        // For example a width of 24 with scaledDensity 2.0 and scale 0.8 gives 24 × 1.6 = 38.4,
        // cast down to 38; the floor of 1 avoids a zero size, which createBitmap rejects.
        width = Math.max(1, (int) (width * density));
        height = Math.max(1, (int) (height * density));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.setBounds(0, 0, width, height);
        picture.draw(canvas);
        if (badge)
        {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(DELAY_BADGE_COLOR);
            float radius = Math.min(width, height) / 5f;
            // The radius is one fifth of the shorter side, and the circle's centre sits one radius
            // in from the top and right edges, so it touches both in the top-right corner.
            canvas.drawCircle(width - radius, radius, radius, paint);
        }
        return bitmap;
    }
}
