/*
 * Shows a bottom-anchored dialog with two tappable text options. Builder.create makes the fragment
 * through newInstance and writes both texts into fields and the arguments bundle. onCreate
 * restores the texts from that bundle. onCreateDialog builds the Dialog once and caches it.
 * onResume stretches the window to full width at the bottom. Tapping either option calls the
 * listener, if one is set, and then dismisses the dialog.
 */
package com.selsalin.caidaocloud.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;

public class BottomDialog extends DialogFragment implements View.OnClickListener {
    private View contentView;
    private Dialog myDialog;

    private TextView textViewTipsOne;
    private TextView textViewTipsTwo;

    private String tipsOne;
    private String tipsTwo;
    private BottomClickListener bottomClickListener;

    private static final String ARG_TIPS_ONE = "tipsOne";
    private static final String ARG_TIPS_TWO = "tipsTwo";

    public void setBottomClickListener(BottomClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    public interface BottomClickListener {
        void onClickTipsOne();

        void onClickTipsTwo();
    }

    public static BottomDialog newInstance() {
        // The empty bundle must exist, because setTipsOneContent and setTipsTwoContent write into
        // getArguments() without a null check.
        Bundle args = new Bundle();
        BottomDialog fragment = new BottomDialog();
        fragment.setArguments(args);
        return fragment;
    }


    public static final class Builder {
        public String tipsOne;
        public String tipsTwo;
        public BottomClickListener listener;

        public Builder setTipsOne(String tipsOne) {
            this.tipsOne = tipsOne;
            return this;
        }

        public Builder setTipsTwo(String tipsTwo) {
            this.tipsTwo = tipsTwo;
            return this;
        }

        public Builder setClickListener(BottomClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The tips and listener are stored in the dialog's fields. The arguments bundle also holds
         * the tips, but not the listener.
         */
        public BottomDialog create() {
            BottomDialog dialog = BottomDialog.newInstance();
            dialog.setTipsOneContent(tipsOne);
            dialog.setTipsTwoContent(tipsTwo);
            dialog.setBottomClickListener(listener);
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // If a key is missing, the current field value is kept as the default.
            tipsOne = args.getString(ARG_TIPS_ONE, tipsOne);
            tipsTwo = args.getString(ARG_TIPS_TWO, tipsTwo);
        }
    }

    private void setTipsOneContent(String content) {
        this.tipsOne = content;
        // Storing the text in the arguments keeps it when the fragment is recreated; a recreated
        // fragment has no listener, so taps then only dismiss.
        getArguments().putString(ARG_TIPS_ONE, content);
    }

    private void setTipsTwoContent(String content) {
        this.tipsTwo = content;
        getArguments().putString(ARG_TIPS_TWO, content);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog and its view are built only on the first call; later calls return the cached
        // instance.
        if (null == myDialog) {
            myDialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(true);
            myDialog.setContentView(initView());
        }
        return myDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window dialogWindow = getDialog().getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width and is as
        // tall as its content.
        dialogWindow.setLayout(-1, -2);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    private View initView() {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_bottom_dialog, null);
        textViewTipsOne = contentView.findViewById(R.id.bottom_dialog_tipsOne);
        textViewTipsTwo = contentView.findViewById(R.id.bottom_dialog_tipsTwo);
        textViewTipsOne.setOnClickListener(this);
        textViewTipsTwo.setOnClickListener(this);
        // A null or empty tip is shown as blank text.
        textViewTipsOne.setText(TextUtils.isEmpty(tipsOne) ? "" : tipsOne);
        textViewTipsTwo.setText(TextUtils.isEmpty(tipsTwo) ? "" : tipsTwo);

        return contentView;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_dialog_tipsOne:
                // The listener runs before the dismiss, so it sees the dialog still open.
                if (null != bottomClickListener) {
                    bottomClickListener.onClickTipsOne();
                }
                if (null != myDialog)
                    myDialog.dismiss();
                break;
            case R.id.bottom_dialog_tipsTwo:
                if (null != bottomClickListener) {
                    bottomClickListener.onClickTipsTwo();
                }
                if (null != myDialog)
                    myDialog.dismiss();
                break;
        }
    }
}
