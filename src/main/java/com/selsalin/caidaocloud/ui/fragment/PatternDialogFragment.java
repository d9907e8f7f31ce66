/*
 * Shows a two-button dialog built from the set-pattern layout. showPatternDialog stores the
 * callback before showing. The set button invokes the callback and then closes the dialog, while
 * cancel only closes it.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseDialogFragment;

public class PatternDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewCancel;

    private TextView mTextViewSet;

    private PatternSetListener listener;

    public void showPatternDialog(PatternSetListener listener, FragmentManager manager) {
        this.listener = listener;
        show(manager, "PatternDialogFragment");
    }


    @Override
    protected void configView(View rootView) {
        // The base setup runs first. The two buttons are then found inside the inherited
        // contentView rather than in the passed rootView.
        super.configView(rootView);
        mTextViewCancel = contentView.findViewById(R.id.pattern_cancel);
        mTextViewSet = contentView.findViewById(R.id.pattern_setting);
        mTextViewCancel.setOnClickListener(this);
        mTextViewSet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pattern_cancel:
                dismiss();
                break;
            case R.id.pattern_setting:
                if (listener != null) {
                    // The callback runs before dismiss, so it fires while the dialog is still
                    // showing.
                    listener.onSettingClick();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.layout_set_pattern;
    }

    public interface PatternSetListener {
        void onSettingClick();
    }

}
