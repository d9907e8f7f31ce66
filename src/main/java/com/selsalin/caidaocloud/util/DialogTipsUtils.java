/*
 * Shows a two-button AlertDialog at once. The simple variant loads a localized tips title and
 * confirm and cancel labels from resources, then delegates to ShowAlertDialog.
 */
package com.selsalin.caidaocloud.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.selsalin.caidaocloud.R;

/**
 * 对话框工具类
 */

public class DialogTipsUtils {

    /**
     * AlertDialog.Builder accepts null listeners, and either button then just dismisses the
     * dialog; the caller's Context must be able to host a dialog.
     */
    public static void ShowAlertDialog(Context mContext, String titleName, String message, String sureStr, String cancelStr, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancleClickListener) {

        new AlertDialog.Builder(mContext)
                .setTitle(titleName)
                .setMessage(message)
                .setPositiveButton(sureStr, onOkClickListener)
                .setNegativeButton(cancelStr, onCancleClickListener)
                .show();
    }

    public static void showSimpleAlertDialog(Context context, String message, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancleClickListener) {
        String titleName = context.getResources().getString(R.string.common_label_tips_msg);
        String sureStr = context.getResources().getString(R.string.common_label_sure);
        String cancelStr = context.getResources().getString(R.string.cancel);

        ShowAlertDialog(context, titleName, message, sureStr, cancelStr, onOkClickListener, onCancleClickListener);
    }
}
