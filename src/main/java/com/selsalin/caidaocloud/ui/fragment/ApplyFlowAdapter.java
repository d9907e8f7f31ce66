/*
 * Binds approval-flow items into one row layout for three lists: the user's own applications,
 * requests waiting for approval and requests already approved, chosen by the type given to the
 * constructor. In pick mode, rows get a checkbox, and a position-to-checked map records picks made
 * through PickItemClick or by tapping the box. getBatchApprovalList turns the checked positions
 * into a comma-separated list of task ids. The map is keyed by adapter position, so it is cleared
 * when the mode or the data changes.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description: 审批，申请流程 主界面列表
 */
public class ApplyFlowAdapter extends BaseQuickAdapter<ApplyInfo, BaseViewHolder> {
    /**
     * Values for flowType: 1 for the applicant's own list, 2 for pending approvals and 3 for
     * approved items; they decide which row views and status labels appear.
     */
    public final static int FLOW_TYPE_APPLY = 1;
    public final static int FLOW_TYPE_APPROVAL = 2;
    public final static int FLOW_TYPE_APPROVED = 3;

    private SimpleDateFormat mSimpleDateFormat;
    private boolean isApprovalMode;
    private int flowType;
    /**
     * Maps adapter position to whether that row is picked; entries may hold false, so readers must
     * check the value and not just the key.
     */
    private SparseBooleanArray mPickList;
    private ImageLoader mImageLoader;

    public ApplyFlowAdapter(int layoutResId, @Nullable List<ApplyInfo> data) {
        super(layoutResId, data);
    }

    public ApplyFlowAdapter(@Nullable List<ApplyInfo> data) {
        super(data);
    }

    /**
     * can only init in one way
     */
    public ApplyFlowAdapter(int type) {
        super(R.layout.item_recycler_my_apply);
        flowType = type;
        mPickList = new SparseBooleanArray();
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    /**
     * 待审批模式  已审批模式不检测
     */
    public void updatePickMode(boolean isPickMode){
        isApprovalMode = isPickMode;
        mPickList.clear();
        notifyDataSetChanged();
    }

    public void PickItemClick(int pos) {
        try {
            ApplyInfo info = getData().get(pos);
            // Rows whose item requires a comment cannot be picked here, and convert gives them no
            // checkbox.
            if (info.isComment_must()) {
                return;
            }
            if (mPickList.get(pos)) {
                mPickList.put(pos, false);
            } else {
                mPickList.put(pos, true);
            }
            notifyItemChanged(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unPickItem(ApplyInfo info){
        if (mPickList == null)
            return;
        // Finds the row via indexOf, so it clears the first equal item; only the map changes, and
        // the row is not redrawn.
        int pos = getData().indexOf(info);
        if (pos != -1) {
            mPickList.put(pos, false);
        }
    }

    public void cleanPickListData(){
        mPickList.clear();
        notifyDataSetChanged();
    }

    public String getBatchApprovalList() {
        if (mPickList == null || mPickList.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mPickList.size(); i++) {
            // Example: a map {0:true, 2:false, 3:true} with task ids 11, 12 and 14 at those
            // positions gives "11,14"; keys come in ascending order.
            if (mPickList.get(mPickList.keyAt(i))) {
                int pos = mPickList.keyAt(i);
                builder.append(getData().get(pos).getTask_id());
                builder.append(",");
            }
        }

        // No trailing comma means no true entry was found, so a map holding only false values also
        // returns null.
        if (builder.toString().endsWith(",")) {
            return builder.substring(0, builder.toString().length() - 1 );
        }

        return null;
    }

    @Override
    public void setNewData(List<ApplyInfo> data) {
        // Cleared before the new list goes in, because positions picked in the old list would
        // otherwise select unrelated rows.
        mPickList.clear();
        super.setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ApplyInfo item) {
        final Context mContext = helper.itemView.getContext();
        TextView mTitle = helper.getView(R.id.apply_item_name);
        TextView mType = helper.getView(R.id.apply_item_time);
        TextView mState = helper.getView(R.id.apply_item_status);
        ImageView mHead = helper.getView(R.id.apply_item_head);
        CheckBox mPick = helper.getView(R.id.apply_item_pick);

        String title;
        // Without a title, one is built from the employee and function names, plus the mobile info
        // in parentheses when present.
        if (!TextUtils.isEmpty(item.getTitle())) {
            title = item.getTitle();
        }else {
            String formatTitle = String.format(mContext.getResources()
                    .getString(R.string.apply_label_title_format), item.getEmp_name(), item.getFunc_name());
            String locationInfo;
            if (TextUtils.isEmpty(item.getMobileInfo())) {
                locationInfo = "";
            }else {
                locationInfo = String.format("(%s)", item.getMobileInfo());
            }
            title = String.format("%s%s", formatTitle, locationInfo);
        }


        mTitle.setText(title);

        String status = item.getStatus();
        // the status view is left untouched when no branch below matches
        String tvStatus = null;
        int statusBgcColor = 0;

        // In the pending-approval list during pick mode, the status label gives way to the
        // checkbox; the avatar is hidden only in the applicant's own list.
        mState.setVisibility((flowType == FLOW_TYPE_APPROVAL && isApprovalMode) ? View.GONE : View.VISIBLE);
        mHead.setVisibility(flowType == FLOW_TYPE_APPLY ? View.GONE : View.VISIBLE);


        if (!TextUtils.isEmpty(status) && (flowType == FLOW_TYPE_APPLY || flowType == FLOW_TYPE_APPROVED)) {
            if (status.equals("yes")) {
                tvStatus = mContext.getResources().getString(R.string.apply_label_status_agree);
                statusBgcColor = mContext.getResources().getColor(R.color.text_approval);
            }else if (status.equals("no")) {
                // A rejection with func type "6" shows the same back label as status "back".
                tvStatus = item.getFunc_type().equals("6") ?
                        mContext.getResources().getString(R.string.apply_label_status_back)
                        : mContext.getResources().getString(R.string.apply_label_status_reject);
                statusBgcColor = mContext.getResources().getColor(R.color.red_F12C20);
            }else if (status.equals("back")) {
                tvStatus = mContext.getResources().getString(R.string.apply_label_status_back);
                statusBgcColor = mContext.getResources().getColor(R.color.red_F12C20);
            }else if (status.equals("revoke")) {
                tvStatus = mContext.getResources().getString(R.string.apply_label_status_revoke);
                statusBgcColor = mContext.getResources().getColor(R.color.text_approval);
            }
        }else if (flowType == FLOW_TYPE_APPROVED) {
            tvStatus = mContext.getResources().getString(R.string.apply_label_status_done);
            statusBgcColor = mContext.getResources().getColor(R.color.text_approval);
        }else if (flowType == FLOW_TYPE_APPLY || flowType == FLOW_TYPE_APPROVAL) {
            tvStatus = mContext.getResources().getString(R.string.apply_label_wait_approval);
            statusBgcColor = mContext.getResources().getColor(R.color.radio_orange);
        }

        if (tvStatus != null) {
            mState.setText(tvStatus);
            mState.setTextColor(statusBgcColor);
        }

        // Start time is taken as seconds. The L suffix keeps the multiplication in long
        // arithmetic, so a value like 1,700,000,000 does not overflow int.
        mType.setText(getFormatDataString(mContext, item.getStart_time() * 1000L));
        mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + item.getPhoto_url(), mHead);
        mPick.setVisibility(isApprovalMode && !item.isComment_must() ? View.VISIBLE : View.GONE);
        // The listener from this holder's previous binding is still attached here. It reads the
        // position from the same holder, so it writes back the value just read, possibly adding a
        // false entry.
        mPick.setChecked(mPickList.get(helper.getAdapterPosition()));
        mPick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPickList.put(helper.getAdapterPosition(), isChecked);
            }
        });
    }

    private String getFormatDataString(Context mContext, long currentTime) {
        // Created once and reused for every row, using the default locale.
        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        }
        String time;
        String title = mContext.getResources().getString(R.string.apply_label_submit_time);
        time = String.format(title + ":%s", mSimpleDateFormat.format(new Date(currentTime)));
        return time;
    }

}
