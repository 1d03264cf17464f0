// Stand-in for SwipeRevealLayout (not served here): the root of a check-in row, a layout whose last child (the
// row) lies over the first (the actions a swipe would reveal).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Swiping does nothing here, unlike the library's layout; the children simply stack as in a
 * FrameLayout.
 */
public class SwipeRevealLayout extends FrameLayout {

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
