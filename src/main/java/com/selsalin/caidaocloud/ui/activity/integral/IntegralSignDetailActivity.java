/*
 * Shows the detail screen for one sign-up task that arrives in the launching Intent. From this
 * screen the user can join or cancel the task, toggle a like, and send an IM "luck" message to a
 * reward recipient. initView reads the task, binds its fields straight away, then requests the
 * task detail and the reward list; each reply fills its own part of the screen. The task object is
 * changed in place when a join or cancel succeeds, and it is handed back to the caller as the
 * result when the screen is left. One lazily created IntegralApiManager, kept in a field, carries
 * every request and the shared progress dialog.
 */
package com.selsalin.caidaocloud.ui.activity.integral;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.SignDetailRewardAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.integral.ApplySignTaskResult;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTask;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskDetail;
import com.selsalin.caidaocloud.enity.integral.IntegralSignTaskReward;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.renvitix.ad.base.widget.NoScrollListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class IntegralSignDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both to read the task from the launching Intent and to return the possibly updated task
     * in the result Intent, so the caller can read it back under the same key.
     */
    public static final String BUNDLE_KEY_INTEGRAL_TASK = "BUNDLE_KEY_INTEGRAL_TASK";
    private TextView mTextViewBack, mTextViewTitle;
    private TextView mTextViewTaskName, mTextViewIntegralCount, mTextViewPersonNo;
    private TextView mTextViewStatus, mTextViewTime, mTextViewPublishTime;
    private TextView mTextViewReadCount, mTextViewPointCount, mTextViewNote;

    private Button mButtonJoinAction;
    private ImageView mImageViewStatus, mImageViewTaskIcon, mImageViewPointLikeIcon;
    private ImageLoader imageLoader;
    /**
     * The task being shown; its joined flag and sign-up count are changed here after a successful
     * join or cancel, and these changes reach the caller through getIntentData.
     */
    private IntegralSignTask integralSignTask;
    /**
     * Created on first use by whichever request method runs first; every later request and every
     * showProgress/dismissProgress pair goes through this same instance.
     */
    private IntegralApiManager integralApiManager;
    private NoScrollListView scrollListView;
    private SignDetailRewardAdapter detailRewardAdapter;
    /**
     * Stays null until the detail request returns a non-null body; bindSignTaskDetailData and
     * pointLikeSignTask do nothing while it is null.
     */
    private IntegralSignTaskDetail signTaskDetail;
    private LinearLayout mLinearLayoutReward;
    private RelativeLayout mLinearLayoutPointLike;
    private ScrollView mScrollViewContent;

    /**
     * Each animator is built on its first use and then reused, so repeated scrolling does not
     * allocate new animators.
     */
    private ObjectAnimator objectAnimatorDisAppear, objectAnimatorAppear;

    private IMApiManager imApiManager;

    /**
     * Builds the launch Intent; the task must be Serializable, because handleIntent reads it back
     * with getSerializableExtra.
     */
    public static Intent newIntent(Context context, IntegralSignTask integralSignTask) {
        Intent intent = new Intent();
        intent.setClass(context, IntegralSignDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_INTEGRAL_TASK, integralSignTask);
        return intent;
    }

    /**
     * Called first in initView, because every later binding and request reads integralSignTask.
     */
    private void handleIntent() {
        integralSignTask = (IntegralSignTask) getIntent().getSerializableExtra(BUNDLE_KEY_INTEGRAL_TASK);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_integral_apply_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handleIntent();
        // Passing false to toggleHeadToolBar goes with this screen using its own back and title
        // views from the layout, bound below.
        toggleHeadToolBar(false);
        mTextViewTaskName = getViewById(R.id.integral_sign_task_detail_name);
        mImageViewTaskIcon = getViewById(R.id.integral_sign_task_icon);
        mTextViewIntegralCount = getViewById(R.id.integral_sign_task_detail_integralCount);
        mTextViewPersonNo = getViewById(R.id.integral_sign_task_detail_personCount);
        mTextViewStatus = getViewById(R.id.integral_sign_task_detail_status);
        mTextViewTime = getViewById(R.id.integral_sign_task_detail_time);
        mTextViewPublishTime = getViewById(R.id.integral_sign_task_detail_payTime);
        mImageViewStatus = getViewById(R.id.integral_sign_task_detail_status_icon);
        mTextViewNote = getViewById(R.id.integral_sign_task_detail_note);
        scrollListView = getViewById(R.id.integral_sign_task_detail_listview);
        mLinearLayoutReward = getViewById(R.id.integral_sign_task_detail_listviewContent);
        mTextViewBack = getViewById(R.id.integral_sign_task_back);
        mTextViewTitle = getViewById(R.id.integral_sign_task_title);

        mTextViewReadCount = getViewById(R.id.policy_web_point_read_count);
        mTextViewPointCount = getViewById(R.id.policy_web_point_like_count);
        mLinearLayoutPointLike = getViewById(R.id.integral_sign_task_pointLike);
        mButtonJoinAction = getViewById(R.id.integral_sign_task_detail_submit);
        mScrollViewContent = getViewById(R.id.integral_sign_task_detail_scrollView);
        mImageViewPointLikeIcon = getViewById(R.id.integral_sign_detail_like_icon);

        // Binds what the passed-in task already holds first, then asks for the detail (likes,
        // views, note) and the reward list; those replies arrive later and fill their sections
        // independently.
        configSignTaskData(integralSignTask);
        loadIntegralSignTaskDetail();
        configRewardListView();

        // Hide the join button when scrolling down, show it again when scrolling up
        mScrollViewContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                // Scroll steps of 10 pixels or less are ignored so small jitters do not start
                // animations; for example y=150, oldY=130 gives a delta of 20, which is downward,
                // so the button slides away.
                if (Math.abs(y - oldY) > 10) {
                    if (y > oldY) {
                        startDisappearButton();
                    } else if (y < oldY) {
                        startAppearButton();
                    }
                }
            }
        });

        mTextViewBack.setOnClickListener(this);
        mLinearLayoutPointLike.setOnClickListener(this);
    }

    /**
     * The adapter must exist before getSignTaskReward runs, because that request's success
     * callback feeds the list into detailRewardAdapter.
     */
    private void configRewardListView() {
        detailRewardAdapter = new SignDetailRewardAdapter(getContext());
        scrollListView.setAdapter(detailRewardAdapter);
        detailRewardAdapter.setOnRewardItemClickListener(new SignDetailRewardAdapter.RewardItemClickListener() {
            @Override
            public void onRewardItemClick(IntegralSignTaskReward taskReward) {
                // Clicking a reward row starts the luck flow for that row's employee id: look up
                // the IM user, send the text message, then open SendTaskLuckActivity.
                sendLuckMessage(getResources().getString(R.string.integral_label_luck_content),
                        String.valueOf(taskReward.getEmp_id()), taskReward);
            }
        });
        getSignTaskReward();
    }

    /**
     * Both managers are created lazily here because this can be the first network call made on the
     * screen.
     */
    private void sendLuckMessage(String message, String empId, IntegralSignTaskReward taskReward) {
        if (imApiManager == null) {
            imApiManager = new IMApiManager(getContext());
        }
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // The progress shown here is dismissed on each of the four exits: an empty imUser, a
        // lookup error, a message error (closeProgressDialog) and a message success
        // (closeDialogDoNext).
        integralApiManager.showProgress(getResources().getString(R.string.integral_label_luck_action));
        imApiManager.getFriendById(empId, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccessful(JSONObject jsonObject) {
                // The IM account name is read from the "data" object of the friend lookup reply;
                // an empty value means there is nothing to send to, so the flow stops with a
                // failure toast.
                JSONObject data = jsonObject.getJSONObject("data");
                String imUser = data.getString("imUser");
                if (TextUtils.isEmpty(imUser)) {
                    IntegralSignDetailActivity.this.integralApiManager.dismissProgress();
                    ToastUtil.show(getContext(),
                            getResources().getString(R.string.integral_label_sent_failed) + "：IM ERROR");
                } else {
                    // The progress dialog stays visible here; the message status callback set in
                    // sendCallBackMessage closes it.
                    sendCallBackMessage(message, imUser, taskReward);
                }
            }

            @Override
            public void onError(String errorMessage) {
                integralApiManager.dismissProgress();
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    protected void sendCallBackMessage(String content, String imUser, IntegralSignTaskReward taskReward) {
        // Creates a plain text message addressed to imUser; its outcome is reported only through
        // the status callback, which is why that callback is attached before sendMessage.
        EMMessage message = EMMessage.createTxtSendMessage(content, imUser);
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                closeDialogDoNext(taskReward);
            }

            @Override
            public void onError(int i, String s) {
                // The dialog is closed and the toast shown through runOnUiThread, so the UI work
                // runs on the main thread whichever thread delivers this callback; the SDK's own
                // error text is preferred, with a generic failure string when it is empty.
                closeProgressDialog();
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getContext(), TextUtils.isEmpty(s) ?
                                getResources().getString(R.string.integral_label_sent_failed) : s);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });

        // Hands the message to the chat manager; the result comes back later through the callback
        // attached above.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Wraps the dismiss in runOnUiThread for the same reason as the error toast, and skips it when
     * no manager was ever created.
     */
    private void closeProgressDialog() {
        getContext().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (integralApiManager != null) {
                                               integralApiManager.dismissProgress();
                                           }
                                       }
                                   }
        );
    }

    /**
     * On a successful send, the dialog is closed on the UI thread, then the luck screen opens with
     * the current task id and the chosen reward.
     */
    private void closeDialogDoNext(final IntegralSignTaskReward taskReward) {
        getContext().runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (integralApiManager != null) {
                                               integralApiManager.dismissProgress();
                                           }
                                           startActivity(SendTaskLuckActivity.newIntent(getContext(),
                                                   integralSignTask.getTask_id(), taskReward));
                                       }
                                   }
        );
    }

    /**
     * Moves the join button 200 pixels down over 400 ms; cancelling before start makes a repeat
     * call restart from 0 rather than be ignored while running.
     */
    private void startDisappearButton() {
        if (objectAnimatorDisAppear == null) {
            objectAnimatorDisAppear = ObjectAnimator.ofFloat(mButtonJoinAction, "translationY", 0f, 200f);
            objectAnimatorDisAppear.setDuration(400);
            objectAnimatorDisAppear.setInterpolator(new LinearInterpolator());
        } else {
            objectAnimatorDisAppear.cancel();
        }
        objectAnimatorDisAppear.start();
    }

    /**
     * The mirror of startDisappearButton: it moves the button from 200 back to 0 and restarts the
     * same way when called again.
     */
    private void startAppearButton() {
        if (objectAnimatorAppear == null) {
            objectAnimatorAppear = ObjectAnimator.ofFloat(mButtonJoinAction, "translationY", 200f, 0f);
            objectAnimatorAppear.setDuration(400);
            objectAnimatorAppear.setInterpolator(new LinearInterpolator());
        } else {
            objectAnimatorAppear.cancel();
        }
        objectAnimatorAppear.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both this back view and onBackPressed set RESULT_OK with the current task, so the
            // caller gets any join-state change whichever way the user leaves.
            case R.id.integral_sign_task_back:
                setResult(RESULT_OK, getIntentData());
                finish();
                break;
            case R.id.integral_sign_task_pointLike:
                pointLikeSignTask();
                break;
            case R.id.integral_sign_task_detail_submit:
                submitSignAction();
                break;
        }
    }

    /**
     * Sends the task id and the opposite of the current joined flag, so one button both joins and
     * cancels.
     */
    private void submitSignAction() {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        integralApiManager.showProgress(getResources().getString(R.string.common_label_submit_ing));
        integralApiManager.signIntegralTask(integralSignTask.getTask_id(),
                !integralSignTask.is_joined(), new HttpCallBack<ApplySignTaskResult>() {
                    @Override
                    public void onSuccessful(ApplySignTaskResult applySignTaskResult) {
                        integralApiManager.dismissProgress();
                        // A result type other than 1 leaves local state unchanged; the result
                        // screen is given the attempted state and the server message.
                        if (applySignTaskResult.getType() != 1) {
                            startActivity(ApplyEvpTaskActivity.newIntent(getContext(),
                                    !integralSignTask.is_joined(),
                                    applySignTaskResult.getType() == 1,
                                    applySignTaskResult.getMessage()));
                        } else {
                            // A type 1 result flips the joined flag and then adjusts the count by
                            // the new state; for example joined=false with 5 sign-ups becomes
                            // joined=true with 6, and cancelling from there gives 5 again.
                            integralSignTask.setIs_joined(!integralSignTask.is_joined());
                            integralSignTask.setSign_up_number(integralSignTask.getSign_up_number()
                                    + (integralSignTask.is_joined() ? 1 : -1));
                            // Refreshes the button, status icon and person count so they match the
                            // flipped state before the result screen opens.
                            configSubmitDataButton();
                            configSignPersonText();
                            startActivity(ApplyEvpTaskActivity.newIntent(getContext(),
                                    integralSignTask.is_joined(),
                                    applySignTaskResult.getType() == 1, applySignTaskResult.getMessage()));
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        integralApiManager.dismissProgress();
                        ToastUtil.show(getContext(), errorMessage);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntentData());
        super.onBackPressed();
    }

    /**
     * Packs the current task object under the same key it arrived with, for setResult.
     */
    private Intent getIntentData() {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_INTEGRAL_TASK, integralSignTask);
        return intent;
    }

    /**
     * Fills the header, icon, reward, person count, status, times and button using only the task
     * passed in; nothing here waits for the network except the image load.
     */
    private void configSignTaskData(IntegralSignTask integralSignTask) {
        mTextViewTitle.setText(getResources().getString(R.string.integral_label_task_detail));

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }

        mTextViewTaskName.setText(TextUtils.isEmpty(integralSignTask.getName_()) ? ""
                : integralSignTask.getName_());

        ImageOptions options = new ImageOptions(getContext());
        options.showImageOnLoading(R.drawable.icon_more_integral_task);
        options.showImageOnFail(R.drawable.icon_more_integral_task);

        // The icon path is appended to RetrofitManager.BASE_URL; the placeholder drawable shows
        // while loading and again on failure.
        imageLoader.with(getContext()).loadImage(RetrofitManager.BASE_URL
                + integralSignTask.getIcon_url(), mImageViewTaskIcon, options);
        // An opt_type of "3" shows the clean label, "1" shows "+reward", and any other value shows
        // " - reward"; for example opt_type "1" with reward 20 shows "+20".
        mTextViewIntegralCount.setText(integralSignTask.getOpt_type().equals("3")
                ? getResources().getString(R.string.integral_label_clean) : integralSignTask.getOpt_type().equals("1")
                ? "+" + integralSignTask.getReward() : " - " + integralSignTask.getReward());

        configSignPersonText();

        // A task_state of 1 shows the not-started label and 2 shows in-progress; any other value,
        // including 3, shows the finished label.
        mTextViewStatus.setText(integralSignTask.getTask_state() == 1
                ? getResources().getString(R.string.integral_task_status_un)
                : integralSignTask.getTask_state() == 2
                ? getResources().getString(R.string.integral_task_status_ing)
                : getResources().getString(R.string.integral_task_status_over));
        mTextViewTime.setText(integralSignTask.getStart_time() + " - " + integralSignTask.getEnd_time());
        mTextViewPublishTime.setText(integralSignTask.getPush_time());

        configSubmitDataButton();
    }

    /**
     * A participate_number of -1 means no limit and shows the unlimited label; otherwise the text
     * is "label：signed/limit" with only the signed count in red, e.g. limit 50 and 12 signed gives
     * "label：12/50", with the span covering just the two characters "12".
     */
    private void configSignPersonText() {
        if (integralSignTask.getParticipate_number() == -1) {
            mTextViewPersonNo.setText(getResources().getString(R.string.integral_task_person)
                    + "：" + getResources().getString(R.string.integral_task_un_limit));
        } else {
            String content = getResources().getString(R.string.integral_task_person) + "：";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(content);
            spannableStringBuilder.append(String.valueOf(integralSignTask.getSign_up_number()));
            // The span starts right after the label and spans exactly the digits of the sign-up
            // count; EXCLUSIVE_EXCLUSIVE keeps the later "/" and limit, appended after it, in the
            // default color.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_F12C20)),
                    content.length(), content.length() + String.valueOf(integralSignTask.getSign_up_number()).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append("/");
            spannableStringBuilder.append(String.valueOf(integralSignTask.getParticipate_number()));
            mTextViewPersonNo.setText(spannableStringBuilder);
        }
    }

    /**
     * Called after the first bind and again after each successful join or cancel; it shows the
     * joined icon only when joined, hides the button for state 3 and disables it for state 1.
     */
    private void configSubmitDataButton() {
        mImageViewStatus.setVisibility(integralSignTask.is_joined() ? View.VISIBLE : View.GONE);
        mButtonJoinAction.setVisibility(integralSignTask.getTask_state() != 3 ? View.VISIBLE : View.GONE);
        mButtonJoinAction.setEnabled(integralSignTask.getTask_state() != 1);
        mButtonJoinAction.setText(integralSignTask.is_joined() ? getResources()
                .getString(R.string.integral_task_apply_cancel) : getResources()
                .getString(R.string.integral_task_apply));
        // The listener is set again on each call; onClick tells the button apart from the back and
        // like views by view id.
        mButtonJoinAction.setOnClickListener(this);
    }

    private void loadIntegralSignTaskDetail() {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        int signTaskId = integralSignTask.getTask_id();
        integralApiManager.getIntegralSignTaskDetail(signTaskId, new HttpCallBack<IntegralSignTaskDetail>() {
            @Override
            public void onSuccessful(IntegralSignTaskDetail integralSignTaskDetail) {
                // A null reply keeps any earlier detail; bindSignTaskDetailData then returns at
                // once if nothing was ever loaded.
                if (integralSignTaskDetail != null) {
                    signTaskDetail = integralSignTaskDetail;
                }
                bindSignTaskDetailData();
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }

    /**
     * Fills the like count, view count, note and like icon from the loaded detail; the note is
     * parsed as HTML, and an empty string is used when the note is empty.
     */
    private void bindSignTaskDetailData() {
        if (signTaskDetail == null) {
            return;
        }
        mTextViewPointCount.setText(String.valueOf(signTaskDetail.getThumbs_num()));
        mTextViewReadCount.setText(String.valueOf(signTaskDetail.getView_num()));
        mTextViewNote.setText(Html.fromHtml(TextUtils.isEmpty(signTaskDetail.getNote()) ? ""
                : signTaskDetail.getNote()));
        mImageViewPointLikeIcon.setImageDrawable(signTaskDetail.is_thumb() ? getResources()
                .getDrawable(R.drawable.icon_sign_task_point_like_ed) : getResources()
                .getDrawable(R.drawable.icon_sign_task_point_like));
    }

    /**
     * Likes are updated locally before the request: the flag flips first, so the ±1 follows the
     * new state; for example 7 likes and not yet liked becomes liked with 8 shown and stored.
     */
    private void pointLikeSignTask() {
        if (signTaskDetail == null) {
            return;
        }
        signTaskDetail.setIs_thumb(!signTaskDetail.is_thumb());
        mImageViewPointLikeIcon.setImageDrawable(signTaskDetail.is_thumb() ? getResources()
                .getDrawable(R.drawable.icon_sign_task_point_like_ed) : getResources()
                .getDrawable(R.drawable.icon_sign_task_point_like));
        mTextViewPointCount.setText(String.valueOf(signTaskDetail.getThumbs_num() + (signTaskDetail.is_thumb() ? 1 : -1)));
        signTaskDetail.setThumbs_num(signTaskDetail.getThumbs_num() + (signTaskDetail.is_thumb() ? 1 : -1));
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        // Sends the new like state; success changes nothing more, and a failure only shows a
        // toast, so the local count and icon keep the toggled values.
        integralApiManager.pointIntegralSignTask(integralSignTask.getTask_id(),
                signTaskDetail.is_thumb(), new HttpCallBack<String>() {
                    @Override
                    public void onSuccessful(String s) {
                    }

                    @Override
                    public void onError(String errorMessage) {
                        ToastUtil.show(getContext(), errorMessage);
                    }
                });
    }

    /**
     * Loads the reward rows for the task into the adapter; the reward container is shown only when
     * the adapter holds at least one row.
     */
    public void getSignTaskReward() {
        if (integralApiManager == null) {
            integralApiManager = new IntegralApiManager(getContext());
        }
        int signTaskId = integralSignTask.getTask_id();
        integralApiManager.getSignTaskRewardList(signTaskId, new HttpCallBack<List<IntegralSignTaskReward>>() {
            @Override
            public void onSuccessful(List<IntegralSignTaskReward> integralSignTaskRewardList) {
                // A null list leaves the adapter and the container as they were; an empty list
                // hides the container, because visibility is read back from the adapter's data
                // after updateData.
                if (integralSignTaskRewardList != null) {
                    detailRewardAdapter.updateData(integralSignTaskRewardList);
                    mLinearLayoutReward.setVisibility(detailRewardAdapter.getListData().isEmpty()
                            ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.show(getContext(), errorMessage);
            }
        });
    }
}
