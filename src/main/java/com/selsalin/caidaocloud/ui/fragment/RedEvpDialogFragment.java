/*
 * Shows a cancellable dialog for opening one red packet from a chat message. newInstance writes
 * the arguments and onCreate reads them. onCreateDialog then builds the view once, and
 * configGroupView or configUserView picks the avatar, nickname and visible controls from isInvalid
 * and redEvpStatus. Tapping open pulses the button and calls pickGroupRedEvp or pickUserRedEvp. On
 * success, the pending layout flips to a detail layout with the count, a star blinks, and a text
 * message is sent to chatUserName. onDismiss stops the flip and star animations, then calls the
 * dismiss listener.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.network.ServerSimpleCallBack;
import com.selsalin.caidaocloud.network.prestener.IntegralApiManager;
import com.selsalin.caidaocloud.ui.activity.integral.RedEvpDetailActivity;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lidroid.xutils.util.LogUtils;

public class RedEvpDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String BUNDLE_TITLE ="BUNDLE_TITLE";
    private static final String BUNDLE_IS_INVALID ="BUNDLE_IS_INVALID";
    private static final String BUNDLE_IS_GROUP_RED_EVP ="BUNDLE_IS_GROUP_RED_EVP";
    private static final String BUNDLE_RED_EVP_STATUS="BUNDLE_RED_EVP_STATUS";
    private static final String BUNDLE_KEY_ORDER_ID ="BUNDLE_KEY_ORDER_ID";
    private static final String BUNDLE_KEY_USER_NAME="BUNDLE_KEY_USER_NAME";
    private static final String BUNDLE_USER_IM_MESSAGE ="BUNDLE_USER_IM_MESSAGE";

    /**
     * Built once in onCreateDialog and returned on every later call.
     */
    private Dialog redEvpDialog;

    /**
     * The pending layout holds the open button and the detail layout shows the count. The flip in
     * showPickRedEvpResultAnimator swaps the two.
     */
    private FrameLayout mFrameLayoutPending;
    private FrameLayout mFrameLayoutDetail;

    private ImageView mImageViewClose;
    private ImageView mImageViewDetailClose;
    private ImageView mImageViewHead;
    private TextView mTextViewTitle;
    private ImageView mImageViewOpen;
    private TextView mTextViewCount;
    private TextView mTextViewSeeOthersTwo;
    private TextView mTextViewSeeOthers;
    private TextView mTextViewErrorMessage;
    private ImageView mImageViewStar;

    /**
     * These are filled only in onCreate from the arguments. initView, the config methods and the
     * pick methods read them later; onCreate runs before onCreateDialog in the fragment lifecycle.
     */
    private String redEvpTitle;
    private boolean isInvalid;
    private boolean isGroup;
    private int redEvpStatus;
    private String redEvpId;
    private String chatUserName;
    private EMMessage message;

    /**
     * Created on the first pick and reused for later taps.
     */
    private IntegralApiManager integralApiManager;
    /**
     * mAnimatorSet pulses the open button, mAnimatorSetResult is the flip, and starAnimator blinks
     * the star. Each is built on first use and canceled and restarted on later use.
     */
    private AnimatorSet mAnimatorSet;
    private AnimatorSet mAnimatorSetResult;
    private ObjectAnimator starAnimator;

    private onRedEvpDismissListener dismissListener;

    public void setOnRedEvpDismissListener(onRedEvpDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface onRedEvpDismissListener {
        void onRedEvpDialogDismiss();
    }

    public static RedEvpDialogFragment newInstance(EMMessage message, String chatUserName,
                                                   String redEvpTitle, String redEvpId,
                                                   boolean isInvalid,
                                                   boolean isGroup, int redEvpStatus){
        Bundle bundle =new Bundle();
        // Every value, including the boolean and the int, is stored with putSerializable. onCreate
        // reads them back with getString, getBoolean and getInt, which return the stored String,
        // Boolean and Integer.
        bundle.putSerializable(BUNDLE_TITLE, redEvpTitle);
        bundle.putSerializable(BUNDLE_IS_INVALID, isInvalid);
        bundle.putSerializable(BUNDLE_IS_GROUP_RED_EVP,isGroup);
        bundle.putSerializable(BUNDLE_RED_EVP_STATUS,redEvpStatus);
        bundle.putSerializable(BUNDLE_KEY_ORDER_ID, redEvpId);
        // The config methods and senRedEvpCmdMessage all call methods on this message, so it must
        // not be null.
        bundle.putParcelable(BUNDLE_USER_IM_MESSAGE,message);
        bundle.putSerializable(BUNDLE_KEY_USER_NAME,chatUserName);

        RedEvpDialogFragment redEvpDialogFragment =new RedEvpDialogFragment();
        redEvpDialogFragment.setArguments(bundle);

        return redEvpDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle =getArguments();
        if (bundle !=null){
            redEvpTitle = bundle.getString(BUNDLE_TITLE);
            isInvalid = bundle.getBoolean(BUNDLE_IS_INVALID,false);
            isGroup =bundle.getBoolean(BUNDLE_IS_GROUP_RED_EVP,false);
            // A missing status reads as -1, which matches no status case in the config methods, so
            // it is treated like any unlisted status.
            redEvpStatus =bundle.getInt(BUNDLE_RED_EVP_STATUS,-1);
            redEvpId =bundle.getString(BUNDLE_KEY_ORDER_ID);
            message =bundle.getParcelable(BUNDLE_USER_IM_MESSAGE);
            chatUserName =bundle.getString(BUNDLE_KEY_USER_NAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on each resume: full width, wrapped height, centered.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancels the flip and the star blink if they are still running, so they stop animating
        // views of a dialog that is closing.
        closeResultAnimator();
        closeStarAnimator();
        if (dismissListener !=null){
            dismissListener.onRedEvpDialogDismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (redEvpDialog == null) {
            redEvpDialog = new Dialog(getContext(), R.style.Dialog_RedEvp);
            redEvpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key and outside touches both close the dialog, and both still reach
            // onDismiss.
            redEvpDialog.setCancelable(true);
            redEvpDialog.setCanceledOnTouchOutside(true);
            redEvpDialog.setContentView(initView());
        }
        return redEvpDialog;
    }

    private View initView(){

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_open_red_evp, null);
        mFrameLayoutPending = (FrameLayout)rootView.findViewById(R.id.open_red_evp_pending);
        mFrameLayoutDetail = (FrameLayout)rootView.findViewById(R.id.open_red_evp_detail);

        mImageViewClose =(ImageView) rootView.findViewById(R.id.open_red_evp_close);
        mImageViewHead =(ImageView) rootView.findViewById(R.id.open_red_evp_headImage);
        mTextViewTitle =(TextView) rootView.findViewById(R.id.open_red_evp_title);
        mImageViewOpen =(ImageView) rootView.findViewById(R.id.open_red_evp_openAction);
        mTextViewCount =(TextView) rootView.findViewById(R.id.open_red_evp_count);
        mTextViewSeeOthersTwo =(TextView) rootView.findViewById(R.id.open_red_evp_seeOtherTwo);
        mTextViewSeeOthers =(TextView) rootView.findViewById(R.id.open_red_evp_seeOther);
        mTextViewErrorMessage =(TextView) rootView.findViewById(R.id.open_red_evp_errorMessage);
        mImageViewDetailClose =(ImageView) rootView.findViewById(R.id.open_red_evp_detail_close);
        mImageViewStar =(ImageView) rootView.findViewById(R.id.open_red_evp_star);

        mImageViewClose.setOnClickListener(this);
        mTextViewSeeOthers.setOnClickListener(this);
        mTextViewSeeOthersTwo.setOnClickListener(this);
        mImageViewOpen.setOnClickListener(this);
        mImageViewDetailClose.setOnClickListener(this);

        // isGroup picks which visibility rules apply. Both variants choose the avatar and nickname
        // with the same sender logic.
        if (isGroup){
            configGroupView();
        }else {
            configUserView();
        }

        return rootView;
    }

    private void configGroupView(){
        //设置头像名字
        if(message.direct() == EMMessage.Direct.SEND){
            EaseUserUtils.setUserAvatar(getContext(),
                    message,
                    EMClient.getInstance().getCurrentUser(),
                    mImageViewHead);
            EaseUserUtils.setFormatNick(message,
                    EMClient.getInstance().getCurrentUser(),
                    mTextViewTitle,
                    getResources().getString(R.string.integral_label_packet_from));
        }else{

            EaseUserUtils.setUserAvatar(getContext(), message, message.getFrom(), mImageViewHead);
            EaseUserUtils.setFormatNick(message,
                    message.getFrom(),
                    mTextViewTitle,
                    getResources().getString(R.string.integral_label_packet_from));
        }
        //设置按钮和标签
        mImageViewOpen.setVisibility(isInvalid?View.INVISIBLE:View.VISIBLE);
        mTextViewSeeOthers.setVisibility((redEvpStatus==1 || redEvpStatus==3)? View.VISIBLE:View.INVISIBLE);
        mTextViewErrorMessage.setVisibility(isInvalid?View.VISIBLE:View.INVISIBLE);
        // Take isInvalid true with status 2: the open button is hidden, the error shows the
        // expired text, and see-others is hidden. Status 1 shows see-others and the empty text,
        // and status 3 shows see-others. Every other status, including 3, ends with the error
        // hidden. For statuses 1 and 2, the error is visible only when isInvalid is true.
        switch (redEvpStatus){
            case 1:
                mTextViewErrorMessage.setText(getResources().getString(R.string.integral_label_empty));
                break;
            case 2:
                mTextViewErrorMessage.setText(getResources().getString(R.string.integral_label_expired));
                break;
            default:
                mTextViewErrorMessage.setVisibility(View.INVISIBLE);
        }
    }

    private void configUserView(){
        //设置头像名字
        if(message.direct() == EMMessage.Direct.SEND){
            EaseUserUtils.setUserAvatar(getContext(),message, EMClient.getInstance().getCurrentUser(),mImageViewHead);
            EaseUserUtils.setFormatNick(message,
                    EMClient.getInstance().getCurrentUser(),
                    mTextViewTitle,
                    getResources().getString(R.string.integral_label_packet_from));
        }else{
            EaseUserUtils.setUserAvatar(getContext(), message, message.getFrom(), mImageViewHead);
            EaseUserUtils.setFormatNick(message, message.getFrom(), mTextViewTitle,
                    getResources().getString(R.string.integral_label_packet_from));
        }
        //设置按钮和标签
        mImageViewOpen.setVisibility(isInvalid?View.INVISIBLE:View.VISIBLE);
        // In a one-to-one chat, the see-others view is always hidden and the second view is
        // relabelled as the detail link.
        mTextViewSeeOthers.setVisibility(View.INVISIBLE);
        mTextViewErrorMessage.setVisibility((redEvpStatus==2 || redEvpStatus ==3) ? View.VISIBLE:View.INVISIBLE);
        mTextViewSeeOthersTwo.setText(getResources().getString(R.string.integral_label_detail));
        // Only status 3 ends with the error visible, showing the expired text. Status 2 passes the
        // check above but is hidden here, and -1 stays hidden.
        if (redEvpStatus !=3) {
            mTextViewErrorMessage.setVisibility(View.INVISIBLE);
        }else {
            mTextViewErrorMessage.setText(getResources().getString(R.string.integral_label_expired));
        }
    }

    @Override
    public void onClick(View v) {

        // Both close icons only dismiss. Both see-others views dismiss and then open the detail
        // activity with isGroup, redEvpId and chatUserName. The open button calls the group or
        // one-to-one pick, depending on isGroup.
        switch (v.getId()){
            case R.id.open_red_evp_close:
                dismiss();
                break;
            case R.id.open_red_evp_detail_close:
                dismiss();
                break;

            case R.id.open_red_evp_openAction:
                if (isGroup){
                    pickGroupRedEvp();
                }else {
                    pickUserRedEvp();
                }
                break;

            case R.id.open_red_evp_seeOther:
                dismiss();
                startActivity(RedEvpDetailActivity.newIntent(getContext(), isGroup, redEvpId, chatUserName));
                break;
            case R.id.open_red_evp_seeOtherTwo:
                dismiss();
                startActivity(RedEvpDetailActivity.newIntent(getContext(), isGroup,redEvpId,chatUserName));
                break;
            default:
                break;
        }
    }

    private void senRedEvpCmdMessage(EMMessage message){

        EMMessage cmdMessage;
        // The message is addressed to chatUserName with a fixed body. The data about who opened
        // whose packet goes into the attributes set below.
        cmdMessage = EMMessage.createTxtSendMessage("暂不支持红包领取消息,请升级版本", chatUserName);
        UserModel user = UserFactory.getCurUser(getContext());
        cmdMessage.setAttribute("em_ignore_notification", true);
        // Null when the original message has no "n" attribute.
        String senderName = message.getStringAttribute("n", null);
        // sender_id is the current user when the original was sent from this device; otherwise it
        // is the message's sender. The receiver attributes are always the current user, who just
        // opened the packet.
        cmdMessage.setAttribute("sender_id",(message.direct() == EMMessage.Direct.SEND ?
                EMClient.getInstance().getCurrentUser() : message.getFrom()));
        cmdMessage.setAttribute("sender_name", senderName);
        cmdMessage.setAttribute("recever_id", user.getImUser());
        cmdMessage.setAttribute("recver_name", user.getName());
        cmdMessage.setAttribute("command_type", "1");
        // Only group packets get the group chat type; one-to-one packets keep the type the message
        // was created with.
        if (isGroup) {
            cmdMessage.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(cmdMessage);

    }

    private void pickGroupRedEvp(){

        // With no packet id, nothing is requested and the pulse never starts.
        if (TextUtils.isEmpty(redEvpId)){
            return;
        }

        if (integralApiManager ==null){
            integralApiManager =new IntegralApiManager(getContext());
        }

        // The open button starts pulsing before the request. Every callback stops it.
        startOpenActionAnimator();

        integralApiManager.pickRedEvp(redEvpId, new ServerSimpleCallBack<Integer>() {
            @Override
            public void onServerError(int ret,  String msg, String errorMessage) {
                stopOpenActionAnimator();
                // Only ret -2 changes the dialog: the open button hides and the server message is
                // shown. Other codes leave the view as it is and show a toast.
                if (ret==-2){
                    showServerError(msg);
                }else {
                    ToastUtil.show(getContext(),errorMessage);
                }
            }

            @Override
            public void onSuccessful(Integer response) {
                //show open result
                stopOpenActionAnimator();
                // The flip starts first, then the chat message is sent. Neither happens on
                // onServerError or onError.
                showPickRedEvpResultAnimator(response);

                senRedEvpCmdMessage(message);

            }

            @Override
            public void onError(String errorMessage) {
                stopOpenActionAnimator();
                // A network error only shows a toast. The open button stays visible, so the user
                // can tap it again.
                ToastUtil.show(getContext(),errorMessage);
            }
        });

    }

    private void showServerError(String msg) {

        mImageViewOpen.setVisibility(View.INVISIBLE);
        mTextViewErrorMessage.setVisibility(View.VISIBLE);
        // A null or empty msg leaves the error text blank.
        mTextViewErrorMessage.setText(TextUtils.isEmpty(msg)?"":msg);
    }

    private void pickUserRedEvp(){

        if (TextUtils.isEmpty(redEvpId)){
            return;
        }

        if (integralApiManager ==null) {
            integralApiManager = new IntegralApiManager(getContext());
        }

        UserModel currUser = UserFactory.getCurUser(getContext());
        // Unlike the group call, the one-to-one call also sends the current user's empid, as a
        // decimal string.
        String userId = String.valueOf(currUser.getEmpid());

        startOpenActionAnimator();

        integralApiManager.receivedUserRedEvp(redEvpId, userId, new ServerSimpleCallBack<Integer>() {

            @Override
            public void onServerError(int ret, String msg, String errorMessage) {
                stopOpenActionAnimator();
                // A ret of -2 is handled the same way as in the group call: the open button hides
                // and the server message shows.
                if (ret==-2){
                    showServerError(msg);
                }else {
                    ToastUtil.show(getContext(),errorMessage);
                }
            }

            @Override
            public void onSuccessful(Integer response) {

                stopOpenActionAnimator();

                // The returned count is only logged here and then shown by the flip.
                LogUtils.e("---pickRedEvp--:"+response);
                showPickRedEvpResultAnimator(response);

                senRedEvpCmdMessage(message);
            }

            @Override
            public void onError(String errorMessage) {
                stopOpenActionAnimator();
                ToastUtil.show(getContext(),errorMessage);
            }
        });
    }

    private void startOpenActionAnimator() {

        // Each cycle scales the button 1.0 to 0.7 to 1.0 on both axes over 800 ms, repeating until
        // canceled. On later calls, the existing set is canceled before start, so the pulse
        // restarts from the first frame.
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();
            ObjectAnimator animator = ObjectAnimator.ofFloat(mImageViewOpen, "scaleX", new float[]{1.0f, 0.7f, 1.0f});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(mImageViewOpen, "scaleY", new float[]{1.0f, 0.7f, 1.0f});
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator1.setRepeatCount(ObjectAnimator.INFINITE);
            mAnimatorSet.setDuration(800);
            mAnimatorSet.setInterpolator(new LinearInterpolator());
            mAnimatorSet.play(animator).with(animator1);
        }else {
            mAnimatorSet.cancel();
        }

        mAnimatorSet.start();
    }

    private void stopOpenActionAnimator(){
        // Does nothing if the pulse was never started.
        if(mAnimatorSet !=null){
            mAnimatorSet.cancel();
        }
    }
    /**
     *  翻转待领取布局 "rotationY" 并缩放 "scaleX" "scaleY"，过半后显示领取结果
     */
    private void showPickRedEvpResultAnimator(final int count){

        // rotationY goes from 0 to 180 degrees over 800 ms while the scale goes from 0.5 to 0.7
        // over the first 400 ms. The linear interpolator set on the AnimatorSet applies to all
        // three animators.
        if (mAnimatorSetResult ==null){
            mAnimatorSetResult =new AnimatorSet();

            ObjectAnimator objectAnimatorRY1 = ObjectAnimator.ofFloat(mFrameLayoutPending, "rotationY", new float[]{0,180});
            objectAnimatorRY1.setDuration(800);
            objectAnimatorRY1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // With linear timing, the angle reaches 90 degrees about 400 ms in, when the
                    // panel is edge-on, so the swap cannot be seen. From then on, each update
                    // hides the pending layout, shows the detail layout with the count, and calls
                    // startStarAnimator.
                    if (value>=90){
                        mFrameLayoutPending.setVisibility(View.GONE);
                        mFrameLayoutDetail.setVisibility(View.VISIBLE);
                        mTextViewCount.setText(String.valueOf(count));
                        startStarAnimator();
                    }
                }
            });

            ObjectAnimator objectAnimatorScaleX1 = ObjectAnimator.ofFloat(mFrameLayoutPending, "scaleX", new float[]{0.5f, 0.7f});
            ObjectAnimator objectAnimatorScaleY1 = ObjectAnimator.ofFloat(mFrameLayoutPending, "scaleY", new float[]{0.5f, 0.7f});
            objectAnimatorScaleX1.setDuration(400);
            objectAnimatorScaleY1.setDuration(400);

            mAnimatorSetResult.setInterpolator(new LinearInterpolator());
            mAnimatorSetResult.play(objectAnimatorRY1)
                    .with(objectAnimatorScaleY1)
                    .with(objectAnimatorScaleX1);
        }else {
            // On a repeat call, the running flip is canceled and started again from 0 degrees.
            mAnimatorSetResult.cancel();
        }


        mAnimatorSetResult.start();
    }


    private void startStarAnimator(){
        if (starAnimator ==null){
            // The star's alpha goes from 1 to 0 to 1 in 400 ms and repeats until canceled. Later
            // calls cancel it and start it again.
            starAnimator = ObjectAnimator.ofFloat(mImageViewStar, "alpha", new float[]{1.0f, 0.0f,1.0f});
            starAnimator.setDuration(400);
            starAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }else {
            starAnimator.cancel();
        }

        starAnimator.start();

    }

    private void closeStarAnimator() {

        // Only a running blink is canceled. If the star never started, this does nothing.
        if (starAnimator !=null && starAnimator.isRunning()){
            starAnimator.cancel();
        }

    }

    private void closeResultAnimator() {

        if (mAnimatorSetResult !=null && mAnimatorSetResult.isRunning()){
            mAnimatorSetResult.cancel();
        }
    }

}
