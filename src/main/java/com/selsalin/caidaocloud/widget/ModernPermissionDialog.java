/*
 * A permission-explanation dialog that the user can leave only through its two buttons. A factory
 * method stores the tip text, the settings flag and a permission type in the arguments Bundle, and
 * onCreate reads them back. onCreateDialog builds the dialog once by inflating the layout through
 * initView. The permission type picks the title and icon, and the flag picks the sure button's
 * label and action: with the flag set, the sure button dismisses and opens this app's details page
 * in system settings; otherwise it dismisses and calls onSureActionClick. The listener is a plain
 * field, not stored in the Bundle, so a recreated instance has none until it is set again.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class ModernPermissionDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUNDLE_KEY_TYPE_SETTING = "BUNDLE_KEY_TYPE_SETTING";
    private static final String BUNDLE_KEY_TIPS_CONTENT = "BUNDLE_KEY_TIPS_CONTENT";
    private static final String BUNDLE_KEY_PERMISSION_TYPE="BUNDLE_KEY_PERMISSION_TYPE";
    /**
     * Cached dialog; onCreateDialog builds it only while this is null, so later calls on the same
     * instance return the same Dialog, and the cancel branch of onClick dismisses it directly.
     */
    private Dialog mCustomerDialog;
    private boolean openSetting;
    private String tipsContent;
    private TextView mTipsContent;

    /**
     * May be null; both callbacks are guarded, so a click with no listener only dismisses the
     * dialog.
     */
    private ActionClickListener clickListener;

    private TextView mTitleText;

    /**
     * Reads as 0 when the Bundle lacks it, which setupPermissionType maps to the location title
     * and icon; values outside 0 to 5 get the generic title.
     */
    private int permissionType;

    private ImageView mPermissionIcon;

    public interface ActionClickListener {
        void onCancelActionClick();

        void onSureActionClick();
    }

    public void setOnActionClickListener(ActionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only the tip text is stored, so openSetting reads as false and permissionType as 0: the sure
     * button shows the understood label, and the location title is used.
     */
    public static ModernPermissionDialog newInstance(String tipsContent) {

        Bundle args = new Bundle();
        ModernPermissionDialog fragment = new ModernPermissionDialog();
        args.putString(BUNDLE_KEY_TIPS_CONTENT, tipsContent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type is left out and reads as 0, so this variant always shows the location title and
     * icon.
     */
    public static ModernPermissionDialog newInstance(String tipsContent, boolean openSetting) {

        Bundle args = new Bundle();
        ModernPermissionDialog fragment = new ModernPermissionDialog();
        args.putString(BUNDLE_KEY_TIPS_CONTENT, tipsContent);
        args.putBoolean(BUNDLE_KEY_TYPE_SETTING, openSetting);
        fragment.setArguments(args);
        return fragment;
    }

    public static ModernPermissionDialog newInstance(String tipsContent,boolean openSetting,int type) {

        Bundle args = new Bundle();
        ModernPermissionDialog fragment = new ModernPermissionDialog();
        args.putString(BUNDLE_KEY_TIPS_CONTENT, tipsContent);
        args.putBoolean(BUNDLE_KEY_TYPE_SETTING, openSetting);
        args.putInt(BUNDLE_KEY_PERMISSION_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only if the fragment was built without a factory method; the fields
        // then keep their defaults of a null tip, false and 0.
        if (null != getArguments()) {
            this.tipsContent = getArguments().getString(BUNDLE_KEY_TIPS_CONTENT);
            this.openSetting = getArguments().getBoolean(BUNDLE_KEY_TYPE_SETTING, false);
            this.permissionType = getArguments().getInt(BUNDLE_KEY_PERMISSION_TYPE, 0);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (null == mCustomerDialog) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            mCustomerDialog.setContentView(initView());
            // With cancel and outside-touch cancel both off, and the key listener returning true
            // to consume KEYCODE_BACK, only a button or a dismiss from code closes the dialog.
            mCustomerDialog.setCancelable(false);
            mCustomerDialog.setCanceledOnTouchOutside(false);
            mCustomerDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        return mCustomerDialog;
    }

    protected View initView() {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_modern_permission_dialog, null);
        mTitleText = (TextView) contentView.findViewById(R.id.permission_dialog_title);
        mTipsContent = (TextView) contentView.findViewById(R.id.permission_dialog_content);
        mPermissionIcon = (ImageView) contentView.findViewById(R.id.permission_dialog_icon);
        TextView mDialogSure = (TextView) contentView.findViewById(R.id.permission_dialog_action_sure);
        TextView mDialogCancel = (TextView) contentView.findViewById(R.id.permission_dialog_action_cancel);
        // A null or empty tip leaves the layout's own text in place.
        if (!TextUtils.isEmpty(tipsContent)) {
            mTipsContent.setText(tipsContent);
        }
        // Must run after the findViewById calls above, because it writes into mTitleText and
        // mPermissionIcon.
        setupPermissionType();
        // The flag changes the label here and the click action in onClick, so the two must stay in
        // step.
        if (openSetting) {
            mDialogSure.setText(getResources().getString(R.string.common_label_go_setting));
        } else {
            mDialogSure.setText(getResources().getString(R.string.common_alert_understood));
        }
        mDialogSure.setOnClickListener(this);
        mDialogCancel.setOnClickListener(this);
        addAnimation(contentView);
        return contentView;
    }

    /**
     * Maps the type to a title and icon: 0 location, 1 media resources, 2 camera, 3 storage, 4
     * Bluetooth, 5 WIFI. Types 1 and 3 and the default case share the storage drawable.
     */
    private void setupPermissionType() {
        switch (this.permissionType){
            case 0:
                mTitleText.setText("定位权限");
                mPermissionIcon.setImageResource(R.drawable.icon_permission_location);
                break;
            case 1:
                mTitleText.setText("媒体资源权限");
                mPermissionIcon.setImageResource(R.drawable.icon_permission_storage);
                break;
            case 2:
                mTitleText.setText("相机权限");
                mPermissionIcon.setImageResource(R.drawable.icon_permission_camera);
                break;
            case 3:
                mTitleText.setText("存储权限");
                mPermissionIcon.setImageResource(R.drawable.icon_permission_storage);
                break;
            case 4:
                mTitleText.setText("蓝牙权限");
                mPermissionIcon.setImageResource(R.drawable.icon_permission_bluetooth);
                break;
            case 5:
                mTitleText.setText("WIFI权限");
                mPermissionIcon.setImageResource(R.drawable.icon_permission_wifi);
                break;
                default:
                    mTitleText.setText("权限申请");
                    mPermissionIcon.setImageResource(R.drawable.icon_permission_storage);
        }
    }

    /**
     * Fades the whole content in and gives both buttons a press effect: alpha drops to 0.7 on
     * ACTION_DOWN and returns to 1 on ACTION_UP or ACTION_CANCEL. Each touch listener returns
     * false, so the event still reaches the click listener set in initView.
     */
    private void addAnimation(View contentView) {
        Animation betAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        contentView.startAnimation(betAnimation);

        View leftButtonContainer=contentView.findViewById(R.id.permission_dialog_action_sure);
        View centerButtonContainer=contentView.findViewById(R.id.permission_dialog_action_cancel);
        leftButtonContainer.setOnTouchListener((v, event) -> {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                v.setAlpha(0.7F);
            }else  if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                v.setAlpha(1F);
            }
            return false;
        });
        centerButtonContainer.setOnTouchListener((v, event) -> {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                v.setAlpha(0.7F);
            }else  if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
                v.setAlpha(1F);
            }
            return false;
        });
    }

    /**
     * 更新tips
     *
     * @param message
     */
    public void updateContentTips(String message) {
        // mTipsContent is assigned only in initView, so this works only after the dialog has been
        // created; a null or empty message keeps the current text.
        if (!TextUtils.isEmpty(message)) {
            mTipsContent.setText(message);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_dialog_action_cancel:
                // Cancel dismisses the Dialog object itself, then notifies the listener.
                this.mCustomerDialog.dismiss();
                if (null != clickListener) {
                    clickListener.onCancelActionClick();
                }
                break;
            case R.id.permission_dialog_action_sure:
                // Sure dismisses through the fragment before branching, so the settings screen or
                // the listener callback follows an already-closing dialog.
                this.dismiss();
                if (openSetting) {
                    // Opens the system app-details screen for the package named by
                    // PACKAGE_SCHEMA_URI; on this path the listener is not called.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse(PACKAGE_SCHEMA_URI);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    if (null != clickListener) {
                        clickListener.onSureActionClick();
                    }
                }

                break;
        }
    }

    /**
     * The package: scheme followed by a package name; it must match this app's package for the
     * settings intent to show this app's page.
     */
    private static final String PACKAGE_SCHEMA_URI = "package:com.selsalin.caidaocloud";
}
