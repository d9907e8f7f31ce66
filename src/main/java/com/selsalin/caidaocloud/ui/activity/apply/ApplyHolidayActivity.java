/*
 * Runs a leave-application form. The user picks a leave type, a start and an end time and, for
 * some types, a wedding, due or delivery date, a duration and a work address. The user also writes
 * a reason, attaches images, chooses approvers and submits. The picker dialogs report back through
 * onDateSet and onDicItemSelect, which store epoch-millisecond fields and refresh the text views,
 * while a Handler debounces follow-up server calls that compute the end time, the total duration
 * or pre-filled content. Submitting runs local checks, asks the server for the total time, uploads
 * any local images and then saves the leave through ApplyApiManager. When started with a
 * LeaveHolidayModel, the form is pre-filled for sending the application again.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.selsalin.caidaocloud.enity.MaternLeaveModel;
import com.selsalin.caidaocloud.enity.TimeModel;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.activity.HolidayListActivity;
import com.selsalin.caidaocloud.ui.view.ApplyContentLayout;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.UploadFileDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickAddressDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickLeaveTypeDialog;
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
 * The activity is the click handler for its rows, the callback for both time pickers and the
 * listener for the leave-type picker, so all of these share the fields below instead of passing
 * state around.
 */
public class ApplyHolidayActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener, PickerDictItemDialog.OnDicItemSelectListener {

    /**
     * Extra key written by newIntent and read back in beforeInitView.
     */
    public static final String            BUNDLE_KEY_HOLIDAY_DETAIL = "BUNDLE_KEY_HOLIDAY_DETAIL";
    /**
     * onActivityResult accepts this request code but takes no action for it.
     */
    public static final int               REQUEST_HOLIDAY_TYPE      = 0x99;
    /**
     * Keys of the single period object built by getLeaveTimeContent; the two half-day keys are
     * written only when the period is TYPE_HALF_DAY.
     */
    private static final String           BUNDLE_KEY_START_HALF     = "shalfday";
    private static final String           BUNDLE_KEY_END_HALF       = "ehalfday";
    private static final String           BUNDLE_KEY_START_TIME     = "starttime";
    private static final String           BUNDLE_KEY_END_TIME       = "endtime";
    private static final String           BUNDLE_KEY_PERIOD         = "period";
    /**
     * Period codes kept in time_type, startTime_Type and endTime_Type and sent as "period";
     * TYPE_HOUR selects the date-and-minute format, the other three the date-only format.
     */
    private static final int              TYPE_DAY                  = 1;
    private static final int              TYPE_HOUR                 = 3;
    private static final int              TYPE_HOUR_DAY             = 4;
    private static final int              TYPE_HALF_DAY             = 9;
    private static final String           FORMAT_DATE_STRING        = "yyyy-MM-dd HH:mm";
    private static final String           FORMAT_DATE_STRING_SIMPLE = "yyyy-MM-dd";

    /**
     * Epoch milliseconds, where 0 means not picked; saveLeave receives them divided by 1000, so an
     * unset date goes to the server as 0 seconds.
     */
    private long                mDeliveryDate;
    private long                mDueDate;
    private long                mWeddingDate;
    /**
     * timePickType tells onDateSet which field the open picker is for (1 start, 2 end, 3 wedding,
     * 4 due, 5 delivery); start_halfDay and end_halfDay hold 0 for the morning half ("A") and 1
     * for the afternoon half ("P"); the two per-end period types must match before submitting.
     */
    private int                 timePickType, time_type, startTime_Type, endTime_Type, start_halfDay, end_halfDay;
    private View                linea_beginTime, linea_endTime, deliveryView, dueDateView, weddingView, workAddressView, quotaLayout, durationView, totalTimeLayout;
    private TextView            text_beginTime, text_endTime, textDueDate, text_leaveType, text_quota, textTotalTime;
    private EditText            textDuration;
    private TextView            textWeddingDate, text_typeTips, textWorkAddress, textDeliveryDate;
    private PickLeaveTypeDialog mReasonPickerDialog;
    private RecyclerView        mApprovalNode;
    private ApprovalNodeAdapter mApprovalNodeAdapter;
    private View                mApprovalNodeContent, mViewTypeTips;
    private ScrollView          mScrollView;
    /**
     * The start/end picker; changeSwitchMode replaces it on every type change so its hour and
     * half-day modes follow the selected leave type.
     */
    private TimePickerDialog    mDialogYearMonthDay;   //项目年月日选择
    private ApplyContentLayout  mApplyContentLayout; //文本和图片加载
    private SimpleDateFormat    mDateFormat, mDateFormat_simple;
    private TimePickerDialog    pickOtherTimeDialog;  //其他日期选择
    private LeaveTypeModel      leaveTypeModel; //休假类型
    /**
     * Non-null only when reopening an earlier application; its leaveId is passed to saveLeave so
     * the server updates that record.
     */
    private LeaveHolidayModel   mLeaveMode; //重新发起申请时传
    /**
     * Filled by getLeaveType at startup, set to an empty list on error, and refetched on demand by
     * getLeaveTypeList while still null.
     */
    private ArrayList<LeaveTypeModel> leaveTypeList; //保存假期类型
    /**
     * Created lazily by getLeaveType, getApprovalNode or getLeaveTypeTime; getLeaveTypeList and
     * submission use it directly and rely on initView having created it already.
     */
    private ApplyApiManager applyApiManager;
    private PickAddressDialog mPickAddressDialog;
    private PickCityResult    mPickCityResult;
    /**
     * Start and end of the leave in milliseconds; 0 means not picked, and onDateSet, submission
     * and the total-time request all treat 0 as missing.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * leaveMode may be null for a new application; bindHolidayDetail then skips all pre-filling.
     */
    public static Intent newIntent(Context context, LeaveHolidayModel leaveMode) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyHolidayActivity.class);
        intent.putExtra(BUNDLE_KEY_HOLIDAY_DETAIL, leaveMode);
        return intent;
    }


    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        // Read here, before initView, so that bindHolidayDetail at the end of initView can use it.
        mLeaveMode = (LeaveHolidayModel) getIntent().getSerializableExtra(BUNDLE_KEY_HOLIDAY_DETAIL);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        // Views are looked up first because the header, the approver grid and bindHolidayDetail
        // all write into them; the three requests after this are asynchronous and finish later.
        doView();
        initHeadView();
        initApprovalNodeView();
        getLeaveType(); //获取休假类型
        getApprovalNode(); //获取请求审批人
        bindHolidayDetail(); //绑定休假详情信息
    }

    /**
     * Pre-fills the form from mLeaveMode, using only the first entry of its period list, and
     * rebuilds leaveTypeModel from the stored fields so that the pickers and submission behave as
     * if the type had been chosen by hand.
     */
    private void bindHolidayDetail() {
        if (mLeaveMode == null) return;
        text_leaveType.setText(mLeaveMode.getLeaveName());
        String startHalF = " " + getResources().getString(R.string.apply_holiday_half_start);
        String endHalF = " " + getResources().getString(R.string.apply_holiday_half_end);
        List<TimeModel> timePeriodList = mLeaveMode.getTimePeriod();
        if (timePeriodList != null && mLeaveMode.getTimePeriod().size() > 0) {
            TimeModel mTimeModel = mLeaveMode.getTimePeriod().get(0);
            // An "A" marker maps to the start-half label and any other non-empty marker to the
            // end-half label; a missing marker adds no suffix, so a plain day period shows just
            // the stored time text.
            String startAMorPM = TextUtils.isEmpty(mTimeModel.getShalfday()) ? "" : mTimeModel.getShalfday().equals("A") ? startHalF : endHalF;
            String endAMorPM = TextUtils.isEmpty(mTimeModel.getEhalfday()) ? "" : mTimeModel.getEhalfday().equals("A") ? startHalF : endHalF;
            text_beginTime.setText(String.format("%s%s", mTimeModel.getStarttime(), startAMorPM));
            text_endTime.setText(String.format("%s%s", mTimeModel.getEndtime(), endAMorPM));
            //判断是年月日还是时分(自定义类型下的)1,9,4   只按天算或上下午;按小时算多少或上下午按小时算多少:3
            if (!TextUtils.isEmpty(startAMorPM)) {
                time_type = TYPE_HALF_DAY;
                // Any end marker other than "A", including an empty one, is stored as 1
                // (afternoon).
                start_halfDay = "A".equals(mTimeModel.getShalfday()) ? 0 : 1;
                end_halfDay = "A".equals(mTimeModel.getEhalfday()) ? 0 : 1;
            } else {
                if (mLeaveMode.getAcctTimeType() == 2) {
                    time_type = TYPE_HOUR;
                } else if (mLeaveMode.getAcctTimeType() == 1) {
                    time_type = mLeaveMode.isWorkhourConvert() ? TYPE_HOUR : TYPE_DAY;
                } else {
                    time_type = TYPE_HOUR_DAY;
                }

            }
            // The formatters are created here because the parse calls below need them before
            // getFormatDateString would create them lazily.
            mDateFormat_simple = new SimpleDateFormat(FORMAT_DATE_STRING_SIMPLE);
            mDateFormat = new SimpleDateFormat(FORMAT_DATE_STRING);
            // Day-based periods are parsed with the date-only pattern; TYPE_HOUR first tries the
            // date-and-minute pattern and, if the stored text has no time part, falls back to
            // date-only parsing and switches to TYPE_HOUR_DAY. If parsing fails, the times stay at
            // their previous values.
            if (time_type == TYPE_HALF_DAY || time_type == TYPE_DAY || time_type == TYPE_HOUR_DAY) {
                try {
                    mStartTime = mDateFormat_simple.parse(mTimeModel.getStarttime()).getTime();
                    mEndTime = mDateFormat_simple.parse(mTimeModel.getEndtime()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mStartTime = mDateFormat.parse(mTimeModel.getStarttime()).getTime();
                    mEndTime = mDateFormat.parse(mTimeModel.getEndtime()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    try {
                        time_type = TYPE_HOUR_DAY;
                        mStartTime = mDateFormat_simple.parse(mTimeModel.getStarttime()).getTime();
                        mEndTime = mDateFormat_simple.parse(mTimeModel.getEndtime()).getTime();
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Both ends get the same type, so the type-mismatch check in checkApplyTimeAndSubmit
            // passes for an unchanged resubmission.
            startTime_Type = endTime_Type = time_type;
        }
        mApplyContentLayout.setReasonContent(TextUtils.isEmpty(mLeaveMode.getReason())
                ? getString(R.string.common_label_empty) : mLeaveMode.getReason());
        // Stored files are a comma-separated list of relative paths; each one is prefixed with
        // BASE_URL for display, and submitApplyData strips that prefix again from entries starting
        // with "http".
        if (!TextUtils.isEmpty(mLeaveMode.getFiles())) {
            String[] image = mLeaveMode.getFiles().split(",");
            ArrayList<String> imageFileList = new ArrayList<>();
            for (String file : image) {
                imageFileList.add(RetrofitManager.BASE_URL + file);
            }
            mApplyContentLayout.setImageList(imageFileList);
        }
        // The address is restored only when the province or the city is non-zero; the district id
        // is stringified even when it is 0.
        if (mLeaveMode.getProvince() != 0 || mLeaveMode.getCity() != 0) {
            mPickCityResult = new PickCityResult();
            mPickCityResult.setProvinceId(String.valueOf(mLeaveMode.getProvince()));
            mPickCityResult.setProvinceText(mLeaveMode.getProvince_txt());
            mPickCityResult.setCityId(String.valueOf(mLeaveMode.getCity()));
            mPickCityResult.setCityText(mLeaveMode.getCity_txt());
            mPickCityResult.setDistrictId(String.valueOf(mLeaveMode.getCounty()));
            mPickCityResult.setDistrictText(mLeaveMode.getCounty_txt());
            textWorkAddress.setText(mPickCityResult.getPickAddressText());
        }
        // Integer.parseInt throws NumberFormatException when the stored leave type is not numeric.
        // leaveTypeModel must be set before changeSwitchMode, which reads it without a null check.
        leaveTypeModel = LeaveTypeModel.generateLeaveMode(mLeaveMode.getLeaveName(), mLeaveMode.getRoundTimeUnit(), mLeaveMode.getAcctTimeType(),
                Integer.parseInt(mLeaveMode.getLeaveType()), mLeaveMode.getTimescale(), mLeaveMode.getFileupdNoticeContent(),
                mLeaveMode.isFileupdNotice(), mLeaveMode.isWorkhourConvert());
        changeSwitchMode(); //处理年月日选择弹框数据

    }

    private void doView() {
        //view
        linea_beginTime = getViewById(R.id.apply_holiday_choose_startTime);
        linea_endTime = getViewById(R.id.apply_holiday_choose_endTime);
        totalTimeLayout = getViewById(R.id.apply_holiday_total_duration_time);
        textTotalTime = (TextView) getViewById(R.id.apply_holiday_total_time);

        LinearLayout linea_leaveType = (LinearLayout) getViewById(R.id.apply_holiday_choose_type);
        ImageView im_leaveType_arrow = (ImageView) getViewById(R.id.apply_holiday_leaveType_arrow);
        ImageView im_start_arrow = (ImageView) getViewById(R.id.apply_holiday_beginTime_arrow);
        ImageView im_end_arrow = (ImageView) getViewById(R.id.apply_holiday_endTime_arrow);


        text_leaveType = (TextView) getViewById(R.id.apply_holiday_leaveType);

        mScrollView = (ScrollView) getViewById(R.id.apply_holiday_scrollview);
        text_beginTime = (TextView) getViewById(R.id.apply_holiday_beginTime);
        text_endTime = (TextView) getViewById(R.id.apply_holiday_endTime);
        mApplyContentLayout = (ApplyContentLayout) getViewById(R.id.apply_holiday_content);
        mApprovalNode = (RecyclerView) getViewById(R.id.pick_approval_list);
        mApprovalNodeContent = getViewById(R.id.pick_approval_content);

        mViewTypeTips = getViewById(R.id.apply_holiday_type_layout);
        text_typeTips = (TextView) getViewById(R.id.apply_holiday_type_tips); //类型提示语
        text_quota = (TextView) getViewById(R.id.apply_holiday_quota_value);
        quotaLayout = getViewById(R.id.apply_holiday_quota_layout);

        weddingView = getViewById(R.id.apply_holiday_choose_wedding_time);
        textWeddingDate = (TextView) getViewById(R.id.apply_holiday_wedding_time);

        workAddressView = getViewById(R.id.apply_holiday_work_pick);
        textWorkAddress = (TextView) getViewById(R.id.apply_holiday_work);

        dueDateView = getViewById(R.id.apply_holiday_choose_due_time);
        textDueDate = (TextView) getViewById(R.id.apply_holiday_due_time);

        deliveryView = getViewById(R.id.apply_holiday_choose_delivery_time);
        textDeliveryDate = (TextView) getViewById(R.id.apply_holiday_delivery_time);

        durationView = getViewById(R.id.apply_holiday_choose_duration_time);
        textDuration = (EditText) getViewById(R.id.apply_holiday_duration_time);

        mApplyContentLayout.setLinkActivity(this);

        //Visible
        im_end_arrow.setVisibility(View.VISIBLE);
        im_start_arrow.setVisibility(View.VISIBLE);
        im_leaveType_arrow.setVisibility(View.VISIBLE);

        //OnClickListener
        linea_beginTime.setOnClickListener(this);
        linea_endTime.setOnClickListener(this);
        linea_leaveType.setOnClickListener(this);
        weddingView.setOnClickListener(this);
        durationView.setOnClickListener(this);
        deliveryView.setOnClickListener(this);
        workAddressView.setOnClickListener(this);
        dueDateView.setOnClickListener(this);
        // The warning text opens a dialog only when it takes more than two lines at the view's
        // current width, that is, when the row cannot show all of it.
        text_typeTips.setOnClickListener(v -> {
            if (calculateTextCount()) {
                showTipsDialog();
            }
        });
        quotaLayout.setOnClickListener(v -> {
            // Same quota test as in onDicItemSelect: the list screen opens only when a
            // surplus-quota value is shown.
            boolean isLeaveList = leaveTypeModel != null
                    && leaveTypeModel.getQuotaInfo() != null
                    && !TextUtils.isEmpty(leaveTypeModel.getQuotaInfo()
                    .getSurplusQuota());
            if (isLeaveList) {
                ActivityHelper.startActivity(getContext(), HolidayListActivity.newIntent(getContext(), HolidayListActivity.class));
            }
        });
        textDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Values at or below 0 or above 1000 are wiped, so 0 or 1500 clears the field
                // while 30 is kept.
                String text = textDuration.getEditableText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    Double value = Double.valueOf(text);
                    if (value <= 0 || value > 1000) {
                        textDuration.getEditableText().clear();
                    }
                }
                // Each edit, including the clear above, posts MSG_WHAT_MAX_TIME; the handler waits
                // 300 ms after the last edit before running autoFillEndTime, so typing "30" sends
                // one end-time request instead of two.
                mHandler.sendEmptyMessage(MSG_WHAT_MAX_TIME);
            }
        });
    }

    /**
     * 处理头部视图
     */
    private void initHeadView() {
        TextView back = (TextView) getViewById(R.id.custom_actionbar_back);
        TextView title = (TextView) getViewById(R.id.custom_actionbar_title);
        TextView submit = (TextView) getViewById(R.id.custom_actionbar_handle);
        back.setOnClickListener(headClick);
        submit.setOnClickListener(headClick);
        title.setText(getResources().getString(R.string.apply_label_holiday));
        submit.setText(getResources().getString(R.string.common_label_submit));
    }

    /**
     * 初始化请求节点
     */
    private void initApprovalNodeView() {
        // Four approver cells per row, laid out vertically.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mApprovalNode.setLayoutManager(mLayoutManager);
        // "1" is the same flow id that getApprovalNode passes to getApprovalLevel.
        mApprovalNodeAdapter = new ApprovalNodeAdapter("1");
        mApprovalNodeAdapter.setOnPickApprovalListener(new ApprovalNodeAdapter.PickApprovalListener() {
            @Override
            public void pickApproval(String nodeId, String nodeName, ApprovalUser user) {
                // Request code 7 is handled in onActivityResult; the node's current user id, or
                // null when none is chosen, goes to the picker along with the node id and name.
                ActivityHelper.startActivityForResult(ApplyHolidayActivity.this,
                        PickApprovalUserActivity.newIntent(getContext(), nodeId, nodeName, user != null ? user.getEmpid() : null), 7);
            }
        });
        mApprovalNodeAdapter.bindToRecyclerView(mApprovalNode);
        // Shown while the adapter has no nodes, for example before getApprovalNode returns.
        mApprovalNodeAdapter.setEmptyView(R.layout.layout_empty_approval_user);

    }

    /**
     * Back closes the form without saving; submit runs the validation chain, which may end in a
     * server save.
     */
    private final View.OnClickListener headClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_actionbar_back:
                    finish();
                    break;
                case R.id.custom_actionbar_handle: //提交审批
                    checkApplyTimeAndSubmit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_holiday_choose_type:    //选择假期类型
                // The list is null only before the startup request answers, since an error sets it
                // to an empty list; in that case it is fetched again with a progress indicator.
                if (leaveTypeList != null) {
                    showLeavePickerDialog(leaveTypeList);
                } else {
                    getLeaveTypeList();
                }
                break;
            case R.id.apply_holiday_choose_startTime:   //开始假期
                // The current value opens the picker on the chosen time; resetCurrentTime turns 0
                // into the present time.
                showDatePickerDialog(1, mStartTime);
                break;
            case R.id.apply_holiday_choose_endTime: //结束假期
                showDatePickerDialog(2, mEndTime);
                break;
            case R.id.apply_holiday_choose_wedding_time: //婚期
                showOtherPickDate(3, mWeddingDate);
                break;
            case R.id.apply_holiday_choose_due_time: //预产期
                showOtherPickDate(4, mDueDate);
                break;
            case R.id.apply_holiday_choose_delivery_time: //生产日期
                showOtherPickDate(5, mDeliveryDate);
                break;
            case R.id.apply_holiday_work_pick: //工作地点
                showPickAddressDialog();
                break;
            case R.id.apply_holiday_choose_duration_time://生产周期
                // Focuses the duration field and puts the cursor after any existing text before
                // opening the keyboard, so tapping the row works like tapping the field.
                String duration = textDuration.getEditableText().toString();
                textDuration.requestFocus();
                textDuration.setSelection(TextUtils.isEmpty(duration) ? 0 : duration.length());
                IEMUtil.showKeyBoard(getContext(), textDuration);
                break;
        }
    }

    /**
     * Lays out the trimmed text with the view's paint and width, line spacing 1.0 and no extra
     * spacing, and reports whether it needs more than two lines.
     */
    private boolean calculateTextCount() {
        String content = text_typeTips.getText().toString().trim();
        int lineCount = new StaticLayout(content, text_typeTips.getPaint(), text_typeTips.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false).getLineCount();
        return lineCount > 2;
    }

    /**
     * 显示提示框
     */
    private void showTipsDialog() {
        String msgContent = text_typeTips.getText().toString().trim();
        // Inflated without a parent because the dialog supplies the container.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getContext()).inflate(R.layout.apply_item_type_tips, null);
        TextView content = (TextView) view.findViewById(R.id.dialog_apply_type_tips);
        content.setText(msgContent);
        new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.common_label_tips_msg))
                .setView(view)
                .setPositiveButton(R.string.common_label_sure, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * 开始时间,结束时间
     *
     * @param time 选择时间
     */
    private void showDatePickerDialog(final int timeTag, long time) {
        // Remembered so that onDateSet knows which of the five fields the result belongs to.
        timePickType = timeTag;
        // For type 14 the max bound is 15 days before the delivery date (the due date when no
        // delivery date is set) and the min bound is that date itself. Otherwise, with a wedding
        // on day D, max is D+1 and min is D+365, and both are 0 when no wedding date exists.
        long maxTime = isType14() ? calculationTime(mDeliveryDate == 0 ? mDueDate : mDeliveryDate, -15) : (mWeddingDate == 0 ? 0 : calculationTime(mWeddingDate, 1));
        long minTime = isType14() ? (mDeliveryDate == 0 ? mDueDate : mDeliveryDate) : (mWeddingDate == 0 ? 0 : calculationTime(mWeddingDate, 365));
        // The builder path applies the bounds but not the current time; changeSwitchMode always
        // creates this dialog first, so after a type is chosen the reset path runs and applies
        // time, max and min together.
        if (mDialogYearMonthDay == null) {
            mDialogYearMonthDay = new TimePickerDialog
                    .Builder()
                    .setType(Type.CUSTOMER)
                    .setMaxMilliseconds(maxTime)
                    .setMinMilliseconds(minTime)
                    .setCallBack(this)
                    .setMinuteUnit(15)
                    .build();
        } else {
            mDialogYearMonthDay.resetCurrentTime(time == 0 ? System.currentTimeMillis() : time, maxTime, minTime);
        }
        mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * leaveTypeDef codes decide which extra rows and rules apply; every check returns false while
     * no type is selected.
     */
    private boolean isType14() {
        return leaveTypeModel != null && leaveTypeModel.getLeaveTypeDef() == 14;
    }

    private boolean isType15() {
        return leaveTypeModel != null && leaveTypeModel.getLeaveTypeDef() == 15;
    }

    private boolean isType16() {
        return leaveTypeModel != null && leaveTypeModel.getLeaveTypeDef() == 16;
    }

    private boolean isType14Or16() {
        return leaveTypeModel != null && (leaveTypeModel.getLeaveTypeDef() == 16 || leaveTypeModel.getLeaveTypeDef() == 14);
    }

    /**
     * 其他时间
     *
     * @param time 时间
     */
    private void showOtherPickDate(int timeTag, long time) {
        // This picker has no bounds and offers year, month and day only; one instance is reused
        // for the wedding, due and delivery dates, with timePickType telling them apart.
        timePickType = timeTag;
        if (pickOtherTimeDialog == null) {
            pickOtherTimeDialog = new TimePickerDialog.Builder().setType(Type.YEAR_MONTH_DAY).setCallBack(this).build();
        } else {
            pickOtherTimeDialog.resetCurrentTime(time == 0 ? System.currentTimeMillis() : time);
        }
        pickOtherTimeDialog.show(getSupportFragmentManager(), "showPickWeddingDate");
    }

    /**
     * Adds whole calendar days in the default time zone, so -15 moves back fifteen dates even
     * across a daylight-saving change; 0 stays 0 so that an unset date also leaves the derived
     * bound unset.
     */
    private long calculationTime(long time, int day) {
        if (time == 0) return time;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE, day);
        return calendar.getTimeInMillis();
    }

    private void showPickAddressDialog() {
        // The dialog and its listener are created once; a null confirm result leaves the current
        // address as it is.
        if (mPickAddressDialog == null) {
            mPickAddressDialog = PickAddressDialog.newInstance();
            mPickAddressDialog.setOnConfirmListener(new PickAddressDialog.OnConfirmListener() {
                @Override
                public void onConfirmPick(PickCityResult pickCityResult) {
                    if (pickCityResult != null) {
                        mPickCityResult = pickCityResult;
                        textWorkAddress.setText(pickCityResult.getPickAddressText());
                    }
                }
            });
        }
        try {
            if (mPickCityResult != null) {
                // The dialog receives a clone rather than the field itself; if cloning fails, the
                // dialog still opens without preselection.
                mPickAddressDialog.updatePickResult((PickCityResult) mPickCityResult.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mPickAddressDialog.show(getSupportFragmentManager(), "pick_city");
    }


    /**
     * 获取休假类型
     */
    private void getLeaveTypeList() {
        // Unlike getLeaveType, this shows progress and opens the picker on success; on error the
        // list stays null, so the next tap tries again.
        applyApiManager.showProgress();
        applyApiManager.getLeaveType(new HttpCallBack<List<LeaveTypeModel>>() {
            @Override
            public void onSuccessful(List<LeaveTypeModel> data) {
                applyApiManager.dismissProgress();
                leaveTypeList = (ArrayList<LeaveTypeModel>) data;
                if (data != null) {
                    showLeavePickerDialog(leaveTypeList);
                }
            }

            @Override
            public void onError(String msg) {
                applyApiManager.dismissProgress();
            }
        });
    }

    /**
     * 休假类型
     *
     * @param leaveModelList 列表
     */
    private void showLeavePickerDialog(ArrayList<LeaveTypeModel> leaveModelList) {
        // The dialog is built once from the first list it gets; later calls show the same instance
        // and ignore the argument.
        if (mReasonPickerDialog == null) {
            mReasonPickerDialog = PickLeaveTypeDialog.newInstance(leaveModelList);
            mReasonPickerDialog.setOnDicItemSelectListener(this);
        }
        mReasonPickerDialog.show(getSupportFragmentManager(), "leave_type");
    }

    /**
     * @param time   时间
     * @param space  boolean
     * @return String
     */
    private String getFormatDateString(long time, boolean space) {
        // The pattern follows the current time_type, the period of the latest pick, not the stored
        // per-end type. The trailing space when space is true separates the date from a half-day
        // label; for example, TYPE_HOUR gives "yyyy-MM-dd HH:mm".
        if (time_type == TYPE_HALF_DAY || time_type == TYPE_DAY || time_type == TYPE_HOUR_DAY) {
            if (mDateFormat_simple == null) {
                mDateFormat_simple = new SimpleDateFormat(FORMAT_DATE_STRING_SIMPLE);
            }
            return space ? mDateFormat_simple.format(new Date(time)) + " " : mDateFormat_simple.format(new Date(time));
        } else {
            if (mDateFormat == null) {
                mDateFormat = new SimpleDateFormat(FORMAT_DATE_STRING);
            }
            return space ? mDateFormat.format(new Date(time)) + " " : mDateFormat.format(new Date(time));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 7://审批人选择返回
                if (data != null) {
                    // The picker returns the node id and the chosen user under these keys; an
                    // empty node id drops the result, but a null user is still passed on to the
                    // adapter.
                    String nodeId = data.getStringExtra("BUNDLE_KEY_NODE_ID");
                    ApprovalUser approvalUser = (ApprovalUser) data.getSerializableExtra("BUNDLE_KEY_PICK_USER");
                    if (!TextUtils.isEmpty(nodeId)) {
                        mApprovalNodeAdapter.updateNodePickResult(nodeId, approvalUser);
                    }
                }
                break;
            case PhotoPicker.REQUEST_CODE:
            case PhotoPreview.REQUEST_CODE: //图片选择返回
                if (data != null) {
                    ArrayList<String> path = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // In preview mode the returned list replaces the current images; otherwise it
                    // is appended to them.
                    if (mApplyContentLayout.getIsPreviewMode()) {
                        mApplyContentLayout.setImageList(path);
                    } else {
                        mApplyContentLayout.addImageList(path);
                    }
                    // Posted so that the scroll runs after the added images have been laid out and
                    // the new bottom is known.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
                break;
            case REQUEST_HOLIDAY_TYPE: //查看休假列表返回

                break;
        }
    }


    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds, boolean isHalfDay, boolean isHour, int type) {
        if (isHalfDay) {
            time_type = TYPE_HALF_DAY;
        } else if (isHour && leaveTypeModel != null && leaveTypeModel.getAcctTimeType() == 2) {
            time_type = TYPE_HOUR;
        } else if (leaveTypeModel != null && leaveTypeModel.getAcctTimeType() == 1) {
            time_type = leaveTypeModel.isWorkhourConvert() && isHour ? TYPE_HOUR : TYPE_DAY;
        } else {
            time_type = TYPE_HOUR_DAY;
        }
        String am = getResources().getString(R.string.apply_holiday_half_start);
        String pm = getResources().getString(R.string.apply_holiday_half_end);
        if (timePickType == 1) {

            startTime_Type = time_type;
            start_halfDay = type;
            mStartTime = millSeconds;
            String textStart = getFormatDateString(millSeconds, true);
            // type is 0 for the morning half and 1 for the afternoon half; the label follows the
            // trailing space added by getFormatDateString.
            textStart = startTime_Type == TYPE_HALF_DAY ? textStart + (type == 0 ? am : pm) : textStart;
            text_beginTime.setText(textStart);
            // For types 14 and 16 a new start recomputes the end from the duration.
            autoFillEndTime();
        } else if (timePickType == 2) {
            endTime_Type = time_type;
            end_halfDay = type;
            mEndTime = millSeconds;
            String textEnd = getFormatDateString(millSeconds, true);
            textEnd = endTime_Type == TYPE_HALF_DAY ? textEnd + (type == 0 ? am : pm) : textEnd;
            text_endTime.setText(textEnd);
        } else if (timePickType == 3) {
            mWeddingDate = millSeconds;
            textWeddingDate.setText(getFormatDateString(millSeconds, true));
            // A wedding date that puts the picked start or end outside its window clears both
            // times.
            if (checkWeddingStartTime()) {
                mStartTime = 0;
                text_beginTime.setText("");
                mEndTime = 0;
                text_endTime.setText("");
            }
        } else if (timePickType == 4) {
            mDueDate = millSeconds;
            textDueDate.setText(getFormatDateString(millSeconds, true));
            // A due-date change that puts the start outside the delivery window clears both times
            // for any leave type.
            if (checkStartTime()) {
                mStartTime = 0;
                text_beginTime.setText("");
                mEndTime = 0;
                text_endTime.setText("");
            }
        } else if (timePickType == 5) {
            mDeliveryDate = millSeconds;
            textDeliveryDate.setText(getFormatDateString(millSeconds, true));
            // A delivery-date change clears the times only for type 14.
            if (checkStartTime()) {
                if (isType14()) {
                    mStartTime = 0;
                    text_beginTime.setText("");
                    mEndTime = 0;
                    text_endTime.setText("");
                }
            }
        }
        // When both ends are set, the total is requested after a 100 ms debounce; otherwise the
        // total row is hidden so a stale figure is not shown.
        if (!(mStartTime == 0 || mEndTime == 0)) {
            mHandler.sendEmptyMessage(MSG_WHAT_MAX_DAY);
        } else {
            totalTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True when a start is set and falls before the day 15 days ahead of the delivery date (the
     * due date when delivery is unset) or after the delivery date; with delivery on day D, a start
     * on D-20 is true and a start on D-10 is false.
     */
    private boolean checkStartTime() {
        return mStartTime != 0 &&
                (mStartTime < calculationTime(mDeliveryDate == 0 ? mDueDate : mDeliveryDate, -15) ||
                        mStartTime > mDeliveryDate);
    }

    /**
     * True when a start is set and either the start falls before the day after the wedding or the
     * end falls after 365 days past it; with a wedding on day W, a start on day W itself is true.
     */
    private boolean checkWeddingStartTime() {
        return mStartTime != 0 &&
                (mStartTime < calculationTime(mWeddingDate, 1) ||
                        mEndTime > calculationTime(mWeddingDate, 365));
    }

    /**
     * Each case removes any pending run of its runnable before posting it again, so a burst of
     * messages ends in one call after the delay.
     */
    private static final int MSG_WHAT_MAX_TIME = 0x01;
    private static final int MSG_WHAT_MAX_DAY = 0x02;
    private static final int MSG_WHAT_TIME_EMPTY = 0x03;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_MAX_TIME:
                    removeCallbacks(timeRunnable);
                    postDelayed(timeRunnable, 300);
                    break;
                case MSG_WHAT_MAX_DAY:
                    removeCallbacks(totalTimeRunnable);
                    postDelayed(totalTimeRunnable, 100);
                    break;
                case MSG_WHAT_TIME_EMPTY:
                    removeCallbacks(fillContentRunnable);
                    postDelayed(fillContentRunnable, 300);
                    break;
            }
        }
    };

    /**
     * Applies only to types 14 and 16. Type 14 gives the end the start's period type, while type
     * 16 forces both ends to TYPE_DAY so that the submit type check passes. Without a duration or
     * a start, the end is cleared instead of requested.
     */
    private void autoFillEndTime() {
        if (isType14Or16()) {
            if (isType14()) {
                endTime_Type = startTime_Type;
            } else {
                startTime_Type = TYPE_DAY;
                endTime_Type = TYPE_DAY;
            }
            String text = textDuration.getEditableText().toString().trim();
            if (TextUtils.isEmpty(text) || mStartTime <= 0) {
                mEndTime = 0;
                text_endTime.setText("");
                return;
            }
            // The watcher only bounds the value, so text that is not a whole number fails here
            // with NumberFormatException.
            int duration = Integer.parseInt(text);
            getLeaveTypeTime(leaveTypeModel.getLeaveType(), duration);
        }
    }

    /**
     * Kept as fields so the same Runnable instances are posted and removed; a new method reference
     * on each call would not match in removeCallbacks.
     */
    private Runnable fillContentRunnable = this::autoFillContent;

    private Runnable totalTimeRunnable = this::autoFillTotalTime;

    private Runnable timeRunnable = this::autoFillEndTime;

    /**
     * Server dates arrive in seconds and are multiplied by 1000. time_type is set to TYPE_DAY
     * before formatting so the labels show dates only. The end time is not filled here, and errors
     * are silently ignored.
     */
    private HttpCallBack<MaternLeaveModel> mFillContentCallBack = new HttpCallBack<MaternLeaveModel>() {
        @Override
        public void onSuccessful(MaternLeaveModel data) {
            time_type = TYPE_DAY;
            mStartTime = data.getStartTime() * 1000L;
            mDueDate = data.getExpectedDate() * 1000L;
            mDeliveryDate = data.getManufactureDate() * 1000L;
            text_beginTime.setText(getFormatDateString(mStartTime, true));
            textDueDate.setText(getFormatDateString(mDueDate, true));
            // A delivery date of 0 leaves the label empty, and switchTypeView then keeps the
            // delivery row clickable so the user can enter it.
            if (mDeliveryDate > 0) {
                textDeliveryDate.setText(getFormatDateString(mDeliveryDate, true));
            }
            autoFillAddress(data);
        }

        @Override
        public void onError(String msg) {

        }
    };

    /**
     * Same rule as bindHolidayDetail: the address is filled only when the province or the city is
     * non-zero.
     */
    private void autoFillAddress(MaternLeaveModel data) {
        if (data.getProvince() != 0 || data.getCity() != 0) {
            mPickCityResult = new PickCityResult();
            mPickCityResult.setProvinceId(String.valueOf(data.getProvince()));
            mPickCityResult.setProvinceText(data.getProvince_txt());
            mPickCityResult.setCityId(String.valueOf(data.getCity()));
            mPickCityResult.setCityText(data.getCity_txt());
            mPickCityResult.setDistrictId(String.valueOf(data.getCounty()));
            mPickCityResult.setDistrictText(data.getCounty_txt());
            textWorkAddress.setText(mPickCityResult.getPickAddressText());
        }
    }

    /**
     * Runs the same time checks as submission but only shows toasts; with no type selected it
     * stops quietly. Passing false to checkApplyTime shows the server's total instead of
     * submitting.
     */
    private void autoFillTotalTime() {
        if (mStartTime == 0 || mEndTime == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_empty));
            return;
        }
        if (mStartTime > mEndTime || isHalfDataError()) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_compare));
            return;
        }
        if (leaveTypeModel == null) return;
        int leaveType = leaveTypeModel.getLeaveType();
        checkApplyTime(leaveType, getLeaveTimeContent(), false);
    }

    /**
     * Only type 16 asks the server for saved content to pre-fill.
     */
    private void autoFillContent() {
        if (isType16()) {
            //根据生产日期自动回填  产假的
            applyApiManager.getDeliveryContent(mFillContentCallBack);
        }
    }

    /**
     * 获取请假结束时间
     *
     * @param leaveType 请假类型
     * @param duration  持续时间
     */
    private void getLeaveTypeTime(int leaveType, int duration) {
        if (applyApiManager == null) applyApiManager = new ApplyApiManager(getContext());
        applyApiManager.getLeaveTypeTime(leaveType, duration, mStartTime / 1000, new HttpCallBack<Long>() {
            @Override
            public void onSuccessful(Long data) {
                if (data != null && data > 0) {
                    mEndTime = data * 1000;
                    text_endTime.setText(getFormatDateString(mEndTime, true));
                }
            }

            @Override
            public void onError(String msg) {
                applyApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
                mEndTime = 0;
                text_endTime.setText("");
            }
        });
    }


    /**
     * @param item Object
     */
    @Override
    public void onDicItemSelect(int index, Object item) {
        leaveTypeModel = (LeaveTypeModel) item;
        changeSwitchMode(); //处理年月日选择弹框数据
        changeTimeByLeaveType();
        switchTypeView();
        text_leaveType.setText(leaveTypeModel.getLeaveName());
        // The tips row appears only when the type has isWarnMsg set and a non-empty message.
        mViewTypeTips.setVisibility(leaveTypeModel.isWarnMsg() && !TextUtils.isEmpty(leaveTypeModel.getWarnMsg()) ? View.VISIBLE : View.GONE);
        text_typeTips.setText(TextUtils.isEmpty(leaveTypeModel.getWarnMsg()) ? "" : leaveTypeModel.getWarnMsg());

        boolean isLeaveList = leaveTypeModel != null
                && leaveTypeModel.getQuotaInfo() != null
                && !TextUtils.isEmpty(leaveTypeModel.getQuotaInfo()
                .getSurplusQuota());
        // Shows or hides the quota row's children rather than the row itself.
        toggleChildView(quotaLayout, isLeaveList);

        // Falls back to "0" when the type has no surplus quota.
        text_quota.setText(leaveTypeModel.getQuotaInfo() != null
                && !TextUtils.isEmpty(leaveTypeModel.getQuotaInfo().getSurplusQuota())
                ? leaveTypeModel.getQuotaInfo().getSurplusQuota() : "0");
        textTotalTime.setText("");
    }

    /**
     * Non-group views and groups with no children are left unchanged.
     */
    private void toggleChildView(View view, boolean show) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView != null) {
                        childView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    /**
     * For types 14 and 16 the end time row is not clickable and is greyed out because
     * autoFillEndTime computes the end. Type 16 also locks the start and due rows, leaving the
     * delivery row clickable only while no delivery date is set.
     */
    private void switchTypeView() {
        if (leaveTypeModel != null) {
            boolean type14Or16 = isType14Or16();
            boolean isType15 = isType15();
            weddingView.setVisibility(isType15 ? View.VISIBLE : View.GONE);
            workAddressView.setVisibility(type14Or16 ? View.VISIBLE : View.GONE);
            durationView.setVisibility(type14Or16 ? View.VISIBLE : View.GONE);
            deliveryView.setVisibility(type14Or16 ? View.VISIBLE : View.GONE);
            durationView.setVisibility(type14Or16 ? View.VISIBLE : View.GONE);
            dueDateView.setVisibility(type14Or16 ? View.VISIBLE : View.GONE);
            linea_endTime.setClickable(!type14Or16);
            text_endTime.setTextColor(type14Or16 ? getResources().getColor(R.color.text_99) : getResources().getColor(R.color.text_33));
            text_endTime.setHint(type14Or16 ? "" : getResources().getString(R.string.apply_label_pick_end));
            linea_beginTime.setClickable(!isType16());
            dueDateView.setClickable(!isType16());
            deliveryView.setClickable(!isType16() || mDeliveryDate == 0);
            if (isType16()) {
                // Type 16 pre-fills its content from the server after a 300 ms debounce.
                mHandler.sendEmptyMessage(MSG_WHAT_TIME_EMPTY);
            }
        }

    }

    /**
     * 时间重置
     */
    private void changeTimeByLeaveType() {
        // Clears every date and the duration so values picked for a previous type cannot be sent
        // with the new one.
        mStartTime = 0;
        mEndTime = 0;
        text_beginTime.setText("");
        text_endTime.setText("");
        text_beginTime.setHint(R.string.apply_label_pick_start);
        text_endTime.setHint(R.string.apply_label_pick_end);
        mDueDate = 0;
        mDeliveryDate = 0;
        mWeddingDate = 0;
        textWeddingDate.setText("");
        textDuration.setText("");
        textDueDate.setText("");
        textDeliveryDate.setText("");
    }

    /**
     * 根据不同类型初始化对应显示
     */
    private void changeSwitchMode() {
        // Rebuilds the picker with a minute step of 15 when timescale is 0, or
        // calculateTimeUnit(timescale) otherwise. acctTimeType 1 with a rounding unit of 1 allows
        // dates only; 2 allows hours; 1 with another unit allows half-days unless workhourConvert,
        // which allows hours instead. Other values keep the dialog's defaults.
        mDialogYearMonthDay = new TimePickerDialog
                .Builder()
                .setType(Type.CUSTOMER)
                .setCallBack(this)
                .setMinuteUnit(leaveTypeModel.getTimescale() == 0 ? 15 : calculateTimeUnit(leaveTypeModel.getTimescale()))
                .build();
        if (leaveTypeModel.getAcctTimeType() == 1 && leaveTypeModel.getRoundTimeUnit() == 1F) { //按天算
            mDialogYearMonthDay.setHourEnable(false);
            mDialogYearMonthDay.setHalfDayEnable(false);
        } else if (leaveTypeModel.getAcctTimeType() == 2) {
            mDialogYearMonthDay.setHalfDayEnable(false);
            mDialogYearMonthDay.setHourEnable(true);
        } else if (leaveTypeModel.getAcctTimeType() == 1 && leaveTypeModel.getRoundTimeUnit() != 1F) {
            mDialogYearMonthDay.setHalfDayEnable(!leaveTypeModel.isWorkhourConvert());
            mDialogYearMonthDay.setHourEnable(leaveTypeModel.isWorkhourConvert());

        }
    }

    /**
     * Keeps a unit that divides 60 evenly; otherwise it rounds up to the next unit that does,
     * through 60/(60/unit). For example, 25 gives 60/(60/25) = 60/2 = 30, and 45 gives 60/1 = 60.
     */
    private int calculateTimeUnit(int unit) {
        return 60 % unit != 0 ? 60 / (60 / unit) : unit;
    }

    /**
     * A silent preload at startup, so the first tap on the type row usually finds the list cached.
     */
    private void getLeaveType() {
        if (applyApiManager == null) applyApiManager = new ApplyApiManager(getContext());
        applyApiManager.getLeaveType(new HttpCallBack<List<LeaveTypeModel>>() {
            @Override
            public void onSuccessful(List<LeaveTypeModel> data) {
                leaveTypeList = (ArrayList<LeaveTypeModel>) data;
            }

            @Override
            public void onError(String msg) {
                leaveTypeList = new ArrayList<>();
            }
        });
    }


    /**
     * On success the approver section is hidden when the list is null or empty; on error only a
     * toast is shown and the section's visibility stays as it is.
     */
    private void getApprovalNode() {
        if (applyApiManager == null) applyApiManager = new ApplyApiManager(getContext());
        applyApiManager.getApprovalLevel("1", new HttpCallBack<List<ApprovalNode>>() {
            @Override
            public void onSuccessful(List<ApprovalNode> data) {
                if (data != null && data.size() > 0) {
                    mApprovalNodeAdapter.setNewData(data);
                }
                mApprovalNodeContent.setVisibility(data != null && data.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    /**
     * Builds a one-element JSON array holding starttime, period and endtime. Both times first pass
     * through DateFormatUtil.changeToGt8Time and are then formatted by the current time_type
     * without a trailing space. For a half-day period, shalfday and ehalfday are added as "A" or
     * "P", so a morning start and an afternoon end give "A" and "P".
     */
    private String getLeaveTimeContent() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        String start = getFormatDateString(DateFormatUtil.changeToGt8Time(mStartTime), false);
        String end = getFormatDateString(DateFormatUtil.changeToGt8Time(mEndTime), false);
        object.put(BUNDLE_KEY_START_TIME, start);
        object.put(BUNDLE_KEY_PERIOD, time_type);
        object.put(BUNDLE_KEY_END_TIME, end);
        if (time_type == TYPE_HALF_DAY) {
            object.put(BUNDLE_KEY_START_HALF, start_halfDay == 0 ? "A" : "P");
            object.put(BUNDLE_KEY_END_HALF, end_halfDay == 0 ? "A" : "P");
        }
        array.add(object);
        return array.toJSONString();
    }

    /**
     * 提交审批时校验提交审批是否完成
     * 开始时间和结束时间不能为空
     * 开始时间必须小于结束时间
     */
    private void checkApplyTimeAndSubmit() {
        // Checks run in this order and stop at the first failure with a toast: type, both times,
        // ordering, the wedding, due and delivery dates the type needs, matching period types, and
        // a reason.
        if (leaveTypeModel == null) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_label_pick_type));
            return;
        }
        if (mStartTime == 0 || mEndTime == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_empty));
            return;
        }
        if (mStartTime > mEndTime || isHalfDataError()) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_compare));
            return;
        }
        if (mWeddingDate == 0 && leaveTypeModel.getLeaveTypeDef() == 15) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_wedding_empty));
            return;
        }
        if (leaveTypeModel.getLeaveTypeDef() == 14 && mDueDate == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_due_empty));
            return;
        }
        if (isType16() && mDeliveryDate == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_delivery_empty));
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
        // When the type asks for attachments and none are added, a dialog lets the user either
        // submit anyway or go back to edit.
        if (leaveTypeModel.isFileupdNotice() && mApplyContentLayout.getAddImageList().size() == 0) {
            showUploadFileDialog();
            return;
        }
        if (mApprovalNodeAdapter.checkApprovalUser()) {
            // true makes checkApplyTime show progress and call submitApplyData when the total-time
            // request succeeds.
            checkApplyTime(leaveTypeModel.getLeaveType(), getLeaveTimeContent(), true);
        }

    }

    /**
     * Created on first use and then reused, with only its message updated.
     */
    UploadFileDialog mUploadFileDialog;

    private void showUploadFileDialog() {
        if (mUploadFileDialog == null) {
            mUploadFileDialog = UploadFileDialog.newInstance(leaveTypeModel.getFileupdNoticeContent());
            mUploadFileDialog.setOnItemClickListener(new UploadFileDialog.UploadTipClickListener() {
                @Override
                public void continueSubmit() {
                    mUploadFileDialog.dismiss();
                    if (mApprovalNodeAdapter.checkApprovalUser()) {
                        checkApplyTime(leaveTypeModel.getLeaveType(), getLeaveTimeContent(), true);
                    }
                }

                @Override
                public void backToModify() {
                    mUploadFileDialog.dismiss();
                }
            });
        } else {
            mUploadFileDialog.updateTipsMessage(leaveTypeModel.getFileupdNoticeContent());
        }
        mUploadFileDialog.show(getSupportFragmentManager(), "showUploadTips");
    }

    /**
     * True only when start and end fall on the same day of the year, the start is the afternoon
     * half and the end is the morning half; for example, an afternoon start with a morning end on
     * the same day is an error.
     */
    private boolean isHalfDataError() {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(mStartTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(mEndTime);
        int startDay = startCalendar.get(Calendar.DAY_OF_YEAR);
        int endDay = endCalendar.get(Calendar.DAY_OF_YEAR);
        if (startDay == endDay) {
            LogUtils.e("is same day");
            if (start_halfDay != 0) {
                if (end_halfDay == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 提交审批单
     */

    private void submitApplyData() {
        // The leave id is null for a new application and the earlier id when sending again.
        String leaveId = mLeaveMode != null ? mLeaveMode.getLeaveId() : null;
        String reson = mApplyContentLayout.getReasonContent();
        String approvalId = mApprovalNodeAdapter.getApprovalNodeResult();
        // Without a picked address, the province, city and district ids are sent as 0.
        int provinceId = mPickCityResult != null ? Integer.valueOf(mPickCityResult.getProvinceId()) : 0;
        int cityId = mPickCityResult != null ? Integer.valueOf(mPickCityResult.getCityId()) : 0;
        int districtId = mPickCityResult != null ? Integer.valueOf(mPickCityResult.getDistrictId()) : 0;
        // A rapid second tap is dropped here, after the values above have been read.
        if (Utils.isDoubleClick(mApplyContentLayout)) return;
        List<String> imageList = mApplyContentLayout.getAddImageList();
        if (imageList.size() > 0) {
            List<String> imageNetworkFileList = new ArrayList<>();
            List<String> imageOfflineFileList = new ArrayList<>();

            // Entries starting with "http" are already on the server, so BASE_URL is stripped back
            // to the relative path; the rest are local files that must be uploaded first.
            for (String image : imageList) {
                if (image.startsWith("http")) {
                    imageNetworkFileList.add(image.replace(RetrofitManager.BASE_URL, ""));
                } else {
                    imageOfflineFileList.add(image);
                }
            }

            if (imageOfflineFileList.size() > 0) {
                // The uploaded file names are merged with the existing relative paths before
                // saving; an upload error hides progress and stops without a toast.
                FileUploadUtil.uploadFile(this, imageOfflineFileList, new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String data) {
                        applyApiManager.saveLeave(leaveTypeModel.getLeaveType(), false, reson, "",
                                FileUploadUtil.getUploadFileString(data, imageNetworkFileList), true, 0, getLeaveTimeContent(),
                                approvalId, provinceId, cityId, districtId, leaveId, mWeddingDate / 1000, mDueDate / 1000, mDeliveryDate / 1000, mHttpCallBack);
                    }

                    @Override
                    public void onError(String msg) {
                        applyApiManager.dismissProgress();
                        LogUtils.d("compress and upload file occur error :" + msg);

                    }
                });
            } else {
                applyApiManager.saveLeave(leaveTypeModel.getLeaveType(), false, reson, "", FileUploadUtil.getUploadFileString(imageNetworkFileList),
                        true, 0, getLeaveTimeContent(), approvalId, provinceId, cityId, districtId, leaveId, mWeddingDate / 1000, mDueDate / 1000, mDeliveryDate / 1000, mHttpCallBack);
            }
        } else {
            applyApiManager.saveLeave(leaveTypeModel.getLeaveType(), false, reson, "", null,
                    true, 0, getLeaveTimeContent(), approvalId, provinceId, cityId, districtId, leaveId, mWeddingDate / 1000, mDueDate / 1000, mDeliveryDate / 1000, mHttpCallBack);
        }
    }

    /**
     * @param leaveType      请假类型
     * @param jsonTimeData   请假时间JSON
     * @param isShowProgress 提交
     */
    private void checkApplyTime(int leaveType, String jsonTimeData, boolean isShowProgress) {
        // Serves two roles: with isShowProgress true it is the server-side check before saving,
        // and success goes on to submitApplyData; with false it only shows the total. The progress
        // shown here stays up through the save and is dismissed by mHttpCallBack or by an error
        // path.
        if (isShowProgress) {
            applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        }

        applyApiManager.getLeaveTotalTime(leaveType, jsonTimeData, new HttpCallBack<String>() {
            @Override
            public void onSuccessful(String totalTime) {
                if (isShowProgress) {
                    submitApplyData();
                } else {
                    textTotalTime.setText(totalTime);
                    // The total row stays hidden when no type is selected or the type def is 0 or
                    // 14.
                    totalTimeLayout.setVisibility(leaveTypeModel == null
                            || leaveTypeModel.getLeaveTypeDef() == 0
                            || leaveTypeModel.getLeaveTypeDef() == 14 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {
                applyApiManager.dismissProgress();
                ToastUtil.show(getContext(), msg);
                if (!isShowProgress) {
                    textTotalTime.setText("");
                    totalTimeLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * On a successful save, this sets RESULT_OK for the caller, closes the form, opens the success
     * screen with flow id 1 and broadcasts REFRESH_FLOW_ACTION for listeners of that action. On
     * error the form stays open with its data after a toast.
     */
    private HttpCallBack mHttpCallBack = new HttpCallBack() {
        @Override
        public void onSuccessful(Object data) {
            applyApiManager.dismissProgress();
            setResult(Activity.RESULT_OK);
            finish();
            ActivityHelper.startActivity(getContext(), ApplySuccessActivity.newIntent(getContext(), 1));
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
        }

        @Override
        public void onError(String msg) {
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), msg);
        }
    };

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_apply_holiday;
    }


}
