/*
 * Lists the approval nodes of a workflow and collects the approver chosen for each. convert shows
 * the node name with its approver's name and photo, or a "pick" label and a default avatar, and a
 * click hands funcType, the node id and the current approver to PickApprovalListener. The caller
 * later stores the choice with updateNodePickResult, validates required nodes with
 * checkApprovalUser, and builds the submission JSON with getApprovalNodeResult. Every step reads
 * or writes the linkUser field of the nodes held in getData.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalNode;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请页的审批节点：每个节点一格，显示节点名称和已选审批人，点击格子由监听选择审批人。
 * 选择结果以JSON数组 [{"nodeId":..,"empid":..}] 随申请提交(nodeUsers)。
 */
public class ApprovalNodeAdapter extends BaseQuickAdapter<ApprovalNode, BaseViewHolder> {

    public interface PickApprovalListener {
        void pickApproval(String funcType, String nodeId, ApprovalUser approvalUser);
    }

    private PickApprovalListener pickApprovalListener;
    /**
     * Passed back unchanged in every pickApproval callback, so the listener knows which workflow
     * type the node belongs to.
     */
    private final String funcType;

    /**
     * @param funcType 流程类型，节点列表由调用方按同一类型加载；选审批人时连同节点id交给监听
     */
    public ApprovalNodeAdapter(String funcType) {
        super(R.layout.item_approval_node);
        this.funcType = funcType;
    }

    public void setOnPickApprovalListener(PickApprovalListener listener) {
        this.pickApprovalListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalNode item) {
        ApprovalUser user = item.getLinkUser();
        helper.setText(R.id.approval_node_item_name, item.getNodeName());
        // With no approver, the row shows the same "pick approval" string that checkApprovalUser
        // uses in its toast.
        helper.setText(R.id.approval_node_item_user, user != null ? user.getEmp_name()
                : helper.itemView.getContext().getString(R.string.apply_label_pick_approval));
        ImageView head = helper.getView(R.id.approval_node_item_head);
        if (user != null && !TextUtils.isEmpty(user.getPhoto_url())) {
            ImageLoader.getInstance(helper.itemView.getContext()).with(helper.itemView.getContext())
                    .loadCircleImage(RetrofitManager.BASE_URL + user.getPhoto_url(), head);
        } else {
            head.setImageResource(R.drawable.icon_flow_avator_default);
        }
        helper.itemView.setOnClickListener(v -> {
            if (pickApprovalListener != null) {
                // The approver is read at click time and may be null, which tells the listener
                // that the node has no approver yet.
                pickApprovalListener.pickApproval(funcType, item.getNodeId(), item.getLinkUser());
            }
        });
    }

    /**
     * 设置(user为null时清除)节点的审批人
     */
    public void updateNodePickResult(String nodeId, ApprovalUser user) {
        // nodeId must not be null, since equals is called on it. The loop does not break, so every
        // node with that id is updated and rebound.
        List<ApprovalNode> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (nodeId.equals(data.get(i).getNodeId())) {
                data.get(i).setLinkUser(user);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 必选节点都已选择审批人时返回true，否则提示第一个未选的节点并返回false
     */
    public boolean checkApprovalUser() {
        // Nodes are checked in list order and the method stops at the first required node without
        // an approver, so only that node is named in the toast.
        for (ApprovalNode node : getData()) {
            if (node.isMust() && node.getLinkUser() == null) {
                // The context comes from the RecyclerView, so the adapter must already be attached
                // to one when this runs.
                Context context = getRecyclerView().getContext();
                ToastUtil.show(context, context.getString(R.string.apply_label_pick_approval) + ": " + node.getNodeName());
                return false;
            }
        }
        return true;
    }

    /**
     * 已选审批人的节点，例如 [{"nodeId":"12","empid":"1001"}]；没有节点时为"[]"
     */
    public String getApprovalNodeResult() {
        List<JSONObject> result = new ArrayList<>();
        // Nodes without an approver are left out: with three nodes and only the first and third
        // chosen, the array has two objects. An empty data list gives "[]".
        for (ApprovalNode node : getData()) {
            if (node.getLinkUser() != null) {
                JSONObject item = new JSONObject();
                item.put("nodeId", node.getNodeId());
                item.put("empid", node.getLinkUser().getEmpid());
                result.add(item);
            }
        }
        return JSON.toJSONString(result);
    }
}
