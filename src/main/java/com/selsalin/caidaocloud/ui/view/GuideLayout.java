/*
 * Lays guide views over a screen so that each one sits beside or on top of a target view, using
 * the target's rectangle in window coordinates. setTargetViews adds each TargetView's overlay as a
 * child in the order given, and onLayout relies on child i pairing with element i of targetViews.
 * onMeasure measures every child within the layout's size and caches the status bar height that
 * the bottom anchor uses. In onLayout, the anchor picks the side of the target,
 * targetParentPosition aligns the child along the other axis, and offsetX and offsetY shift it by
 * density-independent pixels. A target that has no rectangle yet is skipped until the rectangle
 * arrives and the overlay asks for layout again.
 */
package com.selsalin.caidaocloud.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class GuideLayout extends ViewGroup {

    private List<TargetView> targetViews;

    /**
     * Used only to find the content view when measuring the status bar height; without it, that
     * height is 0.
     */
    private Activity linkActivity;
    /**
     * Refreshed on every measure pass and read by the ANCHOR_BOTTOM case in onLayout.
     */
    private int parentStatusBarHeight;

    public GuideLayout(Context context) {
        super(context);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLinkActivity(Activity activity){
        this.linkActivity = activity;
    }

    /**
     * Replaces any earlier targets: it clears the list and removes all children before adding the
     * new overlays, each with its own LayoutParams.
     */
    public void setTargetViews(TargetView...targets) {
        if (targetViews == null) {
            targetViews = new ArrayList<>();
        } else {
            targetViews.clear();
            //移除ChildViews
            removeAllViews();
        }

        for (TargetView targetView : targets) {
            targetViews.add(targetView);
            addView(targetView.getOverlyView(), targetView.getLayoutParams());
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The sizes are taken from the specs, and the mode bits are dropped here.
        int screenW = MeasureSpec.getSize(widthMeasureSpec);
        int screenH = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child != null) {
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                if (layoutParams == null) {
                    child.setLayoutParams(layoutParams);
                }
                // 把 Guide View 的 match_parent 的measure mode 转换 -》 exactly,
                // wrap_content 转换 -》 atmost
                measureChild(child,
                        MeasureSpec.AT_MOST + screenW,
                        MeasureSpec.AT_MOST + screenH);
            }
        }

        // Read here so that onLayout, which runs after measure, has the current value.
        parentStatusBarHeight = getStatusBarHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // Index i of the child list must match index i of targetViews; setTargetViews keeps
            // this by adding both in the same order.
            TargetView view = targetViews.get(i);
            RectF targetRect = view.getTargetAreaRect();
            RectF childRect = new RectF();

            // A null target rectangle means the target has not reported its position yet, so the
            // child is left unplaced for this pass.
            if (child == null || view == null || targetRect == null) continue;

            LayoutParams layouParams = (LayoutParams) child.getLayoutParams();

            if (layouParams != null) {

                // An anchor value outside the five constants leaves the rect at all zeros before
                // the offset is applied.
                switch (layouParams.targetAnchor) {
                    // Centres the child on the target. For a 200 by 100 target at (50, 300) and an
                    // 80 by 40 child, the rect is 60, 30, 140, 70 before the offset and 110, 330,
                    // 190, 370 after it.
                    case LayoutParams.ANCHOR_OVER:
                        childRect.left = ((int) targetRect.width() - child.getMeasuredWidth()) >> 1;
                        childRect.top = ((int) targetRect.height() - child.getMeasuredHeight()) >> 1;
                        childRect.right = ((int) targetRect.width() + child.getMeasuredWidth()) >> 1;
                        childRect.bottom = ((int) targetRect.height() + child.getMeasuredHeight()) >> 1;

                        // 获取目标的绝对位置
                        childRect.offset(targetRect.left, targetRect.top);
                        break;

                    // The child's right edge meets the target's left edge; its vertical place
                    // comes from targetParentPosition.
                    case LayoutParams.ANCHOR_LEFT:
                        childRect.right = targetRect.left;
                        childRect.left = childRect.right - child.getMeasuredWidth();

                        verticalChildPositionLayout(child, targetRect, childRect, layouParams.targetParentPosition);
                        break;

                    // The child's bottom edge meets the target's top edge; its horizontal place
                    // comes from targetParentPosition.
                    case LayoutParams.ANCHOR_TOP:
                        childRect.bottom = targetRect.top;
                        childRect.top = childRect.bottom - child.getMeasuredHeight();

                        horizontalChildPositionLayout(child, targetRect, childRect, layouParams.targetParentPosition);
                        break;

                    // The child's left edge meets the target's right edge; its vertical place
                    // comes from targetParentPosition.
                    case LayoutParams.ANCHOR_RIGHT:
                        childRect.left = targetRect.right;
                        childRect.right = childRect.left + child.getMeasuredWidth();

                        verticalChildPositionLayout(child, targetRect, childRect, layouParams.targetParentPosition);
                        break;

                    case LayoutParams.ANCHOR_BOTTOM:
                        // Only this anchor subtracts the status bar height. The child's top starts
                        // at the target's bottom, lifted by that height.
                        childRect.top = targetRect.bottom - parentStatusBarHeight;
                        childRect.bottom = childRect.top + child.getMeasuredHeight();

                        horizontalChildPositionLayout(child, targetRect, childRect, layouParams.targetParentPosition);
                        break;
                }

                // 加入设置的offset偏移值
                childRect.offset((int) (layouParams.offsetX * density + 0.5f), (int) (layouParams.offsetY * density + 0.5f));
                // The float edges are truncated to ints when the child is placed.
                child.layout((int) childRect.left, (int) childRect.top, (int) childRect.right, (int) childRect.bottom);

            }

        }
    }


    /**
     * 垂直方向的位置确定(参考当前view的上下位置确定自己的上下位置)
     */
    private void verticalChildPositionLayout(View child, RectF targetRect, RectF childRect, int position) {
        // Sets only top and bottom, so the caller must already have set left and right. For
        // PARENT_CENTER, with a target top of 300, a target height of 100 and a 40 px child, the
        // child spans 330 to 370. Any other value leaves top and bottom unchanged.
        switch (position) {
            case LayoutParams.PARENT_CENTER:
                childRect.top = (targetRect.height() - child.getMeasuredHeight()) / 2;
                childRect.bottom = (targetRect.height() + child.getMeasuredHeight()) / 2;

                childRect.offset(0, targetRect.top);
                break;
            case LayoutParams.PARENT_START:
                childRect.top = targetRect.top;
                childRect.bottom = childRect.top + child.getMeasuredHeight();
                break;
            case LayoutParams.PARENT_END:
                childRect.bottom = targetRect.bottom;
                childRect.top = targetRect.bottom - child.getMeasuredHeight();
                break;
        }
    }

    /**
     * 水平方向的位置确定(参考当前view的左右位置确定自己的左右位置)
     */
    private void horizontalChildPositionLayout(View child, RectF targetRect, RectF childRect, int position) {
        // Sets only left and right. For PARENT_END, a target from 100 to 300 and an 80 px child
        // give 220 to 300. Any other value leaves left and right unchanged.
        switch (position) {
            case LayoutParams.PARENT_CENTER:
                childRect.left = (targetRect.width() - child.getMeasuredWidth()) / 2;
                childRect.right = (targetRect.width() + child.getMeasuredWidth()) / 2;

                childRect.offset(targetRect.left, 0);
                break;
            case LayoutParams.PARENT_START:
                // The child's left edge lines up with the target's left edge. For a target
                // spanning 100 to 300 and an 80 px child, it spans 100 to 180.
                childRect.left = targetRect.left;
                childRect.right = childRect.left + child.getMeasuredWidth();
                break;
            case LayoutParams.PARENT_END:
                childRect.right = targetRect.right;
                childRect.left = childRect.right - child.getMeasuredWidth();
                break;
        }
    }

    /**
     * Combines the view's window position with its measured size, so the result is in window
     * coordinates and means something only once the view has been measured.
     */
    public static RectF getViewAbsRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        RectF tarRect = new RectF();
        tarRect.set(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
        return tarRect;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {

        // With no linked activity, the bottom anchor gets no status bar correction.
        if (linkActivity == null) return 0;

        // 获取状态栏高度
        ViewGroup contentView = (ViewGroup) linkActivity.findViewById(Window.ID_ANDROID_CONTENT);

        int[] location = new int[2];
        contentView.getLocationInWindow(location);

        // The content view's top, in window coordinates, is taken as the status bar height.
        int statusBarHeight = location[1];
        // When that top is 0, the height is read through reflection from the platform's internal
        // dimension resource. Any of the listed exceptions is printed and leaves the height at 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                int temp = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
                statusBarHeight = getContext().getResources().getDimensionPixelSize(temp);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    /**
     * 定义一个目标View和一个使用该TargetView的引导View
     */
    public static class TargetView {
        /**
         * Target rectangle in window coordinates; it is null until the target is attached and laid
         * out.
         */
        private RectF mRectArea;
        private View mTargetView;
        private View overlyView;

        private LayoutParams layoutParams;
        private View.OnClickListener clickListener;

        public RectF getTargetAreaRect() {
            return mRectArea;
        }

        public View getTargetView() {
            return mTargetView;
        }

        public View getOverlyView() {
            return overlyView;
        }

        public LayoutParams getLayoutParams() {
            return layoutParams;
        }

        public void setOnOverlyViewClickListener(View.OnClickListener listener){
            this.clickListener = listener;
        }

        /**
         * Calls createOverlyView and then createLayoutParams, once each. If the target is already
         * attached, its rectangle is read now. Otherwise a one-shot global layout listener reads
         * it on the first layout, removes itself, and asks the overlay to lay out again so that
         * GuideLayout places it.
         */
        public TargetView(View targetView, AddViewCallBack callBack) {
            this.mTargetView = targetView;
            this.overlyView = callBack.createOverlyView();

            this.layoutParams = callBack.createLayoutParams();

            if (ViewCompat.isAttachedToWindow(targetView)) {
                mRectArea = getViewAbsRect(mTargetView);
            } else {
                mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mRectArea = getViewAbsRect(mTargetView);
                        overlyView.requestLayout();
                    }
                });
            }


            // The click listener is read at click time, so setOnOverlyViewClickListener works
            // whether it is called before or after construction.
            overlyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Supplies the overlay view and its LayoutParams for one TargetView.
     */
    public interface AddViewCallBack{
        View createOverlyView();

        LayoutParams createLayoutParams();
    }

    /**
     * 定义GuideView View的Layout Params
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * Which side of the target the guide view is placed on; ANCHOR_OVER centres it on the
         * target instead.
         */
        public static final int ANCHOR_LEFT = 1;
        public static final int ANCHOR_TOP = 2;
        public static final int ANCHOR_RIGHT = 3;
        public static final int ANCHOR_BOTTOM = 4;
        public static final int ANCHOR_OVER = 5;

        /**
         * Alignment along the axis the anchor leaves free: the start, centre or end of the
         * target's edge.
         */
        public static final int PARENT_START = 16;
        public static final int PARENT_CENTER = 32;
        public static final int PARENT_END = 48;

        /**
         * By default, a guide view sits below the target with its left edge aligned to the
         * target's left edge.
         */
        public int targetAnchor = ANCHOR_BOTTOM;
        public int targetParentPosition = PARENT_START;

        /**
         * Extra shift in dp, applied after anchoring. onLayout multiplies it by the display
         * density and rounds, so 8 at density 2.75 becomes 22 px.
         */
        public int offsetX = 0;
        public int offsetY = 0;


        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
