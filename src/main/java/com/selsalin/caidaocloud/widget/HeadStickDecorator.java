/*
 * Paints the section header of the topmost visible item over a RecyclerView and turns taps on that
 * painted area into a callback. StickyHeaderInterface supplies which positions are headers, their
 * layout ids and their data. On each draw, the header is found from the first child's position,
 * bound, measured to the list width and drawn at the top. It is shifted upward while the next
 * header row enters its area. The visible height is then stored in mStickyHeight, which the touch
 * listener reads to decide whether a tap hits the header.
 */
package com.selsalin.caidaocloud.widget;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表吸顶分组头：列表顶部始终画出当前分组的头，下一个分组头到达时把它顶上去。点击吸顶头回调 onStickHeadViewClick。
 */
public class HeadStickDecorator extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface mListener;
    /**
     * One inflated header view is reused across draws and is inflated again only when the layout
     * id changes.
     */
    private View mHeaderView;
    private int mHeaderLayout;
    /**
     * Visible height in pixels of the drawn header after the push-up offset, or 0 when nothing is
     * drawn. onDrawOver writes it and the touch listener reads it.
     */
    private int mStickyHeight;

    public HeadStickDecorator(RecyclerView recyclerView, StickyHeaderInterface listener) {
        mListener = listener;
        // Because onSingleTapUp returns true, detector.onTouchEvent reports true only on the up
        // event of a tap. Down and scroll events still reach the list.
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The y coordinate is compared with the height from the last draw. Intercepting
                // the tap keeps it from reaching the list row underneath the header.
                if (mHeaderView != null && e.getY() <= mStickyHeight && detector.onTouchEvent(e)) {
                    mListener.onStickHeadViewClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Reset first, so any early return below leaves no tappable area.
        mStickyHeight = 0;
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The listener's answer is only a starting point; scanning backward guarantees a position
        // for which isHeader is true.
        int headerPosition = findHeaderPosition(mListener.getHeaderPositionForItem(topPosition));
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(parent, headerPosition);
        mListener.bindHeaderData(header, headerPosition);
        // The header view is never attached to the window, so it has to be measured and laid out
        // by hand before it can draw.
        fixLayoutSize(parent, header);

        // 下一个分组头与吸顶头重叠时，把吸顶头往上推
        int offset = 0;
        // Looks for the first header row on screen after the current header; only that row can
        // push the sticky header up.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position > headerPosition && mListener.isHeader(position)) {
                // Pushes only while the next header's top lies inside the sticky header's height.
                // Example: a 100px header with the next header's top at 40 gives offset -60. The
                // sticky header is then drawn from -60 to 40 and mStickyHeight becomes 40.
                if (child.getTop() > 0 && child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                }
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
        mStickyHeight = header.getHeight() + offset;
    }

    /**
     * 从给定位置往前找到最近的分组头
     */
    private int findHeaderPosition(int fromPosition) {
        // Returns -1 when no header exists at or before fromPosition, including for a negative
        // fromPosition.
        for (int position = fromPosition; position >= 0; position--) {
            if (mListener.isHeader(position)) {
                return position;
            }
        }
        return -1;
    }

    private View getHeaderView(RecyclerView parent, int headerPosition) {
        int layout = mListener.getHeaderLayout(headerPosition);
        if (mHeaderView == null || layout != mHeaderLayout) {
            mHeaderLayout = layout;
            mHeaderView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return mHeaderView;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        // Width is fixed to the list width and height is left unspecified so the header takes its
        // natural height. The child specs then subtract the list padding and apply the header's
        // own layout params.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidthSpec, childHeightSpec);
        // Laid out at the origin; onDrawOver moves it with a canvas translate instead.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public interface StickyHeaderInterface {
        /**
         * 该位置是否为分组头
         */
        boolean isHeader(int itemPosition);

        /**
         * 分组头的布局
         */
        int getHeaderLayout(int itemPosition);

        /**
         * 把数据绑定到吸顶头
         */
        void bindHeaderData(View header, int headerPosition);

        /**
         * 从该位置开始往前查找分组头
         */
        int getHeaderPositionForItem(int itemPosition);

        /**
         * Called by the touch listener when a tap lands inside the drawn sticky header.
         */
        void onStickHeadViewClick();
    }
}
