/*
 * Hosts content children plus a menu child and a FlowingView child, all moved by one progress
 * value from 0 (closed) to 1 (open). That value sets the menu's translation and visibility, the
 * FlowingView's bulge and how dark the content gets. Both children are found by walking up to this
 * layout's direct children, so setFluidView and setMenuFragment must run before they can take
 * part. openDrawer and closeDrawer animate the value, and a tap right of the menu closes it.
 */
package com.selsalin.caidaocloud.widget.dragmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.selsalin.caidaocloud.R;

/**
 * 左侧抽屉：菜单（含 id_container_menu 的子视图）及其背景 FlowingView 从左侧滑入，内容区变暗；
 * 菜单打开时点击内容区关闭
 */
public class LeftDrawerLayout extends FrameLayout {

    private static final long ANIMATION_DURATION = 300;

    private FlowingView mFlowingView;
    private MenuFragment mMenuFragment;
    /**
     * Set only by the animator and read by every layout, draw and touch step.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public LeftDrawerLayout(Context context) {
        this(context, null);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFluidView(FlowingView flowingView) {
        mFlowingView = flowingView;
        applyProgress();
    }

    public void setMenuFragment(MenuFragment menuFragment) {
        mMenuFragment = menuFragment;
        // 背景和菜单画在内容之上
        View flowing = getDirectChild(mFlowingView);
        View menu = getMenuChild();
        if (flowing != null) {
            bringChildToFront(flowing);
        }
        // If the menu and the background share one direct child, it is moved only once.
        if (menu != null && menu != flowing) {
            bringChildToFront(menu);
        }
        applyProgress();
    }

    public boolean isShownMenu() {
        return mProgress > 0;
    }

    public void openDrawer() {
        animateTo(1f);
    }

    public void closeDrawer() {
        animateTo(0f);
    }

    private void animateTo(float target) {
        // Cancelling first stops two animators from writing mProgress. The new one starts from the
        // current value, so reversing mid-way stays smooth but still takes the full 300 ms.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            applyProgress();
        });
        mAnimator.start();
    }

    private int getMenuWidth() {
        // The menu takes 80% of the layout width: 1000 px gives 800.
        return (int) (getWidth() * 0.8f);
    }

    /**
     * 菜单所在的直接子视图
     */
    private View getMenuChild() {
        // The menu is looked up by id first, then through the fragment's view when that id is not
        // in this layout.
        View container = findViewById(R.id.id_container_menu);
        if (container == null && mMenuFragment != null) {
            container = mMenuFragment.getView();
        }
        return getDirectChild(container);
    }

    /**
     * Returns null when view is null or not inside this layout.
     */
    private View getDirectChild(View view) {
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent == this) {
                return view;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures both drawer children after super, forcing exactly 80% width and the full
        // height whatever their own layout params say.
        int menuWidth = (int) (getMeasuredWidth() * 0.8f);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (View child : new View[]{getMenuChild(), getDirectChild(mFlowingView)}) {
            if (child != null) {
                child.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (View child : new View[]{getMenuChild(), getDirectChild(mFlowingView)}) {
            if (child != null) {
                // Both children sit at the left edge; the visible position comes only from
                // translationX.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
        applyProgress();
    }

    private void applyProgress() {
        // Example at width 1000 and progress 0.25: translation is -800·0.75 = -600, so 200 px of
        // the menu show. At 0 the menu is fully off-screen and made INVISIBLE.
        float translation = -getMenuWidth() * (1 - mProgress);
        View menu = getMenuChild();
        View flowing = getDirectChild(mFlowingView);
        for (View child : new View[]{menu, flowing}) {
            if (child != null) {
                child.setTranslationX(translation);
                child.setVisibility(mProgress > 0 ? VISIBLE : INVISIBLE);
            }
        }
        if (mFlowingView != null) {
            mFlowingView.setProgress(mProgress);
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // 内容区随菜单打开变暗
        if (mProgress > 0 && child != getMenuChild() && child != getDirectChild(mFlowingView)) {
            canvas.drawColor(Color.argb((int) (0x66 * mProgress), 0, 0, 0));
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the menu shows, touches right of it are taken from the content. onTouchEvent then
        // consumes the whole gesture and closes the drawer on ACTION_UP, so the content never sees
        // that tap.
        if (isShownMenu() && ev.getX() > getMenuWidth()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShownMenu() && event.getX() > getMenuWidth()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                closeDrawer();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
