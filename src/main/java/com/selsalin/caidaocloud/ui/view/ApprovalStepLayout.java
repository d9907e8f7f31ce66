/*
 * Horizontally scrolling strip of approval steps, each showing an approver's photo, name, decision
 * and decision time. One horizontal LinearLayout is the scroll view's content, and addChildView
 * rebuilds it from listData with one StepLayout per entry and a divider between neighbours. At
 * construction the strip is filled with two blank entries, and setApprovalStageList replaces them
 * once a non-empty list arrives. Each StepLayout inflates its item layout and binds its entry to
 * text and image, using the outer view's image loader.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前审核流程id的具体信息步骤
 * <p>
 * 默认采取一行一行的线性显示
 */
public class ApprovalStepLayout extends HorizontalScrollView
{

    /**
     * Fetched in initView before any step is built, and shared by every StepLayout through the
     * outer instance.
     */
    private ImageLoader imageLoader;

    /**
     * The single content child of this scroll view, and every step and divider is added to it.
     */
    protected LinearLayout mLineContent;

    protected List<ApprovalFlowsInfo> listData;

    public ApprovalStepLayout(Context context)
    {
        super(context);
        initView();
    }

    public ApprovalStepLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public ApprovalStepLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * A null or empty list is ignored, so the steps already on screen stay in place.
     */
    public void setApprovalStageList(List<ApprovalFlowsInfo> list)
    {
        if (list != null && list.size() > 0) {
            this.listData = list;
            addChildView();
            requestLayout();
        }
    }

    /**
     * Fills listData with two empty entries and draws them, which gives a new strip two
     * placeholder steps with no name or photo.
     */
    private void configTextStageData()
    {
        listData = new ArrayList<>();
        ApprovalFlowsInfo stage1 = new ApprovalFlowsInfo();
        listData.add(stage1);

        ApprovalFlowsInfo stage2 = new ApprovalFlowsInfo();
        listData.add(stage2);
        addChildView();
        requestLayout();
    }

    private void initView()
    {
        imageLoader = ImageLoader.getInstance(getContext());

        mLineContent = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mLineContent.setOrientation(LinearLayout.HORIZONTAL);
        mLineContent.setGravity(Gravity.CENTER);
        mLineContent.setLayoutParams(params);

        addView(mLineContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Runs after mLineContent is attached, since addChildView adds its steps to that
        // container.
        configTextStageData();
    }

    protected LinearLayout getLineaLayout()
    {
        return mLineContent;
    }

    private void addChildView()
    {
        // Clears the container even when there is nothing to show, so old steps never linger.
        if (listData == null || listData.size() == 0) {
            getLineaLayout().removeAllViews();
            return;
        }

        getLineaLayout().removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            StepLayout step = new StepLayout(getContext());
            step.setApprovalFlowInfo(listData.get(i));
            getLineaLayout().addView(step, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Adds a divider after every step but the last, so three entries give step, divider,
            // step, divider, step, and one entry gives a single step with no divider.
            if (listData.size() != 1 && (i != (listData.size() - 1)))
                getLineaLayout().addView(getDiverView());
        }
    }

    private View getDiverView()
    {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_approval_item_diver, null);
    }

    /**
     * Inner, not static, so it can reach the outer strip's imageLoader when loading the approver's
     * photo.
     */
    public class StepLayout extends LinearLayout
    {
        private ImageView headImage;

        private TextView mTextView_name;

        private TextView mTextView_approvalTime;

        private TextView mTextView_approvalStatus;

        private ApprovalFlowsInfo mStage;

        @Override
        protected void onDetachedFromWindow()
        {
            super.onDetachedFromWindow();

        }

        public StepLayout(Context context)
        {
            super(context);
            initStepView();
        }

        public StepLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initStepView();
        }

        public StepLayout(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
            initStepView();
        }

        /**
         * Stores the entry and binds it right away, so it must be called after the constructor has
         * inflated the child views.
         */
        public void setApprovalFlowInfo(ApprovalFlowsInfo stage)
        {
            this.mStage = stage;
            bindApprovalData();
        }

        private void initStepView()
        {
            View stepView = LayoutInflater.from(getContext()).inflate(R.layout.layout_approval_item, null);
            headImage = (ImageView) stepView.findViewById(R.id.approval_item_step_headImage);
            mTextView_name = (TextView) stepView.findViewById(R.id.approval_item_step_name);
            mTextView_approvalTime = (TextView) stepView.findViewById(R.id.approval_item_step_approvalTime);
            mTextView_approvalStatus = (TextView) stepView.findViewById(R.id.approval_item_step_status);

            addView(stepView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Decision text follows the choice field: empty shows the waiting label and leaves the
         * time blank, "yes" shows the agree label, and any other value shows the reject label;
         * both decided cases also show the formatted end time.
         */
        private void bindApprovalData()
        {
            if (mStage == null) return;
            mTextView_name.setText(mStage.getEmp_name());
            String choise = mStage.getChoice();
            String headImgUrl = mStage.getPhoto_url();
            if (TextUtils.isEmpty(choise)) {
                mTextView_approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_wait_approval));
            } else {
                if (choise.equals("yes")) {
                    mTextView_approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_agree));
                } else {
                    mTextView_approvalStatus.setText(getContext().getResources().getString(R.string.apply_label_reject));
                }
                mTextView_approvalTime.setText(DateFormatUtil.getCommonTimeFormatDate(mStage.getEnd_time()));
            }

            // Photo load runs last and inside try/catch, so a failed load is only logged and the
            // name, status and time already set stay visible.
            try {
                // Same URL rule as the header: empty is passed on, a value starting with "http" is
                // used as is, and anything else gets RetrofitManager.BASE_URL prepended.
                imageLoader.with(getContext()).loadImage(!TextUtils.isEmpty(headImgUrl) ? !headImgUrl.startsWith("http") ? (RetrofitManager.BASE_URL + headImgUrl) : headImgUrl : headImgUrl, headImage);
            } catch (Exception e) {
                String msg = e.getMessage();
                LogUtils.e("load stepImage error :" + (TextUtils.isEmpty(msg) ? "" : msg));
            }
        }

    }
}
