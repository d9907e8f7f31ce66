/*
 * Drives a form for applying for overtime, either ordinary or advance (chosen by an intent flag),
 * optionally pre-filled from an existing overtime record or from a picked pre-order. Start and end
 * times are held as epoch milliseconds, with 0 meaning unset, and are sent to the server as
 * seconds. Setting either time label fires the TextWatcher, which asks the server for the duration
 * and shows it as a tip; picking a date also refreshes the compensation types. Submitting
 * validates the form, resolves the compensation type if none is chosen, confirms the duration,
 * uploads any local attachments and then posts the application, closing the screen on success.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApprovalNodeAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ApprovalNode;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.enity.OverTimeDetail;
import com.selsalin.caidaocloud.enity.PreOrderModel;
import com.selsalin.caidaocloud.enity.WorkOfferType;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.BaseResult;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.ui.view.ApplyContentLayout;
import com.selsalin.caidaocloud.ui.view.ApplyHeadView;
import com.selsalin.caidaocloud.util.FileUtils;
import com.selsalin.caidaocloud.util.NetWorkUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.datepicker.PickWorkOfferDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener, date-picker callback and text watcher for the two time labels;
 * the fields below hold the form state these callbacks share.
 */
public class ApplyWorkActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener, TextWatcher {
    /**
     * Minute-precision pattern for both time labels; only the display drops seconds, the
     * millisecond fields keep full values.
     */
    private static final String FORMAT_DATE_STRING = "yyyy-MM-dd HH:mm";
    private static final String BUNDLE_KEY_APPLY_DETAIL = "BUNDLE_KEY_APPLY_DETAIL";
    private static final String BUNDLE_KET_ADVANCE_WORK = "BUNDLE_KET_ADVANCE_WORK";
    /**
     * A time unit of 0 from the server counts as no value, and the picker falls back to 15-minute
     * steps.
     */
    private static final int REQUEST_EMPTY_VALUE = 0;

    private RecyclerView mApprovalNode;
    private ApprovalNodeAdapter mApprovalNodeAdapter;
    private TextView text_beginTime;
    private TextView text_endTime;
    private TextView text_offer;
    private TextView text_pre_order;
    private TextView text_time_tips;
    private LinearLayout linea_pick_offer;
    private LinearLayout linea_pick_pre_order;
    private LinearLayout linea_time_tips;
    /**
     * Epoch milliseconds; 0 means not chosen, which blocks the duration lookup and submission.
     */
    private long startTime;
    private long endTime;
    /**
     * Remembers which label the open picker edits, because onDateSet is shared by both pickers.
     */
    private boolean isChooseStartTime;
    /**
     * Created lazily in getDateString and reused afterwards.
     */
    private SimpleDateFormat mDateFormat;
    private ApplyContentLayout mApplyContentLayout;
    /**
     * Existing record passed in the intent; null for a new application, in which case otId is sent
     * as null.
     */
    private OverTimeDetail mApplyDetail;
    private ApplyApiManager applyApiManager;
    private ScrollView mScrollView;
    /**
     * Last compensation types from the server; null until loaded or after a failed load.
     */
    private ArrayList<WorkOfferType> listWorkOfferType;
    /**
     * Selects the advance variant: a different title, approval code, duration call and submit
     * call, and no pre-order row.
     */
    private boolean isAdvance;
    private View mApprovalNodeContent;
    /**
     * Pre-order picked through request 8; while set, the picker only lets hours and minutes
     * change.
     */
    private PreOrderModel preOrder;
    private boolean isOpenPreSet;

    /**
     * Builds an intent without the advance flag, so beforeInitView reads false and the ordinary
     * variant opens.
     */
    public static Intent newIntent(Context context, OverTimeDetail detail) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyWorkActivity.class);
        intent.putExtra(BUNDLE_KEY_APPLY_DETAIL, detail);
        return intent;
    }

    public static Intent newIntent(Context context, OverTimeDetail detail, boolean isAdvance) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyWorkActivity.class);
        intent.putExtra(BUNDLE_KEY_APPLY_DETAIL, detail);
        intent.putExtra(BUNDLE_KET_ADVANCE_WORK, isAdvance);
        return intent;
    }

    /**
     * Reads the intent before views exist, so isAdvance is known when the title and the approval
     * adapter are built.
     */
    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);

        Intent intent = getIntent();
        mApplyDetail = (OverTimeDetail) intent.getSerializableExtra(BUNDLE_KEY_APPLY_DETAIL);
        isAdvance = intent.getBooleanExtra(BUNDLE_KET_ADVANCE_WORK, false);
    }

    /**
     * Order matters: views, listeners and applyApiManager must exist before bindApplyDetail sets
     * the time texts, because those setText calls fire afterTextChanged, which uses
     * applyApiManager; the adapter must exist before getApprovalNode's callback fills it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);

        initView();
        initApprovalNodeView();

        getApprovalNode();
        getPreOverSet();
        bindApplyDetail();
    }

    private void initView() {
        ApplyHeadView layout_head = getViewById(R.id.apply_work_head);

        LinearLayout layout_beginTime = getViewById(R.id.apply_work_choose_beginTime);
        LinearLayout layout_endTime = getViewById(R.id.apply_work_choose_endTime);

        ImageView arrow_beginTime = getViewById(R.id.apply_work_beginTime_arrow);
        ImageView arrow_endTime = getViewById(R.id.apply_work_endTime_arrow);
        ImageView arrow_offer = getViewById(R.id.apply_work_pick_offer_right_arrow);

        linea_pick_offer = getViewById(R.id.apply_work_pick_offer);
        linea_pick_pre_order = getViewById(R.id.apply_work_pick_pre_order);

        linea_time_tips = getViewById(R.id.apply_work_time_duration);

        text_beginTime = getViewById(R.id.apply_work_beginTime);
        text_endTime = getViewById(R.id.apply_work_endTime);
        text_offer = getViewById(R.id.apply_work_pick_offer_text);
        text_pre_order = getViewById(R.id.apply_work_pick_pre_order_text);
        text_time_tips = getViewById(R.id.apply_work_time_tips);

        mApplyContentLayout = getViewById(R.id.apply_work_content);
        mScrollView = getViewById(R.id.apply_work_scrollView);

        mApprovalNode = getViewById(R.id.pick_approval_list);
        mApprovalNodeContent = getViewById(R.id.pick_approval_content);

        arrow_endTime.setVisibility(View.VISIBLE);
        arrow_beginTime.setVisibility(View.VISIBLE);
        arrow_offer.setVisibility(View.VISIBLE);


        // Both labels share one watcher; afterTextChanged reads both texts and both millisecond
        // fields rather than the Editable it receives.
        text_beginTime.addTextChangedListener(this);
        text_endTime.addTextChangedListener(this);


        layout_beginTime.setOnClickListener(this);
        layout_endTime.setOnClickListener(this);

        linea_pick_offer.setOnClickListener(this);
        linea_pick_pre_order.setOnClickListener(this);

        mApplyContentLayout.setLinkActivity(this);

        initHeadView();
        layout_head.setUserModel(UserFactory.getCurUser(getContext()));

        applyApiManager = new ApplyApiManager(this);
    }

    /**
     * Copies a passed-in record into the form; does nothing for a new application.
     */
    private void bindApplyDetail() {
        if (mApplyDetail == null) {
            return;
        }
        //补偿类型
        workOffValue = mApplyDetail.getCompensateValue();
        // The compensation row shows only when the record names a type; workOffValue keeps the
        // record's value, so submission asks the server again only if it is -1.
        linea_pick_offer.setVisibility(TextUtils.isEmpty(mApplyDetail.getCompensateType()) ? View.GONE : View.VISIBLE);
        text_offer.setText(TextUtils.isEmpty(mApplyDetail.getCompensateType()) ? "" : mApplyDetail.getCompensateType());

        //开始时间
        startTime = mApplyDetail.getStarttime() * 1000L;
        // startTime is assigned before the text because setText fires afterTextChanged; the end
        // label is still empty here, so the duration lookup waits for the end time below.
        text_beginTime.setText(getDateString(startTime));

        //结束时间
        endTime = mApplyDetail.getEndtime() * 1000L;
        // Both labels now hold text, so afterTextChanged fetches the duration tip for the record's
        // period.
        text_endTime.setText(getDateString(endTime));

        //原因
        mApplyContentLayout.setReasonContent(mApplyDetail.getReason());

        //附件
        if (!TextUtils.isEmpty(mApplyDetail.getFiles())) {
            // Stored paths are comma-separated and relative; each one is prefixed with the server
            // base URL and all are kept whatever their type, unlike getNetFileList.
            String[] fileArray = mApplyDetail.getFiles().split(",");
            ArrayList<String> fileStringList = new ArrayList<>();
            for (String filePath : fileArray) {
                fileStringList.add(RetrofitManager.BASE_URL + filePath);
            }
            mApplyContentLayout.setImageList(fileStringList);
        }
    }

    /**
     * Four-column grid of approval nodes; tapping a node opens the approver picker under request
     * code 7, passing the current approver's empid, or null when none is set.
     */
    private void initApprovalNodeView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        mApprovalNode.setLayoutManager(gridLayoutManager);
        // Uses the same code that getApprovalNode sends, so the adapter matches the levels loaded
        // for this variant.
        mApprovalNodeAdapter = new ApprovalNodeAdapter(isAdvance ? "66" : "2");
        mApprovalNodeAdapter.setOnPickApprovalListener(new ApprovalNodeAdapter.PickApprovalListener() {
            @Override
            public void pickApproval(String nodeId, String caption, ApprovalUser approvalUser) {
                ActivityHelper.startActivityForResult(ApplyWorkActivity.this, PickApprovalUserActivity.newIntent(getContext(), nodeId, caption, approvalUser != null ? approvalUser.getEmpid() : null), 7);
            }
        });
        mApprovalNodeAdapter.bindToRecyclerView(mApprovalNode);
        // Shown until getApprovalNode loads a non-empty list.
        mApprovalNodeAdapter.setEmptyView(R.layout.layout_empty_approval_user);
    }

    private void initHeadView() {
        TextView tv_back = getViewById(R.id.custom_actionbar_back);
        TextView tv_title = getViewById(R.id.custom_actionbar_title);
        TextView tv_handle = getViewById(R.id.custom_actionbar_handle);

        tv_back.setOnClickListener(headClick);
        tv_handle.setOnClickListener(headClick);

        String title = isAdvance ? getResources().getString(R.string.apply_label_advance_work) : getResources().getString(R.string.apply_label_work);
        tv_title.setText(title);
        tv_handle.setText(getResources().getString(R.string.common_label_submit));
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_work;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_work_choose_beginTime://开始时间
                showDataPickDialog(true);
                break;
            case R.id.apply_work_choose_endTime://结束时间
                showDataPickDialog(false);
                break;
            case R.id.apply_work_pick_offer:
                // A fetch happens only when no list is loaded and no value is chosen; with isClick
                // true the picker opens after loading if more than one type comes back. Otherwise
                // showPickOfferTypeDialog shows nothing when neither a dialog nor a list exists
                // yet.
                if (listWorkOfferType == null && workOffValue == -1) {
                    //还没有补偿类型数据，则主动请求一次
                    getOfferType(startTime, endTime, true, false);
                } else {
                    showPickOfferTypeDialog();
                }
                break;
            case R.id.apply_work_pick_pre_order:
                // Request 8; the current preOrder is passed so the picker can show the present
                // selection.
                ActivityHelper.startActivityForResult(ApplyWorkActivity.this, PickPreOrderActivity.newIntent(getContext(), preOrder), 8);
                break;
        }
    }

    /**
     * Fetches the allowed minute step before each picker opens; on failure it falls back to 15
     * minutes so the picker still appears.
     */
    private void showDataPickDialog(final boolean isChooseStartTime) {
        applyApiManager.showProgress();
        applyApiManager.getApplyTimeUnit(new HttpCallBack<Integer>() {
            @Override
            public void onSuccessful(Integer result) {
                applyApiManager.dismissProgress();
                showDatePickerDialog(isChooseStartTime, isChooseStartTime ? startTime : endTime, result);
            }

            @Override
            public void onError(String message) {
                applyApiManager.dismissProgress();
                showDatePickerDialog(isChooseStartTime, isChooseStartTime ? startTime : endTime, 15);
            }
        });
    }

    /**
     * 获取审批级别
     */
    private void getApprovalNode() {
        // Loads the approval levels for the variant's code; on a null or empty list the whole
        // approval section is hidden and the adapter keeps its old data.
        applyApiManager.getApprovalLevel(isAdvance ? "66" : "2", new HttpCallBack<List<ApprovalNode>>() {
            @Override
            public void onSuccessful(List<ApprovalNode> list) {
                if (list != null && list.size() > 0) {
                    mApprovalNodeAdapter.setNewData(list);
                }
                mApprovalNodeContent.setVisibility(list != null && list.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(getContext(), msg);
            }
        });
    }

    /**
     * 获取预加班设置
     */
    private void getPreOverSet() {
        // Advance applications never show the pre-order row; for ordinary ones it appears only if
        // the server reports the setting as on, and an error leaves the row as the layout defines
        // it.
        if (isAdvance) {
            return;
        }
        applyApiManager.getPreOverWorkSet(new HttpCallBack<Boolean>() {
            @Override
            public void onSuccessful(Boolean result) {
                isOpenPreSet = result;
                linea_pick_pre_order.setVisibility(isOpenPreSet ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void showDatePickerDialog(boolean isStartTime, long currentTime, int minuteUnit) {
        isChooseStartTime = isStartTime;

        // HOURS_MINS keeps a picked pre-order's date fixed; an unset time of 0 opens the picker at
        // the current time; a unit of 0 becomes 15, and any other unit goes through
        // calculateTimeUnit.
        TimePickerDialog timePickerDialog = new TimePickerDialog.Builder()
                .setType(preOrder != null ? Type.HOURS_MINS : Type.ALL)
                .setCurrentMilliseconds(currentTime == 0 ? System.currentTimeMillis() : currentTime)
                .setCallBack(this)
                .setMinuteUnit(minuteUnit == REQUEST_EMPTY_VALUE ? 15 : calculateTimeUnit(minuteUnit))
                .build();
        timePickerDialog.show(getSupportFragmentManager(), "year_month_day");
    }

    /**
     * 时间必须为60的约数， 否则选择不准确
     *
     * @param source 输入值
     * @return 矫正值
     */
    private int calculateTimeUnit(int source) {
        // Divides 60 by the whole number of steps that fit in an hour: a unit of 25 fits twice, so
        // 60 / 2 gives 30, while divisors such as 15 are returned unchanged. The caller never
        // passes 0 here.
        return (60 % source != 0 ? 60 / (60 / source) : source);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds, boolean isDateChanged, boolean isTimeChanged, int minuteUnit) {
        // isChooseStartTime was set when the picker opened. Each field is assigned before its
        // setText so the watcher sees the new value.
        if (isChooseStartTime) {
            startTime = millseconds;
            text_beginTime.setText(getDateString(millseconds));
        } else {
            endTime = millseconds;
            text_endTime.setText(getDateString(millseconds));
        }
        // Refreshes compensation types silently after every pick; getOfferType skips the call
        // until both times are set and start is before end.
        getOfferType(startTime, endTime, false, false);
    }

    private String getDateString(long millseconds) {
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat(FORMAT_DATE_STRING);
        }
        return mDateFormat.format(new Date(millseconds));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In preview mode the picked photos replace the list, otherwise they are appended; the
        // scroll is posted so it runs after the new images are laid out.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {//附件选择返回
            if (data != null) {
                ArrayList<String> resultFiles = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (mApplyContentLayout.getIsPreviewMode()) {
                    mApplyContentLayout.setImageList(resultFiles);
                } else {
                    mApplyContentLayout.addImageList(resultFiles);
                }

                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        } else if (resultCode == RESULT_OK && requestCode == 7) {//审批节点
            if (data != null) {
                // A returned node id without a user clears that node's approver; with no node id
                // nothing changes.
                String nodeId = data.getStringExtra("BUNDLE_KEY_NODE_ID");
                ApprovalUser nodeUser = (ApprovalUser) data.getSerializableExtra("BUNDLE_KEY_PICK_USER");

                if (!TextUtils.isEmpty(nodeId) && nodeUser != null) {
                    mApprovalNodeAdapter.updateNodePickResult(nodeId, nodeUser);
                } else if (!TextUtils.isEmpty(nodeId)) {
                    mApprovalNodeAdapter.updateNodePickResult(nodeId, null);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 8) {
            if (data != null) {
                // A null pre-order means the selection was cleared: times, compensation, reason
                // and attachments are reset and workOffValue returns to -1.
                PreOrderModel preOrderModel = (PreOrderModel) data.getSerializableExtra("BUNDLE_KEY_PRE_ORDER");
                preOrder = preOrderModel;
                if (preOrder != null) {
                    text_pre_order.setText(preOrderModel.getTime_slot());
                    // Both times are assigned before either label changes, so each watcher call
                    // computes the duration from the pre-order's pair rather than mixing in old
                    // values; server times are in seconds.
                    startTime = preOrderModel.getStart_time() * 1000L;
                    endTime = preOrderModel.getEnd_time() * 1000L;
                    text_beginTime.setText(getDateString(startTime));
                    text_endTime.setText(getDateString(endTime));
                    mApplyContentLayout.setReasonContent(preOrderModel.getReason());
                    mApplyContentLayout.setImageList(getNetFileList(preOrderModel.getFile()));

                    // Takes the pre-order's compensation as chosen, so submission does not look
                    // the type up again.
                    workOffValue = preOrderModel.getCompensate_type();
                    text_offer.setText(preOrderModel.getCompensate_type_txt());
                } else {
                    text_pre_order.setText("");
                    // Clearing the begin text first makes the watcher return early on empty text,
                    // so no lookup runs for the zeroed times.
                    startTime = 0l;
                    endTime = 0l;
                    text_beginTime.setText("");
                    text_endTime.setText("");
                    workOffValue = -1;
                    text_offer.setText(getResources().getString(R.string.apply_travel_please_pick));
                    mApplyContentLayout.setImageList(null);
                    mApplyContentLayout.setReasonContent(null);
                }


            }
        }
    }

    /**
     * Turns a comma-separated relative path string into full URLs, keeping only entries that
     * FileUtils.isImageType accepts; null or empty input yields an empty list. For example
     * "a.jpg,b.pdf" gives just the base URL plus "a.jpg" if only the first passes the check.
     */
    private ArrayList<String> getNetFileList(String fileArray) {
        String[] split = TextUtils.isEmpty(fileArray) ? new ArrayList<String>().toArray(new String[0]) : fileArray.split(",");
        ArrayList<String> newFileList = new ArrayList<>();
        for (String filePath : split) {
            if (FileUtils.isImageType(filePath)) {
                newFileList.add(RetrofitManager.BASE_URL + filePath);
            }
        }
        return newFileList;
    }


    /**
     * Back closes the screen; the submit action runs submitOverWorkApply.
     */
    private final View.OnClickListener headClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.custom_actionbar_back:
                    finish();
                    break;
                case R.id.custom_actionbar_handle:
                    submitOverWorkApply();
                    break;
            }
        }
    };

    /**
     * 判断数据是否合法
     * 时间段合法性
     * 上传图片
     * 审批记录
     */
    private void submitOverWorkApply() {
        // Checks run in order and stop at the first failure: both times set, start before end,
        // reason not empty, network connected.
        if (startTime == 0 || endTime == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_empty));
            return;
        }

        if (startTime >= endTime) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_compare));
            return;
        }

        String reason = mApplyContentLayout.getReasonContent();
        if (TextUtils.isEmpty(reason)) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_cause_empty));
            return;
        }


        //判断网络状态
        if (!NetWorkUtil.isConnected(getContext())) {
            ToastUtil.show(getContext(), getContext().getResources().getString(R.string.common_error_network));
            return;
        }


        // With no compensation chosen, the server is asked with isRequired true, which either
        // fills it in or submits (see getOfferType); if a single type was filled in, the user taps
        // submit again. Otherwise the approvers are checked before the duration step.
        if (workOffValue == -1) {
            try {
                getOfferType(startTime, endTime, false, true);
            } catch (Exception e) {
                ToastUtil.show(getContext(), e.getMessage());
            }
        } else if (mApprovalNodeAdapter.checkApprovalUser()) {
            doSubmitApplyWork(startTime / 1000, endTime / 1000, false);
        }
    }

    /**
     * Chosen compensation value: -1 means none yet and forces a lookup at submit; 0 is set when
     * the server offers no types.
     */
    private int workOffValue = -1;

    /**
     * 获取补偿类型
     *
     * @param isClick    用于控制弹窗，需要知道界面的行为
     * @param isRequired 标示补偿类型必填，此时如果只有一个，则直接选择，有多个不提示时间性问题
     */
    private void getOfferType(long startTime, long endTime, final boolean isClick, final boolean isRequired) {
        // Arguments are milliseconds and shadow the fields; nothing happens until both are
        // non-zero. A required lookup runs even if start is not before end, and the spinner shows
        // only for lookups the user started or submission needs.
        if (startTime == 0 || endTime == 0) {
            return;
        }

        if (startTime < endTime || isRequired) {
            if (isClick || isRequired) {
                applyApiManager.showProgress();
            }
            applyApiManager.getOfferType(startTime / 1000, endTime / 1000, new HttpCallBack<List<WorkOfferType>>() {
                @Override
                public void onSuccessful(List<WorkOfferType> list) {
                    applyApiManager.dismissProgress();
                    if (list != null && list.size() > 0) {
                        // The row is hidden when only one type exists, because that type is chosen
                        // automatically below.
                        linea_pick_offer.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                        listWorkOfferType = (ArrayList<WorkOfferType>) list;

                        if (listWorkOfferType.size() == 1) {
                            workOffValue = listWorkOfferType.get(0).getValue();
                            text_offer.setText(listWorkOfferType.get(0).getText());
                        }

                        // The picker opens only after a user tap, not during submission, and only
                        // when there is a choice.
                        if (isClick && !isRequired && list.size() > 1) {
                            showPickOfferTypeDialog();
                        }
                    } else {
                        linea_pick_offer.setVisibility(View.GONE);
                        // No types means no compensation is needed; a required lookup then goes
                        // straight to the duration step, using the fields rather than the
                        // parameters.
                        workOffValue = 0;

                        if (isRequired) {
                            doSubmitApplyWork(ApplyWorkActivity.this.startTime / 1000, ApplyWorkActivity.this.endTime / 1000, false);
                        }
                    }

                    // Reached during submission when several types exist and none is chosen: the
                    // row is shown and the user is told to pick one, and nothing is submitted.
                    if (workOffValue == -1 && isRequired) {
                        linea_pick_offer.setVisibility(View.VISIBLE);
                        String pickOfferMessage = getResources().getString(R.string.apply_work_pick_compensate);
                        ToastUtil.show(getContext(), pickOfferMessage);
                    }
                }

                @Override
                public void onError(String msg) {
                    applyApiManager.dismissProgress();
                    // Clearing the list makes the next tap on the row fetch again, provided
                    // workOffValue is still -1.
                    listWorkOfferType = null;
                    text_offer.setText(getResources().getString(R.string.apply_travel_please_pick));
                    ToastUtil.show(getContext(), msg);
                }
            });
        }

    }

    /**
     * Created once and reused; later openings only swap in the latest list.
     */
    private PickWorkOfferDialog workOfferDialog;

    /**
     * 显示补偿类型弹窗
     * 1. dialog还未实例化
     * 2. dialog已经实例化，更新数据，展示dialog
     */
    private void showPickOfferTypeDialog() {
        // When no list has been loaded and no dialog exists, nothing is shown.
        if (workOfferDialog == null && listWorkOfferType != null) {
            workOfferDialog = PickWorkOfferDialog.newInstance(listWorkOfferType);
            workOfferDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<WorkOfferType>() {
                @Override
                public void onDicItemSelect(int position, WorkOfferType entity) {
                    // The chosen entry's value is what submission sends as the compensation type.
                    workOffValue = entity.getValue();
                    text_offer.setText(entity.getText());
                }
            });
        } else if (workOfferDialog != null) {
            workOfferDialog.updateListData(listWorkOfferType);
        }

        if (workOfferDialog != null) {
            workOfferDialog.show(getSupportFragmentManager(), "show_work_offer_type");
        }
    }

    /**
     * 计算加班时长：isShowTimeTips为true时只更新时长提示，否则弹窗确认后提交；
     * 提交时如果时长提示已有值，则直接提交
     */
    private void doSubmitApplyWork(long starttime, long endtime, final boolean isShowTimeTips) {
        // With isShowTimeTips true it only refreshes the duration tip. With false it submits at
        // once if a tip is already shown, otherwise it fetches the duration, shows it in a confirm
        // dialog and submits on confirmation.
        String originTime = text_time_tips.getText().toString();

        boolean isContainsTips = !TextUtils.isEmpty(originTime);
        if (isShowTimeTips || !isContainsTips) {
            if (!isShowTimeTips) {
                //提示
                applyApiManager.showProgress(getResources().getString(R.string.apply_label_count_time));
            }
            HttpCallBack<BaseResult> httpCallBack = new HttpCallBack<BaseResult>() {
                @Override
                public void onHandleAllData(BaseResult t) {
                    applyApiManager.dismissProgress();
                    final String wrongTime = t.getMessage();
                    final String message = t.getData();

                    // The flag is true when the note is non-empty, and the dialog then renders the
                    // text as HTML.
                    final boolean isEmptyComCount = !TextUtils.isEmpty(wrongTime);
                    String fullMessage = getResources().getString(R.string.apply_label_time_tip) + message + (isEmptyComCount ? ("(" + wrongTime + ")") : "");
                    if (!isShowTimeTips) {
                        showTimeTipsDialog(fullMessage, isEmptyComCount);
                    } else {
                        String updateTips = message + (isEmptyComCount ? ("(" + wrongTime + ")") : "");
                        // The tip row hides when both parts are empty.
                        linea_time_tips.setVisibility(TextUtils.isEmpty(updateTips) ? View.GONE : View.VISIBLE);
                        text_time_tips.setText(updateTips);
                    }
                }

                @Override
                public void onSuccessful(BaseResult result) {
                    // onHandleAllData does the work; this only ends the spinner.
                    applyApiManager.dismissProgress();
                }

                @Override
                public void onError(String msg) {
                    // A failed lookup clears the tip, so the next submit fetches again instead of
                    // reusing an old value.
                    text_time_tips.setText("");
                    linea_time_tips.setVisibility(View.GONE);
                    applyApiManager.dismissProgress();
                    ToastUtil.show(getContext(), msg);
                }
            };
            // Advance and ordinary applications use separate duration calls with the same
            // arguments in seconds.
            if (isAdvance) {
                //提前加班
                applyApiManager.getPreOverWorkTime(starttime, endtime, httpCallBack);
            } else {
                //普通加班
                applyApiManager.getOverWorkTime(starttime, endtime, httpCallBack);
            }

        } else {
            //时长提示已有值，直接提交
            submitApplyWork();
        }
    }

    /**
     * Cancel leaves the form unchanged; only the positive button submits.
     */
    private void showTimeTipsDialog(String message, boolean isContansHtmlTag) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.common_label_tips_msg))
                .setMessage(isContansHtmlTag ? Html.fromHtml(message) : message)
                .setPositiveButton(getResources().getString(R.string.common_label_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitApplyWork();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                })
                .show();
    }

    private void submitApplyWork() {
        // Ignores rapid repeat taps so one confirmation sends one application.
        if (Utils.isDoubleClick(mApplyContentLayout)) {
            return;
        }

        applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        // Non-null only when editing a passed-in record.
        final String otId = mApplyDetail != null ? mApplyDetail.getOtId() : null;
        final String reason = mApplyContentLayout.getReasonContent();
        final String applyTaskJson = mApprovalNodeAdapter.getApprovalNodeResult();

        // Attachments starting with "http" are already on the server, so the base URL is stripped
        // back to the stored relative path. Others are local files that must be uploaded first;
        // their returned paths are joined with the existing ones before the application is sent.
        boolean hasAttachment = mApplyContentLayout.getAddImageList().size() > 0;
        if (hasAttachment) {
            List<String> fileList = mApplyContentLayout.getAddImageList();
            final List<String> netFileList = new ArrayList<>();
            final List<String> localFileList = new ArrayList<>();
            for (String filePath : fileList) {
                if (filePath.startsWith("http")) {
                    netFileList.add(filePath.replace(RetrofitManager.BASE_URL, ""));
                } else {
                    localFileList.add(filePath);
                }
            }

            boolean hasImageFile = localFileList.size() > 0;
            if (hasImageFile) {
                //需要图片压缩，先压缩然后上传文件，然后提示，最终提示网络
                FileUploadUtil.uploadFile(this, localFileList, new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String filesString) {
                        if (isAdvance) {
                            applyApiManager.applyPreOverTime(startTime / 1000, endTime / 1000, reason, workOffValue, FileUploadUtil.getUploadFileString(filesString, netFileList), applyTaskJson, otId, mHttpCallBack);
                        } else {
                            applyApiManager.applyOvertime(startTime / 1000, endTime / 1000, reason, workOffValue, FileUploadUtil.getUploadFileString(filesString, netFileList), applyTaskJson, otId, mHttpCallBack);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // An upload failure ends the spinner and the application is not sent.
                        applyApiManager.dismissProgress();
                        LogUtils.d("compress and upload file occur error :" + msg);
                    }
                });
            } else {
                if (isAdvance) {
                    applyApiManager.applyPreOverTime(startTime / 1000, endTime / 1000, reason, workOffValue, FileUploadUtil.getUploadFileString(netFileList), applyTaskJson, otId, mHttpCallBack);
                } else {
                    applyApiManager.applyOvertime(startTime / 1000, endTime / 1000, reason, workOffValue, FileUploadUtil.getUploadFileString(netFileList), applyTaskJson, otId, mHttpCallBack);
                }
            }
        } else {
            if (isAdvance) {
                // With no attachments, null is sent for the file field.
                applyApiManager.applyPreOverTime(startTime / 1000, endTime / 1000, reason, workOffValue, null, applyTaskJson, otId, mHttpCallBack);
            } else {
                applyApiManager.applyOvertime(startTime / 1000, endTime / 1000, reason, workOffValue, null, applyTaskJson, otId, mHttpCallBack);
            }
        }
    }

    /**
     * Shared by every submit path. On success it sets the result, closes this screen, opens a
     * success screen with a variant code (4 for advance, 0 for ordinary) and broadcasts a request
     * to refresh the flow list; on error the form stays open.
     */
    private HttpCallBack mHttpCallBack = new HttpCallBack() {
        @Override
        public void onSuccessful(Object result) {
            applyApiManager.dismissProgress();
            setResult(RESULT_OK);
            ApplyWorkActivity.this.finish();
            ActivityHelper.startActivity(getContext(), ApplySuccessActivity.newIntent(getContext(), isAdvance ? 4 : 0));
            //刷新流程列表
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
        }

        @Override
        public void onError(String msg) {
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), msg);
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Ignores changes while either label is empty, so clearing a label or setting only the
        // first time does nothing.
        String startTimeStr = text_beginTime.getText().toString();
        String endTimeStr = text_endTime.getText().toString();
        if (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(endTimeStr)) {
            return;
        }
        // Labels that hold text while a time is zero, or a start not before the end, clear the tip
        // and warn instead of asking the server.
        if (startTime == 0 || endTime == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_empty));
            linea_time_tips.setVisibility(View.GONE);
            text_time_tips.setText("");
            return;
        }

        if (startTime >= endTime) {
            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_compare));
            linea_time_tips.setVisibility(View.GONE);
            text_time_tips.setText("");
            return;
        }

        // Times are sent as seconds, so a start of 5400000 ms becomes 5400.
        doSubmitApplyWork(startTime / 1000, endTime / 1000, true);
    }
}
