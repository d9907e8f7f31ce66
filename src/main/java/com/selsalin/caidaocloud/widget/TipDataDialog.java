/*
 * Shows a centered tip popup whose HTML message and icon come from a serialized TipsDataModel.
 * newInstance stores the model in the fragment arguments, and onCreate reads it back.
 * onSaveInstanceState and onViewStateRestored keep it across recreation. onCreateDialog builds a
 * non-cancelable Dialog once and fills it through initView. The sure and close buttons both go to
 * onClick, which dismisses the dialog; only the sure button also calls the optional
 * ExitClickListener.
 */
package com.selsalin.caidaocloud.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.TipsDataModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;

public class TipDataDialog extends DialogFragment implements View.OnClickListener {
    /**
     * The same key is used for the arguments bundle and the saved-state bundle, so both paths read
     * and write one serialized model.
     */
    private static final String BUNDLE_KEY_TIPS_DATA = "BUNDLE_KEY_TIPS_DATA";
    /**
     * Cached so that repeated onCreateDialog calls on the same instance return one dialog with its
     * view already inflated.
     */
    private Dialog mCustomerDialog;
    private TipsDataModel mTipsDataModel;

    public interface ExitClickListener {
        void onExitSureClick();
    }

    /**
     * Optional; when it is null, the sure button only dismisses.
     */
    private ExitClickListener clickListener;

    public void setOnItemClickListener(ExitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The model travels through arguments instead of a constructor so the framework can rebuild
     * the fragment with its data.
     */
    public static TipDataDialog newInstance(TipsDataModel tipsData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_TIPS_DATA, tipsData);
        TipDataDialog dialog = new TipDataDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        if (null != bundle) {
            // Runs before onCreateDialog, so initView sees the model when the dialog is first
            // built.
            mTipsDataModel = (TipsDataModel) bundle.getSerializable(BUNDLE_KEY_TIPS_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        // Wrap-content sizing lets the inflated layout decide the popup size rather than the
        // window filling the screen.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置dialog显示位置
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_KEY_TIPS_DATA, mTipsDataModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (null != savedInstanceState) {
            // A saved model replaces the one read from arguments.
            mTipsDataModel = (TipsDataModel) savedInstanceState.getSerializable(BUNDLE_KEY_TIPS_DATA);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mCustomerDialog == null) {
            mCustomerDialog = new Dialog(getContext(), R.style.Dialog_NoTitle);
            // Back presses and outside touches cannot close it, so closing goes through the two
            // buttons in onClick.
            mCustomerDialog.setCancelable(false);
            mCustomerDialog.setCanceledOnTouchOutside(false);
            mCustomerDialog.setContentView(initView());
        }
        return mCustomerDialog;
    }

    @SuppressLint("CutPasteId")
    protected View initView() {
        View mCustomView;
        mCustomView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tips_dialog, null);

        ImageView mTipsDialogIcon = mCustomView.findViewById(R.id.tips_dialog_icon);
        ImageView mTipsDialogClose = mCustomView.findViewById(R.id.tips_dialog_close);
        TextView mSureDialogSure = (TextView) mCustomView
                .findViewById(R.id.sure_exit_dialog_sure);
        // Despite its name, mCancelDialogCancel holds the message text view, which renders the
        // model's message as HTML.
        TextView mCancelDialogCancel = (TextView) mCustomView.findViewById(R.id.tips_dialog_content);

        // With no model, the text and icon keep their layout defaults, but both buttons are still
        // wired.
        if (null != mTipsDataModel) {
            mCancelDialogCancel.setText(Html.fromHtml(mTipsDataModel.getMsg()));
            // The model's icon value is appended to BASE_URL, so it is treated as a path relative
            // to that base.
            ImageLoader.getInstance(getContext()).loadImage(RetrofitManager.BASE_URL + mTipsDataModel.getIcon(), mTipsDialogIcon);


        }
        mSureDialogSure.setOnClickListener(this);
        mTipsDialogClose.setOnClickListener(this);

        return mCustomView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss; the sure button also notifies the exit listener. Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.sure_exit_dialog_sure:
                mCustomerDialog.dismiss();
                if (clickListener != null) {
                    clickListener.onExitSureClick();
                }
                break;
            case R.id.tips_dialog_close:
                mCustomerDialog.dismiss();
                break;
        }
    }
}
