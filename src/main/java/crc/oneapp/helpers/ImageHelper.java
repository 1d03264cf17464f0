/*
 * Creates report photo files, fills them from streams and reads them back as bitmaps.
 * createImageFile gives a fresh file. decodeFile returns a bitmap whose size is capped.
 * rotatedImageIfNecessary needs both that bitmap and the file's path, because the turn comes from
 * the file's EXIF data, not from the pixels. Every method is static and keeps no state, so the
 * only ordering is what the caller chooses.
 */
package crc.oneapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The photo files of the reports: made in the app's pictures folder (shared through its
 * FileProvider), copied, turned upright and read back at a size fit to send; and image views sized
 * to the screen.
 */
public class ImageHelper {

    /** The longest side of a photo read back for sending, in pixels. */
    private static final int MAX_SIDE = 1280;

    /**
     * A new empty JPEG file; the map holds its path and the file.
     */
    public static LinkedHashMap<String, File> createImageFile(Context context) throws IOException {
        // Locale.US keeps the stamp's digits ASCII on any device. createTempFile adds its own
        // random part between prefix and suffix, so two files made in the same second still get
        // different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        LinkedHashMap<String, File> file = new LinkedHashMap<>();
        // The map has exactly one entry keyed by the absolute path, so one return hands back both
        // the path string and the File.
        file.put(image.getAbsolutePath(), image);
        return file;
    }

    /**
     * Reads until read returns -1 and writes only the count actually read, since a read may fill
     * the buffer partly. Neither stream is flushed or closed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * The bitmap turned as the EXIF orientation of the file at path says.
     */
    public static Bitmap rotatedImageIfNecessary(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations count. Every other value, mirrored ones included, maps to
        // 0 and returns the same bitmap object.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new, turned bitmap: a 4000×3000 image at 90 degrees comes back 3000×4000. The
        // input bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The image of the file, scaled down by powers of two until its longest side is at most
     * MAX_SIDE; null when it cannot be decoded.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, without allocating pixels. If the file
        // can't be read they stay negative, the loop never runs and the second decode yields null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // Uses integer division of the longest side. For 4000×3000: 4000 > 1280 at 1, 2000 > 1280
        // at 2, 1000 ≤ 1280 at 4, so it decodes at 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Makes the view as tall as the given share of the screen height, its width following the
     * picture.
     */
    public static void resizeImageViewByScreenSize(Activity activity, ImageView imageView, float screenShare) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The cast truncates: a share of 0.4 on a 2340-pixel screen gives 936. The view must
        // already carry layout params.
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
        // Checks run in order and the first match wins, so a name holding both closure and
        // construction gets the closure colour.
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
