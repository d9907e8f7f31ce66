/*
 * Lays out an approval flow as one list: an optional head row at position 0, the flow steps from
 * mData, then an optional add-sign picker row and, last, an optional next-sign picker row.
 * getItemCount, getItem and getDefItemViewType all derive these extra rows from nodeUserList and
 * the two picker flags, so they must stay in step with each other. convert binds head and step
 * rows, merging consecutive steps of the same level under one header, while the picker rows show
 * and clear the chosen approvers and forward taps to OnPickApprovalListener.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.enity.ApprovalNodeUser;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.enity.EmpUserModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ApprovalFlowAdapter extends BaseQuickAdapter<ApprovalFlowsInfo, BaseViewHolder> {

    /**
     * View type codes; type_head is only ever returned for position 0 while the head row is shown,
     * and every other row, picker rows included, is type_view.
     */
    private int type_head = 0x001;
    private int type_view = 0x002;

    private String[] levels;
    private EmpUserModel userModel;
    /**
     * Three states: null shows a head row for userModel, an empty list shows no head row, and a
     * non-empty list shows a head row with its first one or two users.
     */
    private List<ApprovalNodeUser> nodeUserList;
    private ImageLoader mImageLoader;

    /**
     * Approvers chosen in the next-sign and add-sign picker rows; null means none chosen, and the
     * picker row then shows its hint and hides the delete icon.
     */
    private ApprovalUser nextApprovalUser;
    private ApprovalUser addApprovalUser;

    /**
     * Fixed at construction; each flag that is true adds one trailing picker row to the count.
     */
    private boolean isNextSelect;
    private boolean isAddSelect;
    private ImageOptions mOption;

    private OnPickApprovalListener mPickApprovalListener;

    public void setOnPickApprovalListener(OnPickApprovalListener pickApprovalListener) {
        mPickApprovalListener = pickApprovalListener;
    }

    /**
     * Fills the next-sign slot when isNextUser is true and the add-sign slot otherwise, then
     * redraws every row.
     */
    public void updateApprovalUser(boolean isNextUser, ApprovalUser approvalUser){
        if (isNextUser){
            nextApprovalUser = approvalUser;
        }else {
            addApprovalUser = approvalUser;
        }
        notifyDataSetChanged();
    }

    public ApprovalUser getPickUser(boolean isNextUser){
        return isNextUser ? nextApprovalUser : addApprovalUser;
    }

    /**
     * Returns [next empid, add empid], with 0 for an empty slot: next empid "1024" and no add pick
     * give [1024, 0]. Integer.valueOf throws NumberFormatException for an empid that is not
     * numeric.
     */
    public int[] getPickUserResult() {
        int[] userResult = new int[2];
        int next = nextApprovalUser == null ? 0 : Integer.valueOf(nextApprovalUser.getEmpid());
        int add = addApprovalUser == null ? 0 : Integer.valueOf(addApprovalUser.getEmpid());
        userResult[0] = next;
        userResult[1] = add;
        return userResult;
    }

    private ApprovalFlowAdapter(int layoutId){
        super(layoutId);
    }
    /**
     * Builds an adapter with no picker rows.
     */
    public ApprovalFlowAdapter(Context context){
        this(context,false,false);
    }

    /**
     * levels supplies the fallback step titles indexed by level minus one; mOption sets the
     * default avatar shown while an avatar loads and when it fails.
     */
    public ApprovalFlowAdapter(Context context, boolean isNextSelect, boolean isAddSelect){
        this(R.layout.item_approval_flow);
        levels = context.getResources().getStringArray(R.array.flow_level);
        mImageLoader = ImageLoader.getInstance(context);
        mOption = new ImageOptions(context);
        mOption.errorResource = R.drawable.icon_flow_avator_default;
        mOption.loadRectResource = R.drawable.icon_flow_avator_default;
        this.isNextSelect = isNextSelect;
        this.isAddSelect = isAddSelect;
    }

    /**
     * Maps this adapter's two type codes to their layouts; any other code falls back to the base
     * adapter.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == type_head){
            return createBaseViewHolder(parent, R.layout.item_approval_head);
        }else if (viewType == type_view){
            return createBaseViewHolder(parent, R.layout.item_approval_flow);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * A null list is replaced by an empty one so later mData.size and get calls do not throw; this
     * overload leaves nodeUserList as it was.
     */
    public void updateListData(List<ApprovalFlowsInfo> data, EmpUserModel userModel){
        this.mData = data == null ? new ArrayList<ApprovalFlowsInfo>() : data;
        this.userModel = userModel;
        notifyDataSetChanged();
    }
    /**
     * Also replaces nodeUserList; passing null here brings back the userModel head row.
     */
    public void updateListData(List<ApprovalFlowsInfo> data, EmpUserModel userModel, List<ApprovalNodeUser> nodeUserList){
        this.mData = data == null ? new ArrayList<ApprovalFlowsInfo>() : data;
        this.userModel = userModel;
        this.nodeUserList = nodeUserList;
        notifyDataSetChanged();
    }
    /**
     * Returns null for head and picker rows and shifts the rest by the head offset: with a head
     * row, both pickers and 3 steps the count is 6, so 0 is the head, 1-3 are mData 0-2, 4 is the
     * add picker and 5 is the next picker.
     */
    @Nullable
    @Override
    public ApprovalFlowsInfo getItem(int position) {
        if (isNextSelect && position == getItemCount() - 1){
            return null;
        }else if (isAddSelect && position == getItemCount() - (isNextSelect ? 2 : 1)){
            return null;
        }else if ((nodeUserList == null || nodeUserList.size() > 0) && position == 0) return null;
        return mData.get(nodeUserList == null || nodeUserList.size() > 0 ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // Steps plus one row per picker flag plus one for the head, which is counted whenever
        // nodeUserList is null or non-empty.
        return super.getItemCount() + (isNextSelect ? 1 : 0) + (isAddSelect ? 1 : 0) + ((nodeUserList == null || nodeUserList.size() > 0) ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // An empty nodeUserList means there is no head row, so every position, position 0
        // included, is a step or picker row.
        if (nodeUserList != null && nodeUserList.size() == 0){
            return type_view;
        }else {
            return position == 0 ? type_head : type_view;
        }
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        View itemView = super.getItemView(layoutResId, parent);
        return itemView;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ApprovalFlowsInfo item) {
        final int itemPos = helper.getAdapterPosition();
        // Head rows show the node users or userModel; every other row is either a picker row or a
        // flow step.
        if (getItemViewType(itemPos) == type_head){
            View mainLayout = helper.getView(R.id.approval_node_main_layout);
            View nLayoutOne = helper.getView(R.id.approval_node_layout_two);
            TextView title_one = helper.getView(R.id.approval_node_title_one);
            TextView title_two = helper.getView(R.id.approval_node_title_two);
            ImageView mImage_one = helper.getView(R.id.approval_node_avatar_one);
            ImageView mImage_two = helper.getView(R.id.approval_node_avatar_two);
            TextView mUserName_one = helper.getView(R.id.approval_node_name_one);
            TextView mUserName_two = helper.getView(R.id.approval_node_name_two);
            // Set before the null check; when nodeUserList is null this leaves the second user
            // hidden and only the first slot is filled.
            nLayoutOne.setVisibility(nodeUserList != null && nodeUserList.size() > 1 ? View.VISIBLE : View.GONE);

            String title_start_emp = mContext.getString(R.string.apply_label_start_emp);
            String title_user_name = mContext.getString(R.string.apply_label_user_name);
            if (nodeUserList != null){
                mainLayout.setVisibility(nodeUserList.size() == 0 ? View.GONE : View.VISIBLE);
                if (mainLayout.getVisibility() == View.GONE) return;
                nLayoutOne.setVisibility(nodeUserList.size() > 1 ? View.VISIBLE : View.GONE);
                ApprovalNodeUser uOne = nodeUserList.get(0);
                title_one.setText(uOne.isOrigin() ? title_start_emp : title_user_name);
                mImageLoader.with(mContext).loadCircleImage(nextApprovalUser == null ? "" : RetrofitManager.BASE_URL + uOne.getPhotoUrl(),mImage_one, mOption);
                mUserName_one.setText(uOne.getEmpName());
                if (nLayoutOne.getVisibility() == View.GONE) return;
                ApprovalNodeUser uTwo = nodeUserList.get(1);
                title_two.setText(uTwo.isOrigin() ? title_start_emp : title_user_name);
                mImageLoader.with(mContext).loadCircleImage(nextApprovalUser == null ? "" : RetrofitManager.BASE_URL + uTwo.getPhotoUrl(),mImage_two, mOption);
                mUserName_two.setText(uTwo.getEmpName());
            }else {
                title_one.setText(mContext.getResources().getString(R.string.apply_label_user_name));
                mUserName_one.setText(userModel.getEmpName());
                mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL+userModel.getPhotoUrl(),mImage_one, mOption);
            }
        }else{
            // True when position 0 is taken by the head row, so the first step sits at position 1.
            boolean isHeadLayout = nodeUserList == null || nodeUserList.size() > 0;
            View mLayoutHead = helper.getView(R.id.apply_flow_head_layout);
            TextView mTextViewTitle = helper.getView(R.id.apply_flow_title);
            TextView tvHeadLine = helper.getView(R.id.apply_flow_head_line);
            TextView mTextViewLine = helper.getView(R.id.apply_flow_bottom_line);
            TextView mTextViewName = helper.getView(R.id.apply_flow_user_name);
            TextView mTextViewStatus = helper.getView(R.id.apply_flow_status);
            TextView mTextViewTime = helper.getView(R.id.apply_flow_time);
            TextView mTextViewReason = helper.getView(R.id.apply_flow_reason);
            ImageView mImageViewAvatar = helper.getView(R.id.apply_flow_avatar);
            View mLayoutCommon = helper.getView(R.id.app_flow_common);

            final View mLayoutPick = helper.getView(R.id.pick_approval_layout);
            TextView mTextViewPickName = helper.getView(R.id.pick_approval_emp_name);
            TextView mTextViewAgent = helper.getView(R.id.apply_flow_agent);
            ImageView ivDelPick = helper.getView(R.id.pick_approval_delete);

            // The first step with no head row above hides the connector line over it; INVISIBLE
            // keeps its space so the rows stay aligned.
            if (nodeUserList != null && nodeUserList.size() == 0 && itemPos == 0 ) tvHeadLine.setVisibility(View.INVISIBLE);
            else tvHeadLine.setVisibility(View.VISIBLE);
            // The next-sign picker is always the last row, so its bottom line is transparent.
            if (isNextSelect && itemPos == getItemCount() - 1){
                mLayoutCommon.setVisibility(View.GONE);
                mLayoutPick.setVisibility(View.VISIBLE);
                mTextViewPickName.setHint(R.string.apply_label_pick_approval);
                mTextViewTitle.setText(mContext.getResources().getString(R.string.apply_label_next_sign));
                mTextViewPickName.setText(nextApprovalUser == null ? "" : nextApprovalUser.getEmp_name());
                String url = nextApprovalUser == null ? "" : RetrofitManager.BASE_URL + nextApprovalUser.getPhoto_url();
                mImageLoader.with(mContext).loadCircleImage(url, mImageViewAvatar, mOption);
                ivDelPick.setVisibility(nextApprovalUser != null ? View.VISIBLE : View.INVISIBLE);
                mTextViewLine.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

            }else if (isAddSelect && itemPos == getItemCount() - (isNextSelect ? 2 : 1)){
                mLayoutHead.setVisibility(View.GONE);
                mLayoutCommon.setVisibility(View.GONE);
                mLayoutPick.setVisibility(View.VISIBLE);
                mTextViewPickName.setHint(R.string.apply_label_add_sign);
                mTextViewPickName.setText(addApprovalUser == null ? "" : addApprovalUser.getEmp_name());
                String url = addApprovalUser == null ? "" : RetrofitManager.BASE_URL + addApprovalUser.getPhoto_url();
                mImageLoader.with(mContext).loadCircleImage(url, mImageViewAvatar, mOption);
                ivDelPick.setVisibility(addApprovalUser != null ? View.VISIBLE : View.INVISIBLE);
                mTextViewLine.setBackgroundColor(isNextSelect ? mContext.getResources().getColor(R.color.text_d8d8d8) : mContext.getResources().getColor(R.color.transparent));
            }else {
                mLayoutCommon.setVisibility(View.VISIBLE);
                mLayoutPick.setVisibility(View.GONE);
                // Clamps the level into the levels array: level 0 or below maps to index 0, and
                // level 7 with five labels maps to index 4.
                int position = Math.min(Math.max(0, item.getLevel() - 1), levels.length - 1);
                //Head
                if (itemPos == 0 || (isHeadLayout && itemPos == 1)){
                    ApprovalFlowsInfo headFlow = getItem(itemPos);
                    //Test next
                    if (getItemCount() > itemPos + 1 && getItem(itemPos + 1) != null){
                        ApprovalFlowsInfo nextFlow = getItem(itemPos + 1);
                        // A different level next means this step is alone in its level: the title
                        // is its node name, or the level label when that is empty, and the name
                        // line shows only the employee. A same-level neighbour makes it a group,
                        // titled by the level label, with each line reading "employee-node".
                        if (nextFlow.getLevel() != headFlow.getLevel()){
                            String nodeName = headFlow.getNode_name();
                            mTextViewTitle.setText(TextUtils.isEmpty(nodeName) ? levels[position] : nodeName);
                            mTextViewName.setText(parseApprovalUserName(item, nodeName, false));
                        }else {
                            mTextViewTitle.setText(levels[position]);
                            mTextViewName.setText(parseApprovalUserName(item, headFlow.getNode_name(), true));
                        }
                    }else {
                        //only one data
                        String nodeName = mData.get(0).getNode_name();
                        mTextViewTitle.setText(TextUtils.isEmpty(nodeName) ? levels[position] : nodeName);
                        mTextViewName.setText(parseApprovalUserName(item, nodeName, false));
                    }
                }else {
                    // Later steps compare their level with the row above to decide whether they
                    // start a new group header or continue the current one.
                    ApprovalFlowsInfo preFlow = getItem(itemPos - 1);
                    ApprovalFlowsInfo mFlow = getItem(itemPos);
                    // The look-ahead runs only while getData().size() is greater than itemPos + 1;
                    // otherwise the row is grouped only by comparison with the previous row.
                    if (getData().size() > itemPos + 1){
                        ApprovalFlowsInfo nextFlow = getItem(itemPos + 1);
                        if (mFlow.getLevel() != preFlow.getLevel()){
                            mLayoutHead.setVisibility(View.VISIBLE);
                            if (mFlow.getLevel() != nextFlow.getLevel()){
                                String nodeName = mFlow.getNode_name();
                                mTextViewTitle.setText(TextUtils.isEmpty(nodeName) ? levels[position] : nodeName);
                                mTextViewName.setText(parseApprovalUserName(item, nodeName, false));
                            }else {
                                mTextViewTitle.setText(levels[position]);
                                mTextViewName.setText(parseApprovalUserName(item, mFlow.getNode_name(), true));
                            }
                        }else {
                            // Same level as the row above: the header is hidden and the line shows
                            // "employee-node" under the group title above.
                            mLayoutHead.setVisibility(View.GONE);
                            mTextViewName.setText(parseApprovalUserName(item, mFlow.getNode_name(), true));
                        }
                    }else {
                        String nodeName = mFlow.getNode_name();
                        if (mFlow.getLevel() == preFlow.getLevel()){
                            mLayoutHead.setVisibility(View.GONE);
                            mTextViewName.setText(parseApprovalUserName(item, nodeName, true));
                        }else {
                            mLayoutHead.setVisibility(View.VISIBLE);
                            mTextViewTitle.setText(TextUtils.isEmpty(nodeName) ? levels[position] : nodeName);
                            mTextViewName.setText(parseApprovalUserName(item, nodeName, false));
                        }
                    }
                }

                // Status text and colour come from getChoice: empty means waiting, shown in the
                // waiting colour; "yes" is green; any other value is red.
                String status = getApprovalStatus(item);
                mTextViewStatus.setText(status);
                String createTime = String.valueOf(item.getEnd_time());
                // The time line is shown only once a choice has been made.
                mTextViewTime.setVisibility(TextUtils.isEmpty(item.getChoice()) ? View.GONE : View.VISIBLE);
                mTextViewTime.setText(DateFormatUtil.getFullTimeFormatString(createTime));
                mTextViewReason.setVisibility(TextUtils.isEmpty(item.getComment()) ? View.GONE : View.VISIBLE);
                mTextViewReason.setText(item.getComment());
                mTextViewAgent.setVisibility(TextUtils.isEmpty(item.getAgent()) ? View.GONE : View.VISIBLE);
                mTextViewAgent.setText(mContext.getResources().getString(R.string.apply_proxy_approver) + " " + item.getAgent());
                // With a head row, itemPos equals mData.size() on the last step, so that row's
                // bottom line is transparent.
                mTextViewLine.setBackgroundColor(itemPos == mData.size()? mContext.getResources().getColor( R.color.transparent): mContext.getResources().getColor( R.color.text_d8d8d8));
                mTextViewStatus.setTextColor(TextUtils.isEmpty(item.getChoice()) ? mContext.getResources().getColor(R.color.text_ff_3e) : (item.getChoice().equals("yes")? mContext.getResources().getColor(R.color.text_15bc83) :  mContext.getResources().getColor(R.color.red_F12C20)));
                mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + item.getPhoto_url(),mImageViewAvatar, mOption);

            }

            // Set again on each bind so the handler captures this row's itemPos; only the picker
            // rows show this layout.
            mLayoutPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a second tap that Utils.isDoubleClick treats as a double click.
                    if (Utils.isDoubleClick(mLayoutPick)){
                        return;
                    }
                    if (mPickApprovalListener == null) return;
                    // A tap on the last row with the next-sign flag set is the next-sign picker;
                    // any other row is the add-sign picker.
                    boolean isNextPick = isNextSelect && itemPos == getItemCount() - 1;
                    try {
                        // The add picker reads the node id of the row above. Any failure there is
                        // swallowed and no callback fires.
                        String nodeId = isNextPick ? "" : getItem(itemPos - 1).getNode_id();
                        mPickApprovalListener.onPickClick(isNextPick, nodeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Clears the slot that belongs to this row: the next-sign approver on the last row,
            // the add-sign approver on any other row, then redraws every row.
            ivDelPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isNextClear = isNextSelect && itemPos == getItemCount() - 1;
                    if (isNextClear) nextApprovalUser = null;
                    else addApprovalUser = null;
                    notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Maps getChoice to a label: empty to waiting, "yes" to agree, "no" to reject, "back" to
     * returned, and any other value to "".
     */
    private String getApprovalStatus(ApprovalFlowsInfo item){
        if (TextUtils.isEmpty(item.getChoice())){
            return mContext.getResources().getString(R.string.apply_label_wait_approval);
        }else if (item.getChoice().equals("yes")){
            return mContext.getResources().getString(R.string.apply_label_agree);
        }else if (item.getChoice().equals("no")){
            return mContext.getResources().getString(R.string.apply_label_reject);
        }else if (item.getChoice().equals("back")){
            return mContext.getResources().getString(R.string.apply_label_back);
        }
        return "";
    }

    /**
     * With isShowBoth false it returns the employee name alone, or "" when there is none. With it
     * true, employee "Amy" and node "Review" give "Amy-Review", an empty node gives "Amy", and an
     * empty employee gives the node name unchanged.
     */
    private String parseApprovalUserName(ApprovalFlowsInfo item, String nodeName, boolean isShowBoth) {
        try {
            String preName = TextUtils.isEmpty(item.getEmp_name()) ? "" : item.getEmp_name();
            if (isShowBoth) {
                if (!TextUtils.isEmpty(preName)) {
                    nodeName = preName + (TextUtils.isEmpty(nodeName) ? "" : ("-" + nodeName));
                }
            } else {
                nodeName = preName;
            }
            return nodeName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * isNextSelect is true for the next-sign picker, which always sends an empty preNodeId; the
     * add-sign picker sends the node id of the step directly above it.
     */
    public interface OnPickApprovalListener{
        void onPickClick(boolean isNextSelect, String preNodeId);
    }
}
