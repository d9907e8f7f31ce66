/*
 * Card that shows an integral total, a level name and a circular level progress, with a send
 * action. Construction inflates the layout, sets the title, adds the layout as the only child and
 * requests the count at once. On success the result fills the total and level views; on error a
 * toast shows the message. originId selects the organisation, and when it is null or empty the
 * request is made with null. The send action goes to a registered SendIntegralListener, or else
 * opens SendIntegralModeActivity for that originId.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.integral.IntegralCount;
import com.selsalin.caidaocloud.enity.integral.IntegralOrigin;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.ui.activity.integral.SendIntegralModeActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.LevelView;

public class IntegralCardView extends LinearLayout{

    private boolean isOriginIntegral;
    private IntegralOrigin integralOrigin;
    private String originId;

    private View rootView;
    private TextView integralName, sendIntegral;
    private LevelView levelView;
    private TextView integralCount;

    private IntegralApiManager integralApiManager;
    private IntegralCount countMode;

    public void setOnSendIntegralListener(SendIntegralListener listener){
        this.listener=listener;
    }

    /**
     * Reads the organisation id from integralOrigin, so integralOrigin must not be null here;
     * isOrigin picks the organisation title over the personal one.
     */
    public IntegralCardView(Context context, boolean isOrigin, IntegralOrigin integralOrigin) {
        super(context);
        isOriginIntegral = isOrigin;
        this.integralOrigin = integralOrigin;
        originId = integralOrigin.getOrgid();
        initView();
    }

    /**
     * Leaves originId null and isOriginIntegral false, so the card shows the personal title and
     * requests the overall count.
     */
    public IntegralCardView(Context context) {
        super(context);
        initView();
    }

    private IntegralCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private IntegralCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setOrientation(VERTICAL);
        // Inflated without a parent; configData adds it with match-parent width and wrap-content
        // height.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_integral_count_my, null);

        levelView = rootView.findViewById(R.id.my_integral_level_my);

        integralName = rootView.findViewById(R.id.my_integral_name);
        integralCount = rootView.findViewById(R.id.my_integral_totalCount);

        sendIntegral = rootView.findViewById(R.id.my_integral_send_read);

        configData();
    }

    /**
     * 初始化换赠送积分的跳转/显示当前总积分/设置我的积分主题
     */
    private void configData() {
        // integralOrigin is dereferenced only when isOriginIntegral is true, so the one-argument
        // constructor never touches it.
        integralName.setText(
                isOriginIntegral ? integralOrigin.getShortname() + getResources().getString(R.string.integral_label_title) :
                getResources().getString(R.string.integral_label_my));

        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Must exist before updateIntegralCount, which uses it right after.
        integralApiManager = new IntegralApiManager(getContext());
        updateIntegralCount();

        sendIntegral.setOnClickListener(clickListener);
    }

    /**
     * Initialized as a field, so it is already set when a constructor body runs and configData
     * attaches it.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (listener != null) {
                listener.sendIntegral(originId);
            } else {
                //积分公司，传参跳转到公司赠送积分
                Intent intent = SendIntegralModeActivity.newIntent(getContext(), true, originId);
                ActivityHelper.startActivity(getContext(), intent);
            }
        }
    };

    //更新组织积分(originId为null 时 更新为全部积分)
    public void updateIntegralCount() {

        integralApiManager.getIntegralCount(TextUtils.isEmpty(originId)? null : originId, new HttpCallBack<IntegralCount>() {
            @Override
            public void onSuccessful(IntegralCount result) {
                // A null result leaves the previous values on screen.
                if (result != null) {
                    countMode = result;

                    // The count is shown by appending it to an empty string.
                    integralCount.setText(countMode.getIntegral() + "");
                    //积分等级名字
                    levelView.setLevelContent(countMode.getUser_info().getLevel_name());
                    //根据 level_progress设置进度条比例
                    levelView.setLevel(getDegreePoint(countMode.getUser_info().getLevel_progress()));
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(getContext(), errorMsg);
            }
        });
    }

    //返回角度
    private int getDegreePoint(int percent) {
        // Maps a percentage to degrees of a full circle, truncated: 25 gives 90, and 33 gives 118
        // from 118.8.
        float degree = (percent / 100.0f) * 360;
        return (int) degree;
    }

    /**
     * Stores the flag and requests layout; the title text is chosen from this flag in configData,
     * which runs during construction.
     */
    public void setIsOrigin(boolean ifOrigin) {
        this.isOriginIntegral = ifOrigin;
        requestLayout();
    }
    
    private SendIntegralListener listener;

    public interface SendIntegralListener {
         void sendIntegral(String originId);
    }
}
