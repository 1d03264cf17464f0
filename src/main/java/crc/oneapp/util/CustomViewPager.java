/*
 * A ViewPager that adds nothing of its own; the constructor taking attributes lets it be inflated
 * from a layout.
 */
package crc.oneapp.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the search screen's tabs.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
