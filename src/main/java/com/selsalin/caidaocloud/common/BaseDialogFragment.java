/*
 * Base dialog fragment that builds one dialog in a custom no-title style from the subclass layout.
 * A single cancel flag controls both the back press and outside touches. On each resume the window
 * is sized to full width and wrapped height, centred or at the top.
 */
package com.selsalin.caidaocloud.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Dialog mBaseDialog;
    protected View contentView;

    public abstract int getViewLayoutId();

    protected void configView(View contentView) {

    }

    protected boolean isDialogCancelable() {
        return true;
    }

    protected boolean isGravityCenter() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once and cached; later calls reuse it but still run configView on
        // the same content view.
        if (mBaseDialog == null) {
            mBaseDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation);//引用自定义样式Dialog
            mBaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mBaseDialog.setCancelable(isDialogCancelable());
            mBaseDialog.setCanceledOnTouchOutside(isDialogCancelable());
            mBaseDialog.setContentView(inflaterView(getViewLayoutId()));
        }
        configView(contentView);
        return mBaseDialog;
    }

    private View inflaterView(int layoutId) {
        // Only -1 is rejected; any other id goes to the inflater.
        if (layoutId == -1) {
            throw new IllegalArgumentException("layoutId can't be null, must init it");
        }
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Reapplied on every resume, after the dialog window exists.
        window.setGravity(isGravityCenter()?Gravity.CENTER:Gravity.TOP);
    }
}
