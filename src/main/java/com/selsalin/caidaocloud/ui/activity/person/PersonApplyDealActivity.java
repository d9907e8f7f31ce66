/*
 * Lets an approver submit an accept or reject decision on one personal-information change request.
 * The caller builds the intent with newIntent, passing the ApplyInfo and the decision flag.
 * initView reads both before filling the summary fields. The submit button sends the decision and
 * the typed reason through ApplyApiManager, and a success ends with RESULT_OK so the caller can
 * refresh.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.lidroid.xutils.util.LogUtils;

//审批处理页面
public class PersonApplyDealActivity extends BaseActivity implements View.OnClickListener {
    private static final String BUNDLE_KEY_APPLY_INFO = "BUNDLE_KEY_APPLY_INFO";
    private static final String BUNDLE_KEY_ACTION = "BUNDLE_KEY_ACTION";
    private TextView textView_time;
    private TextView textView_title;
    private TextView textView_name;
    private TextView textView_status;
    private Button button_submit;
    private EditText editText_reason;

    //传递的审批信息
    private ApplyInfo applyInfo;
    private boolean isAccept;
    private ApplyApiManager applyApiManager;

    /**
     * The two keys must match those read in handleIntent. ApplyInfo is read back with
     * getSerializableExtra, so it travels as a Serializable.
     */
    public static Intent newIntent(ApplyInfo applyInfo, boolean isAccept, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonApplyDealActivity.class);
        intent.putExtra(BUNDLE_KEY_APPLY_INFO, applyInfo);
        intent.putExtra(BUNDLE_KEY_ACTION, isAccept);
        return intent;
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_apply_deal;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            applyInfo = (ApplyInfo) intent.getSerializableExtra(BUNDLE_KEY_APPLY_INFO);
            // A missing flag defaults to false, which means the screen shows and sends a
            // rejection.
            isAccept = intent.getBooleanExtra(BUNDLE_KEY_ACTION, false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This must run before bindPersonData, which returns early while applyInfo is still null.
        handleIntent();
        textView_time = getViewById(R.id.person_approval_time);
        textView_title = getViewById(R.id.person_approval_title);
        textView_name = getViewById(R.id.person_approval_name);
        textView_status = getViewById(R.id.person_approval_status);
        button_submit = getViewById(R.id.person_approval_submit);
        editText_reason = getViewById(R.id.person_approval_message);
        setHeadTitle("个人信息修改审批");
        bindPersonData();
        applyApiManager = new ApplyApiManager(this);
        button_submit.setOnClickListener(this);
    }

    private void bindPersonData() {
        if (applyInfo == null) {
            return;
        }
        // start_time is in seconds and is scaled to milliseconds, so 60 becomes 60000. The L
        // suffix keeps the product in long arithmetic.
        textView_time.setText(DateFormatUtil.getCommonTimeFormatDate(applyInfo.getStart_time() * 1000L));
        textView_title.setText("个人信息修改");
        textView_name.setText(applyInfo.getEmp_name());
        // This shows the decision about to be submitted, taken from the intent, not a status read
        // from the request.
        textView_status.setText(isAccept ? "同意" : "拒绝");
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.person_approval_submit) {
            submitApproval();
        }
    }

    private void submitApproval() {
        // Without request data nothing is sent and no progress indicator appears.
        if (applyInfo == null) return;
        String message = editText_reason.getEditableText().toString().trim();
        applyApiManager.showProgress();

        // The decision travels as "yes" or "no", and the trimmed reason may be empty.
        applyApiManager.saveApproval(applyInfo.getTask_id(), isAccept ? "yes" : "no", message, 0, 0, new HttpCallBack() {
            @Override
            public void onSuccessful(Object data) {
                applyApiManager.dismissProgress();
                // RESULT_OK is set only on success. On error the progress hides, the error is only
                // logged, and the screen stays open for another try.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error) {
                applyApiManager.dismissProgress();
                LogUtils.e(error);
            }
        });
    }
}
