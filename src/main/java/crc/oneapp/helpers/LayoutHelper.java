/*
 * Both public methods pass straight to setHeight and differ only by name, so the orientation
 * choice stays with the caller while the work is shared.
 */
package crc.oneapp.helpers;

import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

/**
 * Sizes the collapsing toolbars of the detail screens for the screen's orientation.
 */
public class LayoutHelper {

    public static Toolbar setHeightCollapsingToolbarLandScape(Toolbar toolbar, int height) {
        return setHeight(toolbar, height);
    }

    public static Toolbar setHeightCollapsingToolbarPortrait(Toolbar toolbar, int height) {
        return setHeight(toolbar, height);
    }

    private static Toolbar setHeight(Toolbar toolbar, int height) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = height;
        // Setting the params again makes the toolbar lay out anew. The toolbar must already have
        // layout params.
        toolbar.setLayoutParams(params);
        return toolbar;
    }
}
