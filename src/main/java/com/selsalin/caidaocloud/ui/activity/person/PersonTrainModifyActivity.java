/*
 * Form for adding or editing one training record, received and returned as a serializable
 * TrainModel under BUNDLE_KEY_TRAIN_INFO. initView reads the extra, fills the fields if a record
 * came in, and picks the title by whether one did. It then creates an empty TrainModel in add
 * mode, so later setters never see null. The date pickers write start and end dates into the
 * model, in seconds, as soon as they are picked. The three text fields are copied in only on
 * submit, after all five fields pass the required check, and the model then goes back with
 * RESULT_OK.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.TrainModel;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;

public class PersonTrainModifyActivity extends BaseActivity implements View.OnClickListener {
    public static final String BUNDLE_KEY_EDIT_IS_DELETE = "BUNDLE_KEY_EDIT_IS_DELETE";
    /**
     * 传递数据源
     */
    public static final String BUNDLE_KEY_TRAIN_INFO = "BUNDLE_KEY_TRAIN_INFO";

    private CommonApiManager commonApiManager;
    /**
     * Record being edited, with dates in seconds. It is null in add mode until the end of
     * initView.
     */
    private TrainModel trainModel;

    private LinearLayout linearLayout_agency, linearLayout_className, linearLayout_startDate, linearLayout_endDate, linearLayout_certificatation;
    private EditText editText_agency, editText_className, editText_certification;
    private TextView textView_endDate, textView_startDate;

    private TimePickerDialog mTimePickerDialog_start;
    private TimePickerDialog mTimePickerDialog_end;

    /**
     * When trainModel is null the extra is left out, so handIntentData reads null and the screen
     * runs in add mode.
     */
    public static Intent newIntent(TrainModel trainModel, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonTrainModifyActivity.class);
        if (trainModel != null) {
            intent.putExtra(BUNDLE_KEY_TRAIN_INFO, trainModel);
        }
        return intent;
    }


    private void handIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is absent, which selects add mode.
            trainModel = (TrainModel) intent.getSerializableExtra(BUNDLE_KEY_TRAIN_INFO);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before bindTrainData and the title choice, since both branch on trainModel
        // being null.
        handIntentData();

        linearLayout_agency = (LinearLayout) getViewById(R.id.modify_train_trainingAgency);
        linearLayout_className = (LinearLayout) getViewById(R.id.modify_train_className);
        linearLayout_startDate = (LinearLayout) getViewById(R.id.modify_train_startDate);
        linearLayout_endDate = (LinearLayout) getViewById(R.id.modify_train_endDate);
        linearLayout_certificatation = (LinearLayout) getViewById(R.id.modify_train_certification);

        editText_agency = (EditText) getViewById(R.id.modify_train_edit_trainingAgency);
        editText_className = (EditText) getViewById(R.id.modify_train_edit_className);
        textView_startDate = (TextView) getViewById(R.id.modify_train_edit_startDate);
        textView_endDate = (TextView) getViewById(R.id.modify_train_edit_endDate);
        editText_certification = (EditText) getViewById(R.id.modify_train_edit_certificatation);


        linearLayout_agency.setOnClickListener(this);
        linearLayout_className.setOnClickListener(this);
        linearLayout_startDate.setOnClickListener(this);
        linearLayout_endDate.setOnClickListener(this);
        linearLayout_certificatation.setOnClickListener(this);

        // The header confirm control from BaseActivity has id base_head_sure, so onClick routes it
        // to submit.
        headView_sure.setOnClickListener(this);

        commonApiManager = new CommonApiManager(this);

        bindTrainData();

        String title;
        if (trainModel == null) {
            title = "添加培训信息";
        } else {
            title = "修改培训信息";
        }
        setHeadTitle(title);
        String doneTips = getResources().getString(R.string.common_label_done);
        setSureTipsContent(doneTips);


        // From here on trainModel is non-null, which the submit method and the picker callbacks
        // rely on.
        if (trainModel == null) {
            trainModel = new TrainModel();
        }


    }


    private void bindTrainData() {
        if (trainModel == null) return;

        editText_agency.setText(ContentUtil.getFilterContent(trainModel.getTrainingAgency()));
        editText_className.setText(ContentUtil.getFilterContent(trainModel.getClassName()));
        // Model dates are seconds, and multiplying by 1000L gives milliseconds as a long. For
        // example, 1,600,000,000 s becomes 1,600,000,000,000 ms.
        textView_startDate.setText(DateFormatUtil.getCommonTimeFormatDate(trainModel.getStartDate() * 1000L));
        textView_endDate.setText(DateFormatUtil.getCommonTimeFormatDate(trainModel.getEndDate() * 1000L));
        editText_certification.setText(ContentUtil.getFilterContent(trainModel.getCertificatation()));

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.base_head_sure: //完成
                submitTrainModelData();
                break;
            case R.id.modify_train_certification: //所获得的证书
                // Tapping a whole row focuses its EditText and opens the keyboard, so each row
                // works as a larger touch target.
                editText_certification.requestFocus();
                IEMUtil.showKeyBoard(PersonTrainModifyActivity.this, editText_certification);
                break;
            case R.id.modify_train_className: //课程名称
                editText_className.requestFocus();
                IEMUtil.showKeyBoard(PersonTrainModifyActivity.this, editText_className);
                break;
            case R.id.modify_train_endDate: //结束时间
                // Date rows open a picker instead of the keyboard, because their values come only
                // from the pickers.
                showEndDatePickerDialog();
                break;
            case R.id.modify_train_startDate: //开始时间
                showStartDatePickerDialog();
                break;
            case R.id.modify_train_trainingAgency: //培训单位
                editText_agency.requestFocus();
                IEMUtil.showKeyBoard(PersonTrainModifyActivity.this, editText_agency);
                break;

            default:
                break;
        }
    }


    private void submitTrainModelData() {
        //做基本必填项
        boolean verify = ContentUtil.checkContentAndTips(PersonTrainModifyActivity.this,
                new String[]{"培训单位", "课程名称", "开始时间",
                        "结束时间", "所获得的证书"}, editText_agency, editText_className,
                textView_startDate, textView_endDate, editText_certification);
        // The labels are paired by position with the five views that follow. On false nothing is
        // saved and the screen stays open.
        if (!verify) return;

        // The dates are not read back from their text views, because the picker callbacks already
        // stored them in the model.
        String trainingAgency = editText_agency.getEditableText().toString().trim();
        String className = editText_className.getEditableText().toString().trim();
        String certificatation = editText_certification.getEditableText().toString().trim();

        trainModel.setTrainingAgency(trainingAgency);
        trainModel.setClassName(className);
        trainModel.setCertificatation(certificatation);

        Intent intent = new Intent();
        // The same model instance goes back, so fields this form doesn't touch keep the values the
        // caller sent.
        intent.putExtra(BUNDLE_KEY_TRAIN_INFO, trainModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 开始时间
     */
    private void showStartDatePickerDialog() {
        // The dialog is built lazily once and reused. Its listener writes into whatever trainModel
        // currently holds.
        if (mTimePickerDialog_start == null) {
            mTimePickerDialog_start = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds, boolean isValidateEndTime, boolean isReachEarliestTime, int requestCode) {
                            String text = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            // Integer division truncates to whole seconds. For example,
                            // 1,600,000,000,999 ms becomes 1,600,000,000 s.
                            trainModel.setStartDate(millseconds / 1000);
                            textView_startDate.setText(text);
                        }
                    })
                    .build();
        }
        // Separate fragment tags keep the start and end dialogs apart in the fragment manager.
        mTimePickerDialog_start.show(getSupportFragmentManager(), "year_month_day_start");
    }

    /**
     * 结束时间
     */
    private void showEndDatePickerDialog() {
        // Built lazily once like the start dialog. Its callback updates only the end date in the
        // model and the end text.
        if (mTimePickerDialog_end == null) {
            mTimePickerDialog_end = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds, boolean isValidateEndTime, boolean isReachEarliestTime, int requestCode) {
                            String text = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            // The value is stored in seconds, the same unit bindTrainData
                            // multiplies back by 1000L.
                            trainModel.setEndDate(millseconds / 1000);
                            textView_endDate.setText(text);
                        }
                    })
                    .build();
        }
        mTimePickerDialog_end.show(getSupportFragmentManager(), "year_month_day_end");
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_train;
    }

}
