/*
 * Lets the user edit a group introduction of up to 200 characters and hands the edited text back
 * to the caller. The caller builds the launch intent with newIntent, carrying the current text.
 * initView binds the views, pre-fills the text and then attaches the listeners. A TextWatcher
 * keeps the "n/200" counter current, trims input past the limit at the cursor, and enables the
 * confirm button only while the text differs from the original. Confirm returns the trimmed text
 * under the same key with RESULT_OK; back just finishes.
 */
package com.selsalin.caidaocloud.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.util.IEMUtil;

public class IMEditGroupTipsActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * The same key carries the original text in the launch intent and the edited text in the
     * result intent.
     */
    public static final String BUNDLE_KEY_GROUP_INTRODUCE = "BUNDLE_KEY_GROUP_INTRODUCE";

    private TextView textViewBack;
    private TextView textViewTitle;
    private TextView textViewSure;
    private TextView textViewCount;
    private EditText editTextContent;

    private final int  MAX_COUNT        = 200;
    /**
     * Set by the TextWatcher on every edit and copied straight into the confirm button's enabled
     * state.
     */
    private       boolean isModifyContent;
    /**
     * Text received from the launch intent, possibly null, against which every edit is compared.
     */
    private String lastContent;

    public static Intent newIntent(Context context, String strTip) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_GROUP_INTRODUCE, strTip);
        intent.setClass(context, IMEditGroupTipsActivity.class);
        return intent;
    }

    /**
     * For an empty or missing extra nothing is pre-filled, and the counter keeps whatever text the
     * layout gives it.
     */
    private void handIntent() {
        Intent intent = getIntent();
        lastContent = intent.getStringExtra(BUNDLE_KEY_GROUP_INTRODUCE);

        if (!TextUtils.isEmpty(lastContent)) {
            editTextContent.setText(lastContent);
            editTextContent.setSelection(lastContent.length());
            textViewCount.setText(lastContent.length() + "/" + MAX_COUNT);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_im_edit_group_tips;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        this.toggleHeadToolBar(false);

        textViewBack = getViewById(R.id.im_edit_group_back);
        textViewTitle = getViewById(R.id.im_edit_group_title);
        textViewSure = getViewById(R.id.im_edit_group_sure);
        textViewCount = getViewById(R.id.im_edit_group_tips_count);
        editTextContent = getViewById(R.id.im_edit_group_tips_content);

        textViewTitle.setText("编辑群简介");
        // Pre-filling before configListener attaches the TextWatcher means the initial setText
        // does not count as a modification.
        handIntent();
        configListener();
    }

    private void configListener() {
        textViewBack.setOnClickListener(this);
        textViewSure.setOnClickListener(this);

        editTextContent.addTextChangedListener(new TextWatcher() {

            //正在监听的EditText内容
            CharSequence tempContent;
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can check its length against
                // MAX_COUNT.
                tempContent = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                int len = s.length();
                textViewCount.setText(len + "/" + MAX_COUNT);
                selectionStart = editTextContent.getSelectionStart();
                selectionEnd = editTextContent.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed. For example,
                // with 200 characters and the cursor at 50, typing one more gives 201 characters
                // with the cursor at 51; delete(50, 51) drops the typed character and the cursor
                // is put back at 50.
                if (tempContent.length() > MAX_COUNT) {
                    s.delete(selectionStart - 1, selectionEnd);  //多余的输入字符会从光标位置删除掉
                    int tempSelection = selectionStart - 1;
                    editTextContent.setText(s);
                    editTextContent.setSelection(tempSelection);
                }

                // Empty-versus-empty and equal text count as unmodified; clearing, filling or
                // changing the original text counts as modified. The comparison uses the untrimmed
                // text.
                if (TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(lastContent)) {
                    //双null

                    isModifyContent = false;

                } else if (TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(lastContent)) {

                    //删除
                    isModifyContent = true;

                } else if (!TextUtils.isEmpty(s.toString()) && TextUtils.isEmpty(lastContent)) {

                    //新增
                    isModifyContent = true;

                } else if (!s.toString().equals(lastContent)) {

                    //修改
                    isModifyContent = true;

                } else {
                    isModifyContent = false;
                }

                textViewSure.setEnabled(isModifyContent);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.im_edit_group_back:
                this.finish();
                break;

            case R.id.im_edit_group_sure:
                saveAndFinishActivity();
                break;
        }
    }

    /**
     * The result is set before finish() so that the caller receives it; the keyboard is hidden
     * first.
     */
    private void saveAndFinishActivity() {

        String data = editTextContent.getEditableText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_GROUP_INTRODUCE, data);
        setResult(RESULT_OK, intent);

        IEMUtil.hideKeyBoard(this, editTextContent);

        finish();
    }
}
