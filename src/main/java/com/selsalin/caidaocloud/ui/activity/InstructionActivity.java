/*
 * Shows the instruction screen the user must accept before login. The subtitle's highlighted
 * phrase is styled, the link opens the privacy statement in a web page, and the confirm button
 * does nothing until the consent checkbox is ticked. Confirming starts LoginActivity and finishes
 * this screen, so Back does not return here.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.widget.AdvanceWebActivity;
import com.renvitix.ad.base.helper.ActivityHelper;

public class InstructionActivity extends BaseActivity {
    @Override
    protected void toggleHeadToolBar(boolean is_collapse) {
        super.toggleHeadToolBar(is_collapse);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        final TextView itemLink = getViewById(R.id.textView_instruction_link);
        Button knowledge = getViewById(R.id.textView_instruction_know);
        final CheckBox mCheckBox = getViewById(R.id.instruction_checkbox);
        View mCheckBoxLayout = getViewById(R.id.instruction_checkbox_layout);
        configSubTitle();
        itemLink.setOnClickListener(v -> {
            String link = getResources().getString(R.string.privacy_agreement_content);
            // The string resource privacy_agreement_content is passed as the page address, and the
            // privacy-statement label as the title; the second argument is passed as null.
            Intent intentWeb = AdvanceWebActivity.newIntent(getContext(), null, getResources().getString(R.string.login_label_privacy_statement), link);
            ActivityHelper.startActivity(getContext(), intentWeb);
        });
        knowledge.setOnClickListener(v -> {
            // No message is shown here; until the box is ticked, the tap is simply ignored.
            if (!mCheckBox.isChecked()) {
                return;
            }
            ActivityHelper.startActivity(this, LoginActivity.class);
            finish();
        });
        // The whole row around the checkbox flips its state, so the user need not hit the small
        // box itself.
        mCheckBoxLayout.setOnClickListener(v -> mCheckBox.setChecked(!mCheckBox.isChecked()));
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.layout_instruction;
    }

    /**
     * 加粗显示
     */
    private void configSubTitle() {
        TextView textView_instruction_sub = getViewById(R.id.textView_instruction_sub);
        String subTitle = textView_instruction_sub.getText().toString();
        String highLight = "「开启」";

        // indexOf gives -1 when the layout text has no marker, and the subtitle is then left
        // unstyled. Example: for "点击「开启」按钮", startIndex is 2, the marker is 4 characters long, and
        // endIndex is 6.
        int startIndex = subTitle.indexOf(highLight);
        if (startIndex != -1) {
            //开始加粗和设置文字颜色
            int endIndex = startIndex + highLight.length();
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(subTitle);

            //加粗
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // SPAN_EXCLUSIVE_EXCLUSIVE stops the bold span from spreading to text inserted at
            // either edge; the colour span below uses the same flag.
            style.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_33));
            style.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //设置显示
            textView_instruction_sub.setText(style);
        }
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }
}
