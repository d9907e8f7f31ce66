/*
 * Lets an approver confirm one decision on an ApplyInfo: accept, refuse or send back, with an
 * optional or required reason. newIntent packs the action, the application and optionally a form
 * code, params and two picked user ids. handleIntent reads them back, doView sets the title and
 * hint from the action, and the confirm button validates the reason and submits. Submission goes
 * to saveApprovalOtherType when both the form code and params are present, and to saveApproval
 * otherwise. On success the screen finishes with RESULT_OK; on error it stays open and shows the
 * message.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;

public class ApplyDealActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by newIntent and handleIntent; both sides must use the same names.
     */
    private static final String BUNDLE_KEY_ACTION = "BUNDLE_KEY_ACTION";
    private static final String BUNDLE_KEY_APPLY_INFO = "BUNDLE_KEY_APPLY_INFO";
    private static final String BUNDLE_KEY_FORM_ID = "BUNDLE_KEY_FORM_ID";
    private static final String BUNDLE_KEY_DEAL_PARAMS = "BUNDLE_KEY_DEAL_PARAMS";
    private static final String BUNDLE_KEY_PICK_APPROVAL = "BUNDLE_KEY_PICK_APPROVAL";

    /**
     * Action codes passed as the dealAction extra; getCurrentAction maps them to the strings
     * "yes", "no" and "back" for the server.
     */
    public static final int DEAL_ACTION_ACCEPT = 0;
    public static final int DEAL_ACTION_REFUSE = 1;
    public static final int DEAL_ACTION_BACK = 2;

    private EditText mEditText_reason;

    private ApplyInfo applyInfo;
    private int current_action;
    /**
     * Two user ids passed as the last two arguments of both save calls; {0, 0} when none were
     * picked.
     */
    private int[] mPickUser;
    private ApplyApiManager applyApiManager;

    //非必传
    private String form_code;
    /**
     * When either form_code or params is empty, submitApproval uses the plain saveApproval call.
     */
    private String params;

    public static Intent newIntent(Context context, int dealAction, ApplyInfo applyInfo) {
        // Short form with no form code or params, so submitApproval takes the saveApproval branch
        // with picked users 0 and 0.
        return newIntent(context, dealAction, applyInfo, null, null, new int[]{0, 0});
    }

    public static Intent newIntent(Context context, int dealAction, ApplyInfo applyInfo, String formCode, String params, int[] pickUser) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyDealActivity.class);
        intent.putExtra(BUNDLE_KEY_ACTION, dealAction);
        intent.putExtra(BUNDLE_KEY_APPLY_INFO, applyInfo);
        intent.putExtra(BUNDLE_KEY_FORM_ID, formCode);
        intent.putExtra(BUNDLE_KEY_DEAL_PARAMS, params);
        intent.putExtra(BUNDLE_KEY_PICK_APPROVAL, pickUser);
        return intent;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_deal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
        doView();
        applyApiManager = new ApplyApiManager(this);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        applyInfo = (ApplyInfo) intent.getSerializableExtra(BUNDLE_KEY_APPLY_INFO);
        // A missing action extra defaults to accept.
        current_action = intent.getIntExtra(BUNDLE_KEY_ACTION, DEAL_ACTION_ACCEPT);

        form_code = intent.getStringExtra(BUNDLE_KEY_FORM_ID);
        params = intent.getStringExtra(BUNDLE_KEY_DEAL_PARAMS);

        mPickUser = intent.getIntArrayExtra(BUNDLE_KEY_PICK_APPROVAL);
        // Guarantees that submitApproval's reads of indexes 0 and 1 have an array to read; a null
        // extra becomes {0, 0}.
        if (mPickUser == null)
            mPickUser = new int[]{0, 0};
    }

    private void doView() {
        TextView mTextView_title = getViewById(R.id.apply_deal_title);
        mEditText_reason = getViewById(R.id.apply_deal_reson);
        Button mButton_sure = getViewById(R.id.apply_deal_sure);
        mButton_sure.setOnClickListener(this);

        // Accept and send-back clear the reason hint. Refuse keeps the layout's hint, because a
        // refuse always needs a reason.
        if (current_action == DEAL_ACTION_ACCEPT) {
            mTextView_title.setText(getResources().getString(R.string.apply_label_handle_agreed));
            mEditText_reason.setHint("");
        } else if (current_action == DEAL_ACTION_REFUSE)
            mTextView_title.setText(getResources().getString(R.string.apply_label_handle_rejected));
        else if (current_action == DEAL_ACTION_BACK) {
            mTextView_title.setText(getResources().getString(R.string.apply_label_handle_backed));
            mEditText_reason.setHint("");
        }

        // applyInfo must be present in the intent, since its func_name titles the screen.
        setHeadTitle(applyInfo.getFunc_name());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apply_deal_sure)
            submitApproval();
    }

    private void submitApproval() {
        String reason = mEditText_reason.getEditableText().toString().trim();
        // A reason is required for every refuse, and for any action when the application marks
        // comments as mandatory. Text made only of spaces counts as empty after trim.
        if (current_action == DEAL_ACTION_REFUSE && TextUtils.isEmpty(reason)) {
            ToastUtil.show(getApplication(), getResources().getString(R.string.apply_error_reason_empty));
            return;
        } else if (applyInfo.isComment_must() && TextUtils.isEmpty(reason)) {
            ToastUtil.show(getApplication(), getResources().getString(R.string.apply_error_reason_empty));
            return;
        }
        // approvalCallBack dismisses this progress indicator on both success and error.
        applyApiManager.showProgress();

        if (TextUtils.isEmpty(form_code) || TextUtils.isEmpty(params)) {
            applyApiManager.saveApproval(applyInfo.getTask_id(), getCurrentAction(), reason, mPickUser[0], mPickUser[1], approvalCallBack);

        } else {
            applyApiManager.saveApprovalOtherType(applyInfo.getTask_id(), getCurrentAction(), reason,
                    form_code, params, applyInfo.getBusiness_key(), mPickUser[0], mPickUser[1], approvalCallBack);

        }
    }

    private String getCurrentAction() {
        // Starts at "no", so an unrecognised action code is sent as a refusal.
        String action = "no";
        switch (current_action) {
            case DEAL_ACTION_ACCEPT:
                action = "yes";
                break;
            case DEAL_ACTION_REFUSE:
                action = "no";
                break;
            case DEAL_ACTION_BACK:
                action = "back";
                break;
        }
        return action;
    }

    /**
     * Shared by both save calls. Success reports RESULT_OK so the caller can refresh; error keeps
     * the screen and the typed reason so the user can retry.
     */
    private HttpCallBack approvalCallBack = new HttpCallBack<String>() {
        @Override
        public void onSuccessful(String data) {
            applyApiManager.dismissProgress();
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(String msg) {
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), msg);
        }
    };

}
