/*
 * A SwipeRefreshLayout that adds load-more paging to one ListView passed to setChildView, which
 * adds a footer row and a scroll listener. When scrolling stops, canLoadMore needs the footer
 * fully shown, no load running, loading enabled, and an upward finger move of at least the touch
 * slop, taken from raw Y values that dispatchTouchEvent records on down and up. setLoading then
 * stops any refresh spinner, scrolls to the end and calls OnLoadListener.onLoad; the caller ends
 * it with finishLoadMore or showNoMoreDataTips. isLoading and enableLoad are shared with the
 * refresh path, and setRefreshing resets both.
 */
package com.selsalin.caidaocloud.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsalin.caidaocloud.R;

public class MyRefreshLayout extends SwipeRefreshLayout {

    private OnLoadListener mOnLoadListener;
    /**
     * Created on the first addDisappearAnimation call and reused after that.
     */
    private ValueAnimator objectAnimator;

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
        // Setting a listener also turns loading back on, undoing an earlier showNoMoreDataTips.
        this.enableLoad = true;

    }

    private ListView mListView;
    private boolean isLoading = false;

    private float mDownY;
    private float mUpY;
    /**
     * Scaled system touch slop in pixels; an upward move shorter than this does not count as a
     * pull.
     */
    private final int mTouchSlop;

    private  View  rootView;
    private TextView textView_more;
    private ProgressBar progressBar;
    private ImageView mProgressImage;
    private LinearLayout mLinearLayout_foot;



    /**
     * False until setOnLoadListener or setRefreshing runs; canLoadMore requires it to be true.
     */
    private boolean enableLoad;
    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(R.color.app_theme);
    }

    @Override
    public boolean canChildScrollUp() {
        // With a list attached, it can scroll up when the first visible position is past 0 or the
        // first child's top lies above the top padding; pull-to-refresh starts only when this is
        // false. An empty list reports false.
        if (mListView != null && mListView instanceof AbsListView) {

            final AbsListView absListView = mListView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView
                    .getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        }
        return super.canChildScrollUp();
    }


    /**
     * 设置刷新的状态
     * @param refreshStatus
     */
    public void setRefreshStatus(boolean refreshStatus){
        // true is posted to the view's message queue instead of running at once. false waits 500
        // ms only while isFirstLoad holds, and the delayed task clears that flag, so later calls
        // stop the spinner at once.
        if (refreshStatus) {
            post(new Runnable() {
                @Override
                public void run() {
                    setRefreshing(true);
                }
            });
        } else {
            if(isFirstLoad){
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshing(false);
                        isFirstLoad=false;
                    }
                },500);
            }else{
                setRefreshing(false);
            }

        }
    }
    @Override
    public void setRefreshing(boolean refreshing) {
        // Each refresh change, on or off, also ends any load, re-enables loading and resets the
        // footer, which undoes showNoMoreDataTips as well.
        super.setRefreshing(refreshing);
        enableLoad = true;
        isLoading=false;
        changeLoadViewStatus();
    }

    private boolean isFirstLoad=true;

    /**
     * 添加空白view
     * @param emptyView
     */
    public void setEmptyView(View emptyView){
        this.emptyView=emptyView;
    }

    private View emptyView;

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    private View errorView;

    /**
     * 数据加载后 配置相应布局的展示与隐藏
     * @param isError
     * @param isEmpty
     */
    public void  configLoadDataStatus(boolean isError,boolean isEmpty){
        // Does nothing unless both views were set. An error wins over empty: isError hides the
        // list and the empty view and shows the error view; otherwise the error view is hidden and
        // isEmpty picks the list or the empty view.
        if(errorView!=null&&emptyView!=null){
            if(isError){
                if (mListView != null) mListView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
            }else{
                errorView.setVisibility(GONE);
                if(isEmpty){
                    if (mListView != null) mListView.setVisibility(GONE);
                    emptyView.setVisibility(VISIBLE);
                }else{
                    if (mListView != null) mListView.setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                }
            }
        }
    }
    /**
     * 设置子listview
     * @param listView
     */
    public void setChildView(ListView listView) {
        // Must be set before configFootViewLayout, which adds the footer to mListView; each
        // further call adds another footer.
        this.mListView = listView;
        configFootViewLayout();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Load-more is checked only once the scroll comes to rest, not during a fling.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (canLoadMore()) {
                            loadData();
                        }
                    }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void configFootViewLayout(){
        // The footer starts GONE with its image already rotating endlessly; later code shows or
        // hides the image instead of stopping the animation.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_listview_footview, null);
        textView_more = (TextView) rootView.findViewById(R.id.layout_foot_loadMore);
        progressBar = (ProgressBar)rootView.findViewById(R.id.layout_foot_progressBar);
        mProgressImage=(ImageView)rootView.findViewById(R.id.layout_image_progress);
        Animation animation= AnimationUtils.loadAnimation(getContext(),R.anim.shape_progress_roate);
        animation.setRepeatCount(Animation.INFINITE);
        mProgressImage.startAnimation(animation);
        mLinearLayout_foot = (LinearLayout)rootView.findViewById(R.id.layout_foot_footView);
        mLinearLayout_foot.setVisibility(View.GONE);
        //FootView
        mListView.addFooterView(rootView);
        textView_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canLoadMore()) {
                    loadData();
                }
            }
        });

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the raw screen Y of the latest down and up is kept. Example: down at 900
                // and up at 700 give 900 - 700 = 200 in isPullingUp, a pull whenever the slop is
                // 200 or less.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mUpY = ev.getRawY();
                break;

            default:
                break;

        }
        return super.dispatchTouchEvent(ev);

    }



    private boolean canLoadMore() {
        return isBottom() && !isLoading && isPullingUp() && enableLoad;
    }

    /**
     * 是否滑动到底部
     *
     * @return
     */
    private boolean isBottom() {
        // With a footer added, getAdapter returns the wrapping adapter whose count includes the
        // footer, so this is true only when the footer row is the last visible position and its
        // bottom fits within the list's height.
        if (mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1
                && mListView.getChildAt(mListView.getChildCount() - 1)
                .getBottom() <= mListView.getHeight()) {

            return true;
        } else {
            return false;

        }
    }

    /**
     * 是否是上拉操作
     *
     * @return
     */
    private boolean isPullingUp() {

        // Positive when the finger moved up, since raw Y grows downward; before any down and up
        // both are 0, which gives 0.
        return mDownY - mUpY >= mTouchSlop;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            setLoading(true);
        }
    }

    public void finishLoadMore() {
        setLoading(false);
    }

    private void setLoading(boolean loading) {


        // With no child list nothing changes, not even isLoading.
        if (mListView == null) {

            return;
        }
        isLoading = loading;
        if (loading) {
            if (this.isRefreshing()) {
                // Calls the superclass directly so the override's reset of isLoading and
                // enableLoad does not undo the load just started.
                super.setRefreshing(false);
            }
            ((ListView) mListView).setSelection(((ListView) mListView).getAdapter().getCount() - 1);

            mOnLoadListener.onLoad();
        } else {
            // Zeroing both Y values makes the difference 0, so a new gesture must be recorded
            // before another load can start.
            mDownY = mUpY = 0;

        }
        changeLoadViewStatus();



    }

    private void changeLoadViewStatus(){


        synchronized (this) {
            // While loading, the footer is shown with the loading text and the spinner; otherwise
            // it turns INVISIBLE, keeping its space, with the load-more text. Both checks do
            // nothing before a footer exists.
            if (isLoading && mLinearLayout_foot != null) {
                mLinearLayout_foot.setVisibility(View.VISIBLE);
                textView_more.setText(getContext().getResources().getString(R.string.loading));
                mProgressImage.setVisibility(View.VISIBLE);
            }
            if (mLinearLayout_foot != null && !isLoading){
                mLinearLayout_foot.setVisibility(View.INVISIBLE);
                textView_more.setText(getContext().getResources().getString(R.string.common_label_load_more));
                mProgressImage.setVisibility(View.GONE);
                isLoading=false;
            }
        }

    }

    private void setEnableLoadMore(boolean enable){
        this.enableLoad=enable;
        if(!enable){
            if(textView_more!=null){
                textView_more.setText(getContext().getResources().getString(R.string.common_label_no_data));
                mProgressImage.setVisibility(View.GONE);
            }
        }
    }

    public void setFootViewBackground(int resId){
        // Ids of 0 or less are ignored; setChildView must have run first, since it creates the
        // footer.
        if(resId>0){
            mLinearLayout_foot.setBackgroundResource(resId);
        }
    }


    /**
     * 展示无数据状态
     */
    public void showNoMoreDataTips(){
        // Shows the no-data text, runs a one-second animation whose end calls finishLoadMore and
        // then hides the footer entirely, and disables loading until setOnLoadListener or
        // setRefreshing enables it again.
        textView_more.setText(getContext().getResources().getString(R.string.common_label_no_data));
        mProgressImage.setVisibility(View.GONE);
        addDisappearAnimation();
        enableLoad=false;
    }

    /**
     * 添加消失动画
     */
    private void addDisappearAnimation() {
        // The animator only times the delay; its 0 to 1 values are never read. A running animator
        // is cancelled before it is started again.
        if(objectAnimator==null){
            objectAnimator=new ValueAnimator();
            objectAnimator.setDuration(1000);
            objectAnimator.setIntValues(0,1);
            objectAnimator.setInterpolator(new LinearInterpolator());
        }else if(objectAnimator!=null&&objectAnimator.isRunning()){
            objectAnimator.cancel();
        }
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishLoadMore();
                mLinearLayout_foot.setVisibility(GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.start();
    }
    public interface OnLoadListener {
        void onLoad();
    }
}
