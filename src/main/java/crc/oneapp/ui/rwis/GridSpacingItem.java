/*
 * Gives each grid cell offsets from its column so that every gap between columns, and between
 * rows, equals spacing.
 */
package crc.oneapp.ui.rwis;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid of spanCount columns, and around it when includeEdge.
 */
public class GridSpacingItem extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItem(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item spans one column and that items fill each row left to right.
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // Example with 3 columns and spacing 30: the columns get left/right of 30/10, 20/20
            // and 10/30. Every gap between cells is then 30, and each column gives up the same 40
            // of width. Integer division can leave a pixel off when spacing is not a multiple of
            // spanCount.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            // Only the first row gets a top edge. Every row gets a bottom offset, which also forms
            // the gap between rows.
            outRect.top = position < mSpanCount ? mSpacing : 0;
            outRect.bottom = mSpacing;
        } else {
            // Without edges, 3 columns and spacing 30 give 0/20, 10/10 and 20/0, so the outer
            // sides stay flush and the inner gaps are 30.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Rows after the first get the gap above them, and the bottom stays 0.
            outRect.top = position >= mSpanCount ? mSpacing : 0;
        }
    }
}
