/*
 * Shows a sign-in or sign-out record that was flagged as abnormal and lets the user submit a
 * correction request with a reason, a corrected time, an address choice and attached images. The
 * launching intent carries a SignResult, which parseSignResultData uses to fill the views and to
 * seed the shared image list and modifyTime. Submitting checks the reason first. If images are
 * attached, they are uploaded and the correction request is sent from the upload callback;
 * otherwise the request is sent directly. mHttpCallBack closes the screen on success. Every change
 * to the image list is applied to both imageListData and the adapter so their indexes stay
 * aligned.
 */
package com.selsalin.caidaocloud.ui.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyPickFileAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ModifySignReq;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.ui.view.ItemSpaceDecoration;
import com.selsalin.caidaocloud.util.DateUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.SwitchTypeButton;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the time row and the submit button itself, and receives the picked time
 * through onDateSet.
 */
public class ApplySignModifyActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    /**
     * Reason codes matched against SignResult.getReason(); a match on TIME_ERROR or LOCAL_ERR
     * reveals the time or address section.
     */
    private static final String LOCAL_ERR       = "LOCAL_ERR";
    private static final String TIME_ERROR      = "TIME_ERR";
    private static final String DEVICE_ERR      = "DEVICE_ERR";
    /**
     * Upper limit on attached images; the picker is asked only for the remaining slots.
     */
    private static final int    MAX_COUNT       = 8;
    /**
     * Intent extra keys written by newIntent and read back in beforeInitView.
     */
    private static final String BUNDLE_KEY_SIGN_RESULT = "BUNDLE_KEY_SIGN_RESULT";
    private static final String BUNDLE_KEY_IS_DETAIL = "BUNDLE_KEY_IS_DETAIL";

    private TextView                    mTextViewSignTime;
    private TextView                    mTextViewErrorTime;
    private TextView                    mTextViewAddress;
    private TextView                    mTextViewErrorAddress;
    private TextView                    mTextViewModifyTime;

    private EditText                    mEditTextReason;

    private ApplyPickFileAdapter        mApplyPickFileAdapter;

    private SwitchTypeButton            mSwitchTime;
    private SwitchTypeButton            mSwitchAddress;

    private View                        mTimeLayout;
    private View                        mAddressLayout;
    private View                        mModifyTopTimeLayout;
    private View                        mModifyTopAddressLayout;

    private LinearLayout                mModifyTimeLayout;
    private LinearLayout                mAddressInputLayout;

    /**
     * Holds full URLs of files already stored on the server plus local paths of newly picked
     * images, and the whole list is passed to the upload when submitting.
     */
    private ArrayList<String>           imageListData = new ArrayList<>();

    private SignResult                  mSignResult;                        //签到/退信息

    private PermissionCheckProxy        permissionCheckProxy;

    private SignApiManager              mSignApiManager;

    /**
     * Corrected time in milliseconds; the server record uses seconds, so it is multiplied by 1000
     * on load and divided by 1000 on submit.
     */
    private long                        modifyTime;

    /**
     * Read-only mode: hides the submit button, makes the reason field unfocusable and is passed to
     * the adapter.
     */
    private boolean                     isDetail;

    /**
     * Set just before opening the preview or the picker so onActivityResult knows whether the
     * returned list replaces or extends the current one.
     */
    private boolean                     isPreviewMode;


    /**
     * Without the detail flag the extra is absent, so beforeInitView falls back to false and the
     * screen is editable.
     */
    public static Intent newIntent(Context context, SignResult signResult){
        Intent intent = new Intent(context, ApplySignModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_SIGN_RESULT, signResult);
        return intent;
    }

    public static Intent newIntent(Context context, SignResult signResult, boolean isDetail) {
        Intent intent = new Intent(context, ApplySignModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_SIGN_RESULT, signResult);
        intent.putExtra(BUNDLE_KEY_IS_DETAIL, isDetail);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Null if the extra is missing; parseSignResultData then leaves every view at its layout
        // default.
        mSignResult = (SignResult) getIntent().getSerializableExtra(BUNDLE_KEY_SIGN_RESULT);
        isDetail = getIntent().getBooleanExtra(BUNDLE_KEY_IS_DETAIL, false);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_sign_modify;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTextViewSignTime = findViewById(R.id.apply_sign_result_time);
        mTextViewErrorTime = findViewById(R.id.apply_sign_result_error_time);

        mTextViewAddress = findViewById(R.id.apply_sign_result_address);
        mTextViewErrorAddress = findViewById(R.id.apply_sign_result_error_address);

        mTextViewModifyTime = findViewById(R.id.apply_sign_result_modify_time_result);

        mSwitchTime = findViewById(R.id.apply_sign_result_modify_time);
        mSwitchAddress= findViewById(R.id.apply_sign_result_modify_address);

        mEditTextReason = findViewById(R.id.apply_sign_result_modify_reason);

        mTimeLayout = findViewById(R.id.apply_sign_result_timeLayout);
        mModifyTopTimeLayout = findViewById(R.id.apply_modify_time_layout);
        mModifyTopAddressLayout = findViewById(R.id.apply_modify_address_layout);
        mAddressLayout = findViewById(R.id.apply_sign_result_addressLayout);

        mModifyTimeLayout = findViewById(R.id.apply_sign_result_time_layout);
        RecyclerView recyclerViewFiles = findViewById(R.id.apply_sign_result_file);

        Button btnSubmit = findViewById(R.id.apply_sign_result_submit);
        mAddressInputLayout= findViewById(R.id.apply_sign_result_address_layout);

        btnSubmit.setVisibility(isDetail ? View.GONE : View.VISIBLE);
        mEditTextReason.setFocusable(!isDetail);

        // Four attachment thumbnails per row.
        recyclerViewFiles.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        recyclerViewFiles.addItemDecoration(new ItemSpaceDecoration(R.dimen.dp_10, getContext()));

        permissionCheckProxy = new PermissionCheckProxy();
        recyclerViewFiles.setAdapter(mApplyPickFileAdapter = new ApplyPickFileAdapter(isDetail));
        mApplyPickFileAdapter.setOnItemClickListener(new ApplyPickFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path, boolean isSafeRead) {
                // The preview gets the whole list and starts at the tapped index; the delete
                // button is hidden when the adapter reports isSafeRead.
                isPreviewMode = true;
                PhotoPreview.builder()
                        .setPhotos(imageListData)
                        .setCurrentItem(position)
                        .setShowDeleteButton(!isSafeRead)
                        .start(ApplySignModifyActivity.this);
            }

            @Override
            public void onAddImageItem() {
                isPreviewMode = false;
                permissionCheckProxy.requestStorageCheck(ApplySignModifyActivity.this, new PermissionCheckProxy.Callback() {
                    @Override
                    public void granted() {
                        // Requests only the free slots, e.g. with 3 images attached the picker
                        // allows at most 8 - 3 = 5 more.
                        PhotoPicker.builder()
                                .setPhotoCount(MAX_COUNT - imageListData.size())
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setPreviewEnabled(false)
                                .start(ApplySignModifyActivity.this, PhotoPicker.REQUEST_CODE);
                    }

                    @Override
                    public void checkFailed(boolean neverAskAgain) {
                        // A plain denial is ignored silently; only a permanent denial tells the
                        // user to enable storage access in settings.
                        if(neverAskAgain){
                            ToastUtil.show(getContext(), "请开启存储权限");
                        }
                    }
                });
            }

            @Override
            public void onItemDeleteClick(int position, String path) {
                // Removing from both the list and the adapter keeps positions matched, so later
                // taps and deletes use the right index.
                imageListData.remove(position);
                mApplyPickFileAdapter.removeItemImageFile(position);
            }
        });

        mSwitchTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The time row is shown only while this switch is on; modifyTime itself is sent on
                // submit whatever the switch state.
                mModifyTimeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Nothing reacts here; the address switch is only read by generateSubmitFormData.
        mSwitchAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        setHeadTitle(getResources().getString(R.string.sign_handle_exception_title));

        // Fills the views before the click listeners are attached below.
        parseSignResultData();

        mModifyTimeLayout.setOnClickListener(this);
        mAddressInputLayout.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Does nothing when no record was passed in; otherwise it fills each section from the record.
     */
    private void parseSignResultData(){

        if (mSignResult != null) {

            List<String> errorTypeList = mSignResult.getReason();

            if (errorTypeList.contains(TIME_ERROR)) {
                mTimeLayout.setVisibility(View.VISIBLE);
                mSwitchTime.setEnabled(true);
                // regTime is in seconds, e.g. 1700000000 becomes 1700000000000 ms before
                // formatting.
                mTextViewErrorTime.setText(DateUtil.timeStampToStr(mSignResult.getRegTime() * 1000L));
            }

            if (errorTypeList.contains(LOCAL_ERR)) {
                mAddressLayout.setVisibility(View.VISIBLE);
                mSwitchAddress.setEnabled(true);
                mTextViewErrorAddress.setText(mSignResult.getRegAddr());
            }

            // Replaces the list with one rebuilt from the stored paths, and the adapter receives
            // this same object.
            imageListData = getUploadFileList(mSignResult.getFilePath());

            mApplyPickFileAdapter.setImageListData(imageListData);

            mEditTextReason.setText(TextUtils.isEmpty(mSignResult.getCause()) ? "" : mSignResult.getCause());

            mTextViewSignTime.setText(mSignResult.getNormalDate());
            mTextViewAddress.setText(mSignResult.getNormalAddr());

            // Starts the corrected time at the recorded time so the picker opens there and an
            // unchanged submit sends the original value.
            modifyTime  = mSignResult.getRegTime() * 1000L;
            mTextViewModifyTime.setText(DateUtil.timeStampToKMark(modifyTime));

            // Both top rows follow the same isRegExpApply flag.
            mModifyTopTimeLayout.setVisibility(mSignResult.isRegExpApply() ? View.VISIBLE : View.GONE);
            mModifyTopAddressLayout.setVisibility(mSignResult.isRegExpApply() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Splits a comma-separated path string and prefixes each part with the API base URL, e.g.
     * "a.jpg,b.jpg" gives two full URLs; a null or empty string gives an empty list.
     */
    private ArrayList<String> getUploadFileList(String filePath) {

        ArrayList<String> mUploadFileList = new ArrayList<>();

        if (!TextUtils.isEmpty(filePath)) {

            String[] filePaths = filePath.split(",");
            for (String uploadSubUrl : filePaths) {
                String url = RetrofitManager.BASE_URL + uploadSubUrl;
                mUploadFileList.add(url);
            }
        }

        return mUploadFileList;
    }

    @Override
    public void onClick(View v) {

        // mAddressInputLayout is also registered, but its id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.apply_sign_result_submit:
                submitModifySignResult();
                break;
            case R.id.apply_sign_result_time_layout:
                showDatePickerDialog(modifyTime);
                break;
            default:
                break;
        }
    }


    /**
     * Hour and minute picker; an initial value of 0 falls back to the current time.
     */
    private void showDatePickerDialog(long initialTime) {

        TimePickerDialog mDialogHourMinute = new TimePickerDialog.Builder().setType(Type.HOURS_MINS)
                .setCurrentMilliseconds(initialTime == 0 ? System.currentTimeMillis() : initialTime)
                .setCallBack(ApplySignModifyActivity.this).build();
        mDialogHourMinute.show(getSupportFragmentManager(), "hour-minute");
    }

    private void submitModifySignResult() {

        // Created lazily on first submit and reused by the upload callback and mHttpCallBack.
        if (mSignApiManager == null) mSignApiManager = new SignApiManager(getContext());

        // A reason that is empty after trimming, such as only spaces, is rejected before any
        // network call.
        if (TextUtils.isEmpty(mEditTextReason.getEditableText().toString().trim())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_cause_empty));
        } else {
            // The repeat-tap guard comes after validation, so the empty-reason toast can still
            // show on every tap.
            if (Utils.isDoubleClick(mModifyTimeLayout)) return;
            mSignApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));

            // With attachments the request waits for the upload result so it can include the
            // returned paths; otherwise it goes out at once with no file path.
            if (imageListData != null && imageListData.size() > 0) {

                FileUploadUtil.uploadFile(this, imageListData, new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String uploadResult) {
                        // Converts the upload response into the path string stored in the request.
                        mSignApiManager.applyModifySignResult(generateSubmitFormData(FileUploadUtil.getUploadFileString(uploadResult)),
                                mSignResult.getRecordId(), mSignResult.getForm_data_id(), mHttpCallBack);
                    }

                    @Override
                    public void onError(String msg) {
                        // An upload failure only hides the progress and logs the message; the user
                        // sees no toast and can submit again.
                        mSignApiManager.dismissProgress();
                        LogUtils.d("compress and upload file occur error :" + msg);
                    }
                });

            } else {
                mSignApiManager.applyModifySignResult(generateSubmitFormData(null),
                        mSignResult.getRecordId(), mSignResult.getForm_data_id(), mHttpCallBack);
            }

        }
    }


    /**
     * Builds the request JSON. The address switch picks the normal address when on and the
     * recorded address when off. Time is sent in seconds, and filePath is set only when non-empty.
     * Returns null when there is no record.
     */
    private String generateSubmitFormData(String uploadFilePath) {

        if (mSignResult != null) {

            String cause =  mEditTextReason.getEditableText().toString().trim();
            final ModifySignReq mModifySignReq = new ModifySignReq();
            mModifySignReq.setRecordId(mSignResult.getRecordId());
            mModifySignReq.setReason(cause);
            mModifySignReq.setRegedAddr(mSwitchAddress.isChecked() ? mSignResult.getNormalAddr() : mSignResult.getRegAddr());
            mModifySignReq.setRegedTime(modifyTime / 1000L);

            if (!TextUtils.isEmpty(uploadFilePath)) mModifySignReq.setFilePath(uploadFilePath);

            return JSONObject.toJSONString(mModifySignReq);

        } else {
            return null;
        }
    }


    /**
     * Shared result handler for both submit paths; the progress dialog is dismissed on success and
     * on error.
     */
    private HttpCallBack mHttpCallBack = new HttpCallBack() {
        @Override
        public void onSuccessful(Object result) {
            mSignApiManager.dismissProgress();
            ToastUtil.show(getContext(), getResources().getString(R.string.common_submit_success));
            // Broadcasts REFRESH_FLOW_ACTION so any registered receiver can reload its list before
            // this screen closes.
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
            finish();
        }

        @Override
        public void onError(String msg) {
            mSignApiManager.dismissProgress();
            ToastUtil.show(getContext(), msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 233: photo picker, 666: photo preview
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE
                || requestCode == PhotoPreview.REQUEST_CODE) && data != null) {

            // Both the picker and the preview return their list under this extra key.
            ArrayList<String>  photos = data.getStringArrayListExtra("SELECTED_PHOTOS");

            // The preview returns the list left after deletions, so it replaces the current list;
            // the picker returns only new picks, so they are appended.
            if (isPreviewMode){
                imageListData = photos;
                mApplyPickFileAdapter.setImageListData(photos);
            }else {
                imageListData.addAll(photos);
                mApplyPickFileAdapter.addImageListData(photos);
            }
        }
    }

    /**
     * Stores the picked time in milliseconds for the submit step and shows it in the time row.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millSeconds, boolean isEnd, boolean isLeftStart, int realPosition) {
        modifyTime = millSeconds;
        mTextViewModifyTime.setText(DateUtil.timeStampToKMark(millSeconds));
    }
}
