/*
 * Builds the home screen: a looping banner carousel, a tabbed pager of common apps and menu
 * groups, two summary grids (work-flow statistics and holiday balance) and a preview of the latest
 * system notices. Each block is first filled from JSON cached in preferences, and the flow and
 * holiday blocks are then refreshed from the network and their results written back to the cache.
 * initContainerView finds the views, sizes the header and banner, creates the adapters and starts
 * every load, then registers two broadcast receivers that reload flow, holiday and notices;
 * onDestroy unregisters them. The banner advances on a Timer that onResume starts and onPause
 * stops, and a pull-to-refresh rebuilds the banner and the common menu.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.BetterViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IndexFlowAdapter;
import com.selsalin.caidaocloud.adapter.IndexMenuAdapter;
import com.selsalin.caidaocloud.common.BaseFragment;
import com.selsalin.caidaocloud.enity.HolidayAllRemainModel;
import com.selsalin.caidaocloud.enity.IndexApp;
import com.selsalin.caidaocloud.enity.IndexFlowItem;
import com.selsalin.caidaocloud.enity.IndexMenu;
import com.selsalin.caidaocloud.enity.SubApp;
import com.selsalin.caidaocloud.enity.SubMenu;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.WorkBanner;
import com.selsalin.caidaocloud.im.activity.NoticeCenterActivity;
import com.selsalin.caidaocloud.im.listener.NoticeCountListener;
import com.selsalin.caidaocloud.im.listener.OnHeadViewCheckListener;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.HolidayListActivity;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.activity.WorkStatisticsActivity;
import com.selsalin.caidaocloud.ui.activity.WorkStatisticsJnyActivity;
import com.selsalin.caidaocloud.util.BarUtil;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.RegularUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lidroid.xutils.util.LogUtils;
import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements IndexActivity.OnRefreshMenuListener{

    /**
     * Header bar whose top padding is raised to the status bar height; its on-screen bottom edge
     * also decides when pull-to-refresh is blocked.
     */
    private View mIndexHeadView;
    private FrameLayout mBannerContent;
    /**
     * The banner pager holds wrap-around copy pages at both ends; the menu pager shows the
     * common-apps page plus one page per kept menu group and animates its height to the page
     * shown.
     */
    private BetterViewPager mBannerViewPager, mMenuViewPager;
    private LinearLayout mBannerIndicator;
    private TabLayout mTabLayout;
    private RecyclerView mStaticsRecyclerView, mLtSummaryRecyclerView;
    /**
     * Holds one dot per banner and is rebuilt by setImageResources; its slots are only filled when
     * there are at least two banners, which is also the only case LoopPagerListener reads it.
     */
    private ImageView [] mIndicatorViews;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null while the fragment is paused; startTimerLoop creates it and stopTimerLoop cancels and
     * clears it.
     */
    private Timer mLoopTimer;  //轮播定时器
    private IndexMenuAdapter indexMenuAdapter;
    private IndexFlowAdapter<IndexFlowItem> mIndexStaticsAdapter;
    private IndexFlowAdapter<HolidayAllRemainModel> mSummaryAdapter;

    private LoginApiManager mLoginApiManager;
    private CommonApiManager commonApiManager;

    private View mLtContainView;    //假期余额总览
    private View mAdvanceContainView;
    private GridLayoutManager mStaticManager,mSummaryManager;
    /**
     * Kept so that a new page change can cancel a height animation that is still running.
     */
    private ValueAnimator animator;

    private TextView textViewMonth;
    private NoticeCountListener noticeCountListener;
    private OnHeadViewCheckListener onHeadViewCheckListener;
    private View noticeLayout, noticeRedPoint;
    private TextView textNoticeOne, textNoticeTwo, textNoticeTimeOne, textNoticeTimeTwo;
    private Group emptyGroup, groupOne, groupTwo;
    /**
     * Broadcast action that makes this fragment reload its work-flow statistics and holiday
     * balance cards.
     */
    public static final String REFRESH_FLOW_ACTION = "REFRESH_FLOW_ACTION";
    private ImageView workBannerEmpty;

    @Override
    public void onAttach(Context context) {
        // Both overloads cast the host to the two listener interfaces, so a host that does not
        // implement both fails here with ClassCastException.
        super.onAttach(context);
        onHeadViewCheckListener = (OnHeadViewCheckListener) context;
        noticeCountListener = (NoticeCountListener) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onHeadViewCheckListener = (OnHeadViewCheckListener) activity;
        noticeCountListener = (NoticeCountListener) activity;
    }
    @Override
    protected void initContainerView(Bundle savedInstanceState) {
        // Views are looked up first because the sizing helpers and handleViewData read them;
        // receivers are registered last, after the adapters they feed exist.
        mBannerContent = getViewById(R.id.work_banner_content);
        mAdvanceContainView = getViewById(R.id.index_advance_layout);
        mLtContainView = getViewById(R.id.index_lt_summary_layout);
        mSwipeRefreshLayout = getViewById(R.id.index_swipeRefreshLayout);
        mBannerViewPager = getViewById(R.id.index_banner_pager);
        mMenuViewPager = getViewById(R.id.index_menu_pager);
        mBannerIndicator = getViewById(R.id.work_banner_indicator);
        mIndexHeadView = getViewById(R.id.index_head_view);
        mTabLayout = getViewById(R.id.index_app_tabLayout);
        mStaticsRecyclerView = getViewById(R.id.index_static_recyclerView);
        mLtSummaryRecyclerView = getViewById(R.id.index_lt_summary_recycler);

        textNoticeOne = getViewById(R.id.index_notice_text_one);
        textNoticeTwo = getViewById(R.id.index_notice_text_two);
        textNoticeTimeOne = getViewById(R.id.index_notice_time_one);
        textNoticeTimeTwo = getViewById(R.id.index_notice_time_two);
        noticeRedPoint = getViewById(R.id.index_notice_red_point);
        noticeLayout = getViewById(R.id.index_notice_layout);
        emptyGroup = getViewById(R.id.index_notice_group_empty);
        groupOne = getViewById(R.id.index_notice_group_one);
        groupTwo = getViewById(R.id.index_notice_group_two);
        textViewMonth = getViewById(R.id.index_label_sign_month);
        workBannerEmpty = getViewById(R.id.work_banner_empty_view);
        autoFitStatusBarHeight();
        calculateBannerHeight();

        handleViewData();
        mMenuViewPager.setIsAutoHeight(true);

        registerReceiver();
    }

    private void registerReceiver(){
        Context mContext = getActivity();
        // With no attached activity nothing is registered; unRegisterReceiver has the same guard.
        if(mContext == null){
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_FLOW_ACTION);
        filter.addAction("LOCAL_CHANGE_ACTION");
        // mFlowReceiver serves both the flow refresh and the locale change actions; msgReceiver
        // gets its own filter for the message refresh action.
        mContext.registerReceiver(mFlowReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("REFRESH_MSG_ACTION");
        mContext.registerReceiver(msgReceiver, filter);
    }
    private void unRegisterReceiver(){
        Context mContext = getActivity();
        if(mContext == null){
            return;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so failures here are only logged.
        try{
            mContext.unregisterReceiver(mFlowReceiver);
            mContext.unregisterReceiver(msgReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 计算Banner高度
     */
    private void calculateBannerHeight(){
        // Height is the screen width divided by 2.59 and truncated, e.g. 1080 px wide gives 416
        // px; the same height goes to the pager and its frame so they match.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        if(screenWidth != 0){
            int contentHeight = (int)(screenWidth/2.59);
            ViewGroup.LayoutParams layoutParams = mBannerViewPager.getLayoutParams();
            layoutParams.height = contentHeight;
            layoutParams.width = screenWidth;
            mBannerViewPager.setLayoutParams(layoutParams);

            layoutParams = mBannerContent.getLayoutParams();
            layoutParams.height = contentHeight;
            mBannerContent.setLayoutParams(layoutParams);
        }
    }

    private final BroadcastReceiver msgReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
            // Reloads the notice preview from the local IM conversations.
            if(intent.getAction().equals("REFRESH_MSG_ACTION")){
                configIndexNotice();
            }
        }
    };

    private final BroadcastReceiver mFlowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Both actions reload the flow statistics and the holiday balance; only the locale
            // change action also re-labels the header and section titles.
            loadIndexWorkFlow();
            //判断Index 是否需要显示权限
            getLtSummary();
            if ("LOCAL_CHANGE_ACTION".equals(action)) {
                //语言变化
                //标签
                localChangeUpdate();
            }
        }
    };

    /**
     * 配置国际化变量
     */
    private void localChangeUpdate(){
        //刷新
        configHeadTitle();
        // Section titles are set again from string resources so they follow the new language;
        // configHeadTitle above also resets the greeting and the month label.
        TextView labelOneTitle = getViewById(R.id.index_label_sign_analysis);
        labelOneTitle.setText(getResourcesDelegate().getString(R.string.bench_label_analyze_current));
        TextView labelTitle = getViewById(R.id.index_lt_summary_title);
        labelTitle.setText(getResourcesDelegate().getString(R.string.bench_label_holiday));
    }
    /**
     * tab指示器适应标题宽度
     */
    public void wrapTabIndicatorToTitle() {
        // The first child of TabLayout is its tab strip; each tab view gets a transparent
        // background, no minimum width and dp_16 horizontal padding, so tabs shrink to their
        // titles.
        View tabStrip = mTabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = tabStripGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                //清除原有自带padding值
                tabView.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabView.setMinimumWidth(0);
                int val = (int) getResources().getDimension(R.dimen.dp_16);
                //重新设置padding
                tabView.setPadding(val, tabView.getPaddingTop(), val, tabView.getPaddingBottom());
            }
            mTabLayout.requestLayout();
        }
    }
    /**
     * 内容区自动填充状态栏高度
     */
    private void autoFitStatusBarHeight(){
        // Padding is only ever raised: if the layout's own top padding already exceeds the status
        // bar height it is left as it is.
        int headViewPaddingTop = mIndexHeadView.getPaddingTop();
        int statueHeight = BarUtil.getStatusBarHeight(requireActivity());
        if(statueHeight > headViewPaddingTop){
            mIndexHeadView.setPadding(mIndexHeadView.getPaddingLeft(), statueHeight, mIndexHeadView.getPaddingRight(), mIndexHeadView.getPaddingBottom());
        }
    }

    private void handleViewData(){
        // Uses the child fragment manager because the menu pages are fragments owned by this
        // fragment.
        indexMenuAdapter = new IndexMenuAdapter(getChildFragmentManager());
        mMenuViewPager.setAdapter(indexMenuAdapter);
        mMenuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                // Page and tab selection mirror each other: a swipe selects the tab here, and a
                // tab tap moves the pager in onTabSelected.
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                if(tab != null){
                    tab.select();
                }
                //动态调整viewPager的高度
                animationViewPagerHeight();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Pull-to-refresh is disabled while the menu pager is dragged or settling and
                // enabled again when it is idle, so a sideways swipe is not taken as a pull.
                enableDisableSwipeRefresh(i == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int  selectPage = mTabLayout.getSelectedTabPosition();
                mMenuViewPager.setCurrentItem(selectPage);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // Returning true tells SwipeRefreshLayout the content can still scroll up, which blocks
        // the refresh gesture; e.g. header at y 0 with height 200 and banner top at y 150 gives
        // 150 < 200, so pulling is blocked.
        mSwipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            int[] bannerLocation = new int[2], headLocation = new int[2];
            mBannerViewPager.getLocationOnScreen(bannerLocation);
            mIndexHeadView.getLocationOnScreen(headLocation);
            int headHeight = mIndexHeadView.getHeight();
            int headBottomY = headLocation[1] + headHeight;
            //系统在滚动时判断banner顶部位置低于headView高度 则禁用系统刷新
            return bannerLocation[1] < headBottomY;
        });
        // A pull reloads only the banner and the common menu; the flow and holiday cards are
        // reloaded through broadcasts.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadIndexResMenu);
        //增加分割线
        mStaticManager = new GridLayoutManager(mContext, 2);
        mStaticsRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10, false, false));
        mStaticsRecyclerView.setLayoutManager(mStaticManager);
        mIndexStaticsAdapter = new IndexFlowAdapter<>(getContext());
        mIndexStaticsAdapter.bindToRecyclerView(mStaticsRecyclerView);
        mIndexStaticsAdapter.setOnItemClickListener((adapter, view, position) -> jumpToWorkStatics());
        boolean showWorkStatics = FunctionConfig.showWorkStatics(getContext());
        View arrowView = getViewById(R.id.index_advance_layout_arrow);
        // The arrow is made invisible rather than gone when the statistics page is switched off,
        // so the card keeps its layout.
        arrowView.setVisibility(showWorkStatics ? View.VISIBLE: View.INVISIBLE);

        mSummaryManager = new GridLayoutManager(getContext(), 2);
        mLtSummaryRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10, false, false));
        mLtSummaryRecyclerView.setLayoutManager(mSummaryManager);
        mSummaryAdapter = new IndexFlowAdapter<>(getContext());
        mSummaryAdapter.bindToRecyclerView(mLtSummaryRecyclerView);
        mSummaryAdapter.setOnItemClickListener((adapter, view, position) -> ActivityHelper.startActivity(getContext(), HolidayListActivity.class));

        //跳转工作统计
        mAdvanceContainView.setOnClickListener(view -> jumpToWorkStatics());
        mLtContainView.setOnClickListener(view -> ActivityHelper.startActivity(getContext(), HolidayListActivity.class));

        // The adapters and layout managers above must exist before these loads, because cached
        // data is pushed into both adapters right away and updateSpanCount reads both.
        configHeadTitle();
        loadIndexWorkFlow();
        getLtSummary();
        loadIndexResMenu();
        configIndexNotice();
    }
    private void jumpToWorkStatics(){
        //检测是否显示此页
        boolean showWorkStatics = FunctionConfig.showWorkStatics(getContext());
        if(!showWorkStatics){
            return;
        }
        boolean enableSwitch = FunctionConfig.isJnyCustomCalendar(getContext());
        ActivityHelper.startActivity(getContext(), enableSwitch ? WorkStatisticsJnyActivity.class :WorkStatisticsActivity.class);
    }
    /**
     * 动态调整ViewPager高度
     */
    private void animationViewPagerHeight() {
        // Cancelling first stops two animators from setting the height against each other.
        if(animator != null){
            animator.cancel();
        }
        if(indexMenuAdapter == null){
            return;
        }
        // measure(0, 0) is an unspecified measure spec, giving the page's natural height; the
        // pager then animates from its current height to it over 200 ms, e.g. 300 to 480 px.
        View itemView = indexMenuAdapter.getCurrentFragment().getView();
        itemView.measure(0, 0);
        animator = ValueAnimator.ofInt(mMenuViewPager.getHeight(), itemView.getMeasuredHeight());
        animator.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mMenuViewPager.getLayoutParams();
            layoutParams.height = value;
            mMenuViewPager.setLayoutParams(layoutParams);
        });
        animator.setDuration(200);
        animator.start();
    }

    private void configHeadTitle(){
        // Without a current user the default title is shown and no avatar is loaded; otherwise the
        // title reads "Hi, " plus the user's name.
        UserModel userModel = UserFactory.getCurUser(getContext());
        TextView textView = getViewById(R.id.index_head_title);
        ImageView imageView = getViewById(R.id.index_user_avatar);
        if(userModel == null){
            textView.setText(getResources().getString(R.string.bench_label_title));
        }else{
            String title = String.format("Hi, %s", userModel.getName());
            textView.setText(title);
            ImageLoader.getInstance(getContext()).with(getActivity()).loadImage(userModel.getPhotoUrl(), imageView);
        }
        // Avatar taps are forwarded to the host through the listener captured in onAttach.
        imageView.setOnClickListener(v -> {
            if(onHeadViewCheckListener != null){
                onHeadViewCheckListener.onHeadViewClick();
            }
        });
        configMonthView();
    }

    private void configMonthView(){
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March gives 2 and picks the third entry; the month
        // array needs at least twelve entries.
        int currMonth = calendar.get(Calendar.MONTH);
        String [] months = getResources().getStringArray(R.array.common_label_month);
        textViewMonth.setText(months[currMonth]);
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    private void settingMargin(ViewGroup.MarginLayoutParams rp){
        rp.setMarginStart(25);
        rp.setMarginEnd(25);
    }
    private List<IndexApp> mOriginMenuList = null;
    /**
     * 配置常用菜单
     */
    private void loadIndexResMenu(){
        //获取banner
        configSubBanner();

        // The banner is rebuilt first; the common apps then come from a cache key built from the
        // current employee id (an empty id when there is no user), and the network is only asked
        // when that key holds nothing, so a pull with a filled cache does not fetch a new list.
        UserModel userModel = UserFactory.getCurUser(getContext());
        String empid = "";
        if(userModel != null){
            empid = String.valueOf(userModel.getEmpid());
        }
        String tag = "SHARE_PREFERENCE_KEY_INDEX_MENU_"+empid;
        String json = PreferencesHelper.getString(getContext(), tag, null);
        if(!TextUtils.isEmpty(json)){
            List<IndexApp> appList = JSONArray.parseArray(json, IndexApp.class);
            if(appList.size() > 0){
                // At most four apps are kept, e.g. six stored entries show the first four.
                if(appList.size() > 4){
                    appList = appList.subList(0, 4);
                }
            }else{
                appList = new ArrayList<>();
            }
            // The copy gives mOriginMenuList a list of its own, which updateCommonMenu prunes in
            // place.
            mOriginMenuList = new ArrayList<>(appList);
            filterIndexMenu();
        }else{
            //更新请求网络
            getLatestIndexMenu();
        }
    }
    private void filterIndexMenu(){
        // The full menu configuration under the shared menu key decides both the tab row and which
        // common apps survive; tabs are rebuilt before the common apps are matched against the
        // same list.
        String json = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_MENU", null);

        List<SubMenu> subMenus;
        if (TextUtils.isEmpty(json)) {
            subMenus = new ArrayList<>();
        } else {
            subMenus = JSONArray.parseArray(json, SubMenu.class);
        }
        configTabLayoutRow(subMenus);
        //更新常用应用
        updateCommonMenu(mOriginMenuList, subMenus);
    }

    private void getLatestIndexMenu(){
        UserModel userModel = UserFactory.getCurUser(getContext());
        String empid = "";
        if(userModel != null){
            empid = String.valueOf(userModel.getEmpid());
        }
        if(mLoginApiManager == null){
            mLoginApiManager = new LoginApiManager(getContext());
        }
        // empid is reassigned above, so it is copied into a variable that is never reassigned,
        // which the anonymous callback can capture.
        String userAccount = empid;
        mLoginApiManager.getIndexResMenu(new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String result) {
                // The raw response is cached under the employee key before parsing, then cut to
                // four apps and matched against the menu config like a cached list; an empty
                // response clears the adapter's app list.
                if(!TextUtils.isEmpty(result)){
                    System.out.println("get index menu data:"+result);
                    PreferencesHelper.put(mContext, "SHARE_PREFERENCE_KEY_INDEX_MENU_"+userAccount, result);
                    List<IndexApp> appList = JSONArray.parseArray(result, IndexApp.class);
                    if(appList != null){
                        if(appList.size() > 4){
                            appList = appList.subList(0, 4);
                        }
                        LogUtils.e("set app List network:" + appList.size());
                        mOriginMenuList = appList;
                        filterIndexMenu();
                    }
                }else{
                    indexMenuAdapter.setAppList(null);
                }
                // The spinner is stopped on every outcome, whether the response is empty or not
                // and in onError too.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String errorInfo) {
                ToastUtil.show(getContext(), errorInfo);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * 根据菜单配置更新常用菜单
     * @param subApps
     * @param subMenus
     */
    private void updateCommonMenu(List<IndexApp> subApps, List<SubMenu> subMenus){
        // Stops the spinner first so it also stops on the early return below; when there are no
        // apps the adapter keeps what it showed before.
        mSwipeRefreshLayout.setRefreshing(false);
        UserModel userModel = UserFactory.getCurUser(getContext());
        String newArrayToJson;
        String empid = "";
        if(userModel != null){
            empid = String.valueOf(userModel.getEmpid());
        }
        int size = subApps == null ? 0:subApps.size();
        if(size == 0){
            return;
        }
        // Apps from every menu group are flattened into one list so each common app can be matched
        // by res_code against a menuId in any group.
        List<SubApp> allSubApps = new ArrayList<>();
        for(SubMenu item:subMenus){
            allSubApps.addAll(item.getMenus());
        }
        boolean isExist;
        for(int i = 0; i < size;i++){
            IndexApp origin = subApps.get(i);
            isExist = false;
            SubApp currSubApp;
            for(Iterator<SubApp> it = allSubApps.iterator(); it.hasNext(); ) {
                currSubApp = it.next();
                if(!origin.getRes_code().equals(currSubApp.getMenuId())){
                    continue;
                }
                // A match copies the display name, icon, enabled flag and disabled message from
                // the current menu config onto the cached entry.
                origin.setChn_name(currSubApp.getName());        //menuId == res_code
                origin.setIcon(currSubApp.getIcon());
                origin.setIsEnabled(currSubApp.isEnabled());
                origin.setDisableMsg(currSubApp.getDisableMsg());
                isExist = true;
                break;
            }
            //未找到对应菜单则移除
            if (!isExist) {
                // An app missing from the config is dropped; size and i step back so the element
                // that slid into this slot is checked next, e.g. with [X, Y, Z] and Y missing, Z
                // is tested at index 1.
                subApps.remove(origin);
                size--;
                i--;
            }
        }
        LogUtils.e("set app List:" + subApps.size());
        // The adapter gets its own copy, separate from the list that is saved below.
        indexMenuAdapter.setAppList(new ArrayList<>(subApps));
        // When every app was dropped the cache key is removed, so the next load goes to the
        // network; otherwise the list, with refreshed names and icons, replaces the cache.
        if(size == 0){
            PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_KEY_INDEX_MENU_"+empid);
        }else{
            newArrayToJson = JSON.toJSONString(subApps);
            PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_INDEX_MENU_"+empid, newArrayToJson);
        }
    }

    private void configTabLayoutRow(List<SubMenu> subMenus){
        // The first tab is kept and every later tab removed, so repeated calls do not pile up
        // tabs.
        if(mTabLayout.getTabCount() > 1){
            while (mTabLayout.getTabCount() > 1) {
                mTabLayout.removeTabAt(1);
            }
        }
        List<SubMenu> correctMenu = new ArrayList<>();
        // Only the groups with id 201002 or 201003 that hold a non-empty menus list get a tab, in
        // the order the config lists them.
        if(subMenus != null && subMenus.size() > 0){
            for(SubMenu subMenu:subMenus){
                if(isContainMenu("201002", subMenu) || isContainMenu("201003", subMenu)){
                    correctMenu.add(subMenu);
                }
            }
        }
        // With no matching group only the first tab remains, and the adapter's group list is left
        // as it was.
        if(correctMenu.size() == 0){
            return;
        }
        for(SubMenu subMenu: correctMenu){
            mTabLayout.addTab(mTabLayout.newTab());
            int index = mTabLayout.getTabCount() - 1;
            // Group 201002 is labelled "申请", and any other kept group, which can only be 201003,
            // "其他".
            String text = subMenu.getId().equals("201002")?"申请":"其他";
            mTabLayout.getTabAt(index).setText(text);
        }
        // The adapter receives the kept groups in tab order and is told to rebuild its pages.
        indexMenuAdapter.setSubMenuList(correctMenu);
        indexMenuAdapter.notifyDataSetChanged();
        //适应Indicator长度
        wrapTabIndicatorToTitle();
    }

    private boolean isContainMenu(String targetId, SubMenu subMenu){
        // True only for a matching id whose menus list has at least one app.
        return subMenu.getId().equals(targetId) && subMenu.getMenus() != null && subMenu.getMenus().size() > 0;
    }

    /**
     * 获取首页紧凑工作流
     */
    private void loadIndexWorkFlow(){
        //先展示缓存数据
        String json = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_INDEX_STATICS", null);
        // Cached statistics are shown at once and the network result replaces them; cached items
        // show in stored order, because the result is cached before it is sorted.
        if(!TextUtils.isEmpty(json)){
            List<IndexFlowItem> itemList = JSONArray.parseArray(json, IndexFlowItem.class);
            mAdvanceContainView.setVisibility((itemList != null && itemList.size() > 0) ? View.VISIBLE:View.GONE);
            mIndexStaticsAdapter.setNewData(itemList);
            updateSpanCount();
        }
        if(mLoginApiManager == null){
            mLoginApiManager = new LoginApiManager(getContext());
        }
        mLoginApiManager.getIndexWorkFlow2(new HttpCallBack<List<IndexFlowItem>>() {
            @Override
            public void onSuccessful(List<IndexFlowItem> result) {
                mSwipeRefreshLayout.setRefreshing(false);
                if(result == null || result.size() == 0){
                    PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_KEY_INDEX_STATICS");
                }else{
                    //缓存
                    PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_INDEX_STATICS", JSON.toJSONString(result));
                    // Sorted by count, largest first, e.g. counts 3, 7, 1 show as 7, 3, 1.
                    Collections.sort(result, descComparator);
                }
                // The card is hidden when the server returns nothing, and the cache was cleared
                // above, so it also stays hidden on the next start.
                mAdvanceContainView.setVisibility((result == null || result.size() <= 0) ? View.GONE: View.VISIBLE);
                mIndexStaticsAdapter.setNewData(result);
                updateSpanCount();
            }

            @Override
            public void onError(String errorInfo) {
                ToastUtil.show(getContext(), errorInfo);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 根据模块条目数量设置图标显示个数
     */
    private void updateSpanCount(){
        // Each non-empty grid uses two columns when the other grid also has items and four when it
        // is alone.
        int staticCount = mIndexStaticsAdapter.getItemCount();
        int summaryCount = mSummaryAdapter.getItemCount();
        boolean needLoop = staticCount > 0 && summaryCount > 0;
        System.out.println("staticCount:"+staticCount+";summaryCount:"+summaryCount);
        if(staticCount > 0){
            int spanCount = staticCount == 0 ? 4:(summaryCount == 0 ? 4:2);  //总览无条目则4列
            mStaticManager.setSpanCount(spanCount);
        }
        if(summaryCount > 0){
            int spanCount = summaryCount == 0 ? 4:(staticCount == 0 ? 4:2);  //双排
            mSummaryManager.setSpanCount(spanCount);
        }

        // When both grids have items each keeps only its first two, e.g. 5 statistics and 3
        // holiday entries show 2 and 2; the cut goes through setNewData, so the adapters drop the
        // rest until the next load.
        if(needLoop){
            // 两个模块都有条目 则各自取2条
            List<IndexFlowItem> staticItems = mIndexStaticsAdapter.getData();
            List<HolidayAllRemainModel> summaryItems = mSummaryAdapter.getData();
            if(staticItems.size() > 2){
                mIndexStaticsAdapter.setNewData(staticItems.subList(0, 2));
            }
            if(summaryItems.size() > 2){
                mSummaryAdapter.setNewData(summaryItems.subList(0, 2));
            }
        }
    }
    /**
     * 更新条目最大数量
     */
    private void updateStaticCount(List<IndexFlowItem> origin){
        int staticCount = mIndexStaticsAdapter.getItemCount();
        int parentWidth = mAdvanceContainView.getWidth();
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        int rightSpacePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metric);
        //判断源数据 来展示高度
            if(mAdvanceContainView.getVisibility() == View.VISIBLE){
                int realWidth = (parentWidth - mAdvanceContainView.getPaddingLeft() - mAdvanceContainView.getPaddingRight() - rightSpacePx) / (staticCount >= 2 ? 2:1);
                if(parentWidth != 0){
                    mIndexStaticsAdapter.updateItemWidth(realWidth);
                }
                mIndexStaticsAdapter.setNewData(origin);
            }
    }
    /**
     * 假期余额总览
     */
    private void getLtSummary(){
        // Skipped when the holiday overview is switched off. Otherwise it follows the same
        // cache-then-network path as the work-flow card, except that network errors are ignored
        // and the spinner is not touched.
        if(!FunctionConfig.showIndexLtSummary(getContext())){
            return;
        }
        //先展示缓存数据
        String json = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_INDEX_HOLIDAY", null);
        if(!TextUtils.isEmpty(json)){
            List<HolidayAllRemainModel> itemList = JSONArray.parseArray(json, HolidayAllRemainModel.class);
            boolean visible = itemList != null && itemList.size() > 0;
            mLtContainView.setVisibility(visible ? View.VISIBLE:View.GONE);
            mSummaryAdapter.setNewData(itemList);
            updateSpanCount();
        }

        if(commonApiManager == null){
            commonApiManager = new CommonApiManager(getContext());
        }
        commonApiManager.getAllRemainDays(new HttpCallBack<List<HolidayAllRemainModel>>() {
            @Override
            public void onSuccessful(List<HolidayAllRemainModel> holidayModelList) {
                if(holidayModelList == null || holidayModelList.size() == 0){
                    PreferencesHelper.remove(getContext(), "SHARE_PREFERENCE_KEY_INDEX_HOLIDAY");
                }else{
                    //缓存
                    PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_INDEX_HOLIDAY", JSON.toJSONString(holidayModelList));
                    // Sorted by getLeftQuotaDay, largest first, through the shared comparator.
                    Collections.sort(holidayModelList, descComparator);
                }
                mLtContainView.setVisibility((holidayModelList != null && holidayModelList.size() > 0)?View.VISIBLE:View.GONE);
                mSummaryAdapter.setNewData(holidayModelList);
                updateSpanCount();
            }
            @Override
            public void onError(String errorInfo) { }
        });
    }

    private void updateSummaryCount(List<HolidayAllRemainModel> origin){
        int summaryCount = mSummaryAdapter.getItemCount();
        int parentWidth = mLtContainView.getWidth();
        DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
        int rightSpacePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metric);
        if(mLtContainView.getVisibility() == View.VISIBLE){
            int realWidth = (parentWidth - mLtContainView.getPaddingLeft() - mLtContainView.getPaddingRight() - rightSpacePx) / (summaryCount >= 2 ? 2:1);
            if(parentWidth != 0){
                mSummaryAdapter.updateItemWidth(realWidth);
                System.out.println("summaryParentWidth:"+parentWidth);
            }
            mSummaryAdapter.setNewData(origin);
        }
    }


    @Override
    public void onDestroy() {
        // Receivers are removed before the base class runs its teardown, while getActivity still
        // returns the host.
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * One comparator serves both lists by checking the runtime type of the first argument and
     * comparing b to a, which sorts in descending order; IndexFlowItem counts are compared as
     * Double values, and any other type compares as equal.
     */
    private final Comparator<Object> descComparator = (a, b) -> {
        if(a instanceof IndexFlowItem){
            return Double.valueOf(((IndexFlowItem)b).getCount()).compareTo(Double.valueOf(((IndexFlowItem)a).getCount()));
        }else if(a instanceof HolidayAllRemainModel){
            return ((HolidayAllRemainModel)b).getLeftQuotaDay().compareTo(((HolidayAllRemainModel)a).getLeftQuotaDay());
        }
        return 0;
    };
    private void configSubBanner(){
        // Banners come only from the cached carousel JSON; with none, the empty view gets the
        // default image with 20 px rounded corners, otherwise it is made transparent so the pager
        // images show.
        String json = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_CAROUSEL", null);
        List<WorkBanner> adBeanList;
        if(TextUtils.isEmpty(json)){
            adBeanList = new ArrayList<>();
        }else{
            adBeanList = JSONArray.parseArray(json, WorkBanner.class);
        }

        if(adBeanList.size() == 0){
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_banner_default);
            RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            rbd.setCornerRadius(20.0F);
            workBannerEmpty.setBackground(rbd);
        }else{
            workBannerEmpty.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        IndexBannerAdapter adPagerAdapter = new IndexBannerAdapter(adBeanList);
        mBannerViewPager.setAdapter(adPagerAdapter);
        mBannerViewPager.addOnPageChangeListener(new LoopPagerListener(mBannerViewPager));
        // Each touch restarts the auto-advance timer, so the next automatic step comes three
        // seconds after the latest touch; returning false lets the pager still handle the touch.
        mBannerViewPager.setOnTouchListener((v, event) -> {
            restartTimerLoop();
            return false;
        });
        //轮播指示器
        setImageResources(adBeanList);
    }
    private void setImageResources(List<WorkBanner> adBeanList){
        // Old dots are cleared, then one dot per banner is added, but only when there are two or
        // more; the first dot is blue and the rest grey.
        mBannerIndicator.removeAllViews();
        int pageCount = adBeanList.size();
        mIndicatorViews = new ImageView[pageCount];
        ImageView imageView;
        LinearLayout.LayoutParams param;

        for(int i = 0; i < pageCount && pageCount > 1; i++){
            imageView = new ImageView(getContext());
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int val = (int) (getResources().getDimension(R.dimen.dp_3));
            param.setMarginStart(val);
            param.setMarginEnd(val);
            imageView.setLayoutParams(param);
            mIndicatorViews[i] = imageView;
            if(i == 0){
                imageView.setBackgroundResource(R.drawable.shape_circle_blue_deep);
            }else{
                imageView.setBackgroundResource(R.drawable.shape_circle_grey_deep);
            }
            mBannerIndicator.addView(mIndicatorViews[i]);
        }

        // Page 1 is the first real banner because page 0 holds a copy of the last one; the drawer
        // transform fades pages as they move.
        mBannerViewPager.setCurrentItem(1, false);
        mBannerViewPager.setPageTransformer(true, new DrawerTransform());
    }

    /**
     * Keeps the dots in step with the looping pager and, when a copy page is reached, jumps
     * silently to the real page it mirrors.
     */
    private class LoopPagerListener implements ViewPager.OnPageChangeListener {

        private ViewPager mViewPager;
        private int pageIndex;

        private LoopPagerListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            PagerAdapter adapter = mViewPager.getAdapter();
            int count = adapter.getCount();
            int realCount;
            // Only a looping pager is handled (two or more banners, count = banners + 2); e.g.
            // with 3 banners the pages are 0 to 4 and realCount is 3.
            if (count > 1) {
                realCount = count - 2;
                pageIndex = position;
                // Page 0 mirrors the last banner, so pageIndex becomes realCount and the last dot
                // lights; page realCount + 1 mirrors the first banner, so pageIndex becomes 1 and
                // the first dot lights.
                if (position == 0) {
                    pageIndex = realCount;
                    cleanIndicatorStatus();
                    mIndicatorViews[mIndicatorViews.length - 1].setBackgroundResource(R.drawable.shape_circle_blue_deep);
                } else if (position == realCount + 1) {
                    pageIndex = 1;
                    cleanIndicatorStatus();
                    mIndicatorViews[0].setBackgroundResource(R.drawable.shape_circle_blue_deep);
                } else if (position >= 1 && position <= realCount) {
                    cleanIndicatorStatus();
                    mIndicatorViews[(position - 1)].setBackgroundResource(R.drawable.shape_circle_blue_deep);
                }

                // On a copy page the pager moves without animation to the matching real page after
                // 510 ms, e.g. landing on page 4 of 5 jumps to page 1; on real pages position
                // equals pageIndex and nothing more happens.
                if(position != pageIndex){
                    cleanIndicatorStatus();
                    mIndicatorViews[(pageIndex - 1)].setBackgroundResource(R.drawable.shape_circle_blue_deep);
                    mViewPager.postDelayed(() -> mViewPager.setCurrentItem(pageIndex, false), 510);
                }
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // Like the menu pager, the banner disables pull-to-refresh while it is being swiped.
            enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
        }

        private void cleanIndicatorStatus(){
            for (int i = 0; i < mIndicatorViews.length; i++) {
                mIndicatorViews[i].setBackgroundResource(R.drawable.shape_circle_grey_deep);
            }
        }
    }

    /**
     * Builds every page view once up front and hands the same views out by position; with banners
     * A, B, C the pages are C, A, B, C, A, so a swipe past either end lands on a copy.
     */
    private class IndexBannerAdapter extends PagerAdapter {
        /**
         * The two extra copy pages added when there is more than one banner.
         */
        private static final int LOOP_COUNT = 2;
        private List<WorkBanner> mAdList;
        private ArrayList<LinearLayout> viewList;

        private ImageOptions mImageOptions;
        private ImageLoader mImageLoader;

        private IndexBannerAdapter(List<WorkBanner> adBeanList){
            mAdList = adBeanList;
            viewList = new ArrayList<>();
            if(mImageLoader == null){
                mImageLoader = ImageLoader.getInstance(getContext());
            }
            mImageOptions = new ImageOptions(getContext());
            // The default banner icon shows while an image loads and when loading fails.
            mImageOptions.showImageOnLoading(R.drawable.icon_banner_default);
            mImageOptions.showImageOnFail(R.drawable.icon_banner_default);

            configListView();
        }
        private void configListView() {
            if (mAdList != null && mAdList.size() > 0) {
                int adCount = mAdList.size();
                if (adCount > 1) {
                    adCount += LOOP_COUNT;
                    ArrayList<LinearLayout> listViews = new ArrayList<>();
                    for (int i = 0; i < adCount; i++) {
                        if (i == 0) {
                            listViews.add(getItemView(mAdList.get(mAdList.size() - 1)));
                        } else if (i == adCount - 1) {
                            listViews.add(getItemView(mAdList.get(0)));
                        } else if (i > 0 && i < adCount - 1) {
                            listViews.add(getItemView(mAdList.get(i - 1)));
                        }
                    }
                    viewList = listViews;
                } else {
                    ArrayList<LinearLayout> listViews = new ArrayList<>();
                    listViews.add(getItemView(mAdList.get(0)));
                    viewList = listViews;
                }
            }
        }
        @Override
        public int getCount() {
            // Matches configListView: banners + 2 when looping, 1 for a single banner, 0 for none.
            if (mAdList != null) {
                int adCount = mAdList.size();
                if (adCount > 1) {
                    adCount += LOOP_COUNT;
                }
                return adCount;
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                if (viewList != null) {
                    // Only detaches the prebuilt view; it stays in viewList and is added again
                    // when its position comes back.
                    container.removeView(viewList.get(position));
                } else {
                    super.destroyItem(container, position, object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mAdList != null && mAdList.size() != 0) {
                if (viewList.get(position) != null) {
                    container.addView(viewList.get(position));
                    return viewList.get(position);
                } else {
                    return super.instantiateItem(container, position);
                }
            } else {
                return super.instantiateItem(container, position);
            }
        }
        private LinearLayout getItemView(final WorkBanner banner) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            ImageView imgView = new ImageView(getContext());
            // The image box is the screen width minus twice dp_12 at full height, and FIT_XY
            // stretches the picture to fill it.
            int scaleWidth = getResources().getDisplayMetrics().widthPixels;
            int cornerPadding = getResources().getDimensionPixelSize(R.dimen.dp_12) * 2;
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(scaleWidth - cornerPadding, ViewGroup.LayoutParams.MATCH_PARENT);
            imgView.setLayoutParams(ip);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(imgView);
            // The photo path is appended to RetrofitManager.BASE_URL and loaded with rounded
            // corners.
            mImageLoader.with(getContext()).loadRoundCornerImage(RetrofitManager.BASE_URL + banner.getPhotoUrl(), imgView, mImageOptions);

            imgView.setOnClickListener(v -> {
                // A second quick tap is ignored by the double-click check.
                if (Utils.isDoubleClick(linearLayout)) {
                    return;
                }
                LogUtils.e("跳转Url为："+ JSON.toJSONString(banner));
                // Targets are tried in order: an in-app route via Router, then an action URL
                // opened in AdvanceWebActivity (http URLs as given, others prefixed with
                // BASE_URL), then a link address; with none of them the tap does nothing.
                if(!TextUtils.isEmpty(banner.getItemRoute())){
                    Router.startUri(getActivity(), banner.getItemRoute());
                }else if(!TextUtils.isEmpty(banner.getActionUrl())){
                    String realUrl = RegularUtil.isHttpUrl(banner.getActionUrl()) ? banner.getActionUrl():RetrofitManager.BASE_URL+banner.getActionUrl();
                    ActivityHelper.startActivity(mContext, AdvanceWebActivity.newIntent(mContext, realUrl));
                }else if(!TextUtils.isEmpty(banner.getLinkAddress())){
                    ActivityHelper.startActivity(mContext, AdvanceWebActivity.newIntent(mContext, banner.getLinkAddress()));
                }
            });
            return linearLayout;
        }
    }

    /**
     * Alpha falls linearly from 1 at the centre to mMinAlpha one page away and stays there beyond,
     * e.g. position -0.5 gives 0.3 + 0.7 × 0.5 = 0.65.
     */
    public class DrawerTransform implements ViewPager.PageTransformer {
        private static final float DEFAULT_MIN_ALPHA = 0.3f;
        private float mMinAlpha = DEFAULT_MIN_ALPHA;
        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                view.setAlpha(mMinAlpha);
            } else if (position <= 1) {
                if (position < 0) {
                    float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                    view.setAlpha(factor);
                } else {
                    float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                    view.setAlpha(factor);
                }
            } else {
                view.setAlpha(mMinAlpha);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notices are refreshed on each resume and the banner timer starts; onPause stops it, so
        // it only runs while the fragment is resumed.
        configIndexNotice();
        startTimerLoop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on both show and hide, so the preview is refreshed either way.
        configIndexNotice();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimerLoop();
    }

    private void configIndexNotice(){
        // The local conversations are only read when the chat menu is configured; otherwise the
        // else branch shows the empty state.
        if(getImOpenStatus()){
            List<EMMessage> msgList = new ArrayList<>();
            String sysId, msgId;
            int unReadMsgCount = 0;

            try{
                Map<String, EMConversation> emConversationMap = EMClient.getInstance().chatManager().getAllConversations();
                for(EMConversation item : emConversationMap.values()){
                    // Only the three system notice conversations tested below are read; all other
                    // chats are ignored.
                    sysId = item.conversationId();
                    if(sysId != null && (sysId.equals("caidao_notice_admin2")
                            || sysId.equals("caidao_approval_admin")
                            || sysId.equals("caidao_notice_admin"))){
                        List<EMMessage> itemMsg = item.getAllMessages();
                        // When a conversation has more than one message in total, up to two more
                        // are loaded from the local database, starting from the first message in
                        // memory, before all its in-memory messages are collected.
                        if(item.getAllMsgCount() > 1){
                            msgId = itemMsg != null && itemMsg.size() > 0 ? itemMsg.get(0).getMsgId():null;
                            item.loadMoreMsgFromDB(msgId, 2);
                            msgList.addAll(item.getAllMessages());
                        }else{
                            msgList.addAll(itemMsg);
                        }
                        // Unread counts of the three conversations are summed for the red dot.
                        unReadMsgCount += item.getUnreadMsgCount();
                    }
                }
            }catch (Exception e){
                // A failure part way through is only logged; whatever was collected before it is
                // still shown.
                LogUtils.e("load im error:"+e.getMessage());
            }
            // Newest first, so indexes 0 and 1 are the two latest messages across the three
            // conversations.
            Collections.sort(msgList, msgTimeComparator);
            int size = msgList.size();
            // More than one message shows both rows, exactly one shows the first row, and none
            // shows the empty hint.
            if(size > 1){
                groupTwo.setVisibility(View.VISIBLE);
                groupOne.setVisibility(View.VISIBLE);
                emptyGroup.setVisibility(View.GONE);
            }else if(size == 1){
                groupTwo.setVisibility(View.GONE);
                groupOne.setVisibility(View.VISIBLE);
                emptyGroup.setVisibility(View.GONE);
            }else{
                groupTwo.setVisibility(View.GONE);
                groupOne.setVisibility(View.GONE);
                emptyGroup.setVisibility(View.VISIBLE);
            }
            EMTextMessageBody textBody;
            if(size == 0){
                textNoticeOne.setText(getResources().getString(R.string.label_no_message_tips));
                noticeRedPoint.setVisibility(View.GONE);
            }else{
                EMMessage itemOne = msgList.get(0);
                EMMessage itemTwo = size > 1 ? msgList.get(1) : null;
                // Bodies are cast to EMTextMessageBody, so these conversations are expected to
                // hold text messages.
                EMTextMessageBody oneTextBody = (EMTextMessageBody) itemOne.getBody();
                textBody = itemTwo != null?(EMTextMessageBody)itemTwo.getBody():null;
                noticeRedPoint.setVisibility(unReadMsgCount > 0 ? View.VISIBLE:View.GONE);
                textNoticeOne.setText(TextUtils.isEmpty(oneTextBody.getMessage()) ? "":oneTextBody.getMessage());
                textNoticeTwo.setText(textBody == null ? "":textBody.getMessage());
                String timeOne = DateUtil.ctToFormat(itemOne.getMsgTime(), getContext());
                String timeTwo = itemTwo != null ? DateUtil.ctToFormat(itemTwo.getMsgTime(), getContext()):"";
                textNoticeTimeOne.setText(timeOne);
                textNoticeTimeTwo.setText(timeTwo);
                // size is reused to carry the notice center tab position; with no messages it
                // stays 0.
                size = getUnReadMsgPosition(msgList);
            }
            // Copied into a variable that is not reassigned so the click lambda can capture it.
            int position = size;
            noticeLayout.setOnClickListener(v -> {
                Context context = getActivity();
                ActivityHelper.startActivity(context, NoticeCenterActivity.newIntent(context, position));
            });
        }else{
            // With chat off the tap is handed to the host's noticeCountListener instead of opening
            // the notice center directly.
            textNoticeOne.setText(getResources().getString(R.string.label_no_message_tips));
            noticeRedPoint.setVisibility(View.GONE);
            groupTwo.setVisibility(View.GONE);
            groupOne.setVisibility(View.GONE);
            emptyGroup.setVisibility(View.VISIBLE);
            noticeLayout.setOnClickListener(v -> {
                if(noticeCountListener != null){
                    noticeCountListener.jumpNoticeCenter();
                }
            });
        }
    }

    /**
     * 定位消息中心默认选中位置
     * @param msgList
     * @return
     */
    private int getUnReadMsgPosition(List<EMMessage> msgList){
        // The loop keeps overwriting position, so the last unread message in the newest-first
        // list, the oldest unread, decides: a sender matching either id tested below gives tab 0,
        // any other sender tab 1.
        int position = -1;
        String noticeId;
        for(EMMessage item: msgList){
            if(item.isUnread()){
                noticeId = item.getFrom();
                position = noticeId.equals("caidao_notice_admin2")
                        || noticeId.equals("caidao_approval_admin") ? 0:1;
            }
        }
        // With nothing unread the newest message's sender picks the tab the same way; with no
        // messages the result is 0.
        if(position == -1 && msgList.size() > 0){
            noticeId = msgList.get(0).getFrom();
            return noticeId.equals("caidao_notice_admin2")
                    || noticeId.equals("caidao_approval_admin") ? 0:1;
        }

        return position == -1 ? 0 : position;
    }

    private boolean getImOpenStatus(){
        boolean openIM = false;
        //查询是否配置聊天功能
        List<IndexMenu> subMenu = FunctionConfig.getIndexMenu(getContext(), false);
        if (subMenu != null) {
            for (IndexMenu item : subMenu) {
                if(item.getId().equals("2020002")){   //IM聊天
                    openIM = true;
                    break;
                }
            }
        }
        return openIM;
    }

    @Override
    public void onRefreshMenu(){
        // Called by the host when the menu changes; it rebuilds the banner and the common apps,
        // from the cache when one exists.
        loadIndexResMenu();
    }

    /**
     * 停止轮播
     */
    private void stopTimerLoop(){
        // Cancelling drops any pending step; the field is cleared so a paused fragment holds no
        // timer.
        if(mLoopTimer != null){
            mLoopTimer.cancel();
            mLoopTimer = null;
        }
    }

    /**
     * 开始轮播
     */
    private void startTimerLoop(){
        // Creates a new timer without cancelling an existing one; restartTimerLoop stops the old
        // timer first, and onResume relies on onPause having stopped it.
        mLoopTimer = new Timer();
        mLoopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread and posts the page change to the pager, moving
                // one page forward every 3 s after a 3 s delay; stepping onto the last copy page
                // lets LoopPagerListener jump back to page 1.
                int current = mBannerViewPager.getCurrentItem();
                mBannerViewPager.post(() -> mBannerViewPager.setCurrentItem(current + 1, true));
            }
        }, 3000L, 3000L);
    }

    /**
     * 重启轮询
     */
    private void restartTimerLoop(){
        stopTimerLoop();
        startTimerLoop();
    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_index;
    }

    /**
     * Compares message times in reverse, giving newest-first order.
     */
    private final Comparator<EMMessage> msgTimeComparator = (o1, o2) -> {
        Date dt1 = new Date(o1.getMsgTime());
        Date dt2 = new Date(o2.getMsgTime());
        return dt2.compareTo( dt1 );
    };
}
