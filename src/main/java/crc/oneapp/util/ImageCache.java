/*
 * Keeps one process-wide LRU memory cache of bitmaps, measured in kilobytes, and uses it to build
 * map marker icons for rest areas, road signs and posted bridges. Each marker method builds a
 * string key from the item's fields and looks it up in m_cache. On a hit it applies the stored
 * bitmap to the GoogleMapsMarkerWrapper at once. On a miss it either draws the icon synchronously
 * through IconFactory, or has Glide load a PictureDrawable from a URL, rasterise and scale it, add
 * the match stick, store the result and update the marker later from the callback. Every caller
 * shares one cache through getSharedInstance.
 */
package crc.oneapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.signs.models.RoadSign;

import java.util.Locale;

public class ImageCache
{
    ///// PROPERTIES /////
    private final LruCache<Object, Bitmap> m_cache;
    /**
     * Created lazily by getSharedInstance and never replaced, so every caller reads and writes the
     * same m_cache.
     */
    private static ImageCache SHARED_INSTANCE = null;

    /**
     * Synchronized on the class, so two threads calling at the same moment cannot each build their
     * own instance with a separate cache.
     */
    public static synchronized ImageCache getSharedInstance()
    {
        if (ImageCache.SHARED_INSTANCE == null)
        {
            ImageCache.SHARED_INSTANCE = new ImageCache();
        }
        return ImageCache.SHARED_INSTANCE;
    }

    /**
     * Capacity is one eighth of the heap limit in kilobytes; for example a 256 MB limit gives
     * 262144 KB and a cache of 32768 KB.
     */
    private ImageCache()
    {
        // Get the maximum memory available.
        final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSizeKb = maxMemoryKb / 8;

        m_cache = new LruCache<Object, Bitmap>(cacheSizeKb) {

            // Entries are weighed in kilobytes to match the capacity unit; a 100 by 100 ARGB_8888
            // bitmap is 40000 bytes and counts as 39 after integer division, while anything under
            // 1024 bytes counts as 0.
            @Override
            protected int sizeOf(Object key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                try {
                    return bitmap.getAllocationByteCount() / 1024;
                } catch (NoSuchMethodError e) {
                    // getAllocationByteCount is missing before API 19, so the call throws
                    // NoSuchMethodError there and the size falls back to getByteCount.
                    return bitmap.getByteCount() / 1024;
                }
            }
        };
    }

    /**
     * Returns null on a miss; reading an entry also marks it as most recently used, which delays
     * its eviction.
     */
    public Bitmap getImage(String key)
    {
        return m_cache.get(key);
    }

    /**
     * Keeps the first bitmap stored under a key and ignores later ones, unlike the marker methods,
     * which call put and replace any existing entry.
     */
    public void setImage(String key, Bitmap image)
    {
        if (this.getImage(key) == null)
        {
            m_cache.put(key, image);
        }
    }

    // Clears the memory cache.
    public void clear()
    {
        // Drops every entry, so the next marker request for any key rebuilds or downloads its
        // icon.
        m_cache.evictAll();
    }

    /**
     * Synchronous variant: on a miss it builds the icon through IconFactory and stores it, and on
     * both paths it hands the bitmap to the wrapper before returning a descriptor made from it.
     */
    public BitmapDescriptor getRestAreaIconWithMatchStick(Context context,
                                                          RestArea restArea,
                                                          GoogleMapsMarkerWrapper googleMapsMarkerWrapper,
                                                          GoogleMap googleMap)
    {
        // Keyed by the heading rounded to six decimals and the colour, so open and closed rest
        // areas sharing a heading get separate entries.
        String key = String.format(Locale.US, "%.6f|%s", restArea.getPerpendicularRadians(), restArea.getColor(context));

        // Checked directly against m_cache, so a hit skips IconFactory entirely.
        Bitmap bitmap = this.m_cache.get(key);

        if (bitmap == null)
        {
            bitmap = IconFactory.makeRestAreaIconWithMatchStick(context, restArea, googleMap);
            googleMapsMarkerWrapper.setBitmap(bitmap);
            m_cache.put(key, bitmap);
        } else {
            googleMapsMarkerWrapper.setBitmap(bitmap);
        }

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * On a miss the Glide request is started and the method returns at once; the marker is changed
     * only later, inside onResourceReady, and if the load fails that callback is not invoked, so
     * this method does not make the marker visible.
     */
    public void downloadRestAreaIconToMarker(Context context,
                                             RestArea restArea,
                                             String imageUrl,
                                             GoogleMapsMarkerWrapper googleMapsMarkerWrapper,
                                             GoogleMap googleMap)
    {
        // Key covers heading, image URL and trend, so rest areas differing in any of them get
        // separate entries.
        String key = String.format(Locale.US,"%.6f|%s|%s", restArea.getPerpendicularRadians(), imageUrl, restArea.getTrend());

        Bitmap bitmap = this.m_cache.get(key);

        if (bitmap == null)
        {
            // Using the application context ties the Glide request to the application's lifecycle
            // rather than to the screen that asked for it.
            Glide.with(context.getApplicationContext())
                    .as(PictureDrawable.class)
                    .load(imageUrl)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull PictureDrawable resource, @Nullable Transition<? super PictureDrawable> transition) {
                            // The raster takes the drawable's intrinsic size, so the picture is
                            // drawn 1:1 before any resizing.
                            Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                    resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawPicture(resource.getPicture());

                            int iconWidth = bitmap.getWidth();
                            int iconHeight = bitmap.getHeight();

                            // With the flag set and both configured sizes non-zero, those sizes
                            // replace the intrinsic size; a zero in either one keeps the intrinsic
                            // size.
                            boolean shouldResizeIcon =  context.getResources().getBoolean(R.bool.resize_icon);

                            if (shouldResizeIcon){
                                int newIconWidth = context.getResources().getInteger(R.integer.resize_icon_width);
                                int newIconHeight = context.getResources().getInteger(R.integer.resize_icon_height);

                                if ((newIconWidth != 0) && (newIconHeight !=0 )){
                                    iconWidth = newIconWidth;
                                    iconHeight = newIconHeight;
                                }
                            }

                            // The trend is part of the cache key, so enlarged and normal sizes are
                            // cached separately.
                            if (restArea.getTrend() != null){
                                // Example: a configured 24 by 24 icon becomes 29 by 29 for a
                                // "FILLING" trend and then goes through density scaling like any
                                // other icon.
                                if (restArea.getTrend().equals("FILLING")){
                                    iconWidth = iconWidth + 5;
                                    iconHeight = iconHeight + 5;
                                }
                            }
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            // scaledDensity also includes the user's font scale, so icons grow
                            // with the system text size setting.
                            float density = metrics.scaledDensity;

                            // The cast truncates; 29 × 2.625 = 76.125 gives 76 pixels.
                            int scalledWidth = (int)(iconWidth * density);
                            int scalledHeight = (int)(iconHeight * density);

                            // scale the icon up or down
                            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, scalledWidth, scalledHeight, true);

                            // correct for travel direction
                            bitmap = IconFactory.makeRestAreaIconWithMatchStick(context, restArea, bitmapScaled);


                            // The finished bitmap, match stick included, is what gets cached, so a
                            // later hit skips the download, the rasterising and the stick drawing.
                            m_cache.put(key, bitmap);
                            googleMapsMarkerWrapper.setBitmap(bitmap);

                            // Without a map there is no camera zoom to resize against, so the
                            // unresized bitmap is used.
                            if (googleMap != null) {
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    Bitmap resizedBitmap = Common.getResizedBitmap(googleMapsMarkerWrapper, googleMap.getCameraPosition().zoom, context);
                                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                                } else {
                                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }
                            } else {
                                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }

                            googleMapsMarkerWrapper.setVisible(true);
                        }
                    });

        } else {
            // Use bitmap in memory cache to set images
            googleMapsMarkerWrapper.setBitmap(bitmap);
            // The hit path repeats the callback's zoom-based sizing so cached and freshly
            // downloaded icons look the same.
            boolean shouldChangeIconSize = AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context);
            if (shouldChangeIconSize && googleMap != null) {
                Bitmap resizedBitmap = Common.getResizedBitmap(googleMapsMarkerWrapper, googleMap.getCameraPosition().zoom, context);
                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
            } else {
                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            googleMapsMarkerWrapper.setVisible(true);
        }
    }

    /**
     * Works like the rest area loader, but it has no trend enlargement, and its hit path sets the
     * stored bitmap without zoom-based resizing.
     */
    public void downloadSignIconToMarker(Context context,
                                         RoadSign roadSign,
                                         String imageUrl,
                                         GoogleMapsMarkerWrapper googleMapsMarkerWrapper,
                                         GoogleMap googleMap)
    {
        // Key covers active state, image-sign flag, heading offset and icon URL, e.g.
        // "true|false|1.570796|URL".
        String key = String.format(Locale.US, "%b|%b|%.6f|%s", roadSign.isActive(), roadSign.isImageSign(), roadSign.getPerpendicularRadiansOffset(), imageUrl);

        Bitmap bitmap = this.m_cache.get(key);

        if (bitmap == null)
        {
            // Passing the caller's context rather than the application context lets Glide tie this
            // request to that context's lifecycle.
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .load(imageUrl)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull PictureDrawable resource, @Nullable Transition<? super PictureDrawable> transition) {
                            Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                    resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawPicture(resource.getPicture());



                            int iconWidth = bitmap.getWidth();
                            int iconHeight = bitmap.getHeight();

                            boolean shouldResizeIcon =  context.getResources().getBoolean(R.bool.resize_icon);

                            if (shouldResizeIcon){
                                int newIconWidth = context.getResources().getInteger(R.integer.resize_icon_width);
                                int newIconHeight = context.getResources().getInteger(R.integer.resize_icon_height);

                                // Under this Common check a fixed 30 by 24 replaces the resource
                                // sizes before the non-zero test.
                                if (Common.isThisMassDOT()) {
                                    newIconWidth = 30;
                                    newIconHeight = 24;
                                }


                                if ((newIconWidth != 0) && (newIconHeight !=0 )){
                                    iconWidth = newIconWidth;
                                    iconHeight = newIconHeight;
                                }
                            }
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            float density = metrics.scaledDensity;

                            int scalledWidth = (int)(iconWidth * density);
                            int scalledHeight = (int)(iconHeight * density);

                            // scale the icon up or down
                            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, scalledWidth, scalledHeight, true);

                            // correct for travel direction
                            bitmap = IconFactory.makeRoadSignIconWithMatchStick(context, roadSign, bitmapScaled);


                            // Stored under the sign key; a second miss for the same key while a
                            // download is in flight starts another request, and whichever finishes
                            // last replaces the entry.
                            m_cache.put(key, bitmap);
                            googleMapsMarkerWrapper.setBitmap(bitmap);

                            if (googleMap != null) {
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    Bitmap resizedBitmap = Common.getResizedBitmap(googleMapsMarkerWrapper, googleMap.getCameraPosition().zoom, context);
                                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                                } else {
                                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }
                            } else {
                                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }

                            googleMapsMarkerWrapper.setVisible(true);
                        }
                    });
        } else {
            // Use bitmap in memory cache to set images
            googleMapsMarkerWrapper.setBitmap(bitmap);
            // No zoom resize here, so a sign from the cache shows at its stored size even when the
            // icon size setting is on.
            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            googleMapsMarkerWrapper.setVisible(true);
        }
    }
    /**
     * Posted bridge variant of the sign loader, with its own prefixed cache keys so its entries
     * stay separate from sign entries.
     */
    public void downloadPostedBridgeIconToMarker(Context context,
                                         RoadSign roadSign,
                                         String imageUrl,
                                         GoogleMapsMarkerWrapper googleMapsMarkerWrapper,
                                         GoogleMap googleMap)
    {
        // Sign key format with a bridge prefix, so a bridge and a sign with equal flags and offset
        // keep separate bitmaps.
        String key = String.format(Locale.US, "bridge|%b|%b|%.6f|%s", roadSign.isActive(), roadSign.isImageSign(), roadSign.getPerpendicularRadiansOffset(), imageUrl);

        Bitmap bitmap = this.m_cache.get(key);

        if (bitmap == null)
        {
            Glide.with(context)
                    .as(PictureDrawable.class)
                    .load(imageUrl)
                    .into(new SimpleTarget<PictureDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull PictureDrawable resource, @Nullable Transition<? super PictureDrawable> transition) {
                            Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                    resource.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawPicture(resource.getPicture());



                            int iconWidth = bitmap.getWidth();
                            int iconHeight = bitmap.getHeight();

                            boolean shouldResizeIcon =  context.getResources().getBoolean(R.bool.resize_icon);

                            if (shouldResizeIcon){
                                // Bridge icons are 10 units wider than the configured size; a 24
                                // by 24 resource gives 34 by 24, or 68 by 48 pixels at density
                                // 2.0.
                                int newIconWidth = context.getResources().getInteger(R.integer.resize_icon_width) + 10;
                                int newIconHeight = context.getResources().getInteger(R.integer.resize_icon_height);

                                if ((newIconWidth != 0) && (newIconHeight !=0 )){
                                    iconWidth = newIconWidth;
                                    iconHeight = newIconHeight;
                                }
                            }
                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            float density = metrics.scaledDensity;

                            int scalledWidth = (int)(iconWidth * density);
                            int scalledHeight = (int)(iconHeight * density);

                            // scale the icon up or down
                            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, scalledWidth, scalledHeight, true);

                            // correct for travel direction
                            bitmap = IconFactory.makeRoadSignIconWithMatchStick(context, roadSign, bitmapScaled);


                            // The bridge key keeps these wider bitmaps apart from sign bitmaps
                            // that share a URL and flags.
                            m_cache.put(key, bitmap);
                            googleMapsMarkerWrapper.setBitmap(bitmap);

                            if (googleMap != null) {
                                if (AppModuleConfigurator.getSharedInstance().getChangeIconSizeState(context)) {
                                    Bitmap resizedBitmap = Common.getResizedBitmap(googleMapsMarkerWrapper, googleMap.getCameraPosition().zoom, context);
                                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(resizedBitmap));
                                } else {
                                    googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }
                            } else {
                                googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }

                            googleMapsMarkerWrapper.setVisible(true);
                        }
                    });
        } else {
            // Use bitmap in memory cache to set images
            googleMapsMarkerWrapper.setBitmap(bitmap);
            googleMapsMarkerWrapper.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            googleMapsMarkerWrapper.setVisible(true);
        }
    }
}
