/*
 * Shows a top-anchored prompt with a message and two buttons, cancel and setting, that the back
 * key and outside touches cannot close. newInstance puts the message into the arguments and
 * onCreate reads it back. onCreateDialog then builds the dialog once through initView, which falls
 * back to a default string when the message is null or empty. onStart applies the window layout,
 * status bar and animation settings each time the dialog becomes visible, and onStop clears the
 * animation. Either button dismisses first and then notifies the ClickListener, if one was set.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class PwdDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The same key is written by newInstance and read in onCreate.
     */
    public static final String BUNDLE_KEY_PWD_MESSAGE ="BUNDLE_KEY_PWD_MESSAGE";
    private Dialog registerDialog;
    private String tipContent;
    /**
     * Optional. When it is null, the two buttons still dismiss the dialog but nothing else is
     * notified.
     */
    private ClickListener mClickListener;

    public static PwdDialogFragment newInstance(String pwdMessage){
        Bundle bundle =new Bundle();
        bundle.putString(BUNDLE_KEY_PWD_MESSAGE,pwdMessage);

        PwdDialogFragment pwdDialogFragment =new PwdDialogFragment();
        pwdDialogFragment.setArguments(bundle);

        return pwdDialogFragment;
    }

    public void setOnClickListener(ClickListener clickListener){
        this.mClickListener = clickListener;
    }

    public interface ClickListener{
        void onCancelClick(View view);
        void goSettingClick(View view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle =getArguments();
        if (bundle !=null){
            tipContent =bundle.getString(BUNDLE_KEY_PWD_MESSAGE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start rather than once, so the fade animation that onStop clears is
        // set again before the dialog shows.
        setWindowAttributes();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Setting the window animation to 0 keeps the fade from playing when the dialog is hidden
        // because the fragment stopped. The null checks cover a dialog or window that does not
        // exist.
        if (getDialog() !=null
                && getDialog().getWindow() !=null){
            getDialog().getWindow().setWindowAnimations(0);
        }
    }

    private void setWindowAttributes() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params;
        // The dialog is full width with wrapped height. With Gravity.TOP, the y set below is an
        // offset down from the top edge, so the dialog sits dp_260 pixels below it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        // 设置windows为全透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(0x00000000);
        // Zero decor padding lets the content reach both screen edges instead of being inset by
        // the dialog background.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setClipToOutline(false);
        params = window.getAttributes();
        params.windowAnimations = R.style.animationFadeWithExit;
        int y = getResources().getDimensionPixelSize(R.dimen.dp_260);
        params.y = y;
        window.setAttributes(params);
    }

    public static void setDialogAndroidP(Dialog dialogFragment) {
        // Below API 28, or with no dialog or window, nothing changes. Otherwise the window may lay
        // out past system limits and into a short-edge display cutout.
        if (Build.VERSION.SDK_INT >= 28 && dialogFragment != null && dialogFragment.getWindow() != null) {
            dialogFragment.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            final WindowManager.LayoutParams attributes = dialogFragment.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialogFragment.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is called here because onCreateDialog has already built the dialog that getDialog
        // returns.
        setDialogAndroidP(getDialog());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is cached in a field, so repeated calls return the same instance and initView
        // runs only once.
        if (registerDialog == null) {
            registerDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation);
            registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            registerDialog.setCancelable(false);
            registerDialog.setCanceledOnTouchOutside(false);
            registerDialog.setContentView(initView());
        }
        return registerDialog;
    }

    private View initView(){

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pwd_window, null);
        TextView mTextViewTip =(TextView)rootView.findViewById(R.id.pwd_dialog_content);
        TextView mBtnCancel = (TextView) rootView.findViewById(R.id.pwd_dialog_cancel);
        TextView mBtnSetting= (TextView) rootView.findViewById(R.id.pwd_dialog_setting);

        String tipMessage;
        // A null or empty tipContent falls back to the pwd_label_set_new string.
        if (!TextUtils.isEmpty(tipContent)){
            tipMessage =tipContent;
        }else {
            tipMessage =getContext().getResources().getString(R.string.pwd_label_set_new);
        }
        mTextViewTip.setText(tipMessage);

        mBtnCancel.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.pwd_dialog_cancel:
                // Dismiss runs before the callback, so the listener is called after the dialog has
                // started closing.
                dismiss();
                if (mClickListener !=null){
                    mClickListener.onCancelClick(v);
                }
                break;
            case R.id.pwd_dialog_setting:
                dismiss();
                if (mClickListener !=null){
                    mClickListener.goSettingClick(v);
                }
                break;
        }
    }
}
