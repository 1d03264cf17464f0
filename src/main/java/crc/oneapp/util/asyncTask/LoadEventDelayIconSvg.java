package crc.oneapp.util.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import crc.oneapp.R;

/**
 * Shows an event's SVG icon with the delay badge, a dot in the top right corner, over it.
 */
public class LoadEventDelayIconSvg extends LoadIconSVGImageView {

    private final int m_badgeColor;

    public LoadEventDelayIconSvg(Context context, ImageView imageView) {
        // Null sizes make the base task draw the SVG at its intrinsic size.
        super(context, null, null, imageView);
        m_badgeColor = ContextCompat.getColor(context, R.color.event_delay_text);
    }

    @Override
    protected Bitmap decorate(Bitmap icon) {
        // Copying to a mutable ARGB_8888 bitmap lets the canvas draw on it whatever the input's
        // config.
        Bitmap badged = icon.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(m_badgeColor);
        // The radius is a fifth of the width, centred one radius in from the top and right edges:
        // a 50 px icon gets a 10 px dot at (40, 10).
        float radius = badged.getWidth() / 5f;
        new Canvas(badged).drawCircle(badged.getWidth() - radius, radius, radius, paint);
        return badged;
    }
}
