/*
 * Draws a vertical wheel of adapter items, with the current item in the centre row between two
 * divider lines. Drags and flings feed pixel deltas into doScroll, which accumulates them in
 * scrollOffset and moves currentItem one row each time the offset passes half a row, notifying the
 * changing listeners. A Scroller drives flings and the final snap; computeScroll turns its
 * absolute positions into deltas for doScroll, and once it stops, justify brings the leftover
 * offset back to zero. On a cyclic wheel indexes wrap around; otherwise movement stops at the
 * first and last item.
 */
package com.selsalin.caidaocloud.widget.datepicker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.selsalin.caidaocloud.widget.datepicker.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下后对齐到中间一行
 */
public class WheelView extends View {

    /**
     * Row height in dp; the constructor converts it to pixels.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean isCyclic;
    /** 拖动偏移（像素），正值表示内容向下移动 */
    private float scrollOffset;
    private int itemHeight;
    /**
     * The Scroller's previous Y, so computeScroll passes only the change since the last frame; it
     * is reset to 0 before each fling or snap because both start at 0.
     */
    private int lastScrollerY;
    /**
     * The single view reused for every row drawn; cleared when the adapter changes.
     */
    private View itemCache;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only clamps the index when the count shrinks below it, e.g. index 30 becomes 27 when
            // 31 items become 28; listeners are not told.
            if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        // The divider stroke is 1 dp wide.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a running fling or snap so the finger takes over.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so negating it makes a
                // downward drag a positive offset.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // Flings start at 0 with very wide bounds; on a non-cyclic wheel, the item limits
                // in doScroll stop it instead.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Detaches from the old adapter so its data changes no longer redraw this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        // The cached view came from the old adapter and may not fit the new one.
        itemCache = null;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            linePaint.setColor(viewAdapter.getConfig().mThemeColor);
        }
        // The selection resets to 0 without notifying listeners; callers that need the old
        // selection must read it first, as updateDays does.
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are ignored on a plain wheel and wrapped on a cyclic one, e.g. -1
        // with 12 items becomes 11.
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Cancels any fling and offset so the item lands exactly in the centre row.
        scroller.forceFinished(true);
        scrollOffset = 0;
        changeItem(index);
        invalidate();
    }

    private void changeItem(int index) {
        // Listeners run synchronously after currentItem is updated, and only for a real change.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 按偏移移动，跨过半行即切换当前项；非循环时到头不再移动
     */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Each half-row crossed moves one item: with 100 px rows, an offset of 0 plus a delta of
        // 130 exceeds 50, leaves 30 and steps to the previous item.
        scrollOffset += delta;
        int step = 0;
        while (scrollOffset > itemHeight / 2f) {
            scrollOffset -= itemHeight;
            step--;
        }
        while (scrollOffset < -itemHeight / 2f) {
            scrollOffset += itemHeight;
            step++;
        }
        if (step != 0) {
            int target = currentItem + step;
            if (isCyclic) {
                target = ((target % count) + count) % count;
            } else {
                // Reaching either end drops the remaining offset and stops the Scroller, so a
                // fling ends on the first or last item.
                if (target < 0) {
                    target = 0;
                    scrollOffset = 0;
                    scroller.forceFinished(true);
                } else if (target >= count) {
                    target = count - 1;
                    scrollOffset = 0;
                    scroller.forceFinished(true);
                }
            }
            changeItem(target);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (getParent() != null) {
            // Keeps scrolling parents from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps only when no fling is running; otherwise computeScroll snaps once the fling stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        // Always consumes the event, even when the wheel is disabled or empty.
        return true;
    }

    /**
     * 停止后把剩余偏移对齐到整行
     */
    private void justify() {
        if (scrollOffset != 0) {
            lastScrollerY = 0;
            // Animates the offset to zero over 200 ms: an offset of 30 becomes a scroll to -30,
            // fed through computeScroll.
            scroller.startScroll(0, 0, 0, (int) -scrollOffset, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The Scroller gives absolute positions; passing the difference keeps doScroll working
            // on deltas.
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                justify();
            }
            // Requests the next frame while the Scroller is running.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The default height fits visibleItems rows plus padding, e.g. 5 rows of 40 dp; EXACTLY
        // uses the given size and AT_MOST caps it.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerTop = (getHeight() - itemHeight) / 2f;
        if (count > 0) {
            // One extra row beyond each visible edge covers rows sliding in with the offset: 5
            // visible items draw offsets -3 to 3.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                // Passing itemCache lets the adapter reuse the same view, which is measured and
                // laid out to the row size before each draw.
                View item = viewAdapter.getItem(index, itemCache, null);
                if (item == null) {
                    continue;
                }
                itemCache = item;
                item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, getWidth(), itemHeight);
                float top = centerTop + i * itemHeight + scrollOffset;
                // 离中间越远越淡
                float distance = Math.abs(top - centerTop) / (itemHeight * (half + 1f));
                int alpha = (int) (255 * Math.max(0.2f, 1f - distance));
                canvas.save();
                // translate positions the row and saveLayerAlpha fades it; the two restores undo
                // the layer and then the translation.
                canvas.translate(0, top);
                canvas.saveLayerAlpha(0, 0, getWidth(), itemHeight, alpha);
                item.draw(canvas);
                canvas.restore();
                canvas.restore();
            }
        }
        // The divider lines mark the top and bottom of the centre row.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }
}
