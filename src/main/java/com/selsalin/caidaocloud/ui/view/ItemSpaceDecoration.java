/*
 * Adds the same bottom gap under every RecyclerView item, read once from a dimension resource;
 * getDimension yields pixels as a float, so a value of 12.75 becomes 12.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private Context mContext;
    public ItemSpaceDecoration(int bottomSpaceId,Context context) {
        mContext = context;
        space = (int) context.getResources().getDimension(bottomSpaceId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
