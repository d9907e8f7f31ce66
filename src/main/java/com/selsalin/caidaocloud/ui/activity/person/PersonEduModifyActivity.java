/*
 * Shows a form for adding or editing one education record and hands the edited record back to the
 * caller as the activity result. The record arrives serialized in the launch intent; when none is
 * given the form starts blank and a fresh model is created to collect input. Text fields are
 * copied into the model only on submit, while the date pickers and the two dictionary pickers
 * write straight into the model as the user chooses. The education-level and degree option lists
 * are fetched on the first tap and cached in fields. After that, later taps reuse the cached lists
 * and the dialogs built from them.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.EductionModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonEduModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key used both for the record passed in by newIntent and for the record returned
     * through setResult.
     */
    public static final String BUNDLE_KEY_EDU_INFO = "BUNDLE_KEY_EDU_INFO";
    //是否是删除模式
    public static final String BUNDLE_KEY_EDIT_IS_DELETE = "BUNDLE_KEY_EDIT_IS_DELETE";

    /**
     * Read from the intent, or replaced with a new instance at the end of initView, so every click
     * handler and picker callback can write into it once setup is done.
     */
    private EductionModel eductionModel;

    private LinearLayout linearLayout_schoolName;
    private LinearLayout linearLayout_major;
    private LinearLayout linearLayout_startTime;
    private LinearLayout linearLayout_endTime;
    private LinearLayout linearLayout_eduLevel;
    private LinearLayout linearLayout_degree;

    private EditText editText_schoolName;
    private EditText editText_major;
    private TextView textView_startTime;
    private TextView textView_endTime;
    private TextView textView_eduLevel;
    private TextView textView_degree;

    private com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog mTimePickerDialog_start;
    private com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog mTimePickerDialog_end;

    private PickerDictItemDialog<DictItemModel> degreeDialog;
    /**
     * Stays null until the "EduDegree" fetch succeeds; onClick uses null to decide whether to
     * fetch first.
     */
    private ArrayList<DictItemModel> degreeList;

    private PickerDictItemDialog<DictItemModel> eduLevelDialog;
    private ArrayList<DictItemModel> eduLevelList;

    private CommonApiManager commonApiManager;

    /**
     * The extra is added only for a non-null record, so launching with null gives the add form and
     * the add title.
     */
    public static Intent newIntent(EductionModel eventModel, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonEduModifyActivity.class);
        if (eventModel != null) {
            intent.putExtra(BUNDLE_KEY_EDU_INFO, eventModel);
        }
        return intent;
    }

    private void handIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is absent, which leaves the screen
            // in add mode.
            eductionModel = (EductionModel) intent.getSerializableExtra(BUNDLE_KEY_EDU_INFO);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_edu;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before bindEduData and the title choice below, because both test eductionModel.
        handIntentData();
        linearLayout_schoolName = getViewById(R.id.modify_edu_schoolName);
        linearLayout_major = getViewById(R.id.modify_edu_major);
        linearLayout_startTime = getViewById(R.id.modify_edu_startTime);
        linearLayout_endTime = getViewById(R.id.modify_edu_endTime);
        linearLayout_eduLevel = getViewById(R.id.modify_edu_eduLevel);
        linearLayout_degree = getViewById(R.id.modify_edu_degree);

        editText_schoolName = getViewById(R.id.modify_edu_edit_schoolName);
        editText_major = getViewById(R.id.modify_edu_edit_major);
        textView_startTime = getViewById(R.id.modify_edu_edit_startTime);
        textView_endTime = getViewById(R.id.modify_edu_edit_endTime);
        textView_eduLevel = getViewById(R.id.modify_edu_edit_eduLevel);
        textView_degree = getViewById(R.id.modify_edu_edit_degree);

        //set listener
        linearLayout_schoolName.setOnClickListener(this);
        linearLayout_major.setOnClickListener(this);
        linearLayout_startTime.setOnClickListener(this);
        linearLayout_endTime.setOnClickListener(this);
        linearLayout_eduLevel.setOnClickListener(this);
        linearLayout_degree.setOnClickListener(this);
        headView_sure.setOnClickListener(this);

        commonApiManager = new CommonApiManager(this);

        // Binding happens before the fallback model is created, so an add form keeps its fields
        // empty instead of showing values from a blank model.
        bindEduData();

        // A null record at this point means nothing was passed in, which picks the add title;
        // otherwise the modify title is shown.
        setHeadTitle(eductionModel == null ? "添加教育信息" : "修改教育信息");
        setSureTipsContent(getResources().getString(R.string.common_label_done));
        if (eductionModel == null) {
            eductionModel = new EductionModel();
        }
    }

    private void bindEduData() {
        if (eductionModel == null) {
            return;
        }
        editText_schoolName.setText(ContentUtil.getFilterContent(eductionModel.getSchoolName()));
        editText_major.setText(ContentUtil.getFilterContent(eductionModel.getMajor()));
        // Dates are stored in seconds and the formatter takes milliseconds, so 1000L turns a
        // stored 1500000000 into the long 1500000000000.
        textView_startTime.setText(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(eductionModel.getStartDate() * 1000L)));
        textView_endTime.setText(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(eductionModel.getEndDate() * 1000L)));
        textView_eduLevel.setText(ContentUtil.getFilterContent(eductionModel.getEduLevelTxt()));
        textView_degree.setText(ContentUtil.getFilterContent(eductionModel.getDegreeTxt()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_edu_schoolName: {
                editText_schoolName.requestFocus();
                IEMUtil.showKeyBoard(this, editText_schoolName);
            }
            break;
            case R.id.modify_edu_major: {
                editText_major.requestFocus();
                IEMUtil.showKeyBoard(this, editText_major);
            }
            break;
            case R.id.modify_edu_startTime:
                showStartDatePickerDialog();
                break;
            case R.id.modify_edu_endTime:
                showEndDatePickerDialog();
                break;
            case R.id.modify_edu_eduLevel: {
                // The first tap only starts the fetch and returns; the success callback then
                // caches the list and opens the dialog. Later taps open it directly.
                if (eduLevelList == null) {
                    loadDicItemListData("EduExp");
                    return;
                }
                showEduLevelPickDialog();
            }
            break;
            case R.id.modify_edu_degree: {
                if (degreeList == null) {
                    loadDicItemListData("EduDegree");
                    return;
                }
                showDegreePickDialog();
            }
            break;
            case R.id.base_head_sure:
                submitEduData();
                break;
            default:
                break;
        }
    }

    /**
     * Validates that all six fields are filled, then copies the two typed texts into the model and
     * returns it; dates and dictionary values were already written by the picker callbacks.
     */
    private void submitEduData() {
        if (eductionModel == null) {
            return;
        }
        // Labels pair with views by position, so an empty major field produces the message built
        // from "专业", and checking stops at the first empty field.
        if (!checkContentAndTips(new String[]{"学校名称", "专业", "入学日期", "毕业日期", "学历", "学位"}, editText_schoolName, editText_major, textView_startTime, textView_endTime, textView_eduLevel, textView_degree)) {
            return;
        }

        // Only surrounding whitespace is trimmed; the validation above has already rejected text
        // that is blank after trimming.
        String schoolName = editText_schoolName.getEditableText().toString().trim();
        String major = editText_major.getEditableText().toString().trim();

        eductionModel.setSchoolName(schoolName);
        eductionModel.setMajor(major);

        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_EDU_INFO, eductionModel);
        // The caller receives the whole model, including an id or any other fields it already
        // carried, under the same key used to pass it in.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true only when every TextView among the views has non-blank text; it shows a toast
     * naming the first empty field and returns false.
     */
    private boolean checkContentAndTips(String[] strings, View... views) {
        // A length mismatch or null array fails at once, with no toast.
        if (strings == null || views == null || strings.length != views.length) {
            return false;
        }
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            // EditText extends TextView, so all six form views passed by submitEduData are
            // checked; anything that is not a TextView is skipped and counts as filled.
            if (view != null && view instanceof TextView) {
                if (TextUtils.isEmpty(((TextView) view).getText().toString().trim())) {
                    ToastUtil.show(this, strings[i] + "不能为空");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The dialog is built once and reused, so its callback keeps writing into the same
     * eductionModel field on every later selection.
     */
    private void showStartDatePickerDialog() {
        if (mTimePickerDialog_start == null) {
            mTimePickerDialog_start = new com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog timePickerView, long millseconds, boolean isHoliday, boolean isWorkday, int holidayWorkdayCount) {
                            String time = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            textView_startTime.setText(time);
                            // Integer division drops the sub-second part, e.g. 1500000000999 ms is
                            // stored as 1500000000 s, matching the seconds unit that bindEduData
                            // expects.
                            eductionModel.setStartDate(millseconds / 1000);
                        }
                    })
                    .build();
        }
        mTimePickerDialog_start.show(getSupportFragmentManager(), "year_month_day_start");
    }

    private void showEndDatePickerDialog() {
        if (mTimePickerDialog_end == null) {
            mTimePickerDialog_end = new com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog timePickerView, long millseconds, boolean isHoliday, boolean isWorkday, int holidayWorkdayCount) {
                            String time = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            textView_endTime.setText(time);
                            eductionModel.setEndDate(millseconds / 1000);
                        }
                    })
                    .build();
        }
        mTimePickerDialog_end.show(getSupportFragmentManager(), "year_month_day_end");
    }

    /**
     * Fetches dictionary options for the given type code behind a progress indicator, then caches
     * them in the matching list field and opens the matching picker.
     */
    private void loadDicItemListData(final String type) {
        commonApiManager.showProgress();
        commonApiManager.getParamsDictByTypeCode(type, new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> data) {
                commonApiManager.dismissProgress();
                // The type code passed in by onClick picks which list and dialog the result feeds;
                // any other code is fetched but ignored.
                if (type.equals("EduExp")) {
                    // The cast needs the callback's list to be an ArrayList at runtime, otherwise
                    // a ClassCastException is thrown here.
                    eduLevelList = (ArrayList<DictItemModel>) data;
                    showEduLevelPickDialog();
                } else if (type.equals("EduDegree")) {
                    degreeList = (ArrayList<DictItemModel>) data;
                    showDegreePickDialog();
                }
            }

            @Override
            public void onError(String error) {
                commonApiManager.dismissProgress();
                // On failure the list stays null, so the next tap on the row triggers the fetch
                // again.
                LogUtils.e("loadDicItemListData type : " + type + error);
            }
        });
    }

    private void showEduLevelPickDialog() {
        // The dialog captures the list at creation; both paths here run only after eduLevelList
        // has been filled, so it is never built from null.
        if (eduLevelDialog == null) {
            eduLevelDialog = PickerDictItemDialog.newInstance(eduLevelList, "选择学历");
            //set on DicItem listener
            eduLevelDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel model) {
                    // The dictionary id is stored as the code and the Chinese name as display
                    // text; both are set so that a later bindEduData shows what was picked.
                    int type = model.getDict_id();
                    textView_eduLevel.setText(model.getDict_chn_name());
                    eductionModel.setEduLevelTxt(model.getDict_chn_name());
                    eductionModel.setEduLevel(type);
                }
            });
        }
        eduLevelDialog.show(getSupportFragmentManager(), "pick_eduLevel");
    }

    private void showDegreePickDialog() {
        if (degreeDialog == null) {
            degreeDialog = PickerDictItemDialog.newInstance(degreeList, "选择学位");
            //set on DicItem listener
            degreeDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel model) {
                    // Same pairing as the education level: the id goes into the degree code, and
                    // the name goes into the view and the degree text.
                    int type = model.getDict_id();
                    textView_degree.setText(model.getDict_chn_name());
                    eductionModel.setDegreeTxt(model.getDict_chn_name());
                    eductionModel.setDegree(type);
                }
            });
        }
        degreeDialog.show(getSupportFragmentManager(), "pick_eduLevel");
    }
}
