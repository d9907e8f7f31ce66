/*
 * Shows a guide overlay as a cancelable, untitled dialog whose content is a GuideLayout inflated
 * from a layout resource. The caller passes the views to highlight through setTargetGuideView
 * before the dialog is built. onCreateDialog builds the dialog once through initView, which hands
 * those targets and the host activity to the GuideLayout. onResume then stretches the window to
 * full width and centres it.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.ui.view.GuideLayout;

public class FirstGuideFragment extends DialogFragment {

    /**
     * Built on the first onCreateDialog call and returned on later calls, so the content view is
     * inflated only once per fragment instance.
     */
    private Dialog registerDialog;

    private GuideLayout guideLayout;

    /**
     * Written by setTargetGuideView and read only in initView, so targets set after the dialog is
     * built never reach the GuideLayout.
     */
    private GuideLayout.TargetView[] targetViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FirstGuideFragment() {
    }

    public static FirstGuideFragment newInstance() {
        Bundle args = new Bundle();
        FirstGuideFragment fragment = new FirstGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (registerDialog == null) {
            registerDialog = new Dialog(getContext(), R.style.Dialog_NoTitleAndAnimation);
            //设置无标题
            registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            registerDialog.setCancelable(true);
            registerDialog.setCanceledOnTouchOutside(true);
            registerDialog.setContentView(initView());
        }
        return registerDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 宽度铺满、高度自适应并居中显示
        Window dialogWindow = this.getDialog().getWindow();
        // Runs on every resume, so the full width, wrapped height and centring are applied again
        // each time the dialog returns to the foreground.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    private View initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_first_guide, null);
        guideLayout = contentView.findViewById(R.id.first_guide_layout);
        guideLayout.setLinkActivity(getActivity());
        // Passes whatever array is stored at this moment, which is null if setTargetGuideView was
        // never called.
        guideLayout.setTargetViews(targetViews);
        return contentView;
    }

    public void setTargetGuideView(GuideLayout.TargetView... targetViews){
        this.targetViews = targetViews;
    }
}
