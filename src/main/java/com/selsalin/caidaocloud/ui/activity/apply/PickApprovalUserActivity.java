/*
 * Lets the user pick one approver from a list and hands the pick back to the caller through the
 * activity result. Callers build the launch intent with one of the newIntent overloads.
 * beforeInitView copies the extras into fields before initView runs. initView then either shows a
 * list that was passed in or asks ApplyApiManager for one, choosing the endpoint from
 * isPickApproval and isNextPick. Row taps mark a pick in the adapter, and the sure button returns
 * that pick along with the node id and the next flag.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PickApprovalAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickApprovalUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same keys are used for the launch extras and the result intent; NODE_ID and IS_NEXT are
     * echoed back, and PICK_USER appears only in the result.
     */
    public static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    public static final String BUNDLE_KEY_USER_LIST = "BUNDLE_KEY_USER_LIST";
    public static final String BUNDLE_KEY_NODE_ID = "BUNDLE_KEY_NODE_ID";
    public static final String BUNDLE_KEY_FUN_TYPE = "BUNDLE_KEY_FUN_TYPE";
    public static final String BUNDLE_KEY_IS_APPROVAL = "BUNDLE_KEY_IS_APPROVAL";
    public static final String BUNDLE_KEY_IS_NEXT = "BUNDLE_KEY_IS_NEXT";
    public static final String BUNDLE_KEY_PICK_USER = "BUNDLE_KEY_PICK_USER";

    private String funcType;
    private String nodeId;
    private String taskId;
    private String pickUserId;
    /**
     * If the intent has no extras at all, both flags keep the Java default false, so isNextPick is
     * false there, although a bundle read defaults it to true.
     */
    private boolean isPickApproval;
    private boolean isNextPick;

    /**
     * When this is non-null, initView shows it as is and makes no network call.
     */
    private ArrayList<ApprovalUser> userList;

    private PickApprovalAdapter mPickAdapter;

    private ApplyApiManager mApplyApiManager;

    /**
     * With no extras, initView calls getApprovalUserList with a null funcType and nodeId.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PickApprovalUserActivity.class);
        return intent;
    }

    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, PickApprovalUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, userId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The passed list skips the network load, and preselection by userId happens only in
     * mCallBack, so userId does not mark a row in this list.
     */
    public static Intent newIntent(Context context, String userId, ArrayList<ApprovalUser> list) {
        Intent intent = new Intent();
        intent.setClass(context, PickApprovalUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_USER_ID, userId);
        bundle.putSerializable(BUNDLE_KEY_USER_LIST, list);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent newIntent(Context context, String type, String id) {
        Intent intent = new Intent();
        intent.setClass(context, PickApprovalUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_FUN_TYPE, type);
        bundle.putString(BUNDLE_KEY_NODE_ID, id);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * taskId is stored under BUNDLE_KEY_USER_ID, so beforeInitView reads it into pickUserId, and
     * mCallBack uses it to preselect the matching empid.
     */
    public static Intent newIntent(Context context, String type, String id, String taskId) {
        Intent intent = new Intent();
        intent.setClass(context, PickApprovalUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_FUN_TYPE, type);
        bundle.putString(BUNDLE_KEY_NODE_ID, id);
        bundle.putString(BUNDLE_KEY_USER_ID, taskId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * This overload always sets IS_APPROVAL to true, so isNextPick alone picks between the
     * next-approver and add-approver endpoints.
     */
    public static Intent newIntent(Context context, String type, String id, boolean isNextPick,
                                   String taskId) {
        Intent intent = new Intent();
        intent.setClass(context, PickApprovalUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_FUN_TYPE, type);
        bundle.putString(BUNDLE_KEY_USER_ID, taskId);
        bundle.putString(BUNDLE_KEY_NODE_ID, id);
        bundle.putBoolean(BUNDLE_KEY_IS_APPROVAL, true);
        bundle.putBoolean(BUNDLE_KEY_IS_NEXT, isNextPick);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            pickUserId = bundle.getString(BUNDLE_KEY_USER_ID);
            // Unchecked cast; the result is null when the key is absent, which sends initView down
            // the network path.
            userList = (ArrayList<ApprovalUser>) bundle.getSerializable(BUNDLE_KEY_USER_LIST);
            nodeId = bundle.getString(BUNDLE_KEY_NODE_ID);
            funcType = bundle.getString(BUNDLE_KEY_FUN_TYPE);
            isPickApproval = bundle.getBoolean(BUNDLE_KEY_IS_APPROVAL, false);
            isNextPick = bundle.getBoolean(BUNDLE_KEY_IS_NEXT, true);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base toolbar is hidden because this layout carries its own back, title and sure
        // views in its head.
        toggleHeadToolBar(false);

        TextView backView = (TextView) findViewById(R.id.pick_approval_head_back);
        TextView titleView = (TextView) findViewById(R.id.pick_approval_head_title);
        TextView sureView = (TextView) findViewById(R.id.pick_approval_head_sure);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.layout_recycleView);
        titleView.setText(getResources().getString(R.string.apply_label_pick_approval));
        sureView.setText(getResources().getString(R.string.common_label_sure));

        backView.setOnClickListener(this);
        sureView.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        mPickAdapter = new PickApprovalAdapter();
        recyclerView.setAdapter(mPickAdapter);
        mPickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                    int position) {
                // The adapter is given the tapped position; submitResultAndBack later reads the
                // pick back through getPickUser.
                mPickAdapter.notifyItemPicked(position);
            }
        });

        if (userList != null) {
            mPickAdapter.setNewData(userList);
        } else {
            if (mApplyApiManager == null) {
                mApplyApiManager = new ApplyApiManager(getContext());
            }
            // The outer if has no braces, but the inner if is braced, so the else belongs to
            // isPickApproval. For example, true/true calls getNextApprovalList, true/false calls
            // getAddApprovalList, and false calls getApprovalUserList whatever isNextPick is.
            if (isPickApproval)
                if (isNextPick) {
                    mApplyApiManager.getNextApprovalList(funcType, nodeId, mCallBack);
                } else {
                    mApplyApiManager.getAddApprovalList(funcType, nodeId, mCallBack);
                }
            else
                mApplyApiManager.getApprovalUserList(funcType, nodeId, mCallBack);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_pick_approval;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pick_approval_head_back:
                finish();
                break;
            case R.id.pick_approval_head_sure:
                submitResultAndBack();
                break;
            default:
                break;
        }
    }

    /**
     * nodeId and isNextPick are echoed back so that a caller picking for several nodes can tell
     * which node and list the chosen user belongs to.
     */
    private void submitResultAndBack() {
        ApprovalUser pickUser = mPickAdapter.getPickUser();
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_NODE_ID, nodeId);
        intent.putExtra(BUNDLE_KEY_PICK_USER, pickUser);
        intent.putExtra(BUNDLE_KEY_IS_NEXT, isNextPick);
        setResult(RESULT_OK, intent);
        finish();
    }

    private HttpCallBack<List<ApprovalUser>> mCallBack = new HttpCallBack<List<ApprovalUser>>() {
        @Override
        public void onSuccessful(List<ApprovalUser> result) {
            // A null result leaves the adapter unchanged.
            if (result != null) {
                mPickAdapter.setNewData(result);
                // Every user whose empid equals pickUserId has its index marked, so the row passed
                // in at launch comes up already picked; an empty pickUserId skips preselection.
                if (!TextUtils.isEmpty(pickUserId)) {
                    for (ApprovalUser user : result) {
                        if (user.getEmpid().equals(pickUserId)) {
                            mPickAdapter.notifyItemPicked(result.indexOf(user));
                        }
                    }
                }
            }
        }

        @Override
        public void onError(String error) {
            // On failure the error text is shown as a toast and the list keeps whatever it held.
            ToastUtil.show(getContext(), error);
        }
    };
}
