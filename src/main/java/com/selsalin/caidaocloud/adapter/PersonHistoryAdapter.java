/*
 * ListView adapter for the history of personal-information change requests. Each row shows the
 * submit time (seconds × 1000), a status icon and text chosen by status code 1 to 4, and a
 * horizontal step view of the approval flow. bindStepListData fills the step view and reports
 * whether any decided approver left a comment. For accepted and rejected requests, that flag
 * appends a has-message label to the status text.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.enity.PersonHistory;
import com.selsalin.caidaocloud.enity.StepBean;
import com.selsalin.caidaocloud.ui.view.person.SpannableTextView;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.widget.HorizontalStepView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:修改历史
 */

public class PersonHistoryAdapter extends TBaseAdapter<PersonHistory> {


    /**
     * Constructor
     *
     * @param context the current context
     */
    public PersonHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_modify_history;
    }

    @Override
    public void doHandler(ViewHolder holder, int position,View convertView, final ViewGroup parent) {
        SpannableTextView mBeginTime = (SpannableTextView)holder.getView(R.id.item_modify_beginTime);
        SpannableTextView mStatus = (SpannableTextView)holder.getView(R.id.item_modify_status);
        ImageView mResultImage = (ImageView)holder.getView(R.id.item_modify_resultImage);
        HorizontalStepView mStepViews = (HorizontalStepView)holder.getView(R.id.item_modify_stepView);
        // Gets the row's views from the holder and passes them to bindData with the position.
        bindData(position,mBeginTime,mStatus,mResultImage,mStepViews);
    }
    private void bindData(int position,SpannableTextView beginTime,SpannableTextView statusView,ImageView imageResult,HorizontalStepView mStepViews){
        PersonHistory data = mListData.get(position);
        boolean isOpionContent = false;
        beginTime.setContent(DateFormatUtil.getCommonTimeFormatDate(data.getSubmitTime() * 1000L));
        // Recycled rows may carry the red colour or hidden icon from statuses 3 and 4, so both are
        // reset first. For any status other than 1 to 4, the icon and status text are not set in
        // this call.
        imageResult.setVisibility(View.VISIBLE);
        statusView.setTextColor(getContext().getResources().getColor(R.color.text_1f));
        // The comment flag is computed before the status text because the text for statuses 2 and
        // 3 depends on it.
        isOpionContent = bindStepListData(mStepViews,data.getApprovalFlows());
        String opinionLabel = mContext.getResources().getString(R.string.person_label_has_msg);
        if (data.getStatus() == 1) {
            imageResult.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_person_approval_ing));
            statusView.setContent(mContext.getResources().getString(R.string.person_label_approval_ing));
        } else if (data.getStatus() == 2) {
            imageResult.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_person_approval_agree));
            // Example: an accepted request with a comment shows the accept label, a space and the
            // has-message label; without a comment, only a trailing space follows the label.
            statusView.setContent(mContext.getResources().getString(R.string.person_label_approval_accept)+" "+
                    (isOpionContent?opinionLabel: ""));
        } else if(data.getStatus() == 3){
            imageResult.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_person_approval_refuse));
            statusView.setTextColor(getContext().getResources().getColor(R.color.red_F12C20));
            statusView.setContent(mContext.getResources().getString(R.string.person_label_approval_reject)+" "+
                    (isOpionContent?opinionLabel: ""));
        }else if(data.getStatus() == 4){
            imageResult.setVisibility(View.INVISIBLE);
            statusView.setContent(mContext.getResources().getString(R.string.apply_label_status_revoke));
        }
    }

    /**
     * 动态加载审批日志信息
     * @param view
     * @param data
     * @return 是否有审批意见
     */
    private boolean bindStepListData(HorizontalStepView view ,List<ApprovalFlowsInfo> data){
        // Builds one StepBean per approver, named after the approver. A choice of "yes" sets state
        // 1, "no" sets state 2, and a null or empty choice sets -1. Any other non-empty value
        // leaves the state untouched by this loop. Comments count only for approvers with a
        // non-empty choice.
        boolean isContent = false;
        if(data!=null&&data.size()!=0){
            view.setVisibility(View.VISIBLE);
            List<StepBean> stepsBeanList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ApprovalFlowsInfo info = data.get(i);
                StepBean stepBean = new StepBean();
                stepBean.setName(info.getEmp_name());
                //审批结果：yes 认可，no 拒绝，空为未审批
                if(!TextUtils.isEmpty(info.getChoice())){
                    if(info.getChoice().equals("yes")){
                        stepBean.setState(1);

                    }
                    else if(info.getChoice().equals("no")) {
                        stepBean.setState(2);
                    }
                    if (!TextUtils.isEmpty(info.getComment())) {
                        isContent = true;
                    }
                }else{
                    stepBean.setState(-1);
                }
                stepsBeanList.add(stepBean);
            }

            // setTextSize is chained on the value setStepViewTexts returns.
            view.setStepViewTexts(stepsBeanList)
                    .setTextSize(14);
        }else{
            // A null or empty flow list hides the step view, and the method returns false.
            view.setVisibility(View.GONE);
        }
        return isContent;
    };
}
