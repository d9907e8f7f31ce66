/*
 * Shows one submitted application and its approval flow, and lets the applicant revoke or
 * re-apply, or lets an approver act on it. A caller builds the launch Intent with newIntent;
 * initView reads the extras, inflates the generic form layout into the stub and starts requests
 * through ApplyApiManager. Those requests fetch the overtime or leave/travel detail (kept for
 * re-apply and for approvalStatus), the generic form detail (bound into ApplyDetailLayout with its
 * attachments) and the approval flow, which builds the flow list and then asks the server whether
 * revoking is allowed. Revoke success and approval results both end in parseHandleResult, which
 * returns RESULT_OK with the business key, broadcasts a refresh and closes the screen. The revoke
 * check reads approvalStatus, which only the overtime and leave callbacks set; for other types it
 * keeps the int default 0.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyLinkAdapter;
import com.selsalin.caidaocloud.adapter.ApprovalAttachAdapter;
import com.selsalin.caidaocloud.adapter.ApprovalFlowAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.constant.PreferencesConstant;
import com.selsalin.caidaocloud.enity.AppLinkModel;
import com.selsalin.caidaocloud.enity.ApplyInfo;
import com.selsalin.caidaocloud.enity.ApprovalFlowResult;
import com.selsalin.caidaocloud.enity.ApprovalFlowsInfo;
import com.selsalin.caidaocloud.enity.ApprovalNodeUser;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.enity.EmpUserModel;
import com.selsalin.caidaocloud.enity.LeaveHolidayModel;
import com.selsalin.caidaocloud.enity.OverTimeDetail;
import com.selsalin.caidaocloud.enity.QuiteModel;
import com.selsalin.caidaocloud.enity.TimeModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.HttpHelper;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.view.ApplyDetailLayout;
import com.selsalin.caidaocloud.ui.view.ApprovalBottomLayout;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.ObjectUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.selsalin.caidaocloud.widget.LineItemMarginDecorator;
import com.selsalin.caidaocloud.widget.RevokeTipsDialog;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.selsalin.caidaocloud.widget.dialog.ProgressHUD;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批申请详情
 */

public class ApplyDetailActivity extends BaseActivity {
    /**
     * 请假申请
     */
    public static final int APPLY_HOLIDAY = 1;
    /**
     * Compared in initStubView: for this type, when the ApplyInfo does not allow sending back, the
     * bottom bar's reject button gets the "back" label.
     */
    public static final int APPLY_LEAVE = 6;
    /**
     * 加班申请
     */
    public static final int APPLY_OVER_TIME = 2;
    /**
     * 签卡申请
     */
    public static final int APPLY_PATCH_SIGN = 41;
    /**
     * One of the five types that isCanRevoke accepts for self-revocation.
     */
    public static final int APPLY_SIGN_ADJUST = 40;
    /**
     * 出差申请
     */
    public static final int APPLY_TRAVEL = 45;
    public static final int REVOKE_ACTION_REQUEST_CODE = 17;
    /**
     * Extra key under which parseHandleResult hands the business key back to the caller.
     */
    public static final String BUNDLE_KEY_BUSINESS_KEY = "BUNDLE_KEY_BUSINESS_KEY";
    /**
     * Request code for the re-apply screens; a RESULT_OK under it broadcasts the renewed key and
     * closes this screen.
     */
    private static final int REQUEST_CODE_RENEW = 34;
    /**
     * The four bundle keys are written by newIntent and read back in handIntent; they must stay in
     * step.
     */
    private static final String BUNDLE_KEY_APPLY_TYPE = "BUNDLE_KEY_APPLY_TYPE";
    private static final String BUNDLE_KEY_APPLY_INFO = "BUNDLE_KEY_APPLY_INFO";
    private static final String BUNDLE_KEY_IS_APPROVAL = "BUNDLE_KEY_IS_APPROVAL";
    private static final String BUNDLE_KEY_IS_CURRENT = "BUNDLE_KEY_IS_CURRENT";
    /**
     * Full attachment URLs from getUploadImageList. The click listener indexes it by adapter
     * position, so it must hold the same list, in the same order, that was given to the adapter.
     */
    private ArrayList<String> imageListData;
    private ViewStub mViewStub;
    private View mLoadView;
    private ApprovalBottomLayout mBottomLayout;
    private RecyclerView mFileRecyclerView, mFlowRecyclerView;
    private LinearLayout mLinearLayout_attachContent;
    private ApprovalFlowAdapter mFlowAdapter;
    /**
     * Handle of the most recent attachment download; the progress dialog's cancel listener calls
     * cancel on it.
     */
    private HttpHandler<File> mDownloadHandler;
    private ApplyApiManager applyApiManager;
    /**
     * 撤销申请
     */
    private View mViewRevoke;
    private TextView mTextRevokeReason;
    /**
     * 审批状态view
     */
    private View approvalStatusView;
    /**
     * 关联流程
     */
    private RecyclerView mLinkLayout;
    /**
     * 审批状态
     */
    private int approvalStatus;
    private TextView mTextViewStatus;
    private View mRevokeReasonLayout;
    /**
     * form_code from the generic detail response, passed to ApplyDealActivity. It stays null until
     * that response arrives.
     */
    private String form_code;
    /**
     * 重新申请
     */
    private View mViewReNew;
    /**
     * Parsed from the launch extras; every request key, the title and the revoke and re-apply
     * decisions come from it.
     */
    private ApplyInfo mApplyInfo;
    /**
     * -1 means the extra was missing, and handIntent then throws.
     */
    private int applyType;
    /**
     * True when an approver opened the screen: the bottom action bar is shown and revoking is
     * never offered.
     */
    private boolean isApproval;
    /**
     * Created on the first revoke click and reused afterwards, so its listener keeps the business
     * key from that first call.
     */
    private RevokeTipsDialog mRevokeDialog;
    /**
     * Source data for re-applying overtime; null until the overtime detail arrives.
     */
    private OverTimeDetail mOverTimeDetail;
    /**
     * Source data for re-applying holiday or travel; when non-null, the re-apply click always
     * takes this branch first.
     */
    private LeaveHolidayModel mLeaveHolidayModel;
    /**
     * Set only by the five-argument newIntent; the other factories leave it false, which hides
     * both revoke and re-apply.
     */
    private boolean isCurrentUser;
    /**
     * Keeps the overtime detail for re-apply and records its approve status. The id is the
     * business key up to the first underscore, e.g. "123_x" gives "123". A null result changes
     * nothing.
     */
    private HttpCallBack mOverTimeCallBack = new HttpCallBack<OverTimeDetail>() {
        @Override
        public void onSuccessful(OverTimeDetail result) {
            if (result != null) {
                mOverTimeDetail = result;
                mOverTimeDetail.setOtId(mApplyInfo.getBusiness_key().split("_")[0]);
                approvalStatus = result.getApproveStatus();
            }
        }

        @Override
        public void onError(String error) {
            // Any error closes the screen after the toast; an exception thrown by either call is
            // caught and printed.
            try {
                ToastUtil.show(getContext(), error);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * On success it clears the typed reason so a reused dialog starts empty, hides the progress
     * shown in showRevokeDialog, and closes through parseHandleResult.
     */
    private HttpCallBack mRevokeCallBack = new HttpCallBack<String>() {
        @Override
        public void onSuccessful(String result) {
            //清除撤销原因
            mRevokeDialog.cleanRevokeReason();
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_label_revoke_success));
            parseHandleResult();
        }

        @Override
        public void onError(String error) {
            // On failure only the progress is hidden, so the dialog and the screen stay open for
            // another try.
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), error);
        }
    };
    /**
     * Generic detail for every type: "data" holds the form JSON for ApplyDetailLayout, "files" a
     * comma list of attachment paths. When data is empty only the loading view is hidden. A null
     * result leaves the loading view showing.
     */
    private final HttpCallBack mOtherApplyCallBack = new HttpCallBack<JSONObject>() {
        @Override
        public void onSuccessful(JSONObject result) {
            if (result != null) {
                String data = result.getString("data");
                String files = result.getString("files");
                form_code = result.getString("form_code");
                if (!TextUtils.isEmpty(data)) {
                    bindOtherApplyData(data, files);
                } else {
                    mLoadView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(String error) {
            try {
                // Hides the loading view before closing so the spinner does not stay up if finish
                // has no effect.
                mLoadView.setVisibility(View.GONE);
                ToastUtil.show(getContext(), error);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same pattern as the overtime callback for holiday and travel: keeps the model for re-apply,
     * sets the id from the business key prefix and records approvalStatus.
     */
    private HttpCallBack mLeaveCallBack = new HttpCallBack<LeaveHolidayModel>() {
        @Override
        public void onSuccessful(LeaveHolidayModel result) {
            if (result != null) {
                mLeaveHolidayModel = result;
                mLeaveHolidayModel.setLeaveId(mApplyInfo.getBusiness_key().split("_")[0]);
                approvalStatus = result.getApproveStatus();
            }
        }

        @Override
        public void onError(String error) {
            try {
                ToastUtil.show(getContext(), error);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Binds resignation fields straight away and hides the loading view; a null result leaves the
     * loading view up.
     */
    private HttpCallBack mQuiteCallBack = new HttpCallBack<QuiteModel>() {
        @Override
        public void onSuccessful(QuiteModel result) {
            if (result != null) {
                mLoadView.setVisibility(View.GONE);
                bindQuiteData(result);
            }
        }

        @Override
        public void onError(String error) {
            try {
                ToastUtil.show(getContext(), error);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Neither approver nor current-user flag is set, so the bottom bar, revoke and re-apply all
     * stay hidden.
     */
    public static Intent newIntent(Context context, int applyType, ApplyInfo info) {
        return newIntent(context, applyType, info, false);
    }

    /**
     * Does not write BUNDLE_KEY_IS_CURRENT, so handIntent falls back to false for it.
     */
    public static Intent newIntent(Context context, int applyType, ApplyInfo info, boolean isApproval) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_APPLY_TYPE, applyType);
        bundle.putSerializable(BUNDLE_KEY_APPLY_INFO, info);
        bundle.putBoolean(BUNDLE_KEY_IS_APPROVAL, isApproval);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * @param isCurrentSelf 当前员工还是审批人进入本页面  true：表示当前登陆为员工本人
     */
    public static Intent newIntent(Context context, int applyType, ApplyInfo info, boolean isApproval, boolean isCurrentSelf) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_APPLY_TYPE, applyType);
        bundle.putSerializable(BUNDLE_KEY_APPLY_INFO, info);
        bundle.putBoolean(BUNDLE_KEY_IS_APPROVAL, isApproval);
        // This is the only factory that writes the current-user flag that allows revoke and
        // re-apply.
        bundle.putBoolean(BUNDLE_KEY_IS_CURRENT, isCurrentSelf);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Reads the launch extras into fields and sets the title from the function name. A missing
     * type or a null ApplyInfo ends in IllegalArgumentException, so a caller must use one of the
     * newIntent factories.
     */
    private void handIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyType = bundle.getInt(BUNDLE_KEY_APPLY_TYPE, -1);
            mApplyInfo = (ApplyInfo) bundle.getSerializable(BUNDLE_KEY_APPLY_INFO);
            isApproval = bundle.getBoolean(BUNDLE_KEY_IS_APPROVAL, false);
            isCurrentUser = bundle.getBoolean(BUNDLE_KEY_IS_CURRENT, false);
            setHeadTitle(mApplyInfo.getFunc_name());
        }
        if (applyType == -1 || mApplyInfo == null) {
            throw new IllegalArgumentException("type or ApplyInfo can't be null");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are refreshed here; no views are rebound and no requests are repeated.
        handIntent();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // handIntent must run first because initStubView and configStubViewData read applyType and
        // mApplyInfo.
        handIntent();
        initContentView();
    }

    private void initContentView() {
        // Loading overlay; it is hidden once generic detail data is bound or found empty.
        mLoadView = getViewById(R.id.approval_detail_loadingView);
        mLinearLayout_attachContent = getViewById(R.id.apply_common_file);
        mBottomLayout = getViewById(R.id.apply_detail_approval);
        mFileRecyclerView = getViewById(R.id.apply_common_file_recyclerView);
        mFlowRecyclerView = getViewById(R.id.approval_flow_list);
        mViewStub = getViewById(R.id.apply_detail_stub_content);
        mViewRevoke = getViewById(R.id.apply_detail_revoke);
        mTextRevokeReason = getViewById(R.id.apply_common_revoke_reason);
        approvalStatusView = getViewById(R.id.apply_approval_status_layout);
        mLinkLayout = getViewById(R.id.apply_detail_link_recycler);
        mTextViewStatus = getViewById(R.id.apply_common_approval_status);
        mRevokeReasonLayout = getViewById(R.id.apply_approval_status_reason);
        mViewReNew = getViewById(R.id.apply_detail_again_apply);
        ((TextView) getViewById(R.id.apply_detail_file_content)).setText(getResources().getString(R.string.apply_label_file) + "：");
        ((TextView) getViewById(R.id.apply_detail_status)).setText(getResources().getString(R.string.apply_label_approval_status) + "：");
        ((TextView) getViewById(R.id.apply_detail_revoke_reason)).setText(getResources().getString(R.string.apply_label_revoke_reason) + "：");
        // Created before initStubView, since configStubViewData sends its requests through it.
        applyApiManager = new ApplyApiManager(this);
        initStubView();
    }

    private void initStubView() {
        // Relabels the reject button before the bar is configured; setIsOpenBack below then
        // receives the same can_back flag.
        if (applyType == APPLY_LEAVE && !mApplyInfo.isCan_back()) {
            mBottomLayout.setBottomRejectText(getResources().getString(R.string.apply_label_back));
        }
        mViewStub.setLayoutResource(R.layout.apply_item_other_apply);
        if (mViewStub.getLayoutResource() == 0) {
            return;
        }
        // The stub must be inflated before the requests start so the ApplyDetailLayout with id
        // apply_other_type_content exists when the generic detail is bound.
        mViewStub.inflate();
        configStubViewData();
        mBottomLayout.setVisibility(isApproval ? View.VISIBLE : View.GONE);
        mBottomLayout.setIsOpenBack(mApplyInfo.isCan_back());
        mBottomLayout.setOnBottomClickListener(new ApprovalBottomLayout.OnBottomClickListener() {
            @Override
            public void onBottomClick(boolean isApproval) {
                // Picked approvers stay null when the flow list never loaded, and modifyData stays
                // null when the form view is absent.
                int[] info = null;
                ApplyDetailLayout cusLayout = getViewById(R.id.apply_other_type_content);
                if (mFlowAdapter != null) {
                    info = mFlowAdapter.getPickUserResult();
                }
                String modifyData = null;
                if (cusLayout != null) {
                    modifyData = cusLayout.getCusModifyData();
                }
                // 0：同意，1：拒绝
                if (isApproval) {
                    // Action code 0 opens the deal screen for agree and 1 for reject, both under
                    // the bottom bar's request code.
                    ActivityHelper.startActivityForResult(ApplyDetailActivity.this, ApplyDealActivity.newIntent(getContext(), 0, mApplyInfo, form_code, modifyData, info), ApprovalBottomLayout.getRequestCodeApprovalAction());
                } else {
                    ActivityHelper.startActivityForResult(ApplyDetailActivity.this, ApplyDealActivity.newIntent(getContext(), 1, mApplyInfo, form_code, modifyData, info), ApprovalBottomLayout.getRequestCodeApprovalAction());
                }
            }

            @Override
            public void onBottomBackClick() {
                int[] info = null;
                if (mFlowAdapter != null) {
                    info = mFlowAdapter.getPickUserResult();
                }
                String modifyData = null;
                ApplyDetailLayout cusLayout = getViewById(R.id.apply_other_type_content);
                if (cusLayout != null) {
                    modifyData = cusLayout.getCusModifyData();
                }
                // Action code 2 opens the deal screen for send-back, with the same picked
                // approvers and edited form data.
                ActivityHelper.startActivityForResult(ApplyDetailActivity.this, ApplyDealActivity.newIntent(getContext(), 2, mApplyInfo, form_code, modifyData, info), ApprovalBottomLayout.getRequestCodeApprovalAction());
            }
        });
        mViewRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String businessKey = mApplyInfo.getBusiness_key();
                showRevokeDialog(businessKey);
            }
        });
        // Uses whichever model has loaded: the leave model for holiday or travel, otherwise the
        // overtime detail. If nothing has loaded yet the click does nothing.
        mViewReNew.setOnClickListener(v -> {
            if (mLeaveHolidayModel != null) {
                if (applyType == APPLY_HOLIDAY) {
                    ActivityHelper.startActivityForResult(this, ApplyHolidayActivity.newIntent(getContext(), mLeaveHolidayModel), REQUEST_CODE_RENEW);
                } else if (applyType == APPLY_TRAVEL) {
                    ActivityHelper.startActivityForResult(getContext(), ApplyTravelActivity.newIntent(getContext(), mLeaveHolidayModel), REQUEST_CODE_RENEW);
                }
            } else if (applyType == APPLY_OVER_TIME && mOverTimeDetail != null) {
                ActivityHelper.startActivityForResult(getContext(), ApplyWorkActivity.newIntent(getContext(), mOverTimeDetail), REQUEST_CODE_RENEW);
            }
        });
    }

    /**
     * Reads the saved login response JSON from preferences and returns its token_id. Returns null
     * when nothing is stored, when parsing throws (the exception is printed) or when the key is
     * absent.
     */
    public static String getToken_2(Context context) {
        String token_id = null;
        JSONObject result = null;

        try {
            String result_str = PreferencesHelper.getString(context, PreferencesConstant.KEY_LOGINED_RESPONSE, null);
            if (!ObjectUtil.isEmpty(result_str)) {
                result = JSON.parseObject(result_str);
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            token_id = result.getString("token_id");
        }

        return token_id;
    }

    /**
     * 显示撤销dialog
     */
    private void showRevokeDialog(final String businessKey) {
        // The listener is attached only when the dialog is first created.
        if (mRevokeDialog == null) {
            mRevokeDialog = RevokeTipsDialog.newInstance();
            mRevokeDialog.setOnActionClickListener(new RevokeTipsDialog.ActionClickListener() {
                @Override
                public void onSureActionClick(String reason) {
                    // Progress is shown before the request; mRevokeCallBack dismisses it on both
                    // success and error.
                    applyApiManager.showProgress();
                    applyApiManager.revokeApplyBySelf(businessKey, reason, mRevokeCallBack);
                }
            });
        }
        mRevokeDialog.show(getSupportFragmentManager(), "showRevokeDialog");
    }

    /**
     * Sends every detail request. The type-specific detail is fetched only for overtime, holiday
     * and travel, using the business key up to the first underscore. The generic detail and the
     * approval flow are fetched for every type. Any exception, such as a null business key, is
     * printed and the screen closes.
     */
    private void configStubViewData() {
        if (mApplyInfo == null) {
            return;
        }
        String businessKey = mApplyInfo.getBusiness_key();
        String procInstId = mApplyInfo.getProc_inst_id();
        String nodeId = mApplyInfo.getNode_id();
        try {
            String id = businessKey.split("_")[0];
            if (applyType == APPLY_OVER_TIME) {
                applyApiManager.getOverTimeApplyDetail(id, mOverTimeCallBack);
            } else if (applyType == APPLY_HOLIDAY || applyType == APPLY_TRAVEL) {
                applyApiManager.getLeaveApplyDetail(id, mLeaveCallBack);
            }
            applyApiManager.getOtherApplyDetail(businessKey, nodeId, mOtherApplyCallBack);
            getApprovalFlows(businessKey, procInstId);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Empty files leave the attachment section as it was. Otherwise it shows a four-column grid of
     * attachments built from the comma list.
     */
    private void initGridViewAndListener(String files) {
        if (TextUtils.isEmpty(files)) {
            return;
        }

        mLinearLayout_attachContent.setVisibility(View.VISIBLE);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mFileRecyclerView.setLayoutManager(manager);
        mFileRecyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 10, false, false));


        ApprovalAttachAdapter mAttachAdapter = new ApprovalAttachAdapter(getContext());
        mFileRecyclerView.setAdapter(mAttachAdapter);

        imageListData = (ArrayList<String>) getUploadImageList(files);
        mAttachAdapter.updateList(imageListData);
        mAttachAdapter.setOnItemClickListener(new ApprovalAttachAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Spaces are encoded only for the type check and the download, e.g. "a b.pdf"
                    // becomes "a%20b.pdf"; the image preview gets the unencoded list.
                    String filePath = imageListData.get(position).replaceAll(" ", "%20");
                    // Images open a preview of all attachments starting at the clicked one. Other
                    // types are downloaded or opened from cache.
                    if (FileUtils.isImageType(filePath)) {
                        PhotoPreview.builder()
                                .setPhotos(imageListData)
                                .setCurrentItem(position)
                                .setShowDeleteButton(false)
                                .start(ApplyDetailActivity.this);
                    } else {
                        showDownLoadTips(filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A path that makes the preview or download code throw only shows a toast, and
                    // the screen stays open.
                    ToastUtil.show(getContext(), "文件地址错误");
                }
            }
        });
    }


    /**
     * The cache file name is the last path segment of the URL, e.g. ".../doc/a.pdf" becomes
     * cacheDir + "/a.pdf". An existing copy is opened without downloading again.
     */
    private void showDownLoadTips(String filePath) {
        File cacheDir = getContext().getCacheDir();
        if (cacheDir != null) {
            final String targetPath = cacheDir.getAbsolutePath() + getFileName(filePath);
            if (FileUtils.exists(targetPath)) {
                FileUtils.openFile(getContext(), targetPath);
            } else {
                showDialogTips(filePath, targetPath);
            }
        }
    }

    /**
     * Keeps the last '/' in the result, which is why showDownLoadTips can append it to the cache
     * path without adding a separator.
     */
    private String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf("/"), path.length());
    }

    /**
     * Shows a dimmed spinner, starts the download and then links dialog cancellation to the
     * download handle. downloadAttachFile assigns mDownloadHandler before the cancel listener is
     * attached.
     */
    private void showDialogTips(final String path, final String targetPath) {

        final ProgressHUD dialog = ProgressHUD.create(this)
                .setStyle(ProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.dl_waiting))
                .setDimAmount(0.5f);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        /**
         * 封装的下载接口
         */
        downloadAttachFile(path, targetPath, dialog);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDownloadHandler.cancel();
            }
        });

    }

    /**
     * Success dismisses the dialog and opens the saved file. Failure only dismisses it.
     * Cancellation deletes the partly written target so a later click does not mistake it for a
     * cached copy.
     */
    private void downloadAttachFile(String path, final String targetPath, final ProgressHUD dialog) {
        mDownloadHandler = HttpHelper.downLoadFile(path, targetPath, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog.dismiss();
                FileUtils.openFile(getContext(), targetPath);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                FileUtils.delete(targetPath);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percent of bytes received, e.g. 512 of 2048 gives 25; the float is cut to an int
                // for the dialog.
                final float percent = (float) current / total * 100;
                dialog.setProgress((int) (percent));
            }
        });

    }

    /**
     * Splits the comma list and prefixes each path with the API base URL, e.g. "a.png,b.pdf" gives
     * two absolute URLs in the same order.
     */
    private List<String> getUploadImageList(String files) {
        List<String> list = new ArrayList<>();
        String[] pics = files.split(",");
        for (String pic : pics) {
            list.add(RetrofitManager.BASE_URL + pic);
        }
        return list;
    }

    /**
     * 绑定加班申请
     */
    private void bindOverTimeData(OverTimeDetail flow) {
        // Fills the overtime section: server times are in seconds and are multiplied by 1000 for
        // the date formatter. The compensation row and limit-warning row are hidden when their
        // text is empty.
        TextView text_content_type = getViewById(R.id.apply_common_flow_type);
        TextView text_content_startTime = getViewById(R.id.apply_common_flow_beginTime);
        TextView text_content_endTime = getViewById(R.id.apply_common_flow_endTime);
        LinearLayout linearLayout_off = getViewById(R.id.apply_common_flow_offLayout);
        TextView text_off_type = getViewById(R.id.apply_common_flow_offType);
        TextView text_content_duration = getViewById(R.id.apply_common_flow_duration);
        TextView text_content_reason = getViewById(R.id.apply_common_flow_reason);
        View mViewLimit = getViewById(R.id.apply_label_limit_tips_layout);
        TextView mTextTipsLimit = getViewById(R.id.apply_label_limit_tips);

        text_content_type.setText(getResources().getString(R.string.calendar_label_work));
        text_content_startTime.setText(DateFormatUtil.getOverTimeFormatDate(flow.getStarttime() * 1000L));
        text_content_endTime.setText(DateFormatUtil.getOverTimeFormatDate(flow.getEndtime() * 1000L));
        text_content_reason.setText(TextUtils.isEmpty(flow.getReason()) ? getString(R.string.common_label_empty) : flow.getReason());
        linearLayout_off.setVisibility(TextUtils.isEmpty(flow.getCompensateType()) ? View.GONE : View.VISIBLE);
        text_off_type.setText(TextUtils.isEmpty(flow.getCompensateType()) ? "" : flow.getCompensateType());
        text_content_duration.setText(TextUtils.isEmpty(flow.getDuration()) ? "" : flow.getDuration());
        mViewLimit.setVisibility(TextUtils.isEmpty(flow.getOtlimitWarn()) ? View.GONE : View.VISIBLE);
        // The limit warning is rendered as HTML markup, not as plain text.
        mTextTipsLimit.setText(TextUtils.isEmpty(flow.getOtlimitWarn()) ? "" : Html.fromHtml(flow.getOtlimitWarn()));


        // Attachments are bound first, then the status row from the same detail.
        initGridViewAndListener(flow.getFiles());

        configApprovalStatusView(flow);
    }

    /**
     * 绑定其他view
     */
    private void bindCommonView() {
        // Sets only the fixed label texts of the common section from string resources; it binds no
        // values.
        TextView typeTextView = getViewById(R.id.apply_label_type);
        TextView startTextView = getViewById(R.id.apply_label_startTime);
        TextView endTextView = getViewById(R.id.apply_label_endTime);
        TextView durationTextView = getViewById(R.id.apply_label_duration);
        TextView offTextView = getViewById(R.id.apply_label_offerType);
        TextView travelTextView = getViewById(R.id.apply_label_travel);
        TextView reasonTextView = getViewById(R.id.apply_label_reason);

        typeTextView.setText(getResources().getString(R.string.apply_label_apply_type));
        startTextView.setText(getResources().getString(R.string.apply_label_start));
        endTextView.setText(getResources().getString(R.string.apply_label_end));
        durationTextView.setText(getResources().getString(R.string.apply_label_duration));
        offTextView.setText(getResources().getString(R.string.apply_work_compensate));
        travelTextView.setText(getResources().getString(R.string.apply_travel_address));
        reasonTextView.setText(getResources().getString(R.string.apply_label_reason));
    }

    /**
     * Reads status and revoke reason from either detail type; any other object leaves status -1,
     * which changes nothing. Status 9 with a non-empty reason shows the reason. Status 8 shows the
     * revoke-in-progress label and hides the reason row. The view is never hidden here.
     */
    private void configApprovalStatusView(Object object) {
        int approval_status = -1;
        String revoke_reason = null;
        if (object instanceof OverTimeDetail) {
            OverTimeDetail detail = (OverTimeDetail) object;
            approval_status = detail.getApproveStatus();
            revoke_reason = detail.getRevokeReason();
        } else if (object instanceof LeaveHolidayModel) {
            LeaveHolidayModel model = (LeaveHolidayModel) object;
            approval_status = model.getApproveStatus();
            revoke_reason = model.getRevokeReason();
        }
        if (!TextUtils.isEmpty(revoke_reason) && approval_status == 9) {
            approvalStatusView.setVisibility(View.VISIBLE);
            mTextRevokeReason.setText(revoke_reason);
        } else if (approval_status == 8) {
            approvalStatusView.setVisibility(View.VISIBLE);
            mTextViewStatus.setText(getResources().getString(R.string.apply_label_revoke_ing));
            mRevokeReasonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定其他类型申请数据
     */
    private void bindOtherApplyData(String model, String files) {
        // Wires the related-process list before setContent, then binds the form, builds the
        // attachments and hides the loading view.
        final ApplyDetailLayout mApplyDetailLayout = getViewById(R.id.apply_other_type_content);
        mApplyDetailLayout.setLinkActivity(this);
        mApplyDetailLayout.setOnLinkHistoryListener(new ApplyDetailLayout.LinkHistoryListener() {
            @Override
            public void onLinkHistoryVisible(String linkJson) {
                // The list is visible only for non-empty JSON. Each call adds a new decoration and
                // a new adapter to the same RecyclerView.
                mLinkLayout.setVisibility(!TextUtils.isEmpty(linkJson) ? View.VISIBLE : View.GONE);
                List<AppLinkModel> linkModelList = JSONArray.parseArray(linkJson, AppLinkModel.class);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                mLinkLayout.setLayoutManager(linearLayoutManager);
                mLinkLayout.addItemDecoration(new LineItemMarginDecorator(getContext(), 0, 0));
                ApplyLinkAdapter mLinkAdapter = new ApplyLinkAdapter();
                mLinkAdapter.bindToRecyclerView(mLinkLayout);
                mLinkAdapter.setNewData(linkModelList);
                mLinkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        AppLinkModel linkModel = (AppLinkModel) mLinkAdapter.getData().get(position);
                        // The link's own URL is joined with "&token_id=" and the saved login
                        // token, e.g. "page?id=3" becomes BASE_URL + "page?id=3&token_id=" +
                        // token; with no saved token the text "null" is appended.
                        String url = RetrofitManager.BASE_URL + linkModel.getLink_url() + "&token_id=" + getToken_2(getContext());
                        String up = url;
                        ActivityHelper.startActivity(getContext(), AdvanceWebActivity.newIntent(getContext(), up, linkModel.getLink_name()));
                    }
                });
            }
        });
        mApplyDetailLayout.setContent(model, isApproval);
        initGridViewAndListener(files);
        mLoadView.setVisibility(View.GONE);
    }

    /**
     * 请假布局
     */
    private void bindLeaveHolidayData(LeaveHolidayModel flow) {
        // Half-day suffixes: "A" maps to the start-half label and any other non-empty value to the
        // end-half label. Only the first time period is shown, and the time rows stay unset when
        // there is none.
        String shalfday = " " + getResources().getString(R.string.apply_holiday_half_start);
        String ehalfday = " " + getResources().getString(R.string.apply_holiday_half_end);

        TextView text_content_type = getViewById(R.id.apply_common_flow_type);
        TextView text_content_startTime = getViewById(R.id.apply_common_flow_beginTime);
        TextView text_content_endTime = getViewById(R.id.apply_common_flow_endTime);
        TextView text_content_reason = getViewById(R.id.apply_common_flow_reason);
        TextView text_content_duration = getViewById(R.id.apply_common_flow_duration);
        TextView mTextViewLocation = getViewById(R.id.apply_holiday_address);
        View mLayoutAddress = getViewById(R.id.apply_common_flow_addressLayout);

        if (flow.getTimePeriod() != null && flow.getTimePeriod().size() > 0) {
            TimeModel timeModel = flow.getTimePeriod().get(0);
            // E.g. starttime "2020-01-01" with shalfday "A" shows the date, a space and the
            // start-half label.
            String startHalf = TextUtils.isEmpty(timeModel.getShalfday()) ? "" : (timeModel.getShalfday().equals("A") ? shalfday : ehalfday);
            String endHalf = TextUtils.isEmpty(timeModel.getEhalfday()) ? "" : (timeModel.getEhalfday().equals("A") ? shalfday : ehalfday);
            text_content_startTime.setText(String.format("%s%s", timeModel.getStarttime(), startHalf));
            text_content_endTime.setText(String.format("%s%s", timeModel.getEndtime(), endHalf));
        }
        text_content_type.setText(flow.getLeaveName());
        text_content_reason.setText(TextUtils.isEmpty(flow.getReason()) ? getString(R.string.common_label_empty) : flow.getReason());
        text_content_duration.setText(TextUtils.isEmpty(flow.getDuration()) ? "" : flow.getDuration());
        View mViewWedding = getViewById(R.id.apply_holiday_detail_wedding_date);
        TextView mTextViewWedding = getViewById(R.id.apply_txt_wedding_date);
        // Wedding, expected and manufacture dates each show their row only when the text is
        // non-empty.
        mViewWedding.setVisibility(TextUtils.isEmpty(flow.getWeddingDate()) ? View.GONE : View.VISIBLE);
        mTextViewWedding.setText(TextUtils.isEmpty(flow.getWeddingDate()) ? "" : flow.getWeddingDate());
        View mViewBirth = getViewById(R.id.apply_holiday_detail_due_date);
        TextView mTextViewBirth = getViewById(R.id.apply_txt_due_date);
        mViewBirth.setVisibility(TextUtils.isEmpty(flow.getExpectedDate()) ? View.GONE : View.VISIBLE);
        mTextViewBirth.setText(TextUtils.isEmpty(flow.getExpectedDate()) ? "" : flow.getExpectedDate());
        View mViewManufacturer = getViewById(R.id.apply_holiday_detail_delivery_date);
        TextView mTextViewManufacturer = getViewById(R.id.apply_txt_delivery_date);
        mViewManufacturer.setVisibility(TextUtils.isEmpty(flow.getManufactureDate()) ? View.GONE : View.VISIBLE);
        mTextViewManufacturer.setText(TextUtils.isEmpty(flow.getManufactureDate()) ? "" : flow.getManufactureDate());

        TextView mTextViewAddressTip = getViewById(R.id.apply_label_travel);
        String address_tip = "";
        // Leave type definitions 14 and 16 label the address row as work location; all others use
        // the travel-address label.
        if (flow.getLeaveTypeDef() != 0 && ((flow.getLeaveTypeDef() == 14) || (flow.getLeaveTypeDef() == 16))) {
            address_tip = getResources().getString(R.string.apply_label_work_location);
        } else {
            address_tip = getResources().getString(R.string.apply_travel_address);
        }
        mTextViewAddressTip.setText(address_tip);

        // The address row is hidden when province, city and county are all empty.
        String addr = getTravelAddress(flow);
        mLayoutAddress.setVisibility(TextUtils.isEmpty(addr) ? View.GONE : View.VISIBLE);
        mTextViewLocation.setText(addr);

        initGridViewAndListener(flow.getFiles());

        configApprovalStatusView(flow);
    }

    /**
     * 获取出差地点
     */
    private String getTravelAddress(LeaveHolidayModel flow) {
        // Null or empty parts become "", and the parts are joined with no separator, e.g. province
        // "A" plus city "B" gives "AB".
        String province = TextUtils.isEmpty(flow.getProvince_txt()) ? "" : flow.getProvince_txt();
        String city = TextUtils.isEmpty(flow.getCity_txt()) ? "" : flow.getCity_txt();
        String county = TextUtils.isEmpty(flow.getCounty_txt()) ? "" : flow.getCounty_txt();
        return province + city + county;
    }

    /**
     * 绑定离职申请
     */
    private void bindQuiteData(QuiteModel flow) {
        // The resignation date arrives in seconds and is multiplied by 1000 before formatting.
        TextView mTextViewReason = getViewById(R.id.apply_quite_flow_reason);
        TextView mTextViewTime = getViewById(R.id.apply_quite_flow_time);
        TextView mTextViewQuiteReason = getViewById(R.id.apply_quite_reason);

        mTextViewQuiteReason.setText(flow.getDemissionReasonName());
        mTextViewReason.setText(flow.getReasonDesc());
        mTextViewTime.setText(DateFormatUtil.getQuiteTimeFormatDate(flow.getDemissionDate() * 1000L));
        initGridViewAndListener(flow.getFileUrl());
    }

    /**
     * 获取审批流程
     */
    public void getApprovalFlows(String businessKey, String procInstId) {
        // On success the flow list is built first, then the revoke check runs against the same
        // list. On error the failure is only logged, so the revoke and re-apply buttons keep their
        // layout defaults.
        applyApiManager.getApprovalFlows(businessKey, procInstId, new HttpCallBack<ApprovalFlowResult>() {
            @Override
            public void onSuccessful(ApprovalFlowResult result) {
                configFlowAdapter(result.getFlowList(), result.getExt());
                checkIsCanRevokeApply(result.getFlowList());
            }

            @Override
            public void onError(String error) {
                LogUtils.e("getApprovalFlows error:" + error);
            }
        });
    }

    /**
     * Revoking is possible only when the last flow entry has no choice yet, the type is holiday,
     * overtime, travel, sign adjust or patch sign, and the viewer is the applicant. A null or
     * empty list gives false.
     */
    private boolean isCanRevoke(List<ApprovalFlowsInfo> list) {
        boolean revokeFlag = false;
        if (list != null && list.size() > 0) {
            // 获取最后一个审批人
            ApprovalFlowsInfo info = list.get(list.size() - 1);
            // 最后一个审批人尚未做出选择
            if (TextUtils.isEmpty(info.getChoice())) {
                if (applyType == APPLY_HOLIDAY
                        || applyType == APPLY_OVER_TIME
                        || applyType == APPLY_TRAVEL
                        || applyType == APPLY_SIGN_ADJUST
                        || applyType == APPLY_PATCH_SIGN) {
                    revokeFlag = isCurrentUser;
                }
            }
        }
        return revokeFlag;
    }

    private void checkIsCanRevokeApply(List<ApprovalFlowsInfo> flowResult) {
        // Asks the server whether revoking is enabled at all.
        applyApiManager.isCanRevokeApply(new HttpCallBack<Boolean>() {
            @Override
            public void onSuccessful(Boolean result) {
                // 检查，当前这一条审批是否可撤销
                boolean revokeFlag = false;

                // All four conditions must hold: not opened by an approver, the flow check passes,
                // approvalStatus is not 9, and the server allows it.
                revokeFlag = !isApproval && isCanRevoke(flowResult)
                        && approvalStatus != 9
                        && result;
                mViewRevoke.setVisibility(revokeFlag ? View.VISIBLE : View.GONE);
                // Re-apply is considered only when revoke is hidden, so the two buttons never show
                // together.
                handleReNewApply(!revokeFlag);
            }

            @Override
            public void onError(String error) {
                // When the server check fails, revoke is hidden and re-apply is still evaluated.
                mViewRevoke.setVisibility(View.GONE);
                handleReNewApply(true);
            }
        });
    }

    /**
     * 是否显示重新申请按钮
     *
     * @param shown
     */
    private void handleReNewApply(boolean shown) {
        // Func types "1", "2" and "45" equal the holiday, overtime and travel type codes, the only
        // ones the re-apply click handles. The button shows only when allowed by the caller, the
        // status is "back" and the applicant is viewing.
        boolean isRenewType = false;
        if (!TextUtils.isEmpty(mApplyInfo.getFunc_type())) {
            isRenewType = (mApplyInfo.getFunc_type().equals("1") || mApplyInfo.getFunc_type().equals("2") || mApplyInfo.getFunc_type().equals("45"));
        }
        mViewReNew.setVisibility(shown && !TextUtils.isEmpty(mApplyInfo.getStatus()) && mApplyInfo.getStatus().equals("back") && isRenewType && isCurrentUser ? View.VISIBLE : View.GONE);
    }

    /**
     * 配置审批流程adapter
     */
    private void configFlowAdapter(List<ApprovalFlowsInfo> flows, List<ApprovalNodeUser> nodeUsers) {
        // Nothing is built for an empty or null flow list, so mFlowAdapter stays null and approval
        // actions send no picked approvers.
        if (flows != null && flows.size() > 0) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mFlowRecyclerView.setLayoutManager(manager);
            mFlowAdapter = new ApprovalFlowAdapter(getContext(), mApplyInfo.isSelect_next(), mApplyInfo.isAdd_sign());
            mFlowAdapter.updateListData(flows, getEmpUserModel(), nodeUsers);
            mFlowAdapter.bindToRecyclerView(mFlowRecyclerView);
            mFlowAdapter.setOnPickApprovalListener(new ApprovalFlowAdapter.OnPickApprovalListener() {
                @Override
                public void onPickClick(boolean isNext, String taskId) {
                    // Choosing the next approver uses the application's own task id; choosing for
                    // another node uses that node's task id. The current pick's employee id is
                    // passed to preselect it, and the result returns under request code 7.
                    ApprovalUser user = mFlowAdapter.getPickUser(isNext);
                    String id = null;
                    if (isNext) {
                        id = mApplyInfo.getTask_id();
                    } else {
                        id = taskId;
                    }
                    ActivityHelper.startActivityForResult(ApplyDetailActivity.this, PickApprovalUserActivity.newIntent(getContext(), mApplyInfo.getFunc_type(), id, isNext, user != null ? user.getEmpid() : null), 7);
                }
            });
        }
    }

    /**
     * Builds the applicant card from ApplyInfo; the adapter receives null when there is no
     * ApplyInfo.
     */
    private EmpUserModel getEmpUserModel() {
        if (mApplyInfo == null) {
            return null;
        }
        EmpUserModel model = new EmpUserModel();
        model.setPhotoUrl(mApplyInfo.getPhoto_url());
        model.setPostName(mApplyInfo.getPost_name());
        model.setEmpName(mApplyInfo.getEmp_name());
        return model;
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled child screens change nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == ApprovalBottomLayout.getRequestCodeApprovalAction()) {
                parseHandleResult();
            } else if (requestCode == 7) {
                if (data != null) {
                    // The picked user is written into the flow adapter; a missing flag counts as
                    // the next-approver slot.
                    boolean isNext = data.getBooleanExtra("BUNDLE_KEY_IS_NEXT", true);
                    ApprovalUser user = (ApprovalUser) data.getSerializableExtra("BUNDLE_KEY_PICK_USER");
                    mFlowAdapter.updateApprovalUser(isNext, user);
                }
            } else if (requestCode == REQUEST_CODE_RENEW) {
                // The renewed item's business key is broadcast so list screens can update, then
                // this screen closes.
                Intent intent = new Intent("BUNDLE_KEY_RENEW_ITEM");
                intent.putExtra("BUNDLE_KEY_RENEW_ITEM", mApplyInfo.getBusiness_key());
                sendBroadcast(intent);
                finish();
            }
        }
    }

    /**
     * Final step after a revoke or an approval action: returns the business key to the caller,
     * broadcasts REFRESH_FLOW_ACTION for other listeners and closes the screen.
     */
    private void parseHandleResult() {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_BUSINESS_KEY, mApplyInfo.getBusiness_key());
        setResult(RESULT_OK, intent);
        sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
        finish();
    }
}
