/*
 * Shows a change request on a person's records, either as the applicant viewing their own history
 * entry or as an approver opening an application, and lets the user revoke, accept or reject it.
 * handleIntent takes the record id from the history entry in view mode, or from the leading part
 * of the application's business key in approval mode; a zero id turns every setup and loading step
 * into a no-op. initView configures the header, asks the server whether the record uses the new
 * format, and loads either the fixed compare sections or a dynamically built list of sections,
 * while approval opinions load alongside. Revoke and accept/reject open other activities, and
 * their OK result closes this one with RESULT_OK.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.enity.PersonHistory;
import com.selsalin.caidaocloud.enity.PersonModifyItem;
import com.selsalin.caidaocloud.enity.PersonModifyResult;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.PersonApiManager;
import com.selsalin.caidaocloud.ui.view.person.ModifyCompareLayout;
import com.selsalin.caidaocloud.ui.view.person.ModifyCompareNewLayout;
import com.selsalin.caidaocloud.ui.view.person.ModifyOpinionLayout;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.widget.CircleImageView;

import java.util.List;
import java.util.Set;

public class PersonModifyDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    private static final String BUNDLE_KEY_INFO = "BUNDLE_KEY_INFO";
    private static final String BUNDLE_KEY_APPLY_INFO = "BUNDLE_KEY_APPLY_INFO";
    private static final String BUNDLE_KEY_IS_APPROVAL = "BUNDLE_KEY_IS_APPROVAL";


    /**
     * onActivityResult uses these to tell the revoke screen's result from the accept/reject
     * screen's result.
     */
    private static final int REQUEST_CODE_REVOKE = 1;
    private static final int REQUEST_CODE_DEAL = 2;

    /**
     * Values of the type extra; any other value runs the approval branch of handleIntent but
     * neither branch of configHeadTitleAndType.
     */
    private static final int TYPE_VIEW = 0x10;
    private static final int TYPE_APPROVAL = 0x11;

    private int viewType;
    /**
     * Used only in approval mode, to decide whether the accept/reject bar is shown.
     */
    private boolean isApproval;

    private PersonHistory historyInfo;
    private ApplyInfo applyInfo;

    private ModifyCompareLayout compareLayout_base;
    private ModifyCompareLayout compareLayout_employ;
    private ModifyCompareLayout compareLayout_bank;
    private ModifyCompareLayout compareLayout_edu;
    private ModifyCompareLayout compareLayout_train;
    private ModifyCompareLayout compareLayout_work;
    private ModifyCompareLayout compareLayout_family;
    private ModifyCompareLayout compareLayout_contact;
    private ModifyCompareLayout compareLayout_language;
    private ModifyCompareLayout compareLayout_file;

    private ModifyOpinionLayout modifyOpinionLayout;
    private LinearLayout linearLayout_bottomAction;
    private LinearLayout linearLayout_headView;
    private LinearLayout mModifyNewLayout;

    private CircleImageView imageView_head;
    private TextView textView_userName;

    private ImageLoader mImageLoader;

    private PersonApiManager personApiManager;

    /**
     * The id sent with every request here; 0 means there is no usable record and makes the header
     * setup and all loads no-ops.
     */
    private int currentId;

    public static Intent newIntent(PersonHistory data, Context context) {
        return newIntent(data, TYPE_VIEW, context);
    }

    public static Intent newIntent(PersonHistory data, int type, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonModifyDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_INFO, data);
        intent.putExtra(BUNDLE_KEY_TYPE, type);
        return intent;
    }

    /**
     * Always approval mode; isApproval controls the bottom action bar.
     */
    public static Intent newIntent(ApplyInfo data, boolean isApproval, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonModifyDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_APPLY_INFO, data);
        intent.putExtra(BUNDLE_KEY_TYPE, TYPE_APPROVAL);
        intent.putExtra(BUNDLE_KEY_IS_APPROVAL, isApproval);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            historyInfo = (PersonHistory) intent.getSerializableExtra(BUNDLE_KEY_INFO);
            viewType = intent.getIntExtra(BUNDLE_KEY_TYPE, TYPE_VIEW);
            applyInfo = (ApplyInfo) intent.getSerializableExtra(BUNDLE_KEY_APPLY_INFO);
            isApproval = intent.getBooleanExtra(BUNDLE_KEY_IS_APPROVAL, false);
        }
        // A missing intent leaves viewType at its field default of 0, which is not TYPE_VIEW, so
        // the approval branch runs with a null applyInfo and currentId stays 0.
        if (viewType == TYPE_VIEW) {
            currentId = historyInfo == null ? 0 : historyInfo.getId();
        } else {
            // Uses the text before the first underscore of the business key as the id; for
            // example, a key of "42_7" gives 42.
            currentId = applyInfo == null ? 0 : Integer.valueOf(applyInfo.getBusiness_key().split("_")[0]);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_modify_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
        linearLayout_bottomAction = (LinearLayout) getViewById(R.id.modify_detail_bottom_action);
        linearLayout_headView = (LinearLayout) getViewById(R.id.person_info_headView);
        modifyOpinionLayout = (ModifyOpinionLayout) getViewById(R.id.modify_detail_opinion);
        compareLayout_base = (ModifyCompareLayout) getViewById(R.id.modify_detail_base);
        compareLayout_employ = (ModifyCompareLayout) getViewById(R.id.modify_detail_employ);
        compareLayout_bank = (ModifyCompareLayout) getViewById(R.id.modify_detail_bank);
        compareLayout_edu = (ModifyCompareLayout) getViewById(R.id.modify_detail_edu);
        compareLayout_train = (ModifyCompareLayout) getViewById(R.id.modify_detail_train);
        compareLayout_work = (ModifyCompareLayout) getViewById(R.id.modify_detail_work);
        compareLayout_family = (ModifyCompareLayout) getViewById(R.id.modify_detail_family);
        compareLayout_contact = (ModifyCompareLayout) getViewById(R.id.modify_detail_contact);
        compareLayout_language = (ModifyCompareLayout) getViewById(R.id.modify_detail_language);
        compareLayout_file = (ModifyCompareLayout) getViewById(R.id.modify_detail_file);

        mModifyNewLayout = (LinearLayout) getViewById(R.id.modify_detail_new_content);

        TextView textView_reject = (TextView) getViewById(R.id.modify_detail_bottom_reject);
        TextView textView_accept = (TextView) getViewById(R.id.modify_detail_bottom_accept);

        imageView_head = (CircleImageView) getViewById(R.id.person_info_headImage);
        textView_userName = (TextView) getViewById(R.id.person_info_userName);

        mImageLoader = ImageLoader.getInstance(this);

        // Must follow handleIntent, since it reads viewType, currentId and the history entry or
        // application.
        configHeadTitleAndType();
        personApiManager = new PersonApiManager(this);
        headView_sure.setOnClickListener(this);
        textView_accept.setOnClickListener(this);
        textView_reject.setOnClickListener(this);

        // Both requests start at once with no ordering between them, and each returns early when
        // currentId is 0.
        getIsNewPersonVersion();
        getApprovalMessage();
    }

    private void configHeadTitleAndType() {
        // With no id nothing here runs, so the sure button is not hidden and no title is set.
        if (currentId == 0) {
            return;
        }
        // Hidden by default; only a history entry with status 1 shows it again, labelled as the
        // revoke action.
        headView_sure.setVisibility(View.GONE);
        if (viewType == TYPE_VIEW) {
            int status = historyInfo.getStatus();
            // Any status other than 1, 2 or 3 leaves the title unchanged.
            switch (status) {
                case 1:
                    headView_sure.setVisibility(View.VISIBLE);
                    setHeadTitle(getResources().getString(R.string.person_label_approval_ing));
                    setSureTipsContent(getResources().getString(R.string.apply_label_revoke_action));
                    break;
                case 2:
                    setHeadTitle(getResources().getString(R.string.person_label_approval_accept));
                    break;
                case 3:
                    setHeadTitle(getResources().getString(R.string.person_label_approval_reject));
                    break;
            }

        } else if (viewType == TYPE_APPROVAL) {
            setHeadTitle(getResources().getString(R.string.person_label_modify_detail));
            linearLayout_headView.setVisibility(View.VISIBLE);
            linearLayout_bottomAction.setVisibility(isApproval ? View.VISIBLE : View.GONE);

            String headImage = applyInfo.getPhoto_url();
            // The photo URL is treated as a path and appended to RetrofitManager.BASE_URL.
            mImageLoader.with(this).loadCircleImage(RetrofitManager.BASE_URL + headImage, imageView_head);

            String empName = applyInfo.getEmp_name();
            textView_userName.setText(TextUtils.isEmpty(empName) ? "" : empName);
        }
    }

    /**
     * 是否为新版本
     */
    private void getIsNewPersonVersion() {
        if (currentId == 0) {
            return;
        }
        personApiManager.getIsNewPersonVersion(currentId, new HttpCallBack<Boolean>() {
            @Override
            public void onSuccessful(Boolean data) {
                // True loads the JSON-keyed sections into mModifyNewLayout; false fills the ten
                // fixed compare layouts instead.
                if (data) {
                    loadNewModifyDetail();
                } else {
                    loadPersonModifyDetail();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    private void loadPersonModifyDetail() {
        if (currentId == 0) {
            return;
        }
        personApiManager.getCompareEmpInfo(currentId, new HttpCallBack<PersonModifyResult>() {
            @Override
            public void onSuccessful(PersonModifyResult data) {
                if (data != null) {
                    configModelData(data);
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }

    private void loadNewModifyDetail() {
        if (currentId == 0) {
            return;
        }
        personApiManager.getCompareEmpInfoNew(currentId, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String data) {
                // Each top-level key becomes one ModifyCompareNewLayout, appended in keySet order;
                // its type is the part between the first and second underscore, so "a_b_c" gives
                // "b".
                JSONObject jsonRoot = JSONObject.parseObject(data);
                Set<String> stringKeys = jsonRoot.keySet();
                for (String key : stringKeys) {
                    String type = key.split("_")[1];
                    String value = jsonRoot.getString(key);
                    ModifyCompareNewLayout layout = new ModifyCompareNewLayout(getContext());
                    // The value is first parsed as a PersonModifyItem. If that throws, it is
                    // reparsed as an object whose add and del strings build a file item, and the
                    // true flag tells the layout so.
                    try {
                        PersonModifyItem modifyItem = JSONObject.parseObject(value, PersonModifyItem.class);
                        layout.setModelData(type, modifyItem, false);
                        mModifyNewLayout.addView(layout);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject jsonFileValue = JSONObject.parseObject(value);
                        PersonModifyItem modifyItem = PersonModifyItem.CREATE_FILE_BEAN(jsonFileValue.getString("add"), jsonFileValue.getString("del"));
                        layout.setModelData(type, modifyItem, true);
                        mModifyNewLayout.addView(layout);
                    }
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(getContext(), message);
            }
        });
    }


    private void getApprovalMessage() {
        if (currentId == 0) {
            return;
        }
        // Errors are ignored, so the opinion layout stays unfilled.
        personApiManager.getApprovalMessages(currentId, new HttpCallBack<List<ApprovalFlowsInfo>>() {
            @Override
            public void onSuccessful(List<ApprovalFlowsInfo> data) {
                modifyOpinionLayout.setFlowsInfoList(data);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Each fixed section gets its own numeric type code together with the matching part of the
     * result; the codes do not follow layout order, and bank uses 16.
     */
    private void configModelData(PersonModifyResult modifyResult) {
        compareLayout_base.setModelData(1, modifyResult.getBaseinfo());
        compareLayout_employ.setModelData(2, modifyResult.getEmployinfo());
        compareLayout_bank.setModelData(16, modifyResult.getBank());
        compareLayout_edu.setModelData(3, modifyResult.getEdu());
        compareLayout_train.setModelData(4, modifyResult.getTraining());
        compareLayout_work.setModelData(5, modifyResult.getWorkexp());
        compareLayout_family.setModelData(6, modifyResult.getFamily());
        compareLayout_contact.setModelData(7, modifyResult.getEmergency());
        compareLayout_language.setModelData(8, modifyResult.getLanguage());
        compareLayout_file.setModelData(9, modifyResult.getFiles());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_head_sure:  //revoke
                // Revoke needs the history entry's own id, so it does nothing in approval mode,
                // where historyInfo is null.
                if (historyInfo == null || historyInfo.getId() == 0) {
                    return;
                }
                ActivityHelper.startActivityForResult(this, RevokeModifyActivity.newIntent(this, historyInfo.getId())
                        , REQUEST_CODE_REVOKE);
                break;
            // Accept and reject open the same screen under the same request code; only the boolean
            // differs.
            case R.id.modify_detail_bottom_accept:  //同意
                ActivityHelper.startActivityForResult(this, PersonApplyDealActivity.newIntent(applyInfo, true, this)
                        , REQUEST_CODE_DEAL);
                break;
            case R.id.modify_detail_bottom_reject:  //驳回
                ActivityHelper.startActivityForResult(this, PersonApplyDealActivity.newIntent(applyInfo, false, this)
                        , REQUEST_CODE_DEAL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act, so a cancelled revoke or decision leaves this screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REVOKE) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_DEAL) {

            Intent intent = new Intent();
            // Returns the application's business key under the literal key
            // BUNDLE_KEY_BUSINESS_KEY, which is not one of this class's constants.
            intent.putExtra("BUNDLE_KEY_BUSINESS_KEY", applyInfo.getBusiness_key());
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
