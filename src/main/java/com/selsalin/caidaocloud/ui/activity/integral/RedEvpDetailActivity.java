/*
 * Shows the details of one red packet, either a personal or a group one. handleIntent first reads
 * the order id, the user-or-group id and two flags from the launching intent. initView then binds
 * the views and starts one of two IntegralApiManager requests. Both success callbacks hand the
 * same RedEvpDetail to bindRedEvpInfo, which fills the sender header and the summary tip line,
 * then pass the claim list to RedEvpItemAdapter. The isLuck flag is first taken from the intent
 * and is then replaced by a value worked out from the fetched counts.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.RedEvpItemAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.RedEvpDetail;
import com.selsalin.caidaocloud.enity.integral.RedEvpDetailInfo;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.renvitix.ad.base.widget.NoScrollListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * Description:红包详情页面
 *
 */
public class RedEvpDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Builds the launch intent. isLuck is always set to true here, and userOrGroupId is stored
     * under the user key whether or not isGroup is set.
     */
    public static Intent newIntent(Context context, boolean isGroup, String orderId, String userOrGroupId) {
        Intent intent = new Intent();
        intent.setClass(context, RedEvpDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_ORDER_ID, orderId);
        intent.putExtra(BUNDLE_KEY_USER_ID, userOrGroupId);
        /**红包是否抢完*/
        intent.putExtra(BUNDLE_KEY_IS_LUCK, true);
        /***是否为群*/
        intent.putExtra(BUNDLE_KEY_IS_GROUP, isGroup);
        return intent;
    }

    /**
     * These keys are shared by newIntent and handleIntent, so renaming one must keep both sides in
     * step.
     */
    public static final String BUNDLE_KEY_IS_GROUP = "BUNDLE_KEY_IS_GROUP";
    public static final String BUNDLE_KEY_IS_LUCK = "BUNDLE_KEY_IS_LUCK";
    public static final String BUNDLE_KEY_ORDER_ID = "BUNDLE_KEY_ORDER_ID";
    public static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";


    private TextView mTextViewHeadBack;
    protected LinearLayout mLinearLayoutTips;
    private TextView mTextViewHeadTitle;
    private ImageView mImageViewHead;
    private TextView mTextViewTitle;
    private TextView mTextViewTips;
    private TextView mTextViewComments;
    private LinearLayout mLinearLayoutWaitPick;
    private NoScrollListView noScrollListView;
    private RedEvpItemAdapter redEvpItemAdapter;
    private ImageLoader mImageLoader;
    private IntegralApiManager integralApiManager;

    /**
     * All four fields are filled only by handleIntent. When isGroup is true, userId holds the
     * group id.
     */
    private String orderId;
    private String userId;
    private boolean isGroup;
    private boolean isLuck;


    @Override
    protected void initView(Bundle bundle) {
        // This must run before the fetch below, because the choice of endpoint and the request
        // arguments read isGroup, orderId and userId.
        handleIntent();
        toggleHeadToolBar(false);
        mTextViewHeadBack = (TextView) getViewById(R.id.red_evp_head_back);
        mTextViewHeadTitle = (TextView) getViewById(R.id.red_evp_head_title);
        mImageViewHead = (ImageView) getViewById(R.id.red_evp_head_image);
        mTextViewTitle = (TextView) getViewById(R.id.red_evp_list_title);
        mTextViewComments = (TextView) getViewById(R.id.red_evp_list_comments);
        mLinearLayoutTips = (LinearLayout) getViewById(R.id.red_eve_list_tips);
        mTextViewTips = (TextView) getViewById(R.id.red_evp_list_result_tips);
        mLinearLayoutWaitPick = (LinearLayout) getViewById(R.id.red_evp_wait_pick);
        noScrollListView = (NoScrollListView) getViewById(R.id.red_evp_list);
        mTextViewHeadTitle.setText(getResources().getString(R.string.im_label_red_packet));
        mTextViewHeadBack.setOnClickListener(this);
        if (isGroup) {
            getGroupRedEvpDetail();
        } else {
            getUserRedEvpDetail();
        }
        // The adapter starts with the flag from the intent. configTipsContent overwrites it once
        // data arrives.
        redEvpItemAdapter = new RedEvpItemAdapter(getContext(), isLuck);
        noScrollListView.setAdapter(redEvpItemAdapter);

    }

    private void handleIntent() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra(BUNDLE_KEY_ORDER_ID);
        userId = intent.getStringExtra(BUNDLE_KEY_USER_ID);
        // If the extras are absent, isLuck defaults to false and isGroup defaults to true, so an
        // intent that was not built by newIntent is treated as a group packet.
        isLuck = intent.getBooleanExtra(BUNDLE_KEY_IS_LUCK, false);
        isGroup = intent.getBooleanExtra(BUNDLE_KEY_IS_GROUP, true);
        // An empty or missing id throws during initView, so the screen never opens without both
        // ids.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userId))
            throw new IllegalArgumentException("intent data can't be null");
        LogUtils.e("orderId:" + orderId + "~~~~~~~UserOrGroupId:" + userId);
    }


    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_red_eve_record;
    }


    @Override
    public void onClick(View v) {
        // Only the back text view registers this listener, so this single case is the only one
        // that fires.
        switch (v.getId()) {
            case R.id.red_evp_head_back:
                finish();
                break;

        }
    }

    /**
     * 获取群红包详情信息
     */
    private void getGroupRedEvpDetail() {
        // The manager is created lazily and shared by both fetch methods. Only one of them runs
        // per launch.
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // The group endpoint needs both the order id and the group id, while the user endpoint
        // below takes only the order id.
        integralApiManager.getGroupRedEvpDetail(orderId, userId, new HttpCallBack<RedEvpDetail>() {
            @Override
            public void onSuccessful(RedEvpDetail redEvpDetail) {
                bindRedEvpInfo(redEvpDetail);
                // The header and the list visibility are set before the adapter receives its rows.
                redEvpItemAdapter.updateData(redEvpDetail.getRed_list());
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(RedEvpDetailActivity.this.getContext(), errorMsg);
            }
        });
    }

    /**
     * 获取个人红包详情信息
     */
    private void getUserRedEvpDetail() {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // Same flow as the group request, and failures are likewise only shown as a toast.
        integralApiManager.getUserRedEvpDetail(orderId, new HttpCallBack<RedEvpDetail>() {
            @Override
            public void onSuccessful(RedEvpDetail redEvpDetail) {
                bindRedEvpInfo(redEvpDetail);
                redEvpItemAdapter.updateData(redEvpDetail.getRed_list());
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(RedEvpDetailActivity.this.getContext(), errorMsg);
            }
        });
    }

    /**
     * 绑定红包信息数据
     */
    private void bindRedEvpInfo(RedEvpDetail redEvpDetail) {
        if (mImageLoader == null) {
            mImageLoader = ImageLoader.getInstance(getContext());
        }
        RedEvpDetailInfo redEvpDetailInfo = redEvpDetail.getInfo();
        mTextViewTitle.setText(String.format(getResources().getString(R.string.integral_label_packet_from), redEvpDetailInfo.getName()));
        mTextViewComments.setText(redEvpDetailInfo.getNote());
        // The photo URL from the server is relative and is joined to RetrofitManager.BASE_URL
        // before the circular crop is loaded.
        mImageLoader.with(getContext())
                .loadCircleImage(RetrofitManager.BASE_URL + redEvpDetailInfo.getPhoto_url(), mImageViewHead);
        configTipsContent(redEvpDetailInfo);
        // An empty claim list hides the list and shows the waiting panel instead. getRed_list must
        // not be null, or both lines throw.
        noScrollListView.setVisibility(redEvpDetail.getRed_list().isEmpty() ? View.GONE : View.VISIBLE);
        mLinearLayoutWaitPick.setVisibility(redEvpDetail.getRed_list().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void configTipsContent(RedEvpDetailInfo redEvpDetailInfo) {
        // A personal packet always counts as one packet, whatever getNumber returns.
        int total = isGroup ? redEvpDetailInfo.getNumber() : 1;/**红包总数量*/
        String total_packet = String.format(getResources().getString(R.string.integral_label_packet_total), total);
        // Once send_number reaches number, the elapsed time is appended. Otherwise the grabbed
        // label is followed by the count, e.g. 3 sent of 10 gives "3/10".
        mTextViewTips.setText(total_packet +
                (redEvpDetailInfo.getSend_number() >= redEvpDetailInfo.getNumber() ?
                        getFinishTime(redEvpDetailInfo) :
                        getResources().getString(R.string.integral_label_grabed) + redEvpDetailInfo.getSend_number() + "/" + redEvpDetailInfo.getNumber()));
        // This is true only for a fully claimed group packet, so a personal packet always ends up
        // false here even though newIntent passed true.
        redEvpItemAdapter.setIsLuck(redEvpDetailInfo.getSend_number() >= redEvpDetailInfo.getNumber() && isGroup);
    }

    /**
     * 获取红包领取完的时间
     */
    private String getFinishTime(RedEvpDetailInfo redEvpDetailInfo) {
        // Despite the name, the value is in seconds.
        int hours = redEvpDetailInfo.getHours();//红包所用总时间/秒
        String format = getResources().getString(R.string.integral_label_grabed_time);
        // The unit is picked by range, with truncating integer division. For example, 45 becomes
        // 45 with the seconds label, 125 becomes 125/60 = 2 minutes, and 7200 becomes 2 hours.
        // Zero, negative values and anything from 86400 up fall through to the wait-receive label
        // instead of a time.
        if (hours < 60 && hours > 0) {
            return hours + String.format(format, getResources().getString(R.string.common_label_second));
        } else if (hours >= 60 && hours < 3600) {
            return (hours / 60) + String.format(format, getResources().getString(R.string.common_label_minute));
        } else if (hours >= 3600 && hours < 86400) {
            return (hours / 3600) + String.format(format, getResources().getString(R.string.common_label_hour));
        } else {
            return getResources().getString(R.string.integral_label_wait_receive);
        }
    }

}
