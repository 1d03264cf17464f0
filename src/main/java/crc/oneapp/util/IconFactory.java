/*
 * Draws map icons for rest areas and road signs with a "match stick": the icon is shrunk to a head
 * placed on the side of the bitmap opposite an anchor point worked out from an angle, and a grey
 * line joins the anchor to the head's centre. Every entry point ends in withMatchStick, which
 * always returns a new bitmap the size of its input. The map overload first paints a plain disc in
 * the rest area's colour at the configured icon size.
 */
package crc.oneapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.maps.GoogleMap;

import crc.oneapp.R;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.signs.models.RoadSign;

/**
 * Draws the icons of the roadside devices. A "match stick" icon stands its head off the road:
 * the markers are anchored at the bitmap's edge toward the road (the perpendicular of the
 * direction of travel), and a stick joins that edge to the head.
 */
class IconFactory
{
    /**
     * The head takes 70% of the bitmap's width and height.
     */
    private static final float HEAD_SHARE = 0.7f;

    /**
     * The rest area drawn here: a disc in the rest area's colour, at the configured icon size.
     */
    static Bitmap makeRestAreaIconWithMatchStick(Context context, RestArea restArea, GoogleMap googleMap)
    {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        // The resource sizes are scaled by scaledDensity and truncated: 24 at 2.75 gives 66 px.
        int width = (int) (context.getResources().getInteger(R.integer.resize_icon_width) * density);
        int height = (int) (context.getResources().getInteger(R.integer.resize_icon_height) * density);
        Bitmap disc = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // parseColor throws IllegalArgumentException for a colour string it cannot read.
        paint.setColor(Color.parseColor(restArea.getColor(context)));
        new Canvas(disc).drawOval(new RectF(0, 0, width, height), paint);
        return withMatchStick(disc, restArea.getPerpendicularRadians());
    }

    static Bitmap makeRestAreaIconWithMatchStick(Context context, RestArea restArea, Bitmap icon)
    {
        return withMatchStick(icon, restArea.getPerpendicularRadians());
    }

    static Bitmap makeRoadSignIconWithMatchStick(Context context, RoadSign roadSign, Bitmap icon)
    {
        return withMatchStick(icon, roadSign.getPerpendicularRadiansOffset());
    }

    /**
     * The icon shrunk into the far side of a bitmap of its size, with a stick from the anchor
     * point (as the marker managers compute it from the radians) to the head.
     */
    private static Bitmap withMatchStick(Bitmap icon, double radians)
    {
        int width = icon.getWidth();
        int height = icon.getHeight();
        // The anchor as a fraction of the bitmap: radians 0 gives x = 0 and y = half the height
        // (left middle); π/2 gives x = half the width and y = the full height (bottom centre).
        float anchorX = (float) ((Math.cos(radians) * -0.5) + 0.5) * width;
        float anchorY = (float) ((Math.sin(radians) * 0.5) + 0.5) * height;
        float headWidth = width * HEAD_SHARE;
        float headHeight = height * HEAD_SHARE;
        // The head's centre is the anchor mirrored through the bitmap's centre, so the stick
        // crosses the bitmap.
        float headX = width - anchorX;
        float headY = height - anchorY;
        // Clamping keeps the head inside the bitmap: width 100 with anchor x 0 gives headX 100 and
        // left = min(30, 65) = 30, so the head spans 30 to 100.
        float left = Math.max(0, Math.min(width - headWidth, headX - headWidth / 2));
        float top = Math.max(0, Math.min(height - headHeight, headY - headHeight / 2));

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint stick = new Paint(Paint.ANTI_ALIAS_FLAG);
        stick.setColor(0xFF424242);
        // A twelfth of the width, but never thinner than 2 px.
        stick.setStrokeWidth(Math.max(2, width / 12f));
        canvas.drawLine(anchorX, anchorY, left + headWidth / 2, top + headHeight / 2, stick);
        // The stick is drawn first so the head covers its end; the whole icon is scaled into the
        // head rectangle with filtering.
        canvas.drawBitmap(icon, new Rect(0, 0, width, height),
                          new RectF(left, top, left + headWidth, top + headHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
