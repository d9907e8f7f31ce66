/*
 * Builds the points screen: a header with the current user's photo, name and post, a swipeable
 * card pager, a banner carousel, long-term task shortcuts, a hot-task list and the first page of a
 * points list. initView fires several independent requests, and each callback fills only its own
 * section, so the sections can arrive in any order. The card pager starts with one default card
 * and appends one card per fetched origin. Page changes and drop-down picks both go through
 * changeHeadTitle, which sets isOriginType and originId. onResume and changeHeadTitle read those
 * two fields to choose between the general points request and the origin-filtered one.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.BetterViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IntegralTopTaskAdapter;
import com.selsalin.caidaocloud.adapter.MyIntegralAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.enity.integral.BannerInfo;
import com.selsalin.caidaocloud.enity.integral.BannerItemInfo;
import com.selsalin.caidaocloud.enity.integral.IntegralOrigin;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTask;
import com.selsalin.caidaocloud.enity.integral.IntegralTopTask;
import com.selsalin.caidaocloud.enity.integral.MyIntegral;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.ui.fragment.IntegralDialogFragment;
import com.selsalin.caidaocloud.ui.view.DropIntegralWindow;
import com.selsalin.caidaocloud.ui.view.IntegralCardView;
import com.selsalin.caidaocloud.util.CardSlideTransformer;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.TransformUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.selsalin.caidaocloud.widget.CircleIndicator;
import com.selsalin.caidaocloud.widget.MyViewPager;
import com.renvitix.ad.base.helper.inter.OnIntentListener;
import com.renvitix.ad.base.widget.CircleImageView;
import com.renvitix.ad.base.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the header title, the detail links and the three task
 * shortcuts, so one switch in onClick routes them all.
 */
public class MyIntegralActivity extends BaseActivity implements View.OnClickListener{

    private BetterViewPager betterViewPager;
    private MyViewPager myViewPager;
    private NoScrollListView noScrollListView;
    private NoScrollListView topTaskListView;
    private MyPagerAdapter pagerAdapter;
    private BannerPagerAdapter bannerPagerAdapter;
    private MyIntegralAdapter myIntegralAdapter;
    private IntegralTopTaskAdapter topTaskAdapter;
    private DropIntegralWindow dropIntegralWindow;
    /**
     * Created lazily on the first received-points launch and reused after that.
     */
    private IntegralDialogFragment integralDialogFragment;

    private CircleImageView headImageView;
    private TextView textViewUserName, textViewPosition;
    private TextView textViewPointLike, textViewReadPolicy, textViewSharePolicy;
    private TextView textViewMoreDetail,textViewMoreTaskDetail,textViewBannerDetail;
    private TextView textViewHotTaskName, textViewShopTaskName;

    private ImageLoader imageLoader;
    /**
     * Stored on every banner success, even when null; the banner click and the banner detail link
     * both read it.
     */
    private BannerInfo bannerInfo;
    /**
     * Stays null until the hot-task request succeeds; onClick reads its is_policy flag to open the
     * more-tasks screen.
     */
    private IntegralTopTask integralTopTask;
    private IntegralApiManager integralApiManager;

    private LinearLayout linearLayoutMyContent,linearLayoutBannerContent;
    private CircleIndicator circleIndicator;


    /**
     * Stays null until getOriginList gets a non-empty result; origin index i is shown on card page
     * i + 1.
     */
    private List<IntegralOrigin> originList;
    /**
     * Extra key written by newIntent and read back in showReceivedIntegralDialog.
     */
    private static final String BUNDLE_KEY_IS_RECEIVED_INTEGRAL = "BUNDLE_KEY_IS_RECEIVED_INTEGRAL";
    /**
     * Set only in changeHeadTitle; a value of 0 makes loadOriginListData return without sending a
     * request.
     */
    private int originId;
    /**
     * isOriginType is true while an origin card is selected; isReceivedIntegral mirrors the launch
     * extra.
     */
    private boolean isReceivedIntegral, isOriginType;
    /**
     * Request code that onActivityResult uses to recognise results from the sign-task detail
     * screen.
     */
    private static final int REQUEST_CODE_TASK_DETAIL = 18;
    /**
     * Page size for both list requests; every call asks for page 1, so the list holds at most one
     * page.
     */
    private static final int REQUEST_PAGE_COUNT = 20;

    private View emptyView,errorView;

    /**
     * 跳转入口
     */
    public static Intent newIntent(Context context,boolean isReceived) {
        // Explicit intent; the boolean goes in under BUNDLE_KEY_IS_RECEIVED_INTEGRAL so
        // showReceivedIntegralDialog can decide whether to show the dialog.
        Intent intent = new Intent();
        intent.setClass(context, MyIntegralActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_RECEIVED_INTEGRAL, isReceived);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        headImageView = (CircleImageView) getViewById(R.id.my_integral_headView);
        textViewUserName = (TextView) getViewById(R.id.my_integral_userName);
        textViewPosition = (TextView) getViewById(R.id.my_integral_userPosition);
        textViewPointLike = (TextView) getViewById(R.id.my_integral_pointLike);
        textViewHotTaskName = (TextView) getViewById(R.id.my_integral_hot_taskName);
        textViewReadPolicy = (TextView) getViewById(R.id.my_integral_readPolicy);
        textViewSharePolicy = (TextView) getViewById(R.id.my_integral_sharePolicy);
        textViewShopTaskName = (TextView) getViewById(R.id.my_integral_shop_taskName);
        linearLayoutMyContent = (LinearLayout) getViewById(R.id.my_integral_myContent);
        linearLayoutBannerContent = (LinearLayout) getViewById(R.id.my_integral_bannerContent);
        textViewMoreDetail = (TextView) getViewById(R.id.my_integral_detail);
        textViewBannerDetail = (TextView) getViewById(R.id.my_integral_banner_detail);
        textViewMoreTaskDetail = (TextView) getViewById(R.id.my_integral_more_task);
        betterViewPager = (BetterViewPager) getViewById(R.id.my_integral_bannerViewPager);
        circleIndicator = (CircleIndicator) getViewById(R.id.my_integral_banner_indicator);
        myViewPager = (MyViewPager) getViewById(R.id.my_integral_viewPager);
        noScrollListView = (NoScrollListView) getViewById(R.id.my_integral_noScrollListView);
        topTaskListView = (NoScrollListView) getViewById(R.id.my_integral_top_task);
        emptyView = getViewById(R.id.my_integral_emptyView);
        errorView = getViewById(R.id.my_integral_errorView);

        // The manager must exist before the config calls below, because each of them sends its
        // request through it.
        integralApiManager = new IntegralApiManager(getContext());
        configViewPager();
        // Runs before configBannerView so that imageLoader is already set when the banner callback
        // loads images.
        configHeadView();
        configBannerView();
        configIntegralTaskData();
        configRefreshLayout();
        showReceivedIntegralDialog();
        getIntegralTopTask();
        // The header title listener is attached in configHeadView; these six links share onClick.
        textViewMoreDetail.setOnClickListener(this);
        textViewReadPolicy.setOnClickListener(this);
        textViewPointLike.setOnClickListener(this);
        textViewSharePolicy.setOnClickListener(this);
        textViewBannerDetail.setOnClickListener(this);
        textViewMoreTaskDetail.setOnClickListener(this);
    }

    /**
     * 是否收到积分，如果收到，弹出是否查看对话框
     */
    private void showReceivedIntegralDialog() {
        // Defaults to false when the extra is absent, so a plain launch shows no dialog.
        isReceivedIntegral = getIntent().getBooleanExtra(BUNDLE_KEY_IS_RECEIVED_INTEGRAL,false);
        if(!isReceivedIntegral)
            return;
        // Reuses the same fragment instance if this method runs again.
        if(integralDialogFragment==null)
            integralDialogFragment = IntegralDialogFragment.newInstance();
        integralDialogFragment.show(getSupportFragmentManager(),"show_received_dialog");
    }

    /**
     * ListView数据适配器、点击监听事件
     */
    private void configRefreshLayout() {
        //我的积分
        myIntegralAdapter = new MyIntegralAdapter(getContext());
        noScrollListView.setAdapter(myIntegralAdapter);
        //热门任务
        topTaskAdapter = new IntegralTopTaskAdapter(getContext());
        topTaskListView.setAdapter(topTaskAdapter);
        // A normal task row opens its detail screen for a result, so a change made there can be
        // written back into this row; the policy row opens the policy info screen instead.
        topTaskAdapter.setOnTopTaskClickListener(new IntegralTopTaskAdapter.onTopTaskClickListener() {
            @Override
            public void onTopTaskClick(int pos, IntegralSignTask topTask) {
                startActivityForResult(IntegralSignDetailActivity.newIntent(getContext(),topTask),REQUEST_CODE_TASK_DETAIL);
            }

            @Override
            public void onTapPolicyTask() {
                startActivity(IntegralPolicyInfoActivity.newIntent(getContext(),IntegralPolicyInfoActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before the request code is checked.
        if(resultCode!=RESULT_OK)
            return;;
        switch (requestCode){
            case REQUEST_CODE_TASK_DETAIL:
                if(data!=null){
                    // Reads the returned task; a null intent or an absent extra leaves the
                    // hot-task list unchanged.
                    IntegralSignTask signTask= (IntegralSignTask) data.getSerializableExtra("BUNDLE_KEY_INTEGRAL_TASK");
                    if(signTask!=null && topTaskAdapter!=null){
                        // Replaces the matching row in place instead of reloading the whole list.
                        topTaskAdapter.updateIntegralTaskItem(signTask);
                    }
                }
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadIntegralListData(int pageIndex, int pageCount) {
        // Sends two null filters, then page and size; onResume and changeHeadTitle both call this
        // with page 1 and REQUEST_PAGE_COUNT.
        integralApiManager.queryIntegralList(null, null, pageIndex, pageCount, new HttpCallBack<List<MyIntegral>>() {
            @Override
            public void onSuccessful(List<MyIntegral> data) {
                // A null response skips updateData, so the adapter keeps whatever it held before.
                if (data != null) {
                    myIntegralAdapter.updateData(data);
                }
                // Empty and list views are toggled from the adapter's whole list after the update,
                // not from the response; if 5 rows were held and data is null, the list stays
                // visible.
                emptyView.setVisibility(myIntegralAdapter.getListData().isEmpty() ? View.VISIBLE : View.GONE);
                noScrollListView.setVisibility(myIntegralAdapter.getListData().isEmpty() ? View.GONE : View.VISIBLE);
                errorView.setVisibility(View.GONE);

            }

            @Override
            public void onError(String errMsg) {
                // On failure only the error view stays visible, and the message is also toasted.
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                noScrollListView.setVisibility(View.GONE);
                ToastUtil.show(getContext(), errMsg);
            }
        });

    }
    /**
     *加载筛选的集团数据
     */
    private void loadOriginListData(int originId,int pageIndex, int pageCount){
        // 0 means no origin has been picked, so no request is sent and the views keep their
        // current state.
        if(originId==0)
            return;
        // Same handling as loadIntegralListData, but the request is filtered by originId.
        integralApiManager.queryOriginIntegralList(originId, null, null, pageIndex, pageCount, new HttpCallBack<List<MyIntegral>>() {
            @Override
            public void onSuccessful(List<MyIntegral> data) {
                if (data != null) {
                    myIntegralAdapter.updateData(data);
                }
                emptyView.setVisibility(myIntegralAdapter.getListData().isEmpty() ? View.VISIBLE : View.GONE);
                noScrollListView.setVisibility(myIntegralAdapter.getListData().isEmpty() ? View.GONE : View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errMsg) {
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                noScrollListView.setVisibility(View.GONE);
                ToastUtil.show(getContext(), errMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count shown on every card each time the screen returns to the foreground.
        if(pagerAdapter!=null)
            pagerAdapter.updateIntegral();
        // Reloads page 1 for whichever mode the last page change or drop-down pick selected.
        if(!isOriginType){
            loadIntegralListData(1,REQUEST_PAGE_COUNT);
        }else{
            loadOriginListData(originId,1,REQUEST_PAGE_COUNT);
        }
    }

    /**
     * 配置ViewPager布局属性
     */
    private void configViewPager() {
        // Default first card, built without an origin; page 0 always shows it.
        IntegralCardView integralCardView = new IntegralCardView(getContext());
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                //改变标题
                changeHeadTitle(i-1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        List<IntegralCardView> integralCardViews = new ArrayList<>();
        integralCardViews.add(integralCardView);
        // The backing list starts with the single default card; origin cards are appended later by
        // configItemView.
        pagerAdapter = new MyPagerAdapter(integralCardViews);
        myViewPager.setAdapter(pagerAdapter);
        TransformUtil.reverse(myViewPager, new CardSlideTransformer());
        // The origin request goes out after the adapter is set, so its callback can append cards
        // straight away.
        getOriginList();

    }

    /**
     * 过滤卡片布局
     */
    private void configItemView() {
        // Appends one card per origin in list order, which keeps page i + 1 paired with
        // originList.get(i).
        if(originList!=null &&originList.size()>0){
            for(int i=0;i<originList.size();i++){
                IntegralOrigin integralOrigin=originList.get(i);
                IntegralCardView integralCardView = new IntegralCardView(getContext(),true, integralOrigin);
                pagerAdapter.addItemView(integralCardView);
            }
        }
    }

    /**
     * 获取公司列表
     */
    private void getOriginList() {

        integralApiManager.getOriginList(new HttpCallBack<List<IntegralOrigin>>() {
            @Override
            public void onSuccessful(List<IntegralOrigin> originInfo) {
                // A null or empty result leaves originList null, so the title gets no arrow and
                // clicks on it do nothing.
                if(originInfo!=null && originInfo.size()>0){
                    originList = originInfo;
                    // Places an arrow to the right of the title to mark it as opening the origin
                    // drop-down.
                    headView_title.setCompoundDrawablesWithIntrinsicBounds(null,null, getResources().getDrawable(R.drawable.icon_integral_arrow), null);
                    headView_title.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.dp_5));
                    configItemView();
                }
            }
            @Override
            public void onError(String errMsg) {
                ToastUtil.show(getContext(), errMsg);
            }
        });
    }

    /**
     * 设置个人信息、监听事件
     */
    private void configHeadView() {
        // The default title matches the one changeHeadTitle sets for index -1.
        setHeadTitle(getResources().getString(R.string.integral_label_my));
        imageLoader = ImageLoader.getInstance(this);
        UserModel userModel = UserFactory.getCurUser(this);
        if (userModel != null) {
            imageLoader.with(getContext()).loadImage(userModel.getPhotoUrl(), headImageView);
            // An empty Chinese name is shown as empty text.
            textViewUserName.setText(TextUtils.isEmpty(userModel.getChnName()) ? "" : userModel.getChnName());
            textViewPosition.setText(TextUtils.isEmpty(userModel.getPosition()) ? "" : userModel.getPostName());
        }

        // Title clicks reach onClick under base_head_title and open the origin drop-down.
        headView_title.setOnClickListener(this);
    }

    /**
     * 改变标题布局
     */
    private void changeHeadTitle(int index) {
        // -1 selects the user's own points, whatever the earlier origin was.
        if(index==-1){
            setHeadTitle(getResources().getString(R.string.integral_label_my));
            if(textViewPointLike.getVisibility()==View.VISIBLE || textViewReadPolicy.getVisibility()==View.VISIBLE || textViewSharePolicy.getVisibility() ==View.VISIBLE) {
            }
            isOriginType=false;
        }else{
            // The title is the origin's short name followed by the label string.
            setHeadTitle(originList.get(index).getShortname() + getResources().getString(R.string.integral_label_title));
            isOriginType=true;
            // The org id arrives as a string; a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            originId=Integer.parseInt(originList.get(index).getOrgid());
        }
        // Reloads the list at once, so every page change sends a fresh page-1 request.
        if(!isOriginType){
            loadIntegralListData(1,REQUEST_PAGE_COUNT);
        }else{
            loadOriginListData(originId,1,REQUEST_PAGE_COUNT);
        }
    }

    /**
     * 获取热门任务
     */
    private void getIntegralTopTask() {
        integralApiManager.getIntegralTopTask(null, new HttpCallBack<IntegralTopTask>() {
            @Override
            public void onSuccessful(IntegralTopTask integralTopTaskInfo) {
                if(integralTopTaskInfo!=null){
                    integralTopTask=integralTopTaskInfo;
                    //如果包含政策，则设置政策占据第一项
                    if(integralTopTaskInfo.is_policy()){
                        List<IntegralSignTask> topTasks = new ArrayList<>();
                        IntegralSignTask topTask = new IntegralSignTask();
                        topTask.setPolicy(true);
                        topTasks.add(topTask);
                        //添加签到任务
                        topTasks.addAll(integralTopTaskInfo.getSign_ups());
                        topTaskAdapter.updateData(topTasks);
                    }else{
                        // Without a policy, the sign-up list is passed to the adapter as it
                        // stands.
                        topTaskAdapter.updateData(integralTopTaskInfo.getSign_ups());
                    }
                }
                // Runs even for a null result, using whatever rows the adapter already holds.
                topTaskListView.setVisibility(topTaskAdapter.getListData().isEmpty()?View.GONE:View.VISIBLE);
            }
            @Override
            public void onError(String errMsg) {
                ToastUtil.show(getContext(), errMsg);
            }
        });
    }

    /**
     * 长期任务
     */
    private void configIntegralTaskData() {

        integralApiManager.getIntegralTaskType(new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String type) {
               // The response is a comma-separated list of codes: "1" shows the like shortcut, "2"
               // the share one and "3" the read one, and other codes are ignored. For example,
               // "1,3" shows like and read. Codes are compared without trimming, so " 3" matches
               // nothing.
               if(!TextUtils.isEmpty(type)){
                   String[] types = type.split(",");
                   for(int i=0;i<types.length;i++){
                       String task_type = types[i];
                       if(task_type.equals("1")){
                           // The code is stored as the tag before the view is shown, so a visible
                           // shortcut always carries the code that onClick passes to the detail
                           // screen.
                           textViewPointLike.setTag(task_type);
                           textViewPointLike.setVisibility(View.VISIBLE);
                       }else if(task_type.equals("2")){
                           textViewSharePolicy.setTag(task_type);
                           textViewSharePolicy.setVisibility(View.VISIBLE);
                       }else if(task_type.equals("3")){
                           textViewReadPolicy.setTag(task_type);
                           textViewReadPolicy.setVisibility(View.VISIBLE);
                       }
                   }
               }
               //任务积分
                boolean isVisible =(textViewPointLike.getVisibility() ==View.VISIBLE)||
                        (textViewReadPolicy.getVisibility()==View.VISIBLE)||
                        (textViewSharePolicy.getVisibility()==View.VISIBLE);
                // The whole task section is hidden unless at least one shortcut became visible.
                linearLayoutMyContent.setVisibility(isVisible?View.VISIBLE:View.GONE);

            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.show(getContext(), errMsg);
            }
        });
    }

    /**
     * Banner 数据
     */
    private void configBannerView() {
        betterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Starts with a null list, so getCount returns 0 until the first banner image is added.
        bannerPagerAdapter = new BannerPagerAdapter(null);
        betterViewPager.setAdapter(bannerPagerAdapter);
        circleIndicator.setViewPager(betterViewPager);
        // The indicator observes the adapter, so its dots follow each image added by
        // addBannerItemData.
        bannerPagerAdapter.registerDataSetObserver(circleIndicator.getDataSetObserver());
        TransformUtil.reverse(myViewPager, new CardSlideTransformer());

        integralApiManager.getBannerList(new HttpCallBack<BannerInfo>() {
            @Override
            public void onSuccessful(BannerInfo bannerItemInfo) {
                // Kept even when null, so bannerListener and the detail link can check it before
                // use.
                bannerInfo = bannerItemInfo;
                if(bannerItemInfo!=null &&bannerItemInfo.getAdvers()!=null && bannerItemInfo.getAdvers().size()>0){
                    linearLayoutBannerContent.setVisibility(View.VISIBLE);
                    for(int i=0;i<bannerItemInfo.getAdvers().size();i++){
                        // One ImageView per advert, showing the default drawable until
                        // loadLargeImage fills it from the advert's image URL.
                        ImageView imageView = new ImageView(getContext());
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_banner_default));
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        String url=((BannerItemInfo) bannerItemInfo.getAdvers().get(i)).getImg_url();
                        imageLoader.with(getContext()).loadLargeImage(url,imageView);
                        // All banners share one listener, which finds its advert from the pager's
                        // current item.
                        imageView.setOnClickListener(bannerListener);
                        betterViewPager.setCurrentItem(0);
                        // Images are added in advert order, so banner page i matches
                        // getAdvers().get(i).
                        bannerPagerAdapter.addBannerItemData(imageView);
                    }
                }else{
                    linearLayoutBannerContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errMsg) {
                ToastUtil.show(getContext(), errMsg);
            }
        });

    }

    /**
     * banner 监听事件
     */
    private View.OnClickListener bannerListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Ignores clicks until banner data has arrived.
            if(bannerInfo==null){
                return;
            }
            // The current page is used as the advert index; this relies on pages being added in
            // advert order.
            int currentPosition= betterViewPager.getCurrentItem();
            final String linkUrl=((BannerItemInfo) bannerInfo.getAdvers().get(currentPosition)).getAccess_url();
            ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                @Override
                public void doCreate(Intent intent) {
                    // CWebActivity reads the fixed-title flag and the target URL from these two
                    // extras.
                    intent.putExtra("key_webview_title_fixed", true);
                    intent.putExtra("__url_", linkUrl);
                }
            });
        }
    };
    /**
     * Pager over the banner ImageViews; its backing list is created on the first add.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        private List<ImageView> bannerItemInfoList;

        public BannerPagerAdapter(List<ImageView> bannerItemInfoList) {
            this.bannerItemInfoList = bannerItemInfoList;
        }


        public void addBannerItemData(ImageView imageView) {
            // Covers the null list passed in by configBannerView.
            if (bannerItemInfoList == null) {
                bannerItemInfoList = new ArrayList<>();
            }
            bannerItemInfoList.add(imageView);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            //viewPager子项与banner同步
            return  (bannerItemInfoList == null || bannerItemInfoList.size() == 0) ?0: bannerItemInfoList.size();
        }

        //销毁条目
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // getCount equals the list size, so the position is always below it and the modulo
            // returns the position itself; for example, 2 with 3 images gives 2.
            int index = position % bannerItemInfoList.size();
            ImageView imageView = bannerItemInfoList.get(index);
            ((ViewPager) container).removeView(imageView);
        }

        //加载条目
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, and isViewFromObject matches it by
            // identity.
            container.addView(bannerItemInfoList.get(position), 0);
            return bannerItemInfoList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Pager over the points cards; page i is listView.get(i), with the default card at 0 and the
     * origin cards after it.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<IntegralCardView> listView;


        public MyPagerAdapter(List<IntegralCardView> listView) {
            this.listView = listView;
        }


        public void addItemView(IntegralCardView cardView) {
            // Mutates the list given to the constructor, so that list must be mutable.
            listView.add(cardView);
            notifyDataSetChanged();
        }

        public void removeView(int position) {
            // Positions outside the list are ignored and the pager is not notified.
            if (position >= 0 && position < listView.size()) {
                listView.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * 更新刷新后的积分
         */
        public void updateIntegral() {
            // Returns early for a null or empty list; otherwise every card refreshes its own
            // count.
            if (listView == null || listView.size() == 0)
                return;
            for (int i = 0; i < listView.size(); i++) {
                listView.get(i).updateIntegralCount();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the card at that page position, the same view that instantiateItem added.
            container.removeView(listView.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(listView.get(position), 0);
            return listView.get(position);
        }

        @Override
        public int getCount() {
            return listView.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void showDropIntegralWindow(View view) {
        // Built once with the origin list as it is at first use, then reused on later clicks.
        if (dropIntegralWindow == null) {
            dropIntegralWindow = new DropIntegralWindow(this, originList);
            dropIntegralWindow.setOnItemClickListener(new DropIntegralWindow.ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Picks the origin, then moves to its card at pos + 1; when the page actually
                    // changes, onPageSelected calls changeHeadTitle again with the same index.
                    changeHeadTitle(pos);
                    myViewPager.setCurrentItem(pos + 1);
                }
            });
        }
        dropIntegralWindow.showAtLocation(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only opens once origins have loaded; before that the title click does nothing.
            case R.id.base_head_title://选择集团
                if(originList!=null && originList.size()>0)
                showDropIntegralWindow(getHeadView());
                break;
            case R.id.my_integral_detail:
                // Passes -1 in personal mode and the selected origin id otherwise.
                ActivityHelper.startActivity(getContext(),IntegralRecordActivity.newIntent(getContext(),isOriginType?originId:-1));
                break;
            case R.id.my_integral_more_task://签到、奖励、更多申请任务列表
                // Passes false for the policy flag while the hot-task data is still missing.
                startActivity(IntegralTaskMoreActivity.newIntent(getContext(),integralTopTask!=null?integralTopTask.is_policy():false));
                break;
            case R.id.my_integral_banner_detail:
                // Does nothing when banner data or its main link is missing.
                if(bannerInfo==null || TextUtils.isEmpty(bannerInfo.getMain())){
                    return;
                }
                ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent intent) {
                        intent.putExtra("key_webview_title_fixed", true);
                        intent.putExtra("__url_", bannerInfo.getMain());
                    }
                });
                break;
            case R.id.my_integral_pointLike:
                // The tag holds the task code set in configIntegralTaskData, which the detail
                // screen receives.
                String pointTypeId = (String) textViewPointLike.getTag();
                ActivityHelper.startActivity(getContext(),IntegralTaskDetailActivity.newIntent(getContext(),pointTypeId));
                break;
            case R.id.my_integral_readPolicy:
                String readTypeId = (String) textViewReadPolicy.getTag();
                ActivityHelper.startActivity(getContext(),IntegralTaskDetailActivity.newIntent(getContext(),readTypeId));
                break;
            case R.id.my_integral_sharePolicy:
                String shareTypeId = (String)textViewSharePolicy.getTag();
                ActivityHelper.startActivity(getContext(),IntegralTaskDetailActivity.newIntent(getContext(),shareTypeId));
                break;
        }
    }
}
