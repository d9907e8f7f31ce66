/*
 * A dialog fragment that reports the outcome of a sign action from a SignResult passed in through
 * the arguments bundle. onCreate reads the result back, and onCreateDialog builds and caches the
 * dialog from initView. initView fills the title, icon, time and address, and colours fields red
 * for matching error reasons. The positive button asks the callback to handle an error result, and
 * every dismissal notifies the callback through onDismiss.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.SignResult;
import com.selsalin.caidaocloud.util.DateUtil;

import java.util.Date;
import java.util.List;

public class SignResultTipsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Reason codes that parseIsError looks up in the result's reason list; the time and address
     * text turn red when their code is present.
     */
    private static final String TIME_ERROR = "TIME_ERR";//超出考勤时间段
    private static final String LOCAL_ERR = "LOCAL_ERR";//超出地址范围
    private static final String DEVICE_ERR = "DEVICE_ERR";//设备ID验证失败

    private static final String BUNDLE_KEY_SIGN_RESULT = "BUNDLE_KEY_SIGN_RESULT";
    private Dialog myDialog;
    private SignResult mSignResult;
    private SignResultCallBack mSignResultCallBack;
    private View contentView;

    public void setOnSignResultCallBack(SignResultCallBack callBack) {
        mSignResultCallBack = callBack;
    }

    public static SignResultTipsDialog newInstance(SignResult signResult) {
        Bundle bundle = new Bundle();
        // Stored as Serializable in the arguments so the result survives the framework recreating
        // the fragment.
        bundle.putSerializable(BUNDLE_KEY_SIGN_RESULT, signResult);
        SignResultTipsDialog dialog = new SignResultTipsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mSignResult stays null, and initView leaves every field at its layout
        // defaults.
        if (bundle != null) {
            mSignResult = (SignResult) bundle.getSerializable(BUNDLE_KEY_SIGN_RESULT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Built once per fragment instance, so initView and its field filling run only on the
        // first call.
        if (myDialog == null) {
            myDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            myDialog.setContentView(initView());
        }
        return myDialog;
    }

    protected View initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_sign_tips_dialog, null);

        TextView title = contentView.findViewById(R.id.sign_tips_dialog_title);
        TextView time = contentView.findViewById(R.id.sign_tips_dialog_time);
        TextView address = contentView.findViewById(R.id.sign_tips_dialog_address);
        TextView positive = contentView.findViewById(R.id.sign_tips_dialog_positive);
        TextView negative = contentView.findViewById(R.id.sign_tips_dialog_negative);
        TextView tips_time = contentView.findViewById(R.id.sign_tips_result_time);
        TextView tips_address = contentView.findViewById(R.id.sign_tips_result_address);
        ImageView type = contentView.findViewById(R.id.sign_tips_dialog_type);

        if (mSignResult != null) {
            negative.setVisibility(mSignResult.isError() ? View.VISIBLE : View.GONE);
            // Joins two strings: register type 1 picks the sign-in label and any other value picks
            // the sign-out label, followed by the error or success label.
            title.setText(new StringBuilder().
                    append(getResources().getString(mSignResult.getRegisterType() == 1 ? R.string.sign_label_sign_in : R.string.sign_label_sign_out))
                    .append(getResources().getString(mSignResult.isError() ? R.string.sign_label_sign_error : R.string.common_label_success))
                    .toString());
            type.setImageDrawable(getResources().getDrawable(mSignResult.getRegisterType() == 1 ? R.drawable.icon_sign_label_in : R.drawable.icon_sign_label_off));
            // The registration time is in seconds; the L suffix makes the millisecond product long
            // arithmetic, so large second values cannot overflow int.
            time.setText(DateUtil.getSignResultDate(new Date(mSignResult.getRegTime() * 1000L)));
            address.setText(mSignResult.getRegAddr());
            positive.setText(mSignResult.isError() ? getResources().getString(R.string.sign_label_handle_exception) : getResources().getString(R.string.common_label_sure));
            negative.setText(getResources().getString(R.string.sign_label_un_handle));
            int red = getResources().getColor(R.color.red_F12C20);
            int black = getResources().getColor(R.color.text_21);
            // A field turns red only when the result is an error and its reason list has the
            // matching code; for example, reasons [TIME_ERR] colour the time red and leave the
            // address black.
            time.setTextColor(parseIsError(TIME_ERROR) ? red : black);
            address.setTextColor(parseIsError(LOCAL_ERR) ? red : black);
            tips_time.setText(mSignResult.getRegisterType() == 1 ?
                    getResources().getString(R.string.sign_label_sign_time) :
                    getResources().getString(R.string.sign_label_sign_off_time));

            tips_address.setText(mSignResult.getRegisterType() == 1 ?
                    getResources().getString(R.string.sign_label_sign_address) :
                    getResources().getString(R.string.sign_label_sign_off_address));
        }

        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
        return contentView;
    }


    /**
     * Called only inside initView's non-null check on mSignResult. Returns false for any non-error
     * result regardless of its reasons, and for an error result with a null reason list.
     */
    private boolean parseIsError(String key) {
        boolean isError = mSignResult.isError();
        if (!isError) {
            return false;
        }
        List<String> reason = mSignResult.getReason();
        return reason != null && reason.contains(key);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including those from both buttons.
        if (mSignResultCallBack != null) {
            mSignResultCallBack.onDismissCallBack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_tips_dialog_positive:
                // For an error result the callback's onDealResultItem runs before dismiss, so it
                // comes ahead of onDismissCallBack; a success result just closes.
                if (mSignResult.isError()) {
                    if (mSignResultCallBack != null) {
                        mSignResultCallBack.onDealResultItem();
                    }
                }
                dismiss();
                break;
            case R.id.sign_tips_dialog_negative:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface SignResultCallBack {
        void onDismissCallBack();
        void onDealResultItem();
    }
}
