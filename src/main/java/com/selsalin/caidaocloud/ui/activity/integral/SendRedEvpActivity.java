/*
 * Collects the inputs for sending a red envelope of points, either to one user or to a chat group,
 * and checks them. It submits them through IntegralApiManager and returns the resulting order id
 * and comment to the caller. newIntent packs the mode, member count and target id, and handIntent
 * unpacks them at the start of initView; in group mode with a count of zero it fetches the member
 * count from the Hyphenate server. Text watchers on the two number fields and the type radio group
 * all lead into configTextTips, which recomputes the total shown to the user. The submit button
 * runs sendRedEvpAction, which branches to the group request or the person request.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ContactsUserModel;
import com.selsalin.caidaocloud.enity.integral.SendRedEvpResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.util.IMUserUtils;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SendRedEvpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Private extra keys, written by newIntent and read back in handIntent.
     */
    private static final String BUNDLE_KEY_IS_GROUP = "BUNDLE_KEY_IS_GROUP";
    private static final String BUNDLE_KEY_MEMBER_COUNT = "BUNDLE_KEY_MEMBER_COUNT";
    private static final String BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID";
    private static final String BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID";
    private static final String POINT_STRING = "...";

    /**
     * Public keys under which the result intent carries the order id and the comment on RESULT_OK,
     * for the launching activity to read.
     */
    public static final String BUNDLE_KEY_ORDER_ID = "BUNDLE_KEY_ORDER_ID";
    public static final String BUNDLE_KEY_ORDER_COMMENTS = "BUNDLE_KEY_ORDER_COMMENTS";

    private EditText mEditTextGroupCount;
    private EditText mEditTextRedEvpCount;
    private TextView mTextViewTips;
    private TextView mTextViewCountTips;
    private RadioGroup mRadioGroupRedEvpType;
    private EditText mEditTextComments;
    private Button mButtonSendAction;

    /**
     * True when the common type is selected, where each person receives the entered amount. It
     * starts false and changes only in the radio group listener, so until then the entered amount
     * is treated as the whole total.
     */
    private boolean isNormalEvp;
    private boolean isGroupType;
    /**
     * Holds the group id in group mode and the user id otherwise.
     */
    private String sendRedEvpId;
    /**
     * Read from the intent. A value of 0 in group mode starts the server lookup, and group sends
     * are refused while it stays 0. Otherwise it caps the person-count field.
     */
    private int groupMemberCount;

    private IntegralApiManager integralApiManager;
    private LinearLayout mLinearLayoutRvpCount;
    private LinearLayout mLinearLayoutGroupTips;

    /**
     * The id is stored under the group key or the user key depending on isGroup, so handIntent
     * must read it back with the same flag.
     */
    public static Intent newIntent(Context context, boolean isGroup, int memberCount, String id) {
        Intent intent = new Intent();
        intent.setClass(context, SendRedEvpActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_GROUP, isGroup);
        intent.putExtra(BUNDLE_KEY_MEMBER_COUNT, memberCount);
        intent.putExtra(isGroup ?BUNDLE_KEY_GROUP_ID : BUNDLE_KEY_USER_ID, id);
        return intent;
    }


    private void handIntent() {
        Intent intent = getIntent();
        isGroupType = intent.getBooleanExtra(BUNDLE_KEY_IS_GROUP, false);
        // Defaults to -1 when absent, and in group mode -1 is rejected, so a group launch must
        // always pass a count. A count of 0 is accepted and triggers the server lookup below.
        int memberCount = groupMemberCount = intent.getIntExtra(BUNDLE_KEY_MEMBER_COUNT, -1);
        if (isGroupType && memberCount == -1) {
            throw new IllegalArgumentException("group mode arguments is not correct");
        }
        sendRedEvpId = intent.getStringExtra(isGroupType ?BUNDLE_KEY_GROUP_ID: BUNDLE_KEY_USER_ID);

        if (isGroupType && groupMemberCount == 0) {
            loadGroupCountByServer();
        }
    }

    private void loadGroupCountByServer() {
        // getGroupFromServer runs on an io thread, and the result is applied on the main thread,
        // where groupMemberCount and the hint are updated. On a HyphenateException nothing is
        // emitted, so groupMemberCount stays 0 and sendRedEvpAction keeps refusing group sends.
        Observable.create(emitter -> {
            EMGroup emGroup = null;
            try {
                emGroup = EMClient.getInstance().groupManager().getGroupFromServer(sendRedEvpId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // RxJava rejects null items, so a failed lookup emits nothing
            if (emGroup != null) {
                emitter.onNext(emGroup);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(emGroup -> {
                    int MemberCount = ((EMGroup) emGroup).getMemberCount();
                    System.out.println("======load group count :"+MemberCount);
                    groupMemberCount = MemberCount;
                    mEditTextGroupCount.setHint("本群共有" + groupMemberCount + "人");
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // handIntent must run first, because configCountViewAndTips and the visibility calls below
        // read isGroupType and groupMemberCount.
        handIntent();
        setHeadTitle(getResources().getString(R.string.integral_label_send_packet));
        mEditTextGroupCount = getViewById(R.id.send_red_eve_personNo);
        mEditTextRedEvpCount = getViewById(R.id.send_red_eve_count);
        mTextViewTips = getViewById(R.id.send_red_eve_totalTips);
        mTextViewCountTips = getViewById(R.id.send_red_eve_countTips);
        mRadioGroupRedEvpType = getViewById(R.id.send_red_eve_type);
        mEditTextComments = getViewById(R.id.send_red_eve_comment);
        mButtonSendAction = getViewById(R.id.send_red_eve_submit);
        mLinearLayoutRvpCount = getViewById(R.id.send_red_eve_countLayout);
        mLinearLayoutGroupTips = getViewById(R.id.send_red_container);
        configCountViewAndTips();
        mRadioGroupRedEvpType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching type clears the amount, which fires the amount watcher, and
                // configTextTips is then called again directly.
                isNormalEvp = checkedId == R.id.send_red_eve_type_common;
                mTextViewCountTips.setText(isNormalEvp ? getResources().getString(R.string.integral_label_count_single) : getResources().getString(R.string.integral_label_count));
                mEditTextRedEvpCount.setText("");
                configTextTips();
            }
        });
        // The person-count row and the tip container are shown only in group mode.
        mLinearLayoutRvpCount.setVisibility(isGroupType?View.VISIBLE:View.GONE);
        mLinearLayoutGroupTips.setVisibility(isGroupType?View.VISIBLE:View.GONE);
        mButtonSendAction.setOnClickListener(this);
        mButtonSendAction.setOnClickListener(this);
    }

    private void configCountViewAndTips() {
        // Skipped only when no count was given. A count of 0 shows 0 until the server lookup
        // replaces the hint.
        if (groupMemberCount != -1) {
            mEditTextGroupCount.setHint(String.format(getResources().getString(R.string.integral_label_group_count), groupMemberCount));
        }
        mEditTextGroupCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable etPersonCount) {
                String contentCount = mEditTextGroupCount.getEditableText().toString().trim();
                try {
                    if (!TextUtils.isEmpty(contentCount)) {
                        int countNumber = Integer.parseInt(contentCount);
                        // Caps the person count at the group size, except while the size is still
                        // unknown (0). With 20 members, typing 25 shows a toast and resets the
                        // text to 20. The nested afterTextChanged then sees 20, which is not above
                        // 20, so the recursion stops.
                        if (countNumber > groupMemberCount && groupMemberCount != 0) {
                            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_over_person));
                            mEditTextGroupCount.setText(String.valueOf(groupMemberCount));
                        } else if (countNumber == 0) {
                            mEditTextGroupCount.setText("");
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(),getResources().getString(R.string.integral_error_over_person));
                    mEditTextGroupCount.setText(String.valueOf(groupMemberCount));
                }
                try {
                    // configTextTips parses both fields again and can throw on an oversized
                    // amount, which gets its own toast.
                    configTextTips();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_over_limit));
                }
            }
        });

        mEditTextRedEvpCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    configTextTips();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_over_limit));
                }
            }
        });
        configTextTips();
    }

    private void configTextTips() {
        // Only group mode computes a tip.
        if(!isGroupType) return;
        String stringCount = mEditTextGroupCount.getEditableText().toString().trim();
        String stringRedEvpCount = mEditTextRedEvpCount.getEditableText().toString().trim();

        // An empty field counts as 0. Non-numeric or out-of-range text throws
        // NumberFormatException to the caller, which the two text watchers catch.
        int countPerson = TextUtils.isEmpty(stringCount) ? 0 : Integer.parseInt(stringCount);
        int countRedEvp = TextUtils.isEmpty(stringRedEvpCount) ? 0 : Integer.parseInt(stringRedEvpCount);

        StringBuilder formatTipString = new StringBuilder();

        // Until both numbers are nonzero, the tip shows the placeholder in place of the person
        // count and the total.
        if (countPerson == 0 || countRedEvp == 0) {
            formatTipString.append(String.format(getResources().getString(R.string.integral_label_total_count),
                    POINT_STRING,
                    getResources().getString(R.string.integral_label_person),
                    POINT_STRING
            ));
            mTextViewTips.setText(formatTipString.toString());
        } else {
            // The common type multiplies, so 5 people at 10 each gives 50. Otherwise the entered
            // amount is already the total shared by the group, so 5 people with 10 entered gives
            // 10.
            long totalCount = isNormalEvp ? countPerson * countRedEvp : countRedEvp;
            String calculalteTips = String.format(getResources().getString(R.string.integral_label_total_count),
                    String.valueOf(countPerson),
                    getResources().getString(R.string.integral_label_person),
                    String.valueOf(totalCount)
            );
            formatTipString.append(calculalteTips);
            SpannableStringBuilder mStringBuilder = new SpannableStringBuilder();
            mStringBuilder.append(calculalteTips);
            mTextViewTips.setText(mStringBuilder);
        }
    }


    private void sendRedEvpAction() {
        // Created on the first submit and reused for later attempts.
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        String sendComments = mEditTextComments.getEditableText().toString().trim();
        String stringCount = mEditTextGroupCount.getEditableText().toString().trim();
        String stringRedEvpCount = mEditTextRedEvpCount.getEditableText().toString().trim();

        // Rejects an empty amount in either mode, and an empty person count in group mode.
        if (isGroupType && TextUtils.isEmpty(stringCount) || TextUtils.isEmpty(stringRedEvpCount)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_packet_empty));
            return;
        }

        if (TextUtils.isEmpty(sendRedEvpId)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_person_empty));
            return;
        }

        // A count still at 0 means the server lookup has not finished or has failed, so the group
        // size is unknown.
        if (isGroupType && groupMemberCount == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.integral_error_group_info));
            return;
        }
        // Follows the same rule as the tip: in common mode, 4 people at 25 each gives 100. Only
        // the group request uses this value; a person send passes the raw amount text.
        int totalAmount = isNormalEvp ? Integer.parseInt(stringCount) * Integer.parseInt(stringRedEvpCount) : Integer.parseInt(stringRedEvpCount);
        if (isGroupType) {
            sendGroupRedEvp(totalAmount, stringCount, sendComments);
        } else {
            senPersonRedEvp(stringRedEvpCount, sendComments);
        }
    }

    /**
     * beChecked carries the comment text, which is sent with the request and echoed back in the
     * result intent.
     */
    private void sendGroupRedEvp(int totalAmount, String stringCount, String beChecked) {
        integralApiManager.showProgress();
        integralApiManager.sendGroupRedEvp(sendRedEvpId, totalAmount, Integer.parseInt(stringCount), isNormalEvp, beChecked, new HttpCallBack<SendRedEvpResult>() {
            @Override
            public void onSuccessful(SendRedEvpResult sendRedEvpResult) {
                integralApiManager.dismissProgress();
                // Hands the order id and comment back under the public result keys, then closes
                // the screen.
                String orderId = sendRedEvpResult.getR_p_order_id();
                Intent intent = new Intent();
                intent.putExtra(BUNDLE_KEY_ORDER_ID, orderId);
                intent.putExtra(BUNDLE_KEY_ORDER_COMMENTS, beChecked);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    private void senPersonRedEvp(String totalCount, String beChecked) {
        // The progress shown here stays up across the contact lookup. It is dismissed either when
        // the lookup fails or in the callbacks of doSendPersonRedEvp.
        integralApiManager.showProgress();
        IMUserUtils.getContactsUserModel(getContext(), sendRedEvpId, new IMUserUtils.ContactsUserListener() {
            @Override
            public void onSuccess(ContactsUserModel model) {
                // The API needs the numeric employee id, so a missing model or an employee id of 0
                // stops the send.
                if (null != model && model.getEmpId() != 0) {
                    LogUtils.e("当前EmpId为：" + model.getEmpId());
                    doSendPersonRedEvp(model.getEmpId(), totalCount, beChecked);
                } else {
                    integralApiManager.dismissProgress();
                    ToastUtil.show(getContext(), "获取发送对象信息失败");
                }
            }
        });
    }

    private void doSendPersonRedEvp(int empId, String totalCount, String beChecked) {
        // Uses the same success and error handling as the group request.
        integralApiManager.sendPersonRedEvp(empId, Integer.parseInt(totalCount), beChecked, new HttpCallBack<SendRedEvpResult>() {
            @Override
            public void onSuccessful(SendRedEvpResult sendRedEvpResult) {
                integralApiManager.dismissProgress();
                String orderId = sendRedEvpResult.getR_p_order_id();
                Intent intent = new Intent();
                intent.putExtra(BUNDLE_KEY_ORDER_ID, orderId);
                intent.putExtra(BUNDLE_KEY_ORDER_COMMENTS, beChecked);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the submit button is registered with this listener.
            case R.id.send_red_eve_submit:
                sendRedEvpAction();
                break;
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_send_red_evlop;
    }

    @Override
    protected int getDefaultStatusColor() {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.red_F12C20;
    }
}
