/*
 * Shows a full-width prompt near the top of the screen asking the user to bind a phone number. The
 * Dialog is built once in onCreateDialog. onActivityCreated lets it draw into the display cutout
 * on Android P and later, and onStart applies size, gravity, offset, a transparent status bar and
 * the entry animation. onStop removes the animation. The three actions open MobileBindActivity
 * with the currently bound number, store a per-employee preference flag, or just close the dialog.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.ui.activity.MobileBindActivity;
import com.selsalin.caidaocloud.widget.datepicker.utils.AuthUtil;
import com.selsalin.caidaocloud.widget.datepicker.utils.Utils;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.renvitix.ad.base.helper.PreferencesHelper;
import com.lidroid.xutils.util.LogUtils;

public class BindPhoneDialog extends DialogFragment {
    private Dialog bindTipsDialog;

    public static BindPhoneDialog newInstance() {
        Bundle args = new Bundle();
        BindPhoneDialog fragment = new BindPhoneDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static void setDialogAndroidP(Dialog dialog) {
        // Returns unchanged below API 28, or when there is no dialog or window, because
        // layoutInDisplayCutoutMode exists only from Android P. Otherwise the window may extend
        // into the short-edge cutout area.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || null == dialog || null == dialog.getWindow()) {
            return;
        }
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();
        setWindowAttributes();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDialogAndroidP(getDialog());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Cached in bindTipsDialog, so a repeated call returns the same Dialog instead of
        // inflating the view again.
        if (bindTipsDialog == null) {
            bindTipsDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation_NoTransparent);
            bindTipsDialog.setCancelable(true);//允许按返回键取消
            // The back key cancels the dialog; touches outside it do not.
            bindTipsDialog.setCanceledOnTouchOutside(false);//触摸dialog其他地方不取消
            bindTipsDialog.setContentView(initTipsView());
        }
        return bindTipsDialog;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // Zero clears the animationBottom style while the fragment is stopped; onStart sets it
        // again through setWindowAttributes.
        getDialog().getWindow().setWindowAnimations(0);
    }

    private void setWindowAttributes() {
        Window window = getDialog().getWindow();
        //设置宽度
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置位置
        window.setGravity(Gravity.TOP);
        //沉浸式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout-fullscreen and stable flags let the content extend under the status bar, and
        // the light-status-bar flag asks for dark status icons over it.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //默认无色
        window.setStatusBarColor(Color.TRANSPARENT);
        // Removes the decor view's default padding so the content spans the full width set above.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setClipToOutline(false);
        //弹出动画
        window.getAttributes().windowAnimations = R.style.animationBottom;

        int dialogMarginTop = getResources().getDimensionPixelSize(R.dimen.dp_260);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With Gravity.TOP, y is the offset from the top edge, so the dialog starts R.dimen.dp_260
        // (in pixels) below it.
        layoutParams.y = dialogMarginTop;
        window.setAttributes(layoutParams);
    }

    private View initTipsView() {
        // Inflated with a null parent; setContentView in onCreateDialog attaches it to the Dialog.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_bind_tips, null);
        Button bindActionView = rootView.findViewById(R.id.bind_tips_action);
        TextView bindNoView = rootView.findViewById(R.id.bind_no_tips_action);
        View bindCloseView = rootView.findViewById(R.id.bind_phone_close);

        bindActionView.setOnClickListener(listener);
        bindNoView.setOnClickListener(listener);
        bindCloseView.setOnClickListener(listener);
        return rootView;
    }

    private final View.OnClickListener listener = view -> {
        if (Utils.isDoubleClick(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.bind_tips_action) {
            // Dismisses first, then opens the bind screen with the number AuthUtil holds; any
            // exception from that start is logged, not thrown.
            dismiss();
            try {
                String phone = AuthUtil.getBindMobile(getContext());
                ActivityHelper.startActivity(requireActivity(), MobileBindActivity.newIntent(getContext(), phone));
            } catch (Exception e) {
                LogUtils.e("jump bind mobile page error, msg:" + e.getMessage());
            }
        } else if (id == R.id.bind_no_tips_action) {
            String empId = AuthUtil.getEmpId(getContext());
            // The key includes the employee id, so the false value stored here applies only to the
            // current employee.
            String showBindTipsKey = "SHARE_PREFERENCE_SHOW_BIND_TIPS_" + empId;
            PreferencesHelper.put(getContext(), showBindTipsKey, false);
            dismiss();
        } else if (id == R.id.bind_phone_close) {
            dismiss();
        }
    };
}
