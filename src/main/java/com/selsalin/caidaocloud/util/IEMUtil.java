/*
 * Shows and hides the soft keyboard through the system InputMethodManager, which getManager
 * fetches from the given context. Hiding needs a window token, taken from the Activity's focused
 * view or from a given EditText. Showing either toggles the keyboard or focuses an EditText first.
 */
package com.selsalin.caidaocloud.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏
 */
public class IEMUtil {

    /**
     * 隐藏软键盘(context为Activity时按当前焦点隐藏)
     */
    public static void hideKeyBoard(Context context) {
        // A non-Activity context, or an Activity with no focused view, does nothing, because there
        // is no window token to hide against.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                getManager(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyBoard(Context context, EditText editText) {
        getManager(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context) {
        // This toggles, so if the keyboard is already showing this call can hide it.
        getManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 让输入框获得焦点并弹出软键盘，光标移到末尾
     */
    public static void showKeyBoard(Context context, EditText editText) {
        // showSoftInput only acts for the view that has input focus, so the EditText is made
        // focusable and focused first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        getManager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
