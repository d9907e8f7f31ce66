/*
 * Shows a cancelable, centered dialog in one of two layouts, chosen by the isGuide argument. In
 * the normal layout, each of two choices dismisses the dialog and then reports to an
 * OnNoMessageClickListener; the guide layout has only a close control that dismisses.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

/**
 * 注册标记窗口
 */
public class RegisterDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Arguments key read in onCreate to choose between the guide and normal layouts.
     */
    private static final String BUNDLE_KEY_IS_GUIDE = "BUNDLE_KEY_IS_GUIDE";

    private Dialog   registerDialog;
    private TextView textViewInputted;
    private TextView textViewNoMessage;
    private boolean isGuide;

    /**
     * Held only in memory, not in the arguments, so it must be set again after the fragment is
     * recreated.
     */
    private OnNoMessageClickListener clickListener;

    /**
     * onMessageInputted is called for the register_window_marked choice and onNoMessageClick for
     * register_window_no_message.
     */
    public interface OnNoMessageClickListener {

        void onMessageInputted();

        void onNoMessageClick();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them isGuide stays false and the normal layout is used.
        Bundle bundle = getArguments();
        if(bundle != null){
            isGuide = bundle.getBoolean(BUNDLE_KEY_IS_GUIDE);
        }
    }

    public static RegisterDialogFragment newInstance(boolean isGuide){
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_GUIDE,isGuide);
        RegisterDialogFragment dialogFragment = new RegisterDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once per fragment instance and reused on later calls; isGuide must
        // already be read, which onCreate does before this runs.
        if(registerDialog == null){
            registerDialog = new Dialog(getContext(),R.style.Dialog_NoTitleAndAnimation);
            registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            registerDialog.setCancelable(true);
            registerDialog.setCanceledOnTouchOutside(true);
            registerDialog.setContentView(isGuide ? initGuideView() : initView());
        }
        return registerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and gravity are set here, once the dialog's window exists; wrap content sizes it to
        // the inflated layout.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private View initView() {
        View decorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_register_window,null);
        textViewInputted = (TextView) decorView.findViewById(R.id.register_window_marked);
        textViewNoMessage = (TextView) decorView.findViewById(R.id.register_window_no_message);

        textViewInputted.setOnClickListener(this);
        textViewNoMessage.setOnClickListener(this);
        return decorView;
    }

    /**
     * Only the close control is wired, so textViewInputted and textViewNoMessage stay null and
     * onClick is never reached in guide mode.
     */
    private View initGuideView(){
        View decorView = LayoutInflater.from(getContext()).inflate(R.layout.layout_register_window_guide,null);
        decorView.findViewById(R.id.regist_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return decorView;
    }

    public void setMessageClickActionListener(OnNoMessageClickListener clickListener){
        // A null listener is ignored, so a listener that has been set cannot be cleared through
        // this method.
        if(clickListener != null){
            this.clickListener = clickListener;
        }
    }

    @Override
    public void onClick(View v) {
        // Each choice dismisses before calling back, so the listener runs with the dialog already
        // closing; with no listener the choice only dismisses.
        switch (v.getId()) {
            case R.id.register_window_marked:
                dismiss();
                if (clickListener != null) {
                    clickListener.onMessageInputted();
                }
                break;
            case R.id.register_window_no_message:
                dismiss();
                if (clickListener != null) {
                    clickListener.onNoMessageClick();
                }
                break;
            default:
                break;
        }
    }
}
