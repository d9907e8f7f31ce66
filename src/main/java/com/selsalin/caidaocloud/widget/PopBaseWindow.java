/*
 * Base popup that slides a subclass-built content view down below an anchor view, over a dimmed or
 * transparent backdrop, and animates it away before really closing. The constructor inflates a
 * fixed frame, asks createView for the content, and sets up focus, touch and back-key handling.
 * show positions the window and starts the open animation. dismiss works in two phases coordinated
 * by isClosed and isCloseRunning: the first call starts the close animation, whose end posts
 * disMissRunnable, which marks the window closed and calls dismiss again to reach super.dismiss.
 * An optional view passed to show turns -180 degrees on open and back on close.
 */
package com.selsalin.caidaocloud.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.selsalin.caidaocloud.R;

/**
 * show         显示popWindow
 * createView   创建Popupwindow上的自定义view
 */
public abstract class PopBaseWindow extends PopupWindow {

    /**
     * Set by the constructor for callers to identify the popup; nothing in this class reads it.
     */
    public Object tag; // 标示popwindow的tag
    private Animation mPopOpenAnimation;
    private Animation mPopCloseAnimation;
    protected Activity mActivity;
    private View       mPopWindowLayout;
    /**
     * Target alpha of the activity window for showAnimator and dismissAnimator.
     */
    private float      mShowAlpha = 0.58f;
    private int        mGravity;

    private View    mCustomView;
    /**
     * Starts true and is cleared when the open animation starts; while false, dismiss plays the
     * close animation instead of closing.
     */
    private boolean isClosed   = true;
    /**
     * Keeps repeated dismiss calls during the 400 ms close animation from restarting it.
     */
    private boolean isCloseRunning;


    /**
     * Kept from show so dismiss can turn the same view back.
     */
    private View rotaView;

    /**
     * Setting isClosed before calling dismiss sends that call straight to super.dismiss.
     */
    private Runnable disMissRunnable = new Runnable() {
        @Override
        public void run() {
            isClosed = true;
            dismiss();
        }
    };

    public PopBaseWindow(Activity activity, int gravity) {
        // The shorter constructors fill in defaults: a null tag, electOutside false and wrapWidth
        // false.
        this(activity, gravity, null);
    }

    public PopBaseWindow(Activity activity, int gravity, boolean electOutside) {
        this(activity, gravity, null, electOutside, false);
    }

    public PopBaseWindow(Activity activity, int gravity, boolean electOutside, boolean wrapWidth) {
        this(activity, gravity, null, electOutside, wrapWidth);
    }

    public PopBaseWindow(Activity activity, int gravity, Object tag) {
        this(activity, gravity, tag, false, false);
    }

    /**
     * electOutside true makes the popup unfocusable and swallows outside touches. wrapWidth true
     * gives a transparent backdrop and wrap-content height instead of a dimmed full-height frame.
     */
    public PopBaseWindow(Activity mActivity, int mGravity, Object tag, boolean electOutside, boolean wrapWidth) {
        this.mActivity = mActivity;
        this.mGravity = mGravity;
        this.tag = tag;

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopWindowLayout = inflater.inflate(R.layout.layout_pop_down, null);

        View mTopView = mPopWindowLayout.findViewById(R.id.pop_layout_root);
        FrameLayout mFlCustomView = (FrameLayout) mPopWindowLayout.findViewById(R.id.pop_layout_content);

        // Runs inside the base constructor, before the subclass constructor body, so subclass
        // fields assigned there are still unset when createView executes.
        mCustomView = createView(mFlCustomView);
        mFlCustomView.addView(mCustomView);

        if (wrapWidth)
            mTopView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        else
            mTopView.setBackgroundColor(Color.parseColor("#50000000"));

        this.setContentView(mPopWindowLayout); // 设置PopupWindow的View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置PopupWindow的宽
        this.setHeight(wrapWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT); // 设置PopupWindow的高
        this.setBackgroundDrawable(new BitmapDrawable()); // 设置空的背景

        // Focusable unless outside touches are to be swallowed.
        this.setFocusable(!electOutside); // 设置PopupWindow可获得焦点
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        this.setAnimationStyle(R.style.popWindowAnimation); // 设置PopupWindow出入动画

        // 触摸popupwindow以外的区域关闭窗口
        mPopWindowLayout.setFocusable(true);
        mPopWindowLayout.setFocusableInTouchMode(true);
        // Touches that no child consumes reach this listener and start dismiss; returning false
        // leaves the event unconsumed.
        mPopWindowLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PopBaseWindow.this.isShowing()) {
                    PopBaseWindow.this.dismiss();
                }
                return false;
            }
        });

        // Sends the back key through this class's dismiss so the close animation plays; this needs
        // the frame to hold focus, hence the two setFocusable calls above.
        mPopWindowLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (PopBaseWindow.this.isShowing()) {
                        PopBaseWindow.this.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // Consumes ACTION_OUTSIDE when electOutside is true, so an outside touch does not close
        // the popup; other events get default handling.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return electOutside;
                }
                return false;
            }
        });
        initAnim();

    }

    public View getCustomView() {
        return mCustomView;
    }


    /**
     * initialization the layout animation {@link #mPopOpenAnimation}&{@link #mPopCloseAnimation} for show and close
     */
    private void initAnim() {
        // Open: moves from one own-height above its place down into position over 400 ms, and
        // fill-after holds the final position.
        mPopOpenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mPopOpenAnimation.setDuration(400);
        mPopOpenAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mPopOpenAnimation.setFillAfter(true);

        // Close: moves from its place up by its own height over 400 ms.
        mPopCloseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        mPopCloseAnimation.setDuration(400);
        mPopOpenAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // Clearing isClosed here makes a later dismiss animate instead of closing at once.
        mPopOpenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isClosed = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPopCloseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != mCustomView) {
                    // Posts to the view's queue instead of calling dismiss from inside the
                    // animation callback.
                    mCustomView.post(disMissRunnable);
                }

                isCloseRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation hideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        hideAnimation.setDuration(400);
        hideAnimation.setFillAfter(true);
    }

    /**
     * Convenience constructor defaulting the gravity to TOP.
     */
    private PopBaseWindow(Activity activity) {
        this(activity, Gravity.TOP);
    }


    /**
     * Start the open animation {@link #mPopOpenAnimation}
     *
     * @param parent The parent view for show the PopupWindow
     */
    public void show(View parent) {
        show(parent, null);
    }

    /**
     * Start the open animation {@link #mPopOpenAnimation}
     *
     * @param parent The parent view for show the PopupWindow
     */
    public void show(View parent, View rotationView) {
        // Stored even when the popup is already showing, in which case nothing else happens.
        rotaView = rotationView;
        if (!isShowing()) {
            if (mCustomView != null) {
                mCustomView.startAnimation(mPopOpenAnimation);
            } else if (mPopWindowLayout != null){
                mPopWindowLayout.startAnimation(mPopOpenAnimation);
            } else {
                throw new RuntimeException("必须至少添加一个PopItemView");
            }

            // Below API 23 it drops down under the anchor; from 23 on it computes the anchor's
            // screen position and places the window itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                this.showAsDropDown(parent, 0, 0);
            } else {
                int[] location = new int[2];
                parent.getLocationOnScreen(location);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
                    int height = this.getHeight();
                    // Example: a 1920 px screen and an anchor at y 300 with height 100 give a
                    // height of 1520, reaching from the anchor's bottom to the screen bottom; this
                    // applies when the height is MATCH_PARENT or at least the screen height.
                    if (height == ViewGroup.LayoutParams.MATCH_PARENT || screenHeight <= height) {
                        this.setHeight(screenHeight - location[1] - parent.getHeight());
                    }
                }

                // Places the left edge at the anchor's x and the top at the anchor's bottom, using
                // the constructor's gravity.
                this.showAtLocation(parent, mGravity, location[0], location[1] + parent.getHeight());
            }
            toggleRotaViewAnimator(rotaView, true);
        }
    }

    /**
     * Turns the view from 0 to -180 degrees on show and back on hide over 500 ms; a null view is
     * skipped.
     */
    private void toggleRotaViewAnimator(View rotaView, boolean isShow) {
        if (rotaView == null) {
            return;
        }
        ObjectAnimator objectAnimator;
        if (isShow) {
            objectAnimator = ObjectAnimator.ofFloat(rotaView, "rotation", 0, -180);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else {
            objectAnimator = ObjectAnimator.ofFloat(rotaView, "rotation", -180, 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }

    }


    /**
     * The dismiss listener for start the close animation {@link #mPopCloseAnimation}
     */
    @Override
    public synchronized void dismiss() {
        // Second phase: the real close, which also resets isCloseRunning.
        if (isClosed) {
            isCloseRunning = false;
            super.dismiss();
        } else {
            // The rotation reverses on every call while the popup is open, even if the close
            // animation is already running.
            toggleRotaViewAnimator(rotaView, false);
            if (!isCloseRunning) {
                isCloseRunning = true;
                if (mCustomView != null) {
                    mCustomView.startAnimation(mPopCloseAnimation);
                } else {
                    mPopWindowLayout.startAnimation(mPopCloseAnimation);
                }
            }
        }
    }

    /**
     * Animates the activity window alpha from 1 to 0.58 over 360 ms; dismissAnimator reverses it
     * over 320 ms. Both return unstarted animators that the caller must start.
     */
    private ValueAnimator showAnimator() {
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(1f, mShowAlpha);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        mValueAnimator.setDuration(360);
        return mValueAnimator;
    }

    private ValueAnimator dismissAnimator() {
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(mShowAlpha, 1f);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        mValueAnimator.setDuration(320);
        return mValueAnimator;
    }

    /**
     * 设置窗口的背景透明度
     *
     * @param alpha
     */
    private void setWindowBackgroundAlpha(float alpha) {
        // Writes the activity window's attributes, so the whole activity window fades, not just
        // the area behind the popup.
        Window mWindow = mActivity.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.alpha = alpha;
        mWindow.setAttributes(lp);
    }

    /**
     * parent is the content FrameLayout the result is added to afterwards, so the returned view
     * must not already have a parent, or addView throws.
     */
    protected abstract View createView(ViewGroup parent);


}
