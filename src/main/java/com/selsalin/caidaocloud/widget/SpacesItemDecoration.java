/*
 * Adds a fixed gap after list items, below each one in vertical mode or to its right otherwise,
 * converting the spacing from dp to pixels once.
 */
package com.selsalin.caidaocloud.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpace;
    private final boolean verticalMode;
    private final boolean expectBottom;

    public SpacesItemDecoration(Context context, int space) {
        this(context, space, true, true);
    }

    public SpacesItemDecoration(Context context, int space, boolean mode, boolean expect) {
        // For example, 8 dp at density 2.0 gives 16 px; the cast drops any fraction.
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, context.getResources().getDisplayMetrics());
        verticalMode = mode;
        expectBottom = expect;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);

        // With 5 items and expectBottom true, positions 0 to 3 get the gap and position 4 gets
        // none; with expectBottom false every item gets it.
        if ((index != state.getItemCount() - 1) || (index == (state.getItemCount() - 1) && !expectBottom)) {
            if (verticalMode) {
                outRect.bottom = itemSpace;
            } else {
                outRect.right = itemSpace;
            }
        }
    }
}
