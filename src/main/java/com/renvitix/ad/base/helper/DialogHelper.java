/*
 * Shows AlertDialogs with a title, a linkified message and up to two buttons. Every other show and
 * alert overload ends in the six-argument show. That method reads only the first two rows of an
 * Object[][] of label/listener pairs and applies a default title when none is given. It also
 * substitutes the dismiss-only sure and cancel listeners for missing ones. The strict flag decides
 * whether missing buttons are left out or filled in with default labels.
 */
package com.renvitix.ad.base.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * dialog帮助类
 */
public class DialogHelper {

    /**
     * Default negative-button action: it only dismisses the dialog.
     */
    static private DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };

    public static void alert(Context context, String title, String msg,
                             DialogInterface.OnClickListener sureListener) {
        // A null title becomes the default title; the six-argument show would do the same.
        if (title == null) {
            title = "提示";
        }
        // One row means only a positive button, and strict mode then adds no negative button.
        Object[][] buttons = new Object[][]{{"确认",
                sureListener != null ? sureListener : sure}};
        show(context, title, msg, buttons, true);
    }

    public static void alert(Context context, String title, String msg, DialogInterface.OnClickListener sureListener, DialogHelperListener listener) {
        if (title == null) {
            title = "提示";
        }
        Object[][] buttons = new Object[][]{{"确认",
                sureListener != null ? sureListener : sure}};
        show(context, title, msg, buttons, true, listener);
    }

    public static void show(Context context, String title, String msg,
                            DialogInterface.OnClickListener sureListener,
                            DialogInterface.OnClickListener cancelListener) {
        if (title == null) {
            title = "提示";
        }
        // The two rows map to the positive and negative buttons, in that order.
        Object[][] buttons = new Object[][]{{"确认",
                sureListener != null ? sureListener : sure},
                {"取消",
                        cancelListener != null ? cancelListener : cancel}};
        show(context, title, msg, buttons, true);
    }

    /**
     * 确认对话框
     *
     * @param context
     * @param title   标题
     * @param msg     信息
     * @param buttons
     */
    public static void show(Context context, String title, String msg, Object[][] buttons) {
        // Non-strict, so both buttons always appear, with default labels and dismiss-only actions
        // filling any gaps. For example, null buttons give a confirm and a cancel button that just
        // close the dialog.
        show(context, title, msg, buttons, false);
    }

    /**
     * 严格的显示带按钮对话框
     *
     * @param context
     * @param title   标题
     * @param msg     信息
     * @param buttons [i][0]:String,[i][1]:OnClickListener,[i][1]为空,默认则默认按钮
     */
    public static void show(Context context, String title, String msg,
                            Object[][] buttons, boolean strict) {
        show(context, title, msg, buttons, strict, null);
    }

    public static void show(Context context, String title, String msg,
                            Object[][] buttons, boolean strict, DialogHelperListener listener) {
        DialogInterface.OnClickListener bt0ClickListener = null;
        String bt0str = null;
        DialogInterface.OnClickListener bt1ClickListener = null;
        String bt1str = null;

        // Rows beyond the second are ignored, and a null or short row leaves that label or
        // listener null. Entries must be a String and a DialogInterface.OnClickListener, or the
        // casts throw ClassCastException.
        if (buttons != null) {
            if (buttons.length > 0) {
                Object[] temp = buttons[0];
                if (temp != null) {
                    bt0str = (temp.length > 0) ? (String) temp[0] : null;
                    bt0ClickListener = (temp.length > 1) ? (DialogInterface.OnClickListener) temp[1]
                            : null;
                }
            }
            if (buttons.length > 1) {
                Object[] temp1 = buttons[1];
                if (temp1 != null) {
                    bt1str = (temp1.length > 0) ? (String) temp1[0] : null;
                    bt1ClickListener = (temp1.length > 1) ? (DialogInterface.OnClickListener) temp1[1] : null;
                }
            }
        }

        SpannableString spannableString = new SpannableString(msg);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
        // message into link spans.
        Linkify.addLinks(spannableString, Linkify.ALL);

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        // The listener sees the builder before message, title and buttons are set, so those later
        // calls override whatever it sets for the same parts.
        if (listener != null)
            listener.onCreate(ad);

        ad.setMessage(spannableString);
        ad.setTitle(title == null ? "提示" : title);

        // Strict mode adds a button only when its label is present; a present label with a null
        // listener still gets the dismiss-only default.
        if (strict) {
            if (bt0str != null) {
                ad.setPositiveButton(bt0str,
                        bt0ClickListener == null ? sure : bt0ClickListener);
            }
            if (bt1str != null) {
                ad.setNegativeButton(bt1str,
                        bt1ClickListener == null ? cancel : bt1ClickListener);
            }
        } else {
            ad.setPositiveButton(bt0str != null ? bt0str : "确认",
                    bt0ClickListener == null ? sure : bt0ClickListener);
            ad.setNegativeButton(bt1str != null ? bt1str : "取消",
                    bt1ClickListener == null ? cancel : bt1ClickListener);
        }
        AlertDialog dialog = ad.create();
        dialog.show();
        // LinkMovementMethod makes the link spans clickable; the null check skips this when the
        // dialog has no view with the standard message id.
        if (dialog.findViewById(android.R.id.message) != null)
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 确定以后相关事件
     */
    static private DialogInterface.OnClickListener sure = new DialogInterface.OnClickListener() {
        // Default positive-button action; like cancel, it only dismisses. Static fields are
        // initialized when the class loads, before any static method here runs, so the methods
        // above already see it set.
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    };

    /**
     * Hook for callers to adjust the builder before show applies message, title and buttons.
     */
    public interface DialogHelperListener {
        void onCreate(AlertDialog.Builder builder);
    }
}
