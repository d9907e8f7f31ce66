/*
 * Shows a centered permission prompt with sure and cancel actions that the user cannot close with
 * the back key or an outside tap. newInstance puts the message and an optional open-settings flag
 * into the arguments, onCreate copies them into fields, and initView, called once from
 * onCreateDialog, applies them to the inflated layout. Cancel dismisses the dialog and then
 * notifies the ActionClickListener; sure either opens this app's system details settings page or,
 * when the flag is false, only notifies the listener. The sure action never dismisses, and each
 * callback is skipped while the listener is null.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

/**
 *
 * @desc 打开系统权限提示对话框
 */
public class PermissionTipsDialog extends DialogFragment implements View.OnClickListener {

    private static final String BUNDLE_KEY_TIPS_CONTENT = "BUNDLE_KEY_TIPS_CONTENT";
    private static final String BUNDLE_KEY_TYPE_SETTING = "BUNDLE_KEY_TYPE_SETTING";
    /**
     * Becomes the data URI of the app details settings intent; the system shows the page for the
     * package named after the scheme.
     */
    private static final String PACKAGE_SCHEMA_URI = "package:com.selsalin.caidaocloud";

    private Dialog mCustomerDialog;
    private TextView mTipsContent;
    private String tipsContent;
    /**
     * False unless true is passed to the two-argument newInstance; it changes both the sure label
     * and what a sure click does.
     */
    private boolean openSetting;

    /**
     * Optional; receives the cancel click always and the sure click only when openSetting is
     * false.
     */
    private ActionClickListener clickListener;

    public void setOnActionClickListener(ActionClickListener listener) {
        clickListener = listener;
    }

    /**
     * Leaves the settings flag out of the bundle, so onCreate reads it as false.
     */
    public static PermissionTipsDialog newInstance(String content) {
        Bundle args = new Bundle();
        PermissionTipsDialog fragment = new PermissionTipsDialog();
        args.putString(BUNDLE_KEY_TIPS_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    public static PermissionTipsDialog newInstance(String content, boolean setting) {
        Bundle args = new Bundle();
        PermissionTipsDialog fragment = new PermissionTipsDialog();
        args.putString(BUNDLE_KEY_TIPS_CONTENT, content);
        args.putBoolean(BUNDLE_KEY_TYPE_SETTING, setting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // May be null when no content was passed; initView then keeps the layout's own text.
            tipsContent = bundle.getString(BUNDLE_KEY_TIPS_CONTENT);
            openSetting = bundle.getBoolean(BUNDLE_KEY_TYPE_SETTING, false);
        }
    }

    /**
     * 添加显示在指定位置参数
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        int dy = getResources().getDimensionPixelSize(R.dimen.dp_50);
        WindowManager.LayoutParams params = window.getAttributes();
        // A negative y under CENTER gravity moves the window upward, here by the dp_50 dimension
        // from the screen center.
        params.y = -dy;
        window.setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
            // Not cancelable, and the key listener below returns true for the back key so that
            // event is consumed; other keys return false and keep default handling.
            mCustomerDialog.setCancelable(false);
            mCustomerDialog.setCanceledOnTouchOutside(false);
            mCustomerDialog.setOnKeyListener((dialog, keyCode, event) -> (keyCode == KeyEvent.KEYCODE_BACK));
        }
        return mCustomerDialog;
    }

    protected View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_permission_tips, null);
        TextView actionSure = view.findViewById(R.id.tipsDialog_action_sure);
        TextView actionCancel = view.findViewById(R.id.tipsDialog_action_cancel);
        mTipsContent = view.findViewById(R.id.tipsDialog_content);
        // An empty or null message keeps the text defined in the layout.
        if (!TextUtils.isEmpty(tipsContent)) {
            mTipsContent.setText(tipsContent);
        }
        if (openSetting) {
            // Only the label changes; the branch in onClick that opens settings reads the same
            // flag.
            actionSure.setText(getResources().getString(R.string.common_label_go_setting));
        }
        actionSure.setOnClickListener(this);
        actionCancel.setOnClickListener(this);
        return view;
    }

    /**
     * An empty argument restores the content from the arguments, and a non-empty value
     * replaces the shown text. This must be called after initView, because mTipsContent is
     * assigned there.
     */
    public void updateContentTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            mTipsContent.setText(tipsContent);
        } else {
            mTipsContent.setText(tips);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tipsDialog_action_cancel:
                // Closes the dialog before the callback, so the listener runs with it already
                // dismissed.
                mCustomerDialog.dismiss();
                if (clickListener != null) {
                    clickListener.onCancelActionClick();
                }
                break;
            case R.id.tipsDialog_action_sure:
                if (openSetting) {
                    // The dialog is not dismissed here, so it is still shown when the user returns
                    // from the settings page.
                    Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    appDetailIntent.setData(Uri.parse(PACKAGE_SCHEMA_URI));
                    startActivity(appDetailIntent);
                } else {
                    if (clickListener != null) {
                        // Without a listener, a sure click does nothing and the dialog stays open.
                        clickListener.onSureActionClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for the two buttons; implementers must dismiss the dialog themselves on sure,
     * since onClick does not.
     */
    public interface ActionClickListener {

        void onSureActionClick();

        void onCancelActionClick();
    }
}
