/*
 * Screen for appealing one day's abnormal attendance record. On start it loads the approval nodes
 * and the appeal data for belongDate, and the server's abnormal hours, abnormal type and
 * sign-in/sign-off stamps fill the form. The user may switch on modification and pick new sign
 * times; once both are set the data is requested again, and that reply updates only the appealable
 * hours and the type. The user then picks hours, a reason, a shift when the reason needs one,
 * approvers and images; submit uploads any local images first, then sends the form. belongDate and
 * server stamps are in seconds, while picked and origin sign times are in milliseconds, converted
 * at each call.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApprovalNodeAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.AppealDataModel;
import com.selsalin.caidaocloud.enity.ApprovalNode;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.network.FileUploadUtil;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.ui.view.ApplyContentLayout;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.widget.SwitchTypeButton;
import com.selsalin.caidaocloud.widget.datepicker.PickShiftDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickerAppealTimeDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.selsalin.caidaocloud.widget.photopicker.PhotoPicker;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 描    述：异常考勤申诉界面
 */

public class ApplyAbAppealActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the appeal day, given in epoch seconds.
     */
    private static final String BUNDLE_KEY_BELONG_DATE = "BUNDLE_KEY_BELONG_DATE";
    private TextView mTextViewTime;
    private TextView mTextViewReason;
    private ApplyContentLayout mApplyContentLayout;
    private RecyclerView mApprovalNode;
    private View mApprovalNodeContent;
    private ScrollView mScrollView;
    private TextView mTextAvailableTime;
    private ApprovalNodeAdapter mApprovalNodeAdapter;
    private ApplyApiManager applyApiManager;
    /**
     * Hours that may be appealed: the absolute server abnormal workhour, or null after a failed
     * load. It caps the hour picker, and below 1 it blocks that picker.
     */
    private Double availableTime;
    /**
     * Hours from the first load, restored into availableTime when the modify switch is turned off.
     */
    private Double originTime;
    /**
     * Appeal day in epoch seconds; every use multiplies it by 1000 to get milliseconds.
     */
    private long belongDate;
    /**
     * Hours the user picked; null until picked, and reset to null at the start of every
     * getAppealTime call.
     */
    private Double pickOverTime;
    /**
     * Dictionary id of the chosen reason; 0 means none chosen and blocks submit.
     */
    private int pickReasonId;
    private PickerDictItemDialog mReasonPickerDialog;
    private View mLtView;
    private View mModifyLayout;
    private TextView mDateViewText;
    private TextView mRestViewText;
    private TextView mShiftViewText;
    private TextView mSignInViewText;
    private TextView mSignOffViewText;
    private TextView mLtViewText;
    private View mPickTimeLayout;
    private View mShiftLayout;
    private TextView mShiftPickText;
    private PickShiftDialog pickShiftDialog;
    /**
     * Chosen shift value; set only while the reason's code is "change_shift", otherwise null, and
     * sent as it stands.
     */
    private String shiftValue;
    private CommonApiManager commonApiManager;
    /**
     * Which sign time the open time picker edits: 1 sign-in, 2 sign-off, 0 none. It is set before
     * the dialog opens and read in its callback.
     */
    private int pickTimeType = 0;
    /**
     * Picked and origin sign times are in milliseconds, with 0 meaning unset; an unset time is
     * sent to the server as null.
     */
    private long pickSignInTime;
    private long pickSignOffTime;
    private long originSignInTime;
    private long originSignOffTime;
    private SimpleDateFormat format;
    private int abnormalType;
    /**
     * Reply from the last load that bound the whole form; its stamps seed the sign time pickers.
     */
    private AppealDataModel appealDataModel;

    /**
     * time must be in seconds, e.g. 1700000000 rather than 1700000000000, because bindAppealData
     * and getMaxMilliseconds multiply it by 1000.
     */
    public static Intent newIntent(Context context, long time) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyAbAppealActivity.class);
        intent.putExtra(BUNDLE_KEY_BELONG_DATE, time);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to the current time in seconds, so the default has the same unit as a
            // passed value.
            belongDate = intent.getLongExtra(BUNDLE_KEY_BELONG_DATE, System.currentTimeMillis() / 1000);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_apply_ab_appeal;
    }

    @Override
    protected void initView(Bundle bundle) {
        toggleHeadToolBar(false);
        initHeadView();
        mTextViewTime = (TextView) getViewById(R.id.apply_appeal_time);
        mTextViewReason = (TextView) getViewById(R.id.apply_appeal_reason);
        mApplyContentLayout = (ApplyContentLayout) getViewById(R.id.apply_appeal_content);
        mApprovalNode = (RecyclerView) getViewById(R.id.pick_approval_list);
        mApprovalNodeContent = getViewById(R.id.pick_approval_content);
        mScrollView = (ScrollView) getViewById(R.id.apply_work_scrollView);
        mTextAvailableTime = (TextView) getViewById(R.id.apply_available_time);
        mLtView = getViewById(R.id.apply_appeal_lt_view);
        mModifyLayout = getViewById(R.id.apply_appeal_modify_layout);
        mShiftLayout = getViewById(R.id.apply_appeal_pick_shift);
        SwitchTypeButton switchTypeButton = (SwitchTypeButton) getViewById(R.id.apply_appeal_modify_time);
        mDateViewText = (TextView) getViewById(R.id.apply_appeal_date_text);
        mRestViewText = (TextView) getViewById(R.id.apply_appeal_rest_text);
        mShiftViewText = (TextView) getViewById(R.id.apply_appeal_shift_text);
        mShiftPickText = (TextView) getViewById(R.id.apply_appeal_pick_shift_text);
        mSignInViewText = (TextView) getViewById(R.id.apply_appeal_modify_sign_in);
        mSignOffViewText = (TextView) getViewById(R.id.apply_appeal_modify_sign_off);
        mLtViewText = (TextView) getViewById(R.id.apply_appeal_lt_text);
        mPickTimeLayout = getViewById(R.id.apply_appeal_pick_time);
        View mPickReasonLayout = getViewById(R.id.apply_appeal_pick_reason);
        mPickTimeLayout.setOnClickListener(this);
        mPickReasonLayout.setOnClickListener(this);
        mApplyContentLayout.setLinkActivity(this);
        mShiftLayout.setOnClickListener(this);

        // Switching on only shows the modify rows. Switching off undoes every modification made
        // through them.
        switchTypeButton.setOnCheckedChangeListener((v, isChecked) -> {
            mModifyLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (!isChecked) {
                availableTime = originTime;
                // A pick made under a larger recomputed limit may exceed the restored one. For
                // example, with originTime 2.0, a recomputed availableTime of 3.5 and a pick of
                // 3.0, switching off clears the 3.0.
                if (pickOverTime != null && availableTime != null && pickOverTime > availableTime) {
                    mTextViewTime.setText("");
                    pickOverTime = null;
                }
                // origin sign times are already stored in milliseconds
                mSignInViewText.setText(originSignInTime == 0 ? "" :
                        DateFormatUtil.getOverTimeFormatDate(originSignInTime));
                mSignOffViewText.setText(originSignOffTime == 0 ? "" :
                        DateFormatUtil.getOverTimeFormatDate(originSignOffTime));
                // Resetting the picked times makes submit send the original stamps again.
                pickSignInTime = originSignInTime;
                pickSignOffTime = originSignOffTime;
                // Recomputation may have changed abnormalType, so it is taken back from the
                // first-load model.
                if (appealDataModel != null) {
                    abnormalType = appealDataModel.getAbnormalType();
                }
            }
        });
        View pickSignInLayout = getViewById(R.id.apply_appeal_modify_sign_in_layout);
        View pickSignOffLayout = getViewById(R.id.apply_appeal_modify_sign_off_layout);
        pickSignInLayout.setOnClickListener(this);
        pickSignOffLayout.setOnClickListener(this);
        // The adapter must exist before getApprovalNode's callback fills it. getAppealTime runs
        // while both pick times are still 0, so its reply takes the full-bind branch.
        initApprovalNodeView();
        getApprovalNode();
        getAppealTime();
    }

    private void initApprovalNodeView() {
        // Approval nodes are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        mApprovalNode.setLayoutManager(manager);
        // "70" is also the code passed to getApprovalLevel below, so both must change together.
        mApprovalNodeAdapter = new ApprovalNodeAdapter("70");
        // A tap opens the approver picker with the node's current user preselected, or no user.
        // The choice returns through onActivityResult under request code 7.
        mApprovalNodeAdapter.setOnPickApprovalListener((nodeId, nodeName, approvalUser) -> {
            String userId = null;
            if (approvalUser != null) {
                userId = approvalUser.getEmpid();
            }
            ActivityHelper.startActivityForResult(ApplyAbAppealActivity.this,
                    PickApprovalUserActivity.newIntent(getContext(), nodeId, nodeName, userId), 7);
        });
        mApprovalNodeAdapter.bindToRecyclerView(mApprovalNode);
        // The empty layout shows until setNewData supplies nodes.
        mApprovalNodeAdapter.setEmptyView(R.layout.layout_empty_approval_user);
    }

    private void initHeadView() {
        TextView backLayout = (TextView) getViewById(R.id.custom_actionbar_back);
        TextView titleView = (TextView) getViewById(R.id.custom_actionbar_title);
        final TextView cancelView = (TextView) getViewById(R.id.custom_actionbar_handle);
        backLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.apply_label_appeal));
        cancelView.setText(getResources().getString(R.string.common_label_submit));
    }

    private void getApprovalNode() {
        if (applyApiManager == null) {
            applyApiManager = new ApplyApiManager(getContext());
        }
        // The adapter is only replaced on a non-empty reply. A null or empty reply hides the whole
        // approval section instead.
        applyApiManager.getApprovalLevel("70", new HttpCallBack<List<ApprovalNode>>() {
            @Override
            public void onSuccessful(List<ApprovalNode> result) {
                if (result != null && result.size() > 0) {
                    mApprovalNodeAdapter.setNewData(result);
                }
                mApprovalNodeContent.setVisibility(result != null && result.size() > 0 ?
                        View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the section keeps its current visibility and only a toast is shown.
                ToastUtil.show(getContext(), errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_actionbar_back:
                finish();
                break;
            case R.id.custom_actionbar_handle:
                submitAppealData();
                break;
            case R.id.apply_appeal_pick_time:
                showPickAppealTimeDialog();
                break;
            case R.id.apply_appeal_modify_sign_in_layout:
                // Both sign time pickers open at the first-load stamp converted to milliseconds,
                // not at a time already picked. With no model they get 0, which the picker
                // replaces with the current time.
                showPickTimeDialog(appealDataModel != null ?
                        appealDataModel.getSignInTimeStamp() * 1000 : 0L, 1);
                break;
            case R.id.apply_appeal_modify_sign_off_layout:
                showPickTimeDialog(appealDataModel != null ?
                        appealDataModel.getSignOffTimeStamp() * 1000 : 0L, 2);
                break;
            case R.id.apply_appeal_pick_reason:
                getPickReasonData();
                break;
            case R.id.apply_appeal_pick_shift:
                getShiftListByCode();
                break;
        }
    }

    /**
     * Reasons are fetched on every tap. Once the dialog exists, though, showPickReasonDialog keeps
     * the list it was first built with.
     */
    private void getPickReasonData() {
        if (commonApiManager == null) {
            commonApiManager = new CommonApiManager(getContext());
        }
        commonApiManager.showProgress();
        // The server dictionary type code sent here decides which reasons are offered.
        commonApiManager.getParamsDictByTypeCode("Overtime_Reason", new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> result) {
                commonApiManager.dismissProgress();
                showPickReasonDialog((ArrayList<DictItemModel>) result);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the spinner is dismissed with no dialog and no message.
                commonApiManager.dismissProgress();
            }
        });
    }

    /**
     * Fetches the shift options each time the shift row is tapped; the row is visible only for the
     * "change_shift" reason.
     */
    private void getShiftListByCode() {
        if (applyApiManager == null) {
            applyApiManager = new ApplyApiManager(getContext());
        }
        applyApiManager.showProgress();
        applyApiManager.getShiftListByCode(new HttpCallBack<List<OptionItemModel>>() {
            @Override
            public void onSuccessful(List<OptionItemModel> result) {
                applyApiManager.dismissProgress();
                showPickShiftDialog((ArrayList<OptionItemModel>) result);
            }

            @Override
            public void onError(String errorMsg) {
                applyApiManager.dismissProgress();
            }
        });
    }

    /**
     * The dialog and its listener are built on the first call and reused by later calls.
     */
    private void showPickReasonDialog(ArrayList<DictItemModel> dictItemModels) {
        if (mReasonPickerDialog == null) {
            mReasonPickerDialog = PickerDictItemDialog.newInstance(dictItemModels,
                    getResources().getString(R.string.calendar_label_appeal_reason));
            mReasonPickerDialog.setOnDicItemSelectListener((wheelItem, item) -> {
                DictItemModel dictItemModel = (DictItemModel) item;
                pickReasonId = dictItemModel.getDict_id();
                mTextViewReason.setText(dictItemModel.getDictName());
                // Only the "change_shift" reason shows the shift row. Any other reason hides it
                // and clears shiftValue, so a shift picked earlier is not submitted.
                boolean visible = dictItemModel.getDict_code().equals("change_shift");
                mShiftLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (!visible) {
                    shiftValue = null;
                    mShiftPickText.setText("");
                }
            });
        }
        mReasonPickerDialog.show(getSupportFragmentManager(), "appeal_reason");
    }

    /**
     * Built once like the reason dialog. The picked option's text is shown, and its value is what
     * gets submitted.
     */
    private void showPickShiftDialog(ArrayList<OptionItemModel> shiftItemModels) {
        if (pickShiftDialog == null) {
            pickShiftDialog = PickShiftDialog.newInstance(shiftItemModels,
                    getResources().getString(R.string.apply_travel_please_pick));
            pickShiftDialog.setOnDicItemSelectListener((wheelItem, item) -> {
                OptionItemModel dictItemModel = (OptionItemModel) item;
                mShiftPickText.setText(dictItemModel.getText());
                shiftValue = dictItemModel.getValue();
            });
        }
        pickShiftDialog.show(getSupportFragmentManager(), "showPickShift");
    }

    /**
     * Works in two modes. While either pick time is 0 it is a full load that binds the whole form.
     * When both are set it recomputes the appealable hours for those sign times.
     */
    private void getAppealTime() {
        if (applyApiManager == null) {
            applyApiManager = new ApplyApiManager(getContext());
        }
        // The limit may change, so any earlier hours pick is dropped and must be made again.
        pickOverTime = null;
        applyApiManager.showProgress();
        // Sign times go to the server in seconds, e.g. 1700000400000 ms becomes 1700000400, or
        // null when unset.
        applyApiManager.getAppealTime(belongDate, pickSignInTime == 0 ? null : (pickSignInTime / 1000),
                pickSignOffTime == 0 ? null : (pickSignOffTime / 1000), null, new HttpCallBack<AppealDataModel>() {
                    @Override
                    public void onSuccessful(AppealDataModel result) {
                        applyApiManager.dismissProgress();
                        // Full-load branch: the reply becomes appealDataModel, and bindAppealData
                        // also writes both origin and picked sign times from it.
                        if (pickSignInTime == 0L || pickSignOffTime == 0L) {
                            appealDataModel = result;
                            bindAppealData(result);
                        } else {
                            // Recompute branch: only the limit, type and hours label change.
                            // originTime and the displayed details keep their first-load values.
                            availableTime = Math.abs(result.getAbnormalWorkhour());
                            abnormalType = result.getAbnormalType();
                            if (availableTime > 0) {
                                mTextAvailableTime.setText(availableTime + getResources().getString(R.string.common_label_hour));
                            } else {
                                mTextAvailableTime.setText("0" + getResources().getString(R.string.common_label_hour));
                            }
                        }
                        // The hours row shows only when the signed server value is at least 1.
                        // When the row is visible, submit requires pickOverTime.
                        mPickTimeLayout.setVisibility(result != null && result.getAbnormalWorkhour() >= 1 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        applyApiManager.dismissProgress();
                        // On failure the model and limits are dropped, so the hour picker then
                        // shows the no-hours dialog until a later load succeeds.
                        appealDataModel = null;
                        ToastUtil.show(getContext(), errorMsg);
                        cleanAppealData();
                    }
                });
    }

    /**
     * Sign times are left as they are; only the hour limits and type are cleared.
     */
    private void cleanAppealData() {
        availableTime = null;
        originTime = null;
        abnormalType = 0;
    }

    private void bindAppealData(AppealDataModel model) {
        // Both limits take the absolute value, e.g. -1.5 gives 1.5 and the label reads "1.5" plus
        // the hour word.
        originTime = availableTime = Math.abs(model.getAbnormalWorkhour());
        abnormalType = model.getAbnormalType();
        // A value of 0.0 would concatenate as "0.0", so this branch prints "0" instead.
        if (availableTime > 0) {
            mTextAvailableTime.setText(availableTime + getResources().getString(R.string.common_label_hour));
        } else {
            mTextAvailableTime.setText("0" + getResources().getString(R.string.common_label_hour));
        }
        // The row is hidden when getLtTime is empty or exactly "0".
        mLtView.setVisibility(TextUtils.isEmpty(model.getLtTime()) || model.getLtTime().equals("0") ?
                View.GONE : View.VISIBLE);
        // Created once and reused. It formats belongDate * 1000 ms with the default locale and
        // time zone.
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        }
        mDateViewText.setText(format.format(belongDate * 1000));
        mRestViewText.setText(TextUtils.isEmpty(model.getRestTimeDesc()) ? "" : model.getRestTimeDesc());
        mShiftViewText.setText(TextUtils.isEmpty(model.getShiftTimeInfo()) ? "" : model.getShiftTimeInfo());
        mSignInViewText.setText(model.getSignInTimeStamp() == 0 ? "" :
                DateFormatUtil.getOverTimeFormatDate(model.getSignInTimeStamp() * 1000));
        mSignOffViewText.setText(model.getSignOffTimeStamp() == 0 ? "" :
                DateFormatUtil.getOverTimeFormatDate(model.getSignOffTimeStamp() * 1000));
        mLtViewText.setText(!TextUtils.isEmpty(model.getLtTime()) ? model.getLtTime() : "");
        // Converts seconds to milliseconds into both the origin and picked fields; a 0 stamp stays
        // 0 and so stays unset.
        originSignInTime = pickSignInTime = model.getSignInTimeStamp() * 1000;
        originSignOffTime = pickSignOffTime = model.getSignOffTimeStamp() * 1000;
    }

    /**
     * Latest selectable time: belongDate plus two calendar days, minus 1 ms. If belongDate is
     * midnight of day D, that is 23:59:59.999 of day D+1 in local time.
     */
    private long getMaxMilliseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(belongDate * 1000);
        calendar.add(Calendar.DATE, 2);
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * Shared by both sign time rows; type picks the field to write. There is no lower bound, only
     * getMaxMilliseconds as the upper one.
     */
    private void showPickTimeDialog(long milliseconds, int type) {
        pickTimeType = type;
        new TimePickerDialog.Builder()
                .setType(Type.MONTH_DAY_HOUR_MIN)
                .setMaxMilliseconds(getMaxMilliseconds())
                .setCurrentMilliseconds(milliseconds == 0
                        ? System.currentTimeMillis() : milliseconds)
                .setCallBack((timePickerView, timeMills, year, month, day) -> {
                    if (pickTimeType == 1) {
                        pickSignInTime = timeMills;
                        mSignInViewText.setText(DateFormatUtil.getOverTimeFormatDate(timeMills));
                    } else if (pickTimeType == 2) {
                        pickSignOffTime = timeMills;
                        mSignOffViewText.setText(DateFormatUtil.getOverTimeFormatDate(timeMills));
                    }
                    // The callback clears the type once it has used it.
                    pickTimeType = 0;
                    // Recomputation waits until both times are set. A sign-off before sign-in is
                    // rejected and cleared, and getAppealTime then sees sign-off 0 and takes its
                    // full-load branch. That rebinds both sign times to the server stamps.
                    if (pickSignOffTime != 0 && pickSignInTime != 0) {
                        if (pickSignOffTime < pickSignInTime) {
                            ToastUtil.show(getContext(), getResources().getString(R.string.apply_error_time_compare));
                            pickSignOffTime = 0L;
                            mSignOffViewText.setText("");
                        }
                        getAppealTime();
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "pickSignTime");
    }

    /**
     * Hours below 1, e.g. 0.5, open the no-hours dialog instead. availableTime is then nulled, so
     * this repeats until a later load sets it again.
     */
    private void showPickAppealTimeDialog() {
        if (availableTime == null || availableTime < 1) {
            availableTime = null;
            pickOverTime = null;
            showErrorDialog();
        } else {
            showPickTimeDialog(availableTime);
        }
    }

    /**
     * Plain notice with a single dismiss button; no state changes here.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.common_label_tips_msg))
                .setMessage(getResources().getString(R.string.calendar_alert_no_adjustable_hours))
                .setPositiveButton(getResources().getString(R.string.common_label_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Separate from the sign time overload, this one takes the hour limit. The selected item goes
     * through its string form into a Double, e.g. "1.5" becomes 1.5.
     */
    private void showPickTimeDialog(double time) {
        PickerAppealTimeDialog appealTimeDialog = PickerAppealTimeDialog.newInstance(
                getResources().getString(R.string.calendar_alert_time_out_duration), time);
        appealTimeDialog.setOnDicItemSelectListener((wheelItem, item) -> {
            String title = getResources().getString(R.string.common_label_hour);
            mTextViewTime.setText(String.valueOf(item) + title);
            pickOverTime = Double.valueOf(String.valueOf(item));
        });
        appealTimeDialog.show(getSupportFragmentManager(), "appeal_time");
    }

    /**
     * Remarks and approvers are read before the double-click guard. Checks then run in order:
     * double click, appeal day, hours (only when the row is visible), reason. Approver selection
     * is not checked here.
     */
    private void submitAppealData() {
        final String remarks = mApplyContentLayout.getReasonContent();
        final String approvalNode = mApprovalNodeAdapter.getApprovalNodeResult();

        if (Utils.isDoubleClick(mApplyContentLayout)) {
            return;
        }
        if (belongDate == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.calendar_alert_appeal_date));
            return;
        }
        if (mPickTimeLayout.getVisibility() == View.VISIBLE && pickOverTime == null) {
            ToastUtil.show(getContext(), getResources().getString(R.string.calendar_alert_time_out_duration));
            return;
        }
        if (pickReasonId == 0) {
            ToastUtil.show(getContext(), getResources().getString(R.string.calendar_alert_time_out_reason));
            return;
        }
        // applyApiManager is never null here because initView already created it through
        // getAppealTime.
        applyApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        int addImageSize = mApplyContentLayout.getAddImageList().size();
        if (addImageSize > 0) {
            List<String> localList = mApplyContentLayout.getAddImageList();
            final List<String> uploadedList = new ArrayList<>();
            List<String> waitingToBeUploadedList = new ArrayList<>();
            for (String item : localList) {
                // Items starting with "http" are already on the server and are reduced to a
                // relative path by stripping BASE_URL, e.g. BASE_URL + "img/a.jpg" becomes
                // "img/a.jpg". Everything else is a local file still to be uploaded.
                if (item.startsWith("http")) {
                    item = item.replace(RetrofitManager.BASE_URL, "");
                    uploadedList.add(item);
                } else {
                    waitingToBeUploadedList.add(item);
                }
            }
            if (waitingToBeUploadedList.size() > 0) {
                // Local files are uploaded first. getUploadFileString then merges the upload
                // result with the already remote paths into one file string for submitAppealApply.
                FileUploadUtil.uploadFile(ApplyAbAppealActivity.this, waitingToBeUploadedList, new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String result) {
                        applyApiManager.submitAppealApply(belongDate, pickOverTime, pickReasonId, remarks,
                                FileUploadUtil.getUploadFileString(result, uploadedList), approvalNode,
                                abnormalType, pickSignInTime == 0 ? null : (pickSignInTime / 1000),
                                pickSignOffTime == 0 ? null : (pickSignOffTime / 1000), shiftValue, mSubmitCallBack);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed upload stops the submission, and the form stays filled so the
                        // user can retry.
                        LogUtils.d("compress and upload file occur error :" + errorMsg);
                        applyApiManager.dismissProgress();
                        ToastUtil.show(getContext(), errorMsg);
                    }
                });
            } else {
                // Every image is already remote, so the submission skips the upload.
                applyApiManager.submitAppealApply(belongDate, pickOverTime, pickReasonId,
                        remarks, FileUploadUtil.getUploadFileString(uploadedList), approvalNode,
                        abnormalType, pickSignInTime == 0 ? null : (pickSignInTime / 1000),
                        pickSignOffTime == 0 ? null : (pickSignOffTime / 1000),
                        shiftValue, mSubmitCallBack);
            }
        } else {
            // With no images the file argument is null. The other arguments match the two branches
            // above, with sign times in seconds or null.
            applyApiManager.submitAppealApply(belongDate, pickOverTime, pickReasonId,
                    remarks, null, approvalNode,
                    abnormalType, pickSignInTime == 0 ? null : (pickSignInTime / 1000),
                    pickSignOffTime == 0 ? null : (pickSignOffTime / 1000),
                    shiftValue, mSubmitCallBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 comes from the approver picker started in initApprovalNodeView. A node id
        // without a user clears that node's pick, and a reply without a node id is ignored.
        if (resultCode == RESULT_OK && requestCode == 7) {
            if (data != null) {
                String nodeId = data.getStringExtra("BUNDLE_KEY_NODE_ID");
                ApprovalUser user = (ApprovalUser) data.getSerializableExtra("BUNDLE_KEY_PICK_USER");
                if (!TextUtils.isEmpty(nodeId) && user != null) {
                    mApprovalNodeAdapter.updateNodePickResult(nodeId, user);
                } else if (!TextUtils.isEmpty(nodeId)) {
                    mApprovalNodeAdapter.updateNodePickResult(nodeId, null);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> mSelected = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // In preview mode the returned photos replace the list; otherwise they are
                // appended.
                if (mApplyContentLayout.getIsPreviewMode()) {
                    mApplyContentLayout.setImageList(mSelected);
                } else {
                    mApplyContentLayout.addImageList(mSelected);
                }
                // The scroll is posted so it runs after the new images are laid out, bringing the
                // bottom of the form into view.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }
    }

    /**
     * Shared by all three submit paths. On success it closes this screen, opens the success screen
     * with argument 5 and broadcasts "REFRESH_FLOW_ACTION".
     */
    private HttpCallBack mSubmitCallBack = new HttpCallBack() {
        @Override
        public void onSuccessful(Object result) {
            applyApiManager.dismissProgress();
            setResult(RESULT_OK);
            finish();
            ActivityHelper.startActivity(getContext(), ApplySuccessActivity.newIntent(getContext(), 5));
            sendBroadcast(new Intent("REFRESH_FLOW_ACTION"));
        }

        @Override
        public void onError(String errorMsg) {
            // On failure the screen and all entered data stay as they are, and only a toast is
            // shown.
            applyApiManager.dismissProgress();
            ToastUtil.show(getContext(), errorMsg);
        }
    };
}
