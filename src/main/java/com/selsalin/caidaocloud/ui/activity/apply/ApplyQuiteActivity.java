/*
 * Collects a leave request from a dictionary-based reason, a start date, free reason text and
 * optional photos, then submits it. initView starts two background loads: the reason dictionary
 * into dicModelList and an already-applied flag into isApplied. The pickers write their choices
 * into reasonId and quiteTime. submitQuiteApply checks those fields, asks the server about the
 * chosen date and, if the server objects, lets the user confirm anyway. submitApplyContent then
 * uploads any added photos before sending the request. The shared mHttpCallBack closes the form
 * and opens the success screen.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.CheckQuiteResult;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.view.ApplyContentLayout;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.CustomTipsDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementing both listener interfaces lets the date dialog and the reason dialog report back
 * directly to onDateSet and onDicItemSelect.
 */
public class ApplyQuiteActivity extends BaseActivity implements OnDateSetListener, PickerDictItemDialog.OnDicItemSelectListener {

    private static final String TAG = "ApplyQuiteActivity";

    private ApplyContentLayout mApplyContentLayout;
    private ScrollView mScrollView;

    private LinearLayout linea_beginTime, linea_endTime;
    private TextView mTextView_title, mTextView_back, mTextView_tips;
    private ImageView mImageView_beginArrow, mImageView_endArrow;

    private TextView text_beginTime, text_quiteReason;

    private SimpleDateFormat mDateFormat;

    private static final String FORMAT_DATE_STRING = "yyyy-MM-dd";

    private TimePickerDialog mDialogPickDate;
    private ApplyApiManager applyApiManager;

    private PickerDictItemDialog mReasonPickerDialog;
    /**
     * Zero means no reason has been picked yet; submitQuiteApply refuses to submit while it is 0.
     */
    private int reasonId;
    /**
     * Epoch milliseconds from the date picker, with 0 meaning no date has been picked; it is
     * divided by 1000 wherever it is sent to the server.
     */
    private long quiteTime;
    /**
     * Filled in asynchronously by loadIsAppliedQuite. It stays false if that request fails or has
     * not returned yet.
     */
    private boolean isApplied;

    /**
     * Stays null until loadQuiteReason succeeds, so tapping the reason row does nothing before
     * then.
     */
    private ArrayList<DictItemModel> dicModelList;

    /**
     * One listener serves the two form rows and the action-bar back and submit views, dispatching
     * on the clicked view's id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.apply_quite_choose_reason:
                    if (null == dicModelList || 0 == dicModelList.size()) {
                        return;
                    }
                    showReasonPickerDialog(dicModelList);
                    break;

                case R.id.apply_quite_choose_beginTime:
                    showDatePickerDialog();
                    break;

                case R.id.custom_actionbar_back:
                    finish();
                    break;

                case R.id.custom_actionbar_handle:
                    submitQuiteApply();
                    break;
            }
        }
    };

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_apply_quite;
    }

    @Override
    protected void initView(Bundle bundle) {
        toggleHeadToolBar(false);

        linea_beginTime = getViewById(R.id.apply_quite_choose_beginTime);
        // Despite its name, this field holds the reason row, and clicks on it open the reason
        // picker.
        linea_endTime = getViewById(R.id.apply_quite_choose_reason);

        text_beginTime = getViewById(R.id.apply_quite_beginTime);
        text_quiteReason = getViewById(R.id.apply_quite_reason);

        mApplyContentLayout = getViewById(R.id.apply_quite_applyContent);

        mImageView_beginArrow = getViewById(R.id.apply_quite_beginTime_arrow);
        mImageView_endArrow = getViewById(R.id.apply_quite_reason_arrow);
        mScrollView = getViewById(R.id.apply_quite_scrollview);

        mImageView_beginArrow.setVisibility(View.VISIBLE);
        mImageView_endArrow.setVisibility(View.VISIBLE);

        linea_beginTime.setOnClickListener(clickListener);
        linea_endTime.setOnClickListener(clickListener);

        initHeadView();

        mApplyContentLayout.setLinkActivity(this);

        applyApiManager = new ApplyApiManager(this);

        // Both requests run in parallel with the UI. A user who taps quickly may see an empty
        // reason picker or get past the duplicate check before the answers arrive.
        loadQuiteReason();
        loadIsAppliedQuite();
    }

    private void loadIsAppliedQuite() {
        applyApiManager.isApplyDemission(new HttpCallBack<Boolean>() {
            @Override
            public void onSuccessful(Boolean data) {
                isApplied = data;
            }

            // Errors are ignored, which leaves isApplied at false.
            @Override
            public void onError(String message) {

            }
        });
    }

    private void initHeadView() {
        mTextView_back = getViewById(R.id.custom_actionbar_back);
        mTextView_title = getViewById(R.id.custom_actionbar_title);
        mTextView_tips = getViewById(R.id.custom_actionbar_handle);

        mTextView_back.setOnClickListener(clickListener);
        mTextView_tips.setOnClickListener(clickListener);

        mTextView_title.setText(getResources().getString(R.string.apply_label_leave));
        mTextView_tips.setText(getResources().getString(R.string.common_label_submit));
    }


    private void showReasonPickerDialog(ArrayList<DictItemModel> dictItemList) {
        // The dialog is built once, from the list passed on the first call. Later calls reuse it
        // and their argument is not used.
        if (null == mReasonPickerDialog) {
            mReasonPickerDialog = PickerDictItemDialog.newInstance(dictItemList, getResources().getString(R.string.apply_leave_pick_reason));
            mReasonPickerDialog.setOnDicItemSelectListener(this);
        }

        mReasonPickerDialog.show(getSupportFragmentManager(), "quite_reason");
    }

    private void showDatePickerDialog() {
        // The minimum selectable day is fixed to the moment of first creation. Later opens reset
        // the wheel to the previously chosen quiteTime, or to now if none was chosen.
        if (null == mDialogPickDate) {
            mDialogPickDate = new TimePickerDialog
                    .Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setMinMilliseconds(System.currentTimeMillis())
                    .setCallBack(this)
                    .build();
        } else {
            mDialogPickDate.resetCurrentTime(quiteTime == 0 ? System.currentTimeMillis() : quiteTime);
        }

        mDialogPickDate.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd in the device's default time zone, creating the
     * formatter lazily on first use and reusing it afterwards.
     */
    private String getDateString(long time) {
        if (null == mDateFormat) {
            mDateFormat = new SimpleDateFormat(FORMAT_DATE_STRING);
        }

        Date date = new Date(time);
        return mDateFormat.format(date);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results from the photo picker or the photo preview; all other
        // results are ignored after the super call.
        if (resultCode == Activity.RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            if (data == null) {
                return;
            }

            ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            //预览模式下替换图片列表，否则追加所选图片
            if (mApplyContentLayout.getIsPreviewMode()) {
                mApplyContentLayout.setImageList(photoList);
            } else {
                mApplyContentLayout.addImageList(photoList);
            }

            // Posting defers the scroll until the layout has measured the newly added images, so
            // the view lands on the real bottom.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    public void onDateSet(TimePickerDialog dialog, long millseconds, boolean isMorning, boolean isPop, int isTodayTomorrow) {
        text_beginTime.setText(getDateString(millseconds));
        quiteTime = millseconds;
    }

    @Override
    public void onDicItemSelect(int position, Object data) {
        // The cast relies on the picker delivering one of the DictItemModel items it was built
        // from.
        DictItemModel dictItemModel = (DictItemModel) data;

        reasonId = dictItemModel.getDict_id();
        text_quiteReason.setText(dictItemModel.getDict_chn_name());
    }

    private void loadQuiteReason() {
        applyApiManager.getParamDictByTypeCode("ZD_Demission", new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> dictItemModelList) {
                // Kept as an ArrayList because showReasonPickerDialog takes that type.
                dicModelList = (ArrayList<DictItemModel>) dictItemModelList;
            }

            @Override
            public void onError(String message) {
                LogUtils.e("getParamDictByTypeCode error : " + message);
            }
        });
    }

    /**
     * The checks run in a fixed order: reason and text first, then the date, then the duplicate
     * flag, and only then the server call. A missing date opens the picker instead of showing an
     * error.
     */
    private void submitQuiteApply() {
        final String reasonContent = mApplyContentLayout.getReasonContent();

        if (0 == reasonId || TextUtils.isEmpty(reasonContent)) {
            ToastUtil.show(ApplyQuiteActivity.this, getResources().getString(R.string.apply_error_leave_empty));
            return;
        }

        if (0 == quiteTime) {
            showDatePickerDialog();
            return;
        }

        if (isApplied) {
            ToastUtil.show(this, getResources().getString(R.string.apply_error_leave_repeat));
            return;
        }

        // The server receives seconds. Integer division truncates, so 90,500 ms becomes 90 s.
        applyApiManager.isOnServiceTime(quiteTime / 1000, new HttpCallBack<CheckQuiteResult>() {
            @Override
            public void onSuccessful(CheckQuiteResult checkQuiteResult) {
                applyApiManager.dismissProgress();
                // If the server accepts the date, submission goes ahead immediately. Otherwise the
                // server's message is shown in a dialog whose confirm button still submits.
                if (checkQuiteResult.isOk()) {
                    submitApplyContent();
                } else {
                    showApplyQuitTips(checkQuiteResult.getMsg());
                }
            }

            @Override
            public void onError(String message) {
                applyApiManager.dismissProgress();
            }
        });
    }

    /**
     * Confirming continues with submitApplyContent. Cancelling only closes the dialog, so nothing
     * is sent.
     */
    private void showApplyQuitTips(String tips) {
        CustomTipsDialog tipsDialog = CustomTipsDialog.newInstance(tips);
        CustomTipsDialog.ActionClickListener listener = new CustomTipsDialog.ActionClickListener() {
            @Override
            public void onSureActionClick() {
                submitApplyContent();
            }

            @Override
            public void onCancelActionClick() {

            }
        };
        tipsDialog.setOnActionClickListener(listener);
        tipsDialog.show(getSupportFragmentManager(), "tipsDialog");
    }

    /**
     * A progress indicator is shown first. Each failure path below and mHttpCallBack dismiss it.
     */
    private void submitApplyContent() {
        applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        //如果有添加的照片文件，先上传照片再提交
        if (mApplyContentLayout.getAddImageList().size() > 0) {
            //此处上传文件，之后会获取filename，然后拼接成字符串，给到back-end
            FileUploadUtil.uploadFile(this, mApplyContentLayout.getAddImageList(), new HttpCallBack<String>() {
                @Override
                public void onSuccessful(String fileinfo) {
                    String filename = FileUploadUtil.getUploadFileString(fileinfo);
                    //传出去的时间为秒
                    applyApiManager.appDeMission(reasonId, mApplyContentLayout.getReasonContent(), quiteTime / 1000, filename, mHttpCallBack);

                }

                @Override
                public void onError(String message) {
                    applyApiManager.dismissProgress();
                }
            });
        } else {
            // With no added photos, the request is sent directly with a null file string.
            applyApiManager.appDeMission(reasonId, mApplyContentLayout.getReasonContent(), quiteTime / 1000, null, mHttpCallBack);
        }
    }

    /**
     * Shared by both submission paths. On success it closes the form, opens the success screen for
     * the off-work type and broadcasts REFRESH_FLOW_ACTION so that listeners can reload. On error
     * it shows the server message and leaves the form open for another try.
     */
    private HttpCallBack mHttpCallBack = new HttpCallBack() {
        @Override
        public void onSuccessful(Object data) {
            applyApiManager.dismissProgress();
            // finish() only marks the activity for closing, so the following lines still run with
            // this activity as the context.
            finish();
            ActivityHelper.startActivity(getContext(), ApplySuccessActivity.newIntent(getContext(), ApplySuccessActivity.TYPE_OFF_WORK));
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
        }

        @Override
        public void onError(String message) {
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), message);
        }
    };

}
