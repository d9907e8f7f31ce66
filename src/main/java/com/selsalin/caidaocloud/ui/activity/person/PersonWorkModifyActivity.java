/*
 * Form for adding or editing one work-history entry, received and returned as a serializable
 * WorkModel under BUNDLE_KEY_WORK_INFO. initView reads the extra, fills the fields if an entry
 * came in, and picks the title. It then creates an empty WorkModel in add mode, so later setters
 * never see null. The date pickers write start and end dates into the model, in seconds, as soon
 * as they are picked. Company, department and position are copied in only on submit, after the
 * required check passes, and the model then goes back with RESULT_OK.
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
import com.selsalin.caidaocloud.enity.WorkModel;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;

public class PersonWorkModifyActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_EDIT_IS_DELETE = "BUNDLE_KEY_EDIT_IS_DELETE";
    /**
     * 传递数据源
     */
    public static final String BUNDLE_KEY_WORK_INFO = "BUNDLE_KEY_WORK_INFO";

    private CommonApiManager commonApiManager;
    /**
     * Entry being edited, with dates in seconds. It is null in add mode until the end of initView.
     */
    private WorkModel workModel;

    private LinearLayout linearLayout_position, linearLayout_companyName, linearLayout_startDate, linearLayout_endDate, linearLayout_departName;
    private EditText editText_position, editText_companyName, editText_departName;
    private TextView textView_endDate, textView_startDate;

    private TimePickerDialog mTimePickerDialog_start;
    private TimePickerDialog mTimePickerDialog_end;

    /**
     * The extra is always set, even with a null workModel, and reading a null extra back gives
     * null, which selects add mode.
     */
    public static Intent newIntent(WorkModel workModel, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonWorkModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_WORK_INFO, workModel);
        return intent;
    }


    private void handIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null both for an absent extra and for a stored null.
            workModel = (WorkModel) intent.getSerializableExtra(BUNDLE_KEY_WORK_INFO);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before bindWorkData and the title choice, since both branch on workModel being
        // null.
        handIntentData();

        linearLayout_companyName = (LinearLayout) getViewById(R.id.modify_work_companyName);
        linearLayout_departName = (LinearLayout) getViewById(R.id.modify_work_departName);
        linearLayout_startDate = (LinearLayout) getViewById(R.id.modify_work_startDate);
        linearLayout_endDate = (LinearLayout) getViewById(R.id.modify_work_endDate);
        linearLayout_position = (LinearLayout) getViewById(R.id.modify_work_position);

        editText_companyName = (EditText) getViewById(R.id.modify_work_edit_companyName);
        editText_departName = (EditText) getViewById(R.id.modify_work_edit_departName);
        textView_startDate = (TextView) getViewById(R.id.modify_work_edit_startDate);
        textView_endDate = (TextView) getViewById(R.id.modify_work_edit_endDate);
        editText_position = (EditText) getViewById(R.id.modify_work_edit_position);


        linearLayout_companyName.setOnClickListener(this);
        linearLayout_departName.setOnClickListener(this);
        linearLayout_startDate.setOnClickListener(this);
        linearLayout_endDate.setOnClickListener(this);
        linearLayout_position.setOnClickListener(this);

        // The header confirm control from BaseActivity has id base_head_sure, which onClick routes
        // to submit.
        headView_sure.setOnClickListener(this);

        commonApiManager = new CommonApiManager(this);

        bindWorkData();

        String title;
        if (workModel == null) {
            title = getResources().getString(R.string.person_label_work_add);
        } else {
            title = "修改工作经历";
        }
        setHeadTitle(title);

        String doneTips = getResources().getString(R.string.common_label_done); //修改表头右边部分的"完成"
        setSureTipsContent(doneTips);

        // From here on workModel is non-null, which the submit method and the picker callbacks
        // rely on.
        if (workModel == null) {
            workModel = new WorkModel();
        }

    }


    private void bindWorkData() {
        if (workModel == null) return;

        editText_companyName.setText(ContentUtil.getFilterContent(workModel.getCompanyName()));
        editText_departName.setText(ContentUtil.getFilterContent(workModel.getDepartment()));
        // Seconds times 1000L gives milliseconds as a long. For example, 1,500,000,000 s becomes
        // 1,500,000,000,000 ms, which is formatted and then passed through getFilterContent.
        textView_startDate.setText(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(workModel.getStartDate() * 1000L)));
        textView_endDate.setText(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(workModel.getEndDate() * 1000L)));
        editText_position.setText(ContentUtil.getFilterContent(workModel.getPosition()));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.base_head_sure: //完成
                submitWorkModelData();
                break;
            case R.id.modify_work_companyName: //公司名称
                // Tapping a row focuses its EditText and raises the keyboard, so the row works as
                // a larger touch target.
                editText_companyName.requestFocus();
                IEMUtil.showKeyBoard(PersonWorkModifyActivity.this, editText_companyName);
                break;
            case R.id.modify_work_departName: //所在部门
                editText_departName.requestFocus();
                IEMUtil.showKeyBoard(PersonWorkModifyActivity.this, editText_departName);
                break;
            case R.id.modify_work_endDate: //结束时间
                // Date rows open pickers rather than the keyboard, since dates are set only
                // through them.
                showEndDatePickerDialog();
                break;
            case R.id.modify_work_position: //职位
                editText_position.requestFocus();
                IEMUtil.showKeyBoard(PersonWorkModifyActivity.this, editText_position);
                break;
            case R.id.modify_work_startDate: //开始时间
                showStartDatePickerDialog();
                break;

            default:
                break;
        }
    }


    private void submitWorkModelData() {
        //做基本必填项
        boolean verify = ContentUtil.checkContentAndTips(PersonWorkModifyActivity.this,
                new String[]{"开始时间", "结束时间", "公司名称",
                        "所在部门", "职位"}, textView_startDate, textView_endDate,
                editText_companyName, editText_departName, editText_position);
        // The check runs in label order: start date, end date, company, department, position. On
        // false nothing is saved and the screen stays open.
        if (!verify) return;

        // Only the three text fields are read here, because the picker callbacks already stored
        // the dates in workModel.
        String companyName = editText_companyName.getEditableText().toString().trim();
        String department = editText_departName.getEditableText().toString().trim();
        String position = editText_position.getEditableText().toString().trim();

        workModel.setCompanyName(companyName);
        workModel.setDepartment(department);
        workModel.setPosition(position);

        Intent intent = new Intent();
        // The same instance goes back, so fields this form doesn't touch keep the values the
        // caller sent.
        intent.putExtra(BUNDLE_KEY_WORK_INFO, workModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 开始时间
     */
    private void showStartDatePickerDialog() {
        // The dialog is built lazily once and reused on later taps. Its callback writes into the
        // current workModel.
        if (mTimePickerDialog_start == null) {
            mTimePickerDialog_start = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds, boolean isValidateEndTime, boolean isReachEarliestTime, int requestCode) {
                            String text = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            // The text is shown first and the model updated after, and both happen
                            // before this callback returns.
                            textView_startDate.setText(text);

                            // Integer division truncates to whole seconds. For example,
                            // 1,500,000,000,750 ms becomes 1,500,000,000 s.
                            workModel.setStartDate(millseconds / 1000L);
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
        // Built lazily once like the start dialog. Its callback touches only the end date field
        // and text.
        if (mTimePickerDialog_end == null) {
            mTimePickerDialog_end = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds, boolean isValidateEndTime, boolean isReachEarliestTime, int requestCode) {
                            String text = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            textView_endDate.setText(text);

                            // Stored in seconds, the unit bindWorkData multiplies back by 1000L
                            // when the entry is shown again.
                            workModel.setEndDate(millseconds / 1000L);
                        }
                    })
                    .build();
        }
        mTimePickerDialog_end.show(getSupportFragmentManager(), "year_month_day_end");
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_work;
    }

}
