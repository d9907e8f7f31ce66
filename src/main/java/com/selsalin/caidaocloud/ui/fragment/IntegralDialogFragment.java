/*
 * Shows a cancelable, untitled dialog built from the received-points layout, whose only button
 * dismisses it. onCreateDialog creates the dialog once and reuses it. onResume sizes the window to
 * full width and wrapped height and centres it.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class IntegralDialogFragment extends DialogFragment{

    /**
     * Cached after the first onCreateDialog call, so later calls return the same dialog and
     * content view.
     */
    private Dialog integralDialog;

    public IntegralDialogFragment() {
    }

    public static IntegralDialogFragment newInstance() {
        Bundle args = new Bundle();
        IntegralDialogFragment fragment = new IntegralDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (integralDialog == null) {
            integralDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation);
            //设置无标题
            integralDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            integralDialog.setCancelable(true);
            integralDialog.setCanceledOnTouchOutside(true);
            integralDialog.setContentView(initView());
        }
        return integralDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 宽度铺满、高度自适应并居中显示
        Window dialogWindow = this.getDialog().getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    private View initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_integral_received_dialog, null);
        Button buttonTips = contentView.findViewById(R.id.integral_received_tips);
        buttonTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog; tapping outside or pressing back closes it as well, because
                // it is set cancelable and cancel-on-touch-outside.
                dismiss();
            }
        });
        return contentView;
    }
}
