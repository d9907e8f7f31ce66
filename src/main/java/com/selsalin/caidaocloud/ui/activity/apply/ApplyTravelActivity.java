/*
 * Collects and submits a travel application: the user picks a travel type, start and end times, an
 * optional address, a reason, images and approval users, and the form can also open prefilled from
 * an existing record for editing. initView finds the views, then starts four server requests and
 * binds any passed record. The picked type, the two timestamps, time_type and the half-day codes
 * are shared fields. Every picker writes into them, and the validation, time-content JSON and save
 * call all read them. Submitting runs validation, then a server count of the total time, then a
 * confirm dialog, then any image upload, and finally the save request.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApprovalNodeAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApprovalNode;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.enity.LeaveHolidayModel;
import com.selsalin.caidaocloud.enity.LeaveTypeModel;
import com.selsalin.caidaocloud.enity.TimeModel;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.view.ApplyContentLayout;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.DialogTipsUtils;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.UploadFileDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickAddressDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickTravelTypeDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.data.source.PickCityResult;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPreview;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 差旅申请
 * <p>
 * 校验数据通过后，直接提交数据给后台
 * 如果需要附件，则先上传附件获取fileId，再拼接数据传递给后台
 */

public class ApplyTravelActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener, PickerDictItemDialog.OnDicItemSelectListener {
    /**
     * Extra key for the serialized LeaveHolidayModel written by newIntent and read back in
     * beforeInitView; when it is present the form opens prefilled and the save call carries its
     * leave id.
     */
    public static final String BUNDLE_KEY_TRAVEL_DETAIL = "BUNDLE_KEY_TRAVEL_DETAIL";
    public static final int REQUEST_HOLIDAY_TYPE = 153;
    /**
     * Minute-precision format used only when time_type is TYPE_HOUR; the date-only format below
     * covers the day, half-day and hour-day types.
     */
    private static final String FORMAT_DATE_STRING = "yyyy-MM-dd HH:mm";
    private static final String FORMAT_DATE_STRING_SIMPLE = "yyyy-MM-dd";
    private static final int TYPE_TIME_FLAG_START = 1;
    private static final int TYPE_TIME_FLAG_END = 2;

    /**
     * Period codes kept in time_type and sent as the "period" value of the time JSON;
     * TYPE_HALF_DAY additionally sends the start and end half codes.
     */
    private static final int TYPE_HOUR = 3;
    private static final int TYPE_DAY = 1;
    private static final int TYPE_HALF_DAY = 9;
    private static final int TYPE_HOUR_DAY = 4;

    /**
     * Keys of the single JSON object built by getLeaveTimeContent.
     */
    private static final String BUNDLE_KEY_START_TIME = "starttime";
    private static final String BUNDLE_KEY_END_TIME = "endtime";
    private static final String BUNDLE_KEY_PERIOD = "period";
    private static final String BUNDLE_KEY_START_HALF = "shalfday";
    private static final String BUNDLE_KEY_END_HALF = "ehalfday";
    /**
     * Epoch milliseconds of the picked start and end; 0 means not picked, which the submit check
     * reports, and changeTimeByLeaveType resets both to 0.
     */
    private long startTime, endTime;
    /**
     * Half-day codes from the picker: 0 means the morning half, sent as "A", and any other value
     * means the afternoon half, sent as "P"; they are only sent when time_type is TYPE_HALF_DAY.
     */
    private int start_halfDay, end_halfDay;
    private TextView text_beginTime, text_endTime, text_leaveType;
    private TimePickerDialog mDialogYearMonthDay;
    private ApplyApiManager applyApiManager;
    /**
     * Null until getLeaveType answers; set to an empty list if that request fails, so a later tap
     * on the type row opens an empty picker instead of fetching again.
     */
    private ArrayList<LeaveTypeModel> leaveTypeList;
    private PickTravelTypeDialog mReasonPickerDialog;
    /**
     * Tells onDateSet whether the value it receives belongs to the start or the end; set by
     * showDatePickerDialog just before the picker is shown.
     */
    private boolean isStartTime;
    private SimpleDateFormat mDateFormat, mDateFormat_simple;
    /**
     * Selected travel type; null until the user picks one or bindTravelDetail rebuilds it, and
     * submit refuses while it is null.
     */
    private LeaveTypeModel leaveTypeModel;

    /**
     * Server switch for the address row: 1 shows the row and makes an address required on submit;
     * it stays 0 until getPickCityConfig succeeds.
     */
    private int pickCityStatus;
    private String mTravelTimePeriods;
    /**
     * Record being edited, or null for a new application; its leave id is passed to the save call
     * as the edit id.
     */
    private LeaveHolidayModel mTravelModel;
    private TextView mTextView_back;
    private TextView mTextView_title;
    private TextView mTextView_tips;
    /**
     * Confirmed address, or null when none is chosen; submitData sends 0 for province, city and
     * district in that case.
     */
    private PickCityResult mPickCityResult;
    private ScrollView mScrollView;
    private ApplyContentLayout mApplyContentLayout;
    /**
     * Period type of the most recent pick, or of the loaded record; it picks the date format and
     * the period code that is sent.
     */
    private int time_type;
    /**
     * Period type in force when each end was picked; submit rejects the form when they differ, for
     * example a half-day start with a full-day end.
     */
    private int startTime_Type, endTime_Type;
    private LinearLayout mLayoutPickAddress;
    private TextView mTextViewAddress;
    private RecyclerView mApprovalNode;
    private ApprovalNodeAdapter mApprovalNodeAdapter;
    private View mApprovalNodeContent;

    /**
     * Passing a null model yields an intent whose extra reads back as null, so the form opens
     * blank because bindTravelDetail returns early.
     */
    public static Intent newIntent(Context context, LeaveHolidayModel mBeanHoliday) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyTravelActivity.class);
        intent.putExtra(BUNDLE_KEY_TRAVEL_DETAIL, mBeanHoliday);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Null when the intent carries no record.
        mTravelModel = (LeaveHolidayModel) intent.getSerializableExtra(BUNDLE_KEY_TRAVEL_DETAIL);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        // Views must be looked up first, because the adapter setup, the request callbacks and
        // bindTravelDetail all write into them.
        doView();
        initHeadView();
        initApprovalNodeView();

        applyApiManager = new ApplyApiManager(getContext());
        // The three requests are asynchronous, so their callbacks can arrive after
        // bindTravelDetail has already filled the form.
        getLeaveType();
        getApprovalNode();
        getPickCityConfig();
        bindTravelDetail();
    }

    /**
     * 若携带参数，则显示已有的差旅详情
     */
    private void bindTravelDetail() {
        if (mTravelModel == null) {
            return;
        }
        // Keeps the loaded periods as JSON; onDicItemSelect clears it once the user picks a
        // different type.
        mTravelTimePeriods = JSONArray.toJSONString(mTravelModel.getTimePeriod());
        LogUtils.e("当前时间为：" + mTravelTimePeriods);

        /* 请假类型 */
        text_leaveType.setText(mTravelModel.getLeaveName());
        /* 请假日期 */
        String start_halfTime = " " + getResources().getString(R.string.apply_holiday_half_start);
        String end_halfTime = " " + getResources().getString(R.string.apply_holiday_half_end);
        List<TimeModel> list_time = mTravelModel.getTimePeriod();
        // Only the first stored period is shown and edited.
        if (list_time != null && mTravelModel.getTimePeriod().size() > 0) {
            TimeModel result_time = mTravelModel.getTimePeriod().get(0);

            // Empty when the record has no half code; "A" maps to the start-half label and any
            // other code to the end-half label. For example, codes "A" and "P" show the start date
            // with the start label and the end date with the end label.
            String s_half = TextUtils.isEmpty(result_time.getShalfday()) ? "" : (result_time.getShalfday().equals("A") ? start_halfTime : end_halfTime);
            String e_half = TextUtils.isEmpty(result_time.getEhalfday()) ? "" : (result_time.getEhalfday().equals("A") ? start_halfTime : end_halfTime);

            text_beginTime.setText(String.format("%s%s", result_time.getStarttime(), s_half));
            text_endTime.setText(String.format("%s%s", result_time.getEndtime(), e_half));

            // A half code on the start marks the record as half-day; codes are mapped back so "A"
            // is 0 and others 1, the same convention onDateSet receives and getLeaveTimeContent
            // reverses.
            if (!TextUtils.isEmpty(s_half)) {
                time_type = TYPE_HALF_DAY;
                start_halfDay = result_time.getShalfday().equals("A") ? 0 : 1;
                end_halfDay = result_time.getEhalfday().equals("A") ? 0 : 1;
            } else if (mTravelModel.getAcctTimeType() == 2) {
                time_type = TYPE_HOUR;
            } else if (mTravelModel.getAcctTimeType() == 1) {
                time_type = TYPE_DAY;
            } else {
                time_type = TYPE_HOUR_DAY;
            }

            // Creating both formats here lets getFormatDateString reuse them later instead of
            // building its own.
            mDateFormat_simple = new SimpleDateFormat(FORMAT_DATE_STRING_SIMPLE);
            mDateFormat = new SimpleDateFormat(FORMAT_DATE_STRING);

            // Day-like types are parsed date-only; SimpleDateFormat.parse(String) stops after the
            // date, so a stored value that also has a time still parses.
            if (time_type == TYPE_HALF_DAY || time_type == TYPE_DAY || time_type == TYPE_HOUR_DAY) {
                try {
                    startTime = mDateFormat_simple.parse(result_time.getStarttime()).getTime();
                    endTime = mDateFormat_simple.parse(result_time.getEndtime()).getTime();
                } catch (ParseException mE) {
                    mE.printStackTrace();
                }
            } else {
                try {
                    startTime = mDateFormat.parse(result_time.getStarttime()).getTime();
                    endTime = mDateFormat.parse(result_time.getEndtime()).getTime();
                } catch (ParseException mE) {
                    // An hourly record stored without a time part fails the minute format; it is
                    // retried date-only and downgraded to TYPE_HOUR_DAY so the displayed and sent
                    // formats match.
                    mE.printStackTrace();
                    try {
                        time_type = TYPE_HOUR_DAY;
                        startTime = mDateFormat_simple.parse(result_time.getStarttime()).getTime();
                        endTime = mDateFormat_simple.parse(result_time.getEndtime()).getTime();
                    } catch (ParseException mE2) {
                        mE2.printStackTrace();
                    }
                }
            }

            // Both ends take the final time_type here, so a record loaded for editing always
            // passes the "start type equals end type" check on submit. The 0/1 half-day codes set
            // in the half-day branch above are kept in start_halfDay and end_halfDay.
            startTime_Type = time_type;
            endTime_Type = time_type;
        }
        mApplyContentLayout.setReasonContent(TextUtils.isEmpty(mTravelModel.getReason()) ? getString(R.string.common_label_empty) : mTravelModel.getReason());
        if (!TextUtils.isEmpty(mTravelModel.getFiles())) {
            // Stored files are comma-separated relative paths; BASE_URL is prefixed so they can be
            // displayed, and submitApplyData strips that prefix again before sending.
            String[] fileNames = mTravelModel.getFiles().split(",");
            ArrayList<String> mFileUrlList = new ArrayList<>();
            for (String fileUrl : fileNames) {
                mFileUrlList.add(RetrofitManager.BASE_URL + fileUrl);
            }
            mApplyContentLayout.setImageList(mFileUrlList);
        }

        // The address is restored when province or city is nonzero; ids are held as strings here
        // and turned back into ints in submitData.
        if (mTravelModel.getProvince() != 0 || mTravelModel.getCity() != 0) {
            mPickCityResult = new PickCityResult();
            mPickCityResult.setProvinceId(String.valueOf(mTravelModel.getProvince()));
            mPickCityResult.setProvinceText(mTravelModel.getProvince_txt());
            mPickCityResult.setCityId(String.valueOf(mTravelModel.getCity()));
            mPickCityResult.setCityText(mTravelModel.getCity_txt());
            mPickCityResult.setDistrictId(String.valueOf(mTravelModel.getCounty()));
            mPickCityResult.setDistrictText(mTravelModel.getCounty_txt());
            mTextViewAddress.setText(mPickCityResult.getPickAddressText());
        }
        // Rebuilds a type model from the record's own fields, so an edit can be submitted without
        // picking the type again, and changeSwitchMode has a non-null model to read.
        leaveTypeModel = LeaveTypeModel.generateLeaveMode(mTravelModel.getLeaveName(), mTravelModel.getRoundTimeUnit(),
                mTravelModel.getAcctTimeType(), Integer.parseInt(mTravelModel.getLeaveType()),
                mTravelModel.getTimescale(), mTravelModel.getFileupdNoticeContent(), mTravelModel.isFileupdNotice(),
                mTravelModel.isWorkhourConvert());
        // Reconfigures the time picker for the restored type.
        changeSwitchMode();
    }

    /**
     * Looks up the form views, shows the three arrows and routes taps on the type, start, end and
     * address rows to onClick.
     */
    private void doView() {

        LinearLayout leaveStartTime = (LinearLayout) getViewById(R.id.apply_holiday_choose_startTime);
        LinearLayout leaveEndTime = (LinearLayout) getViewById(R.id.apply_holiday_choose_endTime);
        mLayoutPickAddress = (LinearLayout) getViewById(R.id.apply_holiday_address_pick);
        mTextViewAddress = (TextView) getViewById(R.id.apply_holiday_address);
        text_beginTime = (TextView) getViewById(R.id.apply_holiday_beginTime);
        text_endTime = (TextView) getViewById(R.id.apply_holiday_endTime);
        mApplyContentLayout = (ApplyContentLayout) getViewById(R.id.apply_holiday_content);
        LinearLayout leaveTypeContent = (LinearLayout) getViewById(R.id.apply_holiday_choose_type);
        text_leaveType = (TextView) getViewById(R.id.apply_holiday_leaveType);
        ImageView img_type = (ImageView) getViewById(R.id.apply_holiday_leaveType_arrow);
        ImageView img_start = (ImageView) getViewById(R.id.apply_holiday_beginTime_arrow);
        ImageView img_end = (ImageView) getViewById(R.id.apply_holiday_endTime_arrow);

        mScrollView = (ScrollView) getViewById(R.id.apply_holiday_scrollview);
        mApprovalNode = (RecyclerView) getViewById(R.id.pick_approval_list);
        mApprovalNodeContent = getViewById(R.id.pick_approval_content);
        img_end.setVisibility(View.VISIBLE);
        img_start.setVisibility(View.VISIBLE);
        img_type.setVisibility(View.VISIBLE);

        leaveStartTime.setOnClickListener(this);
        leaveEndTime.setOnClickListener(this);
        leaveTypeContent.setOnClickListener(this);
        mLayoutPickAddress.setOnClickListener(this);

        mApplyContentLayout.setLinkActivity(this);

        text_leaveType.setHint(getResources().getString(R.string.apply_travel_pick_type));
    }

    /**
     * Wires the custom action bar: back closes the screen and the handle button starts submission.
     */
    private void initHeadView() {
        mTextView_back = (TextView) getViewById(R.id.custom_actionbar_back);
        mTextView_title = (TextView) getViewById(R.id.custom_actionbar_title);
        mTextView_tips = (TextView) getViewById(R.id.custom_actionbar_handle);

        mTextView_back.setOnClickListener(headClick);
        mTextView_tips.setOnClickListener(headClick);
        mTextView_title.setText(getResources().getString(R.string.apply_label_travel));
        mTextView_tips.setText(getResources().getString(R.string.common_label_submit));
    }

    private void initApprovalNodeView() {
        // Approval nodes are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        mApprovalNode.setLayoutManager(layoutManager);
        // Same literal as the one requested in getApprovalNode, so the adapter and the loaded node
        // list agree.
        mApprovalNodeAdapter = new ApprovalNodeAdapter("45");
        mApprovalNodeAdapter.setOnPickApprovalListener(new ApprovalNodeAdapter.PickApprovalListener() {
            @Override
            public void pickApproval(String mNodeId, String mNodeName, ApprovalUser mApprovalUser) {
                // Request code 7 is the one onActivityResult reads back; the node's current user
                // id, or null, is passed so the picker knows the existing choice.
                ActivityHelper.startActivityForResult(ApplyTravelActivity.this,
                        PickApprovalUserActivity.newIntent(getContext(), mNodeId, mNodeName, mApprovalUser != null ? mApprovalUser.getEmpid() : null), 7);
            }

        });
        mApprovalNode.setAdapter(mApprovalNodeAdapter);
        mApprovalNodeAdapter.bindToRecyclerView(mApprovalNode);
    }

    private final View.OnClickListener headClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Back finishes without saving; the handle button goes through all checks before
            // anything is sent.
            switch (arg0.getId()) {
                case R.id.custom_actionbar_back:
                    finish();
                    break;
                case R.id.custom_actionbar_handle:
                    checkApplyTimeAndSubmit();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_holiday_choose_type:
                // The list is null only while the preload is still pending, so a fetch with a
                // progress indicator is made instead.
                if (leaveTypeList != null) {
                    showLeavePickerDialog(leaveTypeList);
                } else {
                    getLeaveTypeList();
                }
                break;
            case R.id.apply_holiday_choose_startTime:
                showDatePickerDialog(true, startTime);
                break;
            case R.id.apply_holiday_choose_endTime:
                showDatePickerDialog(false, endTime);
                break;
            case R.id.apply_holiday_address_pick:
                showPickAddressDialog();
                break;
        }
    }

    /**
     * The first call builds a picker with a 15-minute step. After changeSwitchMode has replaced it
     * with a type-specific picker, later calls only reset its time. A default of 0, meaning not
     * yet picked, opens the picker at the current time.
     */
    private void showDatePickerDialog(boolean isStartTime, long defaultTime) {
        this.isStartTime = isStartTime;
        if (mDialogYearMonthDay == null) {
            mDialogYearMonthDay = new TimePickerDialog.Builder().setType(Type.CUSTOMER).setCallBack(this)
                    .setCurrentMilliseconds(defaultTime == 0 ? System.currentTimeMillis() : defaultTime)
                    .setMinuteUnit(15)
                    .build();
        } else {
            mDialogYearMonthDay.resetCurrentTime(defaultTime == 0 ? System.currentTimeMillis() : defaultTime);
        }
        mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * Fetches the types with a progress indicator and opens the picker whenever the result is
     * non-null; on error it only hides the progress.
     */
    private void getLeaveTypeList() {
        applyApiManager.showProgress();
        applyApiManager.getTravelType(new HttpCallBack<List<LeaveTypeModel>>() {

            @Override
            public void onSuccessful(List<LeaveTypeModel> list) {
                applyApiManager.dismissProgress();
                leaveTypeList = (ArrayList<LeaveTypeModel>) list;
                if (list != null && list.size() >= 0) {
                    showLeavePickerDialog(leaveTypeList);
                }
            }


            @Override
            public void onError(String e) {
                applyApiManager.dismissProgress();
            }
        });
    }

    /**
     * The dialog is created once with the first list given, and later calls reuse it with that
     * same list.
     */
    private void showLeavePickerDialog(ArrayList<LeaveTypeModel> leaveList) {
        if (mReasonPickerDialog == null) {
            mReasonPickerDialog = PickTravelTypeDialog.newInstance(leaveList);
            mReasonPickerDialog.setOnDicItemSelectListener(this);
        }
        mReasonPickerDialog.show(getSupportFragmentManager(), "leave_type");
    }

    /**
     * The address dialog is built once; its confirm callback stores a non-null result and shows
     * its text, while a null result leaves the previous address in place.
     */
    private void showPickAddressDialog() {
        if (mPickAddressDialog == null) {
            mPickAddressDialog = PickAddressDialog.newInstance();
            mPickAddressDialog.setOnConfirmListener(new PickAddressDialog.OnConfirmListener() {
                @Override
                public void onConfirmPick(PickCityResult mPickCityResult) {
                    if (mPickCityResult != null) {
                        ApplyTravelActivity.this.mPickCityResult = mPickCityResult;
                        mTextViewAddress.setText(mPickCityResult.getPickAddressText());
                    }
                }
            });
        }
        try {
            if (mPickCityResult != null) {
                // The dialog is preset with a clone rather than the field itself, and the field is
                // only replaced when the user confirms.
                mPickAddressDialog.updatePickResult((PickCityResult) mPickCityResult.clone());
            }
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the dialog still opens, just without the current address preset.
            e.printStackTrace();
        }
        mPickAddressDialog.show(getSupportFragmentManager(), "pick_city");
    }

    private PickAddressDialog mPickAddressDialog;

    /**
     * Formats by the current time_type, not by the type of the end being formatted: TYPE_HOUR
     * gives "yyyy-MM-dd HH:mm" and every other type "yyyy-MM-dd". hasSplit adds a trailing space
     * so a half-day label can follow.
     */
    private String getFormatDateString(long dateTime, boolean hasSplit) {
        if (time_type == TYPE_HALF_DAY || time_type == TYPE_DAY || time_type == TYPE_HOUR_DAY) {
            if (mDateFormat_simple == null) {
                mDateFormat_simple = new SimpleDateFormat(FORMAT_DATE_STRING_SIMPLE);
            }
            if (hasSplit) {
                return mDateFormat_simple.format(new Date(dateTime)) + " ";
            }
            return mDateFormat_simple.format(new Date(dateTime));
        } else {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat(FORMAT_DATE_STRING);
            }
            if (hasSplit) {
                return mDateFormat.format(new Date(dateTime)) + " ";
            }
            return mDateFormat.format(new Date(dateTime));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both photos and approval users.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
                if (data != null) {
                    ArrayList<String> path = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // In preview mode the returned list replaces the images, so removals made
                    // there take effect; otherwise new picks are appended.
                    if (mApplyContentLayout.getIsPreviewMode()) {
                        mApplyContentLayout.setImageList(path);
                    } else {
                        mApplyContentLayout.addImageList(path);
                    }
                    // Posted so the scroll runs after the new images have been laid out.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            } else if (requestCode == 7 && data != null) {
                String mNodeId = data.getStringExtra("BUNDLE_KEY_NODE_ID");
                ApprovalUser mUser = (ApprovalUser) data.getSerializableExtra("BUNDLE_KEY_PICK_USER");
                if (!TextUtils.isEmpty(mNodeId) && mUser != null) {
                    mApprovalNodeAdapter.updateNodePickResult(mNodeId, mUser);
                } else if (!TextUtils.isEmpty(mNodeId)) {
                    mApprovalNodeAdapter.updateNodePickResult(mNodeId, null);
                }
            }
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millSeconds, boolean useHalfDay, boolean isHourMode, int halfDay) {
        // The period type comes from the picker flags and the selected type. For example, hour
        // mode with acctTimeType 2 gives TYPE_HOUR (3), while hour mode with acctTimeType 1 gives
        // TYPE_DAY (1). With no selected type the result is TYPE_HOUR_DAY (4).
        if (useHalfDay) {
            time_type = TYPE_HALF_DAY;
        } else {
            if (isHourMode && leaveTypeModel != null && leaveTypeModel.getAcctTimeType() == 2) {
                time_type = TYPE_HOUR;
            } else {
                if (leaveTypeModel != null && leaveTypeModel.getAcctTimeType() == 1) {
                    time_type = TYPE_DAY;
                } else {
                    time_type = TYPE_HOUR_DAY;
                }
            }
        }
        String start_half = getResources().getString(R.string.apply_holiday_half_start);
        String end_half = getResources().getString(R.string.apply_holiday_half_end);
        // Only the end named by isStartTime is updated, together with its own period type, so the
        // two ends can disagree until submit checks them. A halfDay of 0 appends the start-half
        // label.
        if (isStartTime) {
            startTime_Type = time_type;
            this.start_halfDay = halfDay;
            this.startTime = millSeconds;
            text_beginTime.setText(startTime_Type == TYPE_HALF_DAY ? (getFormatDateString(millSeconds, true)
                    + (halfDay == 0 ? start_half : end_half)) : getFormatDateString(millSeconds, true));
        } else {
            endTime_Type = time_type;
            this.end_halfDay = halfDay;
            this.endTime = millSeconds;
            text_endTime.setText(endTime_Type == TYPE_HALF_DAY ? (getFormatDateString(millSeconds, true)
                    + (halfDay == 0 ? start_half : end_half)) : getFormatDateString(millSeconds, true));
        }
    }

    @Override
    public void onDicItemSelect(int position, Object item) {
        // A new type invalidates the loaded periods and any picked times, because they may not fit
        // the new unit.
        leaveTypeModel = (LeaveTypeModel) item;
        mTravelTimePeriods = null;
        changeSwitchMode();
        changeTimeByLeaveType();
        text_leaveType.setText(leaveTypeModel.getLeaveName());
    }

    /**
     * Zero timestamps make submit demand fresh picks; the stored start and end types are left
     * unchanged.
     */
    private void changeTimeByLeaveType() {
        startTime = 0;
        endTime = 0;
        text_beginTime.setText("");
        text_endTime.setText("");
        text_beginTime.setHint(R.string.apply_label_pick_start);
        text_endTime.setHint(R.string.apply_label_pick_end);
    }

    /**
     * Builds a new picker each call and needs leaveTypeModel to be non-null. The minute step comes
     * from the type's timescale, and 0 means 15. Day-only types allow neither hours nor half days,
     * hourly types allow hours, and day types with another rounding unit allow half days. Other
     * acctTimeType values keep the builder's defaults.
     */
    private void changeSwitchMode() {
        mDialogYearMonthDay = new TimePickerDialog.Builder().setType(Type.CUSTOMER).setCallBack(this)
                .setMinuteUnit(leaveTypeModel.getTimescale() == 0 ? 15 : calculateTimeUnit(leaveTypeModel.getTimescale()))
                .build();
        if (leaveTypeModel.getAcctTimeType() == 1 && leaveTypeModel.getRoundTimeUnit() == 1) {
            //仅可以以天为单位申请
            mDialogYearMonthDay.setHourEnable(false);
            mDialogYearMonthDay.setHalfDayEnable(false);
        } else if (leaveTypeModel.getAcctTimeType() == 2) {
            //可以以小时为单位进行申请
            mDialogYearMonthDay.setHalfDayEnable(false);
            mDialogYearMonthDay.setHourEnable(true);
        } else if (leaveTypeModel.getAcctTimeType() == 1 && leaveTypeModel.getRoundTimeUnit() != 1) {
            //可以选择天和半天申请
            mDialogYearMonthDay.setHalfDayEnable(true);
            mDialogYearMonthDay.setHourEnable(false);
        }
    }

    /*
    计算时间选择器的分钟步长
     */
    private int calculateTimeUnit(int timeScale) {
        // A timescale that does not divide 60 is widened to the step of the same number of slots
        // per hour: 25 gives 60/2 = 30, 45 gives 60/1 = 60, while 15 is kept unchanged.
        if (60 % timeScale != 0) {
            return 60 / (60 / timeScale);
        }
        return timeScale;
    }

    /*获取所有请假类型*/
    private void getLeaveType() {
        // Silent preload of the types; an error leaves an empty list, so onClick will not fetch
        // again.
        applyApiManager.getTravelType(new HttpCallBack<List<LeaveTypeModel>>() {

            @Override
            public void onSuccessful(List<LeaveTypeModel> list) {
                leaveTypeList = (ArrayList<LeaveTypeModel>) list;
            }


            @Override
            public void onError(String e) {
                leaveTypeList = new ArrayList<>();
            }
        });
    }

    private void getPickCityConfig() {
        applyApiManager.getTravelPickCityStatus(new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer status) {
                pickCityStatus = status;
                LogUtils.e("当前选择地址开关状态为：" + pickCityStatus);
                // On error the status stays 0, which the submit check treats as not required, and
                // the row keeps its layout visibility.
                mLayoutPickAddress.setVisibility(pickCityStatus == 1 ? View.VISIBLE : View.GONE);
            }


            @Override
            public void onError(String e) {
                LogUtils.e("获取状态出错：" + e);
            }
        });
    }
    private void getApprovalNode() {
        applyApiManager.getApprovalLevel("45", new HttpCallBack<List<ApprovalNode>>() {

            @Override
            public void onSuccessful(List<ApprovalNode> list) {
                // The section is hidden when there are no nodes; on error only a toast is shown
                // and its visibility is left as it was.
                if (list != null && list.size() > 0) {
                    mApprovalNodeAdapter.setNewData(list);
                }
                mApprovalNodeContent.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String e) {
                ToastUtil.show(getContext(), e);
            }
        });
    }

    /**
     * 上传时间数据格式：
     * [{"starttime", "period", "endtime", "shalfday", "ehalfday"}]
     * 仅半天类型包含 shalfday / ehalfday
     */
    private String getLeaveTimeContent() {
        // Builds a one-element array from the current fields, for example a half-day start in the
        // morning and end in the afternoon gives starttime and endtime as "yyyy-MM-dd", period 9,
        // shalfday "A" and ehalfday "P". Timestamps pass through DateFormatUtil.changeToGt8Time
        // before formatting.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        String s_startTime = getFormatDateString(DateFormatUtil.changeToGt8Time(startTime), false);
        String s_endTime = getFormatDateString(DateFormatUtil.changeToGt8Time(endTime), false);
        object.put(BUNDLE_KEY_START_TIME, s_startTime);
        object.put(BUNDLE_KEY_PERIOD, time_type);
        object.put(BUNDLE_KEY_END_TIME, s_endTime);
        if (time_type == TYPE_HALF_DAY) {
            object.put(BUNDLE_KEY_START_HALF, start_halfDay == 0 ? "A" : "P");
            object.put(BUNDLE_KEY_END_HALF, end_halfDay == 0 ? "A" : "P");
        }
        array.add(object);
        return array.toJSONString();
    }

    private void checkApplyTimeAndSubmit() {
        //检查选中的请假类型
        if (leaveTypeModel == null) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_travel_pick_type));
            return;
        }
        //检查时间选择框
        if (startTime == 0 || endTime == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_empty));
            return;
        }
        if (startTime > endTime || isHalfDataError()) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_compare));
            return;
        }

        if (startTime_Type != endTime_Type) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_type));
            return;
        }
        if (TextUtils.isEmpty(mApplyContentLayout.getReasonContent())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_cause_empty));
            return;
        }
        if (pickCityStatus == 1 && mPickCityResult == null) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_travel_pick_address));
            return;
        }
        // A type that asks for attachments, submitted with none, first shows the notice dialog;
        // either path reaches checkApplyTime only when checkApprovalUser returns true.
        if (leaveTypeModel.isFileupdNotice() && mApplyContentLayout.getAddImageList().size() == 0) {
            showUploadFileDialog();
        } else {
            if (mApprovalNodeAdapter.checkApprovalUser()) {
                checkApplyTime(leaveTypeModel.getLeaveType(), getLeaveTimeContent());
            }
        }
    }

    /**
     * Created once; later calls only refresh its message for the currently selected type.
     */
    UploadFileDialog mUploadFileDialog;

    private void showUploadFileDialog() {
        if (mUploadFileDialog == null) {
            mUploadFileDialog = UploadFileDialog.newInstance(leaveTypeModel.getFileupdNoticeContent());
            mUploadFileDialog.setOnItemClickListener(new UploadFileDialog.UploadTipClickListener() {
                @Override
                public void continueSubmit() {
                    // Continuing follows the same path as a submission that needs no attachment
                    // notice.
                    mUploadFileDialog.dismiss();
                    if (mApprovalNodeAdapter.checkApprovalUser()) {
                        checkApplyTime(leaveTypeModel.getLeaveType(), getLeaveTimeContent());
                    }
                }

                @Override
                public void backToModify() {
                    // Going back only closes the dialog, leaving the form as it was.
                    mUploadFileDialog.dismiss();
                }
            });
        } else {
            mUploadFileDialog.updateTipsMessage(leaveTypeModel.getFileupdNoticeContent());
        }
        mUploadFileDialog.show(getSupportFragmentManager(), "showUploadTips");
    }

    /**
     * 同一天内半天请假开始为“P”而请假结束为“A”时，属于错误时间设置
     */
    private boolean isHalfDataError() {
        // Returns true when both ends fall on the same day of the year with the start in the
        // afternoon half (nonzero) and the end in the morning half (0); for example, a start code
        // of 1 with an end code of 0 on one day is rejected.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        int start_day = start.get(Calendar.DAY_OF_YEAR);
        int end_day = end.get(Calendar.DAY_OF_YEAR);
        if (start_day == end_day) {
            LogUtils.e("is same day");
            return start_halfDay != 0 && end_halfDay == 0;
        }
        return false;
    }

    private void submitApplyData() {
        //防重复点击
        if (Utils.isDoubleClick(mApplyContentLayout)) {
            return;
        }
        // Null for a new application, so the save call creates a new record instead of editing
        // one.
        final String leaveId = mTravelModel != null ? mTravelModel.getLeaveId() : null;
        final String reason = mApplyContentLayout.getReasonContent();
        final String approvalNode = mApprovalNodeAdapter.getApprovalNodeResult();

        applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));

        if (mApplyContentLayout.getAddImageList().size() > 0) {
            List<String> allFiles = mApplyContentLayout.getAddImageList();
            final List<String> remoteImage = new ArrayList<>();
            final List<String> localImages = new ArrayList<>();
            // Entries starting with "http" are existing server files with the BASE_URL prefix
            // removed; all others are local paths that still need uploading.
            for (String file : allFiles) {
                if (file.startsWith("http")) {
                    remoteImage.add(file.replace(RetrofitManager.BASE_URL, ""));
                } else {
                    localImages.add(file);
                }
            }
            if (localImages.size() > 0) {
                // Only the local files are uploaded; the upload result is merged with the remote
                // paths into one string of file ids.
                FileUploadUtil.uploadFile(this, localImages, new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String s) {
                        String submitString = FileUploadUtil.getUploadFileString(s, remoteImage);
                        submitData(reason, submitString, approvalNode, leaveId);
                    }

                    @Override
                    public void onError(String e) {
                        // A failed upload hides the progress and shows the error, and nothing is
                        // saved.
                        LogUtils.d("compress and upload file occur error :" + e);
                        applyApiManager.dismissProgress();
                        ToastUtil.show(getContext(), e);
                    }
                });
            } else {
                String submitString = FileUploadUtil.getUploadFileString(remoteImage);
                submitData(reason, submitString, approvalNode, leaveId);
            }
        } else {
            // With no images, null is sent as the file ids.
            submitData(reason, null, approvalNode, leaveId);
        }
    }

    private void submitData(String reason, String fileIds, String approvalNode, String editId) {
        // Ids are parsed back from the strings held in PickCityResult; with no address all three
        // are 0.
        int mProvince = mPickCityResult != null ? Integer.valueOf(mPickCityResult.getProvinceId()) : 0;
        int mCity = mPickCityResult != null ? Integer.valueOf(mPickCityResult.getCityId()) : 0;
        int mCountry = mPickCityResult != null ? Integer.valueOf(mPickCityResult.getDistrictId()) : 0;
        // The time JSON is rebuilt here from the current fields rather than reused from the
        // earlier time check.
        applyApiManager.saveLeave(leaveTypeModel.getLeaveType(), true, reason, "", fileIds,
                true, 0, getLeaveTimeContent(), approvalNode, mProvince, mCity, mCountry, editId, Long.valueOf("0"), Long.valueOf("0"), Long.valueOf("0"),
                mHttpCallBack);
    }

    private void checkApplyTime(int leaveType, String timeContent) {
        // The server computes the total time for the proposed period, and the result is shown in a
        // confirm dialog. Confirming starts submitApplyData, while cancelling does nothing and
        // keeps the form open. An error only shows a toast.
        applyApiManager.showProgress(getResources().getString(R.string.apply_label_count_time));
        applyApiManager.getLeaveTotalTime(leaveType, timeContent, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String s) {
                applyApiManager.dismissProgress();
                DialogTipsUtils.showSimpleAlertDialog(getContext(), getResources().getString(R.string.apply_label_time_tip) + s, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitApplyData();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                );
            }

            @Override
            public void onError(String e) {
                applyApiManager.dismissProgress();
                ToastUtil.show(getContext(), e);
            }
        });
    }

    /**
     * On success it returns RESULT_OK, closes this screen, opens the success screen with 1 and
     * broadcasts "REFRESH_FLOW_ACTION" for any listening screens. On error the form stays open
     * with a toast.
     */
    private HttpCallBack mHttpCallBack = new HttpCallBack() {
        @Override
        public void onSuccessful(Object object) {
            applyApiManager.dismissProgress();
            setResult(RESULT_OK);
            finish();
            ActivityHelper.startActivity(getContext(), ApplySuccessActivity.newIntent(getContext(), 1));
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
        }

        @Override
        public void onError(String error) {
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), error);
        }
    };

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_apply_holiday;
    }
}
