/*
 * Lets the user add or edit one bank card record. The caller's model arrives in the launching
 * Intent and fills three text fields. Tapping the header's done button copies the fields back into
 * the model, returns it as the activity result and finishes. initView reads the Intent first, so
 * the title and field binding can tell add mode (no model) from edit mode. Only after binding is
 * an empty model created, so saving always has an object to fill. Tapping a row's container
 * focuses that row's field and opens the keyboard.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BankInfoModel;
import com.selsalin.caidaocloud.util.IEMUtil;

/**
 * 银行卡信息修改添加view
 */
public class PersonBankModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key used both for the model passed in by newIntent and for the edited model put in the
     * result Intent, so a caller reads the result with the same key.
     */
    public static final String BUNDLE_KEY_BANK_INFO   = "BUNDLE_KEY_BANK_INFO";

    private LinearLayout      linearLayout_bankName;
    private LinearLayout      linearLayout_bankAddress;
    private LinearLayout      linearLayout_bankAccount;

    private EditText          editText_bankName;
    private EditText          editText_bankAddress;
    private EditText          editText_bankAccount;

    private BankInfoModel     bankinfoModel;

    /**
     * Builds the launch Intent; passing null as the model opens the screen in add mode.
     */
    public static Intent newIntent(BankInfoModel bankinfoModel, Context context) {
        Intent intent_person_bank_modify_edit = new Intent();
        intent_person_bank_modify_edit.setClass(context, PersonBankModifyActivity.class);
        intent_person_bank_modify_edit.putExtra(BUNDLE_KEY_BANK_INFO, bankinfoModel);

        return intent_person_bank_modify_edit;

    }


    /**
     * Leaves bankinfoModel null when there is no Intent or no such extra, which initView treats as
     * add mode.
     */
    private void handIntentData(){
        Intent data = getIntent();
        if(data != null) {
            bankinfoModel = (BankInfoModel) data.getSerializableExtra(BUNDLE_KEY_BANK_INFO);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handIntentData();
        linearLayout_bankName = (LinearLayout) getViewById(R.id.modify_base_bankName);
        linearLayout_bankAddress = (LinearLayout) getViewById(R.id.modify_base_bankAddress);
        linearLayout_bankAccount = (LinearLayout) getViewById(R.id.modify_base_bankAccount);

        editText_bankName = (EditText) getViewById(R.id.modify_base_edit_bankName);
        editText_bankAddress = (EditText) getViewById(R.id.modify_base_edit_bankAddress);
        editText_bankAccount = (EditText) getViewById(R.id.modify_base_edit_bankAccount);
        linearLayout_bankName.setOnClickListener(this);
        linearLayout_bankAddress.setOnClickListener(this);
        linearLayout_bankAccount.setOnClickListener(this);
        headView_sure.setOnClickListener(this);

        // The title is chosen before the empty model is created below; creating it earlier would
        // make the add screen show the edit title.
        setHeadTitle(bankinfoModel == null ? "添加银行卡信息" : "修改银行卡信息");
        setSureTipsContent(getResources().getString(R.string.common_label_done));
        bindBaseModelData();
        if (bankinfoModel == null) {
            bankinfoModel = new BankInfoModel();
        }
    }

    private void bindBaseModelData() {
        if (bankinfoModel == null) {
            return;
        }
        editText_bankName.setText(bankinfoModel.getBankName());
        editText_bankAddress.setText(bankinfoModel.getBankAddr());
        editText_bankAccount.setText(bankinfoModel.getBankAccount());
        // Moves the cursor after the last character of the account, e.g. for a 16-digit account
        // the selection index is 16.
        int contentLen = editText_bankAccount.getEditableText().toString().length();
        editText_bankAccount.setSelection(contentLen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_base_bankName:
                editText_bankName.requestFocus();
                IEMUtil.showKeyBoard(this, editText_bankName);
                break;
            case R.id.modify_base_bankAddress:
                editText_bankAddress.requestFocus();
                IEMUtil.showKeyBoard(this, editText_bankAddress);
                break;
            case R.id.modify_base_bankAccount:
                editText_bankAccount.requestFocus();
                IEMUtil.showKeyBoard(this, editText_bankAccount);
                break;
            case R.id.base_head_sure:
                saveAndReturnData();
                break;
            default:
                break;
        }
    }

    /**
     * Empty fields are stored as null rather than as an empty string, e.g. a cleared address field
     * gives a null address; non-empty text is stored as typed, without trimming. This relies on
     * initView having created a model in add mode.
     */
    private void saveAndReturnData(){
        String bankName = editText_bankName.getEditableText().toString();
        String bankAddress = editText_bankAddress.getEditableText().toString();
        String bankAccount = editText_bankAccount.getEditableText().toString();

        bankinfoModel.setBankName(TextUtils.isEmpty(bankName) ? null : bankName);
        bankinfoModel.setBankAddr(TextUtils.isEmpty(bankAddress) ? null : bankAddress);
        bankinfoModel.setBankAccount(TextUtils.isEmpty(bankAccount) ? null : bankAccount);

        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_BANK_INFO, bankinfoModel);
        setResult(Activity.RESULT_OK, data); //根据要求返回数据
        finish();
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_bank;
    }
}
