/*
 * Shows a full-screen registration tips dialog that is built once and closed with its close
 * button. onCreateDialog inflates the layout and caches the Dialog in registerDialog. On Android P
 * and later, onActivityCreated lets the window extend into the display cutout. Each onResume then
 * stretches the window to the whole screen, draws it under a transparent status bar and sets a
 * bottom animation. The header's top padding is raised to the status bar height so its content is
 * not covered.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.util.BarUtil;

public class RegisterTipsDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Created on the first onCreateDialog call and returned on later calls, so the layout is
     * inflated and the listeners are wired only once per fragment instance.
     */
    private Dialog registerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static RegisterTipsDialogFragment newInstance() {
        Bundle args = new Bundle();
        RegisterTipsDialogFragment instance = new RegisterTipsDialogFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Does nothing below API 28, or when the dialog or its window is null. Otherwise it allows the
     * window past the screen limits and lets it draw into the short-edge display cutout.
     */
    public static void setDialogAndroidP(Dialog dialog){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && dialog != null && dialog.getWindow() != null){
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so getDialog() returns the cached dialog here.
        setDialogAndroidP(getDialog());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (registerDialog == null) {
            // Back and outside taps both cancel the dialog, so the close button is not the only
            // way out.
            registerDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation_NoTransparent);
            registerDialog.setCancelable(true);
            registerDialog.setCanceledOnTouchOutside(true);
            registerDialog.setContentView(initGuideView());
        }
        return registerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is not null by this point because onCreateDialog has already run; the window
        // settings are applied again on every resume.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Reads the existing flags and ORs in new ones, so flags already set are kept.
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content sit under the status bar, and
        // LIGHT_STATUS_BAR switches to dark icons on the transparent bar.
        int systemUiVisibility = dialogWindow.getDecorView().getSystemUiVisibility();
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        dialogWindow.getDecorView().setSystemUiVisibility(systemUiVisibility);
        dialogWindow.setStatusBarColor(Color.TRANSPARENT);
        // Clears the decor view's default padding so the inflated layout reaches every screen
        // edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.getDecorView().setClipToOutline(false);
        // Changing the attributes object alone does not apply the animation; the setAttributes
        // call on the next line does.
        dialogWindow.getAttributes().windowAnimations = R.style.animationBottom;
        dialogWindow.setAttributes(dialogWindow.getAttributes());
    }

    private View initGuideView() {
        // The layout is inflated with a null parent, so root layout params from the XML are not
        // applied; setContentView supplies them instead.
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_account_tips, null);
        View headContainer = layoutView.findViewById(R.id.register_tips_head);
        View closeView = layoutView.findViewById(R.id.register_tips_close);
        TextView stepOneTips = (TextView) layoutView.findViewById(R.id.step_one_tips);
        // Puts the portal address into the step-one instruction text.
        stepOneTips.setText(String.format("访问%s进行公司注册","https://portal.example/"));
        closeView.setOnClickListener(this);
        autoFitStatusBarHeight(headContainer);
        return layoutView;
    }

    //自适应状态栏高度
    private void autoFitStatusBarHeight(View barView) {
        // Only raises the padding, never adds to it. For example, with a top padding of 20 and a
        // status bar of 72, the padding becomes 72; with a top padding of 90, it stays 90.
        int padTop = barView.getPaddingTop();
        int statusBarHeight = BarUtil.getStatusBarHeight(requireActivity());
        if (statusBarHeight > padTop) {
            barView.setPadding(barView.getPaddingLeft(), statusBarHeight, barView.getPaddingRight(), barView.getPaddingBottom());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_tips_close) {
            dismiss();
        }
    }
}
