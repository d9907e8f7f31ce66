/*
 * Collects a patch sign request for one day: sign-in or sign-out, whether the punch falls on the
 * apply day or the next day, an hour and minute, a reason, and up to eight photos. Picker dialogs
 * and the photo adapter write into shared fields (registerType, mDateItem, currentTime,
 * imageListData), which submitApplyPatch then checks and merges into one timestamp. When photos
 * are attached they are uploaded first and the returned file string goes into the flow request;
 * otherwise the request is sent at once. A successful submit shows a toast, broadcasts a refresh
 * action and closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity.sign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyPickFileAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.SignApiManager;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.ui.view.ItemSpaceDecoration;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Serves as the click listener for the picker rows and the submit button, and as the time picker's
 * callback through onDateSet.
 */
public class ApplyPatchSignActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    // region field
    private static final String BUNDLE_KEY_PATCH_DATE = "BUNDLE_KEY_PATCH_DATE";
    /**
     * -1 means no type chosen yet, and submit refuses it; the type dialog replaces it with the
     * picked item's dict id, 1 for sign-in or 2 for sign-out.
     */
    private int registerType = -1;
    /**
     * Epoch milliseconds from the intent; it is the base date of the combined punch time and is
     * also sent on its own in seconds.
     */
    private long applyPatchDay;
    /**
     * Milliseconds from the time picker; only its hour and minute are used at submit.
     */
    private long currentTime;
    /**
     * Set before the preview or the picker opens, so onActivityResult knows whether the returned
     * list replaces the images or adds to them.
     */
    private boolean isPreviewMode;

    private TextView mTextViewApplyTime;
    private EditText mEditTextSignType;
    private EditText mEditTextSignDate;
    private EditText mEditTextSignTime;
    private EditText mEditTextSignReason;

    private View mViewPickType;
    private View mViewPickDate;
    private View mViewPickTime;
    private RecyclerView mRecyclerViewFile;
    private Button mButtonSubmit;
    /**
     * The chosen day item; id 2 moves the punch date forward one day at submit.
     */
    private DictItemModel mDateItem;

    /**
     * Both dialogs are built on first open and then reused, so each gets its listener only once.
     */
    private PickerDictItemDialog<DictItemModel> pickSignTypeDialog;
    private PickerDictItemDialog<DictItemModel> pickSignDateDialog;

    private PermissionCheckProxy permissionCheckProxy;
    /**
     * Image paths kept index for index with the adapter's list; every add, delete or replace
     * updates both.
     */
    private ArrayList<String> imageListData = new ArrayList<>();
    private ApplyPickFileAdapter mApplyPickFileAdapter;

    private SignApiManager mSignApiManager;
    /**
     * The picker is asked for MAX_COUNT minus the images already held, so with 3 chosen it allows
     * 5 more.
     */
    private static final int MAX_COUNT = 8;

    /**
     * Shared by the with-photo and without-photo submit paths; on error it shows the message and
     * hides progress, leaving the form open for another try.
     */
    private HttpCallBack mHttpCallBack = new HttpCallBack<String>() {
        @Override
        public void onSuccessful(String result) {
            mSignApiManager.dismissProgress();
            ToastUtil.show(getContext(), getResources().getString(R.string.common_submit_success));
            // Lets screens that listen for this action reload their flow lists.
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
            finish();
        }

        @Override
        public void onError(String msg) {
            ToastUtil.show(getContext(), msg);
            mSignApiManager.dismissProgress();
        }
    };
    // endregion field

    /**
     * Builds the intent that starts this activity.
     *
     * @param context
     * @param applyDate the date time long for apply patch sign
     * @return
     */
    public static Intent newIntent(Context context, long applyDate) {
        // applyDate is in epoch milliseconds; beforeInitView reads it back under the same key.
        Intent intent = new Intent();
        intent.setClass(context, ApplyPatchSignActivity.class);
        intent.putExtra(BUNDLE_KEY_PATCH_DATE, applyDate);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // -1 marks a missing extra, which shows a toast and finishes the activity.
        applyPatchDay = getIntent().getLongExtra(BUNDLE_KEY_PATCH_DATE, -1);
        if (applyPatchDay == -1) {
            ToastUtil.show(getContext(), "apply date error, please make sure and retry");
            finish();
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_patch_sign;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTextViewApplyTime = findViewById(R.id.apply_path_sign_apply_time);
        mEditTextSignType = findViewById(R.id.apply_path_sign_type);
        mEditTextSignDate = findViewById(R.id.apply_path_sign_date);
        mEditTextSignTime = findViewById(R.id.apply_path_sign_time);
        mEditTextSignReason = findViewById(R.id.patch_apply_sign_reason);

        mViewPickType = findViewById(R.id.patch_apply_sign_type);
        mViewPickDate = findViewById(R.id.patch_apply_sign_date);
        mViewPickTime = findViewById(R.id.patch_apply_sign_time);
        mRecyclerViewFile = findViewById(R.id.apply_sign_result_file);
        mButtonSubmit = findViewById(R.id.apply_sign_result_submit);

        // Four columns per row for the attachment grid.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerViewFile.setLayoutManager(manager);
        mRecyclerViewFile.addItemDecoration(new ItemSpaceDecoration(R.dimen.dp_10, getContext()));

        mApplyPickFileAdapter = new ApplyPickFileAdapter();
        mRecyclerViewFile.setAdapter(mApplyPickFileAdapter);
        permissionCheckProxy = new PermissionCheckProxy();
        // Tapping an image previews the whole current list at that position, the add tile asks for
        // storage permission before picking, and delete drops the same index from the list and the
        // adapter.
        mApplyPickFileAdapter.setOnItemClickListener(new ApplyPickFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String path, boolean isVideo) {
                isPreviewMode = true;
                PhotoPreview.builder()
                        .setPhotos(imageListData)
                        .setCurrentItem(position)
                        .start(ApplyPatchSignActivity.this);
            }

            @Override
            public void onAddImageItem() {

                isPreviewMode = false;
                permissionCheckProxy.requestStorageCheck(ApplyPatchSignActivity.this, new PermissionCheckProxy.Callback() {
                    @Override
                    public void granted() {
                        // Camera and GIFs are offered; in-picker preview is off.
                        PhotoPicker.builder()
                                .setPhotoCount(MAX_COUNT - imageListData.size())
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setPreviewEnabled(false)
                                .start(ApplyPatchSignActivity.this, PhotoPicker.REQUEST_CODE);
                    }

                    @Override
                    public void checkFailed(boolean showTipToUser) {
                        // The toast shows only when the proxy says the user should be told.
                        if (showTipToUser) {
                            ToastUtil.show(getContext(), "请开启存储权限");
                        }
                    }
                });

            }

            @Override
            public void onItemDeleteClick(int position, String path) {
                // Removing the same position from both keeps their indices aligned for later
                // previews and deletes.
                imageListData.remove(position);
                mApplyPickFileAdapter.removeItemImageFile(position);
            }
        });

        setHeadTitle(getResources().getString(R.string.apply_sign_patch));
        // Shows the apply day, which is also the first option in the day dialog.
        mTextViewApplyTime.setText(DateFormatUtil.getQuiteTimeFormatDate(applyPatchDay));
        mButtonSubmit.setOnClickListener(this);
        mViewPickTime.setOnClickListener(this);
        mViewPickDate.setOnClickListener(this);
        mViewPickType.setOnClickListener(this);
        // The edit texts and their surrounding rows open the same pickers, so tapping either one
        // works.
        mEditTextSignTime.setOnClickListener(this);
        mEditTextSignDate.setOnClickListener(this);
        mEditTextSignType.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each pair of ids, row and field, leads to one picker; the submit id runs validation and
        // sending.
        switch (view.getId()) {
            case R.id.patch_apply_sign_type:
            case R.id.apply_path_sign_type:
                showPickSignTypeDialog();
                break;
            case R.id.patch_apply_sign_date:
            case R.id.apply_path_sign_date:
                showPickSignDateDialog();
                break;
            case R.id.patch_apply_sign_time:
            case R.id.apply_path_sign_time:
                // The time picker always opens at the current time, not at the last chosen time.
                showDatePickerDialog(System.currentTimeMillis());
                break;
            case R.id.apply_sign_result_submit:
                submitApplyPatch();
                break;
        }
    }

    private void showPickSignTypeDialog() {
        if (pickSignTypeDialog == null) {
            // The selection shows the item's Chinese name and stores its dict id as registerType.
            pickSignTypeDialog = PickerDictItemDialog.newInstance(generateSignTypeList(), "");
            pickSignTypeDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(final int position, final DictItemModel model) {
                    mEditTextSignType.setText(model.getDict_chn_name());
                    registerType = model.getDict_id();
                }
            });
        }
        pickSignTypeDialog.show(getSupportFragmentManager(), "showPickSignTypeDialog");
    }

    private void showPickSignDateDialog() {
        if (pickSignDateDialog == null) {
            // The option list is built on first open from applyPatchDay; the selected item is kept
            // whole for its id.
            pickSignDateDialog = PickerDictItemDialog.newInstance(generateSignDateList(), "");
            pickSignDateDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(final int position, final DictItemModel item) {
                    mEditTextSignDate.setText(item.getDict_chn_name());
                    mDateItem = item;
                }
            });
        }
        pickSignDateDialog.show(getSupportFragmentManager(), "showPickSignDateDialog");
    }

    private void showDatePickerDialog(long initTime) {
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setType(Type.HOURS_MINS)
                .setCallBack(this)
                .build();
        // An initTime of 0 falls back to the current time.
        timePickerDialog.resetCurrentTime(initTime == 0 ? System.currentTimeMillis() : initTime);
        timePickerDialog.show(getSupportFragmentManager(), "hour-minute");
    }

    private ArrayList<DictItemModel> generateSignDateList() {
        return new ArrayList<DictItemModel>() {
            {
                // Id 1 is the apply day itself and id 2 the next day; submitApplyPatch adds a day
                // only for id 2.
                add(new DictItemModel(1, DateFormatUtil.getQuiteTimeFormatDate(applyPatchDay)));
                add(new DictItemModel(2, getResources().getString(R.string.apply_patch_day_next)));
            }
        };
    }

    private ArrayList<DictItemModel> generateSignTypeList() {
        return new ArrayList<DictItemModel>() {
            {
                // These ids, 1 and 2, are what registerType receives and what the flow request
                // gets.
                add(new DictItemModel(1, getResources().getString(R.string.sign_label_sign_in)));
                add(new DictItemModel(2, getResources().getString(R.string.sign_label_sign_out)));
            }
        };
    }

    @Override
    public void onDateSet(TimePickerDialog dialog, long millSeconds, boolean isMorning, boolean isAfternoon, int dayOfMonth) {
        // Only the time is used; the morning, afternoon and day-of-month arguments are ignored.
        mEditTextSignTime.setText(DateFormatUtil.getTimeFormatDate(millSeconds));

        // save the user selection time
        currentTime = millSeconds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only OK results that carry data, from either the picker or the preview.
        if (resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) && data != null) {

            ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");

            // Preview returns the full list it kept, so it replaces the images; the picker returns
            // only new picks, so they are added, turning 2 held plus 3 picked into 5.
            if (isPreviewMode) {
                imageListData = photoList;
                mApplyPickFileAdapter.setImageListData(photoList);
            } else {
                imageListData.addAll(photoList);
                mApplyPickFileAdapter.addImageListData(photoList);
            }

        }
    }

    private void submitApplyPatch() {
        if (registerType == -1) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_patch_type_empty));
            return;
        } else if (mDateItem == null) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_patch_date_empty));
            return;
        } else if (TextUtils.isEmpty(mEditTextSignTime.getEditableText().toString().trim())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_patch_time_empty));
            return;
        } else if (TextUtils.isEmpty(mEditTextSignReason.getEditableText().toString())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_cause_empty));
            return;
        }

        // The date comes from applyPatchDay and the hour and minute from currentTime, while
        // seconds and milliseconds keep applyPatchDay's values; day D at 00:00 with the next day
        // chosen and 08:30 picked becomes day D+1 at 08:30.
        Calendar calendarTmp = Calendar.getInstance();
        Calendar originCalendar = Calendar.getInstance();
        calendarTmp.setTimeInMillis(applyPatchDay);
        originCalendar.setTimeInMillis(currentTime);
        if (mDateItem.getDict_id() == 2) {
            // 明天
            calendarTmp.add(Calendar.DATE, 1);
        }
        calendarTmp.set(Calendar.HOUR_OF_DAY, originCalendar.get(Calendar.HOUR_OF_DAY));
        calendarTmp.set(Calendar.MINUTE, originCalendar.get(Calendar.MINUTE));
        String reason = mEditTextSignReason.getEditableText().toString();

        // The timestamp is passed in milliseconds; applyPatchAction converts it to seconds.
        applyPatchAction(registerType, calendarTmp.getTime().getTime(), reason);
    }

    /**
     * 申请补签流程
     *
     * @param registerType 签到类型
     * @param reqDate      补签时间
     * @param reason       补签原因
     */
    private void applyPatchAction(final int registerType,
                                  final long reqDate,
                                  final String reason) {

        // Created on first submit; mHttpCallBack uses it, which works because requests are only
        // sent after this point.
        if (mSignApiManager == null) {
            mSignApiManager = new SignApiManager(getContext());
        }

        // Progress shows before either path; mHttpCallBack or the upload error handler hides it.
        mSignApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        if (imageListData == null || imageListData.size() <= 0) {
            // 没有照片直接提交
            mSignApiManager.applyPatchFlow(applyPatchDay / 1000, registerType, reqDate / 1000, reason, null, mHttpCallBack);
            return;
        }

        // Uploads every held image; on success the response becomes the file string for the flow
        // request, and on error progress is hidden and the error logged, with no toast shown.
        FileUploadUtil.uploadFile(this, imageListData, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String s) {
                mSignApiManager.applyPatchFlow(applyPatchDay / 1000, registerType, reqDate / 1000, reason, FileUploadUtil.getUploadFileString(s), mHttpCallBack);
            }

            @Override
            public void onError(String s) {
                mSignApiManager.dismissProgress();
                LogUtils.d("compress and upload file occur error :" + s);
            }
        });
    }
}
