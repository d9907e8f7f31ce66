/*
 * Binds each sign record to a row showing a title with parsed error labels, the time, the address
 * and a result badge. For workflow records the badge's text and colours come from the approval
 * status, and for other records from the result type. The owning screen pushes state in through
 * the update methods: the patch, modify, apply-work and others flags, the day being shown, and a
 * flow event list sorted by belong_date so getItemLackSign can binary-search it for that day.
 * Extra actions appear only on the last row. Taps go to an OnHandleResultListener set by the
 * caller, except the appeal label, which starts ApplyAbAppealActivity itself.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.FlowEventModel;
import com.selsalin.caidaocloud.enity.WorkFlowSign;
import com.selsalin.caidaocloud.ui.activity.apply.ApplyAbAppealActivity;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renvitix.ad.base.helper.ActivityHelper;

import java.util.Collections;
import java.util.List;

public class WorkFlowSignAdapter extends BaseQuickAdapter<WorkFlowSign, BaseViewHolder> {
    /**
     * Tokens matched against the comma-separated result_desc in parseErrorLabel.
     */
    private final String TIME_ERROR = "TIME_ERR";
    private final String LOCAL_ERROR = "LOCAL_ERR";
    private final String DEVICE_ERR= "DEVICE_ERR";
    /**
     * When true and isOthers is false, the last row shows the patch action.
     */
    private boolean isCanPatch;
    private boolean isCanModify;
    /**
     * When true, exception rows show the plain error text without the arrow, result taps are
     * ignored, and the last-row patch, apply-work and appeal actions stay hidden.
     */
    private boolean isOthers;
    private boolean isApplyWork;
    /**
     * Must be sorted ascending by belong_date for the binary search in getItemLackSign; while it
     * is null every lookup returns false.
     */
    private List<FlowEventModel> flowList;
    private OnHandleResultListener handleListener;
    /**
     * Day key used for the last row's lack-sign and abnormal-hours lookups and handed to the
     * appeal screen.
     */
    private long belongDate;

    /**
     * Callbacks for row actions; the last flag of onHandleResult is true only for a result-badge
     * tap on a record with approval_status -1.
     */
    public interface OnHandleResultListener {
        void onHandleResult(WorkFlowSign item, boolean canModify, boolean isCheckAbnormal);
        void onPatchApply();
        void onApplyWork();
    }

    /**
     * Leaves flowList as it was, so lookups keep using the previously set list.
     */
    public void updateHandlePatchStatus(boolean isCanPatch, boolean isOthers) {
        this.isCanPatch = isCanPatch;
        this.isOthers = isOthers;
    }

    /**
     * Keeps a reference and sorts that same list in place, so the caller's list order changes too.
     */
    public void updateHandlePatchStatus(boolean isCanPatch, boolean isOthers, List<FlowEventModel> flowList) {
        this.isCanPatch = isCanPatch;
        this.isOthers = isOthers;
        this.flowList = flowList;

        //requirement for binaryArray
        Collections.sort(flowList, (o1, o2) -> (int)(o1.getBelong_date() - o2.getBelong_date()));
    }

    /**
     * Only passed through to onHandleResult on taps; it does not change what is drawn.
     */
    public void updateHandleModifyStatus(boolean isCanModify) {
        this.isCanModify = isCanModify;
    }

    public void updateApplyWorkStatus(boolean isApplyWork) {
        this.isApplyWork = isApplyWork;
    }

    public void setOnHandleResultListener(OnHandleResultListener listener) {
        this.handleListener = listener;
    }

    public WorkFlowSignAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WorkFlowSignAdapter(int layoutResId, List<WorkFlowSign> data) {
        super(layoutResId, data);
    }

    public WorkFlowSignAdapter(List<WorkFlowSign> data) {
        super(data);
    }

    /**
     * Uses the built-in row layout, as does the two-flag constructor.
     */
    public WorkFlowSignAdapter(boolean isCanPatch) {
        super(R.layout.layout_item_work_flow_sign);
        this.isCanPatch = isCanPatch;
    }

    public WorkFlowSignAdapter(boolean isCanPatch, boolean isApplyWork) {
        super(R.layout.layout_item_work_flow_sign);
        this.isCanPatch = isCanPatch;
        this.isApplyWork = isApplyWork;
    }

    /**
     * Assigns the given list as the backing data instead of copying it, then redraws all rows.
     */
    public void updateListData(List<WorkFlowSign> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public void updateListData(List<WorkFlowSign> list, long belongDate) {
        this.mData = list;
        this.belongDate = belongDate;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, WorkFlowSign item) {
        // Position is found by equality in the current list; when the item is not found (-1) the
        // row content is not rebound, but the click listeners below are still replaced.
        int position = mData.indexOf(item);
        TextView titleView = holder.getView(R.id.workflow_sign_item_title);
        TextView resultView = holder.getView(R.id.workflow_sign_item_result);
        TextView timeView = holder.getView(R.id.workflow_sign_item_time);
        TextView addressView = holder.getView(R.id.workflow_sign_item_address);
        TextView bottomView = holder.getView(R.id.workflow_sign_item_bottom);
        ImageView patchLabelView = holder.getView(R.id.workflow_sign_patch_label);
        TextView reDealLabelView = holder.getView(R.id.workflow_re_deal);
        TextView applyWorkLabelView = holder.getView(R.id.workflow_sign_item_apply_work);
        ImageView lackSignView = holder.getView(R.id.workflow_sign_lack_sign);
        TextView applyAbAppeal = holder.getView(R.id.workflow_sign_apply_appeal);
        View lineTopView = holder.getView(R.id.label_line_top);
        View lineMiddleView = holder.getView(R.id.label_line_middle);
        View lineBottomView = holder.getView(R.id.label_line_bottom);

        if (position != -1) {
            // Title is the sign-in text for register_type 1 and the sign-out text otherwise,
            // followed directly by any error labels, e.g. sign-in text plus "time label、address
            // label".
            titleView.setText(String.format("%s%s", item.getRegister_type() == 1 ? mContext.getResources()
                    .getString(R.string.sign_label_sign_in) : mContext.getResources().getString(R.string.sign_label_sign_out), parseErrorLabel(item)));
            // The record time is in seconds; multiplying by 1000L gives milliseconds as a long.
            timeView.setText(DateFormatUtil.getFullTimeFormatString(item.getReg_date_time() * 1000L));
            addressView.setText(item.getReg_addr());
            // Last-row action: with 3 rows only position 2 can show it, and only while patching is
            // allowed for your own records.
            bottomView.setVisibility(position == mData.size() - 1 && isCanPatch && !isOthers ? View.VISIBLE : View.GONE);
            // Records with regtype 6 get the patch badge.
            patchLabelView.setVisibility(item.getRegtype() == 6 ? View.VISIBLE : View.GONE);

            // Drawables and colours are resolved again on every bind.
            Context context = holder.getConvertView().getContext();
            Drawable orangeBg = context.getResources().getDrawable(R.drawable.shape_stoke_orange_white);
            Drawable blueBg = context.getResources().getDrawable(R.drawable.shape_stoke_blue_white_deep);
            Drawable redBg = context.getResources().getDrawable(R.drawable.shape_stoke_red_white);
            Drawable greenBg = context.getResources().getDrawable(R.drawable.shape_stoke_green_white);
            int red = context.getResources().getColor(R.color.red_F12C20);
            int blue = context.getResources().getColor(R.color.blue_deep);
            int orange = context.getResources().getColor(R.color.text_ff_3e);
            int green = context.getResources().getColor(R.color.text_15bc83);
            if (item.isIs_workflow()) {
                resultView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                // Status 2, 3, 1 and 4 map to the accept, reject, in-progress and revoke strings;
                // any other value falls back to the done string.
                resultView.setText(item.getApproval_status() == 2
                        ? context.getResources().getString(R.string.person_label_approval_accept)
                        : item.getApproval_status() == 3
                        ? context.getResources().getString(R.string.person_label_approval_reject)
                        : item.getApproval_status() == 1
                        ? context.getResources().getString(R.string.person_label_approval_ing)
                        : item.getApproval_status() == 4
                        ? context.getResources().getString(R.string.apply_label_status_revoke)
                        : context.getResources().getString(R.string.apply_label_status_done));
                // Only status 3 (reject) is red; every other status, including in-progress, is
                // green.
                resultView.setBackground(item.getApproval_status() == 3 ? redBg : greenBg);
                resultView.setTextColor(item.getApproval_status() == 3 ? red : green);
            } else {
                // The arrow marks a tappable exception badge and is shown only on your own
                // records.
                resultView.setCompoundDrawablesWithIntrinsicBounds(0,0, item.getResult_type() == 2 && !isOthers ?  R.drawable.icon_little_orange_arrow : 0, 0);
                resultView.setBackground(item.getResult_type() == 2 ? orangeBg : blueBg);
                resultView.setTextColor(item.getResult_type() == 2 ? orange : blue);
                //补签修改（状态值为-1）的异常item显示修改原因文本
                if (item.getApproval_status() == -1 && item.getResult_type() == 2) {
                    resultView.setBackground(orangeBg);
                    resultView.setTextColor(orange);
                    resultView.setText(isOthers ? context.getResources().getString(R.string.sign_label_sign_error)
                            : context.getResources().getString(R.string.calendar_label_modify_reason));
                } else
                    resultView.setText(item.getResult_type() == 2 ? (!isOthers ? context.getResources().getString(R.string.sign_label_handle_exception)
                            : context.getResources().getString(R.string.sign_label_sign_error))
                            : context.getResources().getString(R.string.common_label_normal));
            }
            // Top line hidden on the first row, middle and bottom lines hidden on the last row or
            // in a one-item list, so a single row shows none.
            lineTopView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            lineMiddleView.setVisibility(position == mData.size() - 1 || mData.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
            lineBottomView.setVisibility(position == mData.size() - 1 || mData.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
            // Re-deal label appears only on rejected workflow records.
            reDealLabelView.setVisibility(item.isIs_workflow() && item.getApproval_status() == 3 ? View.VISIBLE : View.GONE);

            applyWorkLabelView.setVisibility(position == mData.size() - 1 && isApplyWork && !isOthers ? View.VISIBLE : View.GONE);
            // Both lookups use belongDate rather than the row's own time, so the last row reflects
            // the flow event for the whole day.
            lackSignView.setVisibility(position == mData.size() - 1 && getItemLackSign(belongDate) ? View.VISIBLE : View.GONE);
            applyAbAppeal.setVisibility(position == mData.size() - 1 && getItemLackSign(belongDate, false) && !isOthers ? View.VISIBLE : View.GONE);
        }

        //已处理的签到异常不能进行任何操作
        resultView.setOnClickListener(v -> {
            // Only non-workflow exception rows of your own records react; normal rows and workflow
            // records ignore the tap.
            if (!item.isIs_workflow() && item.getResult_type() == 2 && !(isOthers))
                if (handleListener != null)
                    handleListener.onHandleResult(item, isCanModify, item.getApproval_status() == -1);
        });

        // This tap is not gated by isOthers, but the label is visible only on rejected workflow
        // records.
        reDealLabelView.setOnClickListener(v -> {
            if (handleListener != null)
                handleListener.onHandleResult(item, isCanModify, false);
        });

        // Taps go straight to the listener; these labels are visible only on the last row when
        // their flags allow it.
        bottomView.setOnClickListener(v -> handleListener.onPatchApply());
        applyWorkLabelView.setOnClickListener(v -> handleListener.onApplyWork());
        applyAbAppeal.setOnClickListener(v -> ActivityHelper.startActivity(v.getContext(), ApplyAbAppealActivity.newIntent(v.getContext(), belongDate)));
    }

    /**
     * Defaults to reading the lack-sign flag.
     */
    public boolean getItemLackSign(long date) {
        return getItemLackSign(date, true);
    }

    //在按belong_date排序的flowList中二分查找
    public boolean getItemLackSign(long date, boolean isLack) {
        // Binary search: for dates [10, 20, 30] and date 30, mid 1 holds 20 so low becomes 2, then
        // mid 2 matches and returns its lack-sign or abnormal-hours flag; a missing date or a null
        // list gives false.
        if (flowList != null) {
            int low = 0;
            int high = flowList.size() - 1;
            while (low <= high) {
                int mid = (low + high) / 2;
                FlowEventModel event = flowList.get(mid);
                if (date == event.getBelong_date())
                    return isLack ? event.isLackSign() : event.isAbnormalWorkHour();
                // After a hit has returned, exactly one of these two checks narrows the bounds.
                if (date > event.getBelong_date())
                    low = mid + 1;
                if (date < event.getBelong_date())
                    high = mid - 1;
            }
        }
        return false;
    }

    /**
     * Only result_type 2 records get a label; all others, and an empty result_desc, give "".
     */
    private String parseErrorLabel(WorkFlowSign workFlowSign) {
        String errorStr = "";
        if (workFlowSign.getResult_type() == 2) {
            String errorType = workFlowSign.getResult_desc();
            StringBuilder sb = new StringBuilder();
            //多个错误用逗号分割
            if (!TextUtils.isEmpty(errorType)) {
                // E.g. "TIME_ERR,LOCAL_ERR" appends the time label then the address label, each
                // followed by "、"; any other token is skipped.
                String[] errors = errorType.split(",");
                for (String error : errors) {
                    if (error.equals(TIME_ERROR)) {
                        sb.append(mContext.getResources().getString(R.string.sign_label_time_error));
                        sb.append("、");
                    } else if (error.equals(LOCAL_ERROR)) {
                        sb.append(mContext.getResources().getString(R.string.sign_label_address_error));
                        sb.append("、");
                    }
                }
            }
            // Drops the single trailing "、" left by the loop.
            if (!TextUtils.isEmpty(sb.toString()))
                errorStr = sb.toString().substring(0, sb.length() - 1);
        }
        return errorStr;
    }
}
