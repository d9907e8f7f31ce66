/*
 * Shows a person's employment details: department, position and email are read-only, while Chinese
 * name, English name and mobile can be edited. The result is returned to the caller. The model
 * comes in serialized through the launch intent, is bound into the views once, and the three
 * editable values are written back into the same model object on confirm. Tapping a read-only row
 * shows a tip anchored at that row's icon instead of opening an editor. The activity finishes with
 * RESULT_OK only after ContentUtil's check accepts the three editable fields.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.util.ToastUtil;

public class PersonEmployModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key used both to pass the model in and to return it through setResult.
     */
    public static final String BUNDLE_KEY_MODEL = "BUNDLE_KEY_MODEL";

    private EmployModel employModel;

    private LinearLayout mLinearLayout_departName;
    private LinearLayout mLinearLayout_position;
    private LinearLayout mLinearLayout_email;
    private LinearLayout mLinearLayout_chineseName;
    private LinearLayout mLinearLayout_englishName;
    private LinearLayout mLinearLayout_mobile;

    private TextView mEditText_departName;
    private TextView mEditText_position;
    private TextView mEditText_email;
    private EditText mEditText_chineseName;
    private EditText mEditText_englishName;
    private EditText mEditText_mobile;

    private ImageView mImageView_departName;
    private ImageView mImageView_positionName;
    private ImageView mImageView_email;

    /**
     * The extra is always put, even for a null model; bindEmployData then leaves the views empty.
     */
    public static Intent newIntent(Context context, EmployModel employModel) {
        Intent intent = new Intent();
        intent.setClass(context, PersonEmployModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_MODEL, employModel);
        return intent;
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            employModel = (EmployModel) intent.getSerializableExtra(BUNDLE_KEY_MODEL);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_employ;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before bindEmployData, which reads employModel.
        handleIntent();
        mLinearLayout_departName = getViewById(R.id.modify_employ_departName);
        mLinearLayout_position = getViewById(R.id.modify_employ_position);
        mLinearLayout_email = getViewById(R.id.modify_employ_email);
        mLinearLayout_chineseName = getViewById(R.id.modify_employ_chineseName);
        mLinearLayout_englishName = getViewById(R.id.modify_employ_englishName);
        mLinearLayout_mobile = getViewById(R.id.modify_employ_mobile);

        mEditText_departName = getViewById(R.id.modify_employ_edit_depart);
        mEditText_position = getViewById(R.id.modify_employ_edit_position);
        mEditText_email = getViewById(R.id.modify_employ_edit_email);
        mEditText_chineseName = getViewById(R.id.modify_employ_edit_chineseName);
        mEditText_englishName = getViewById(R.id.modify_employ_edit_englishName);
        mEditText_mobile = getViewById(R.id.modify_employ_edit_mobile);

        mImageView_departName = getViewById(R.id.modify_employ_edit_depart_action);
        mImageView_positionName = getViewById(R.id.modify_employ_edit_position_action);
        mImageView_email = getViewById(R.id.modify_employ_edit_email_action);

        setHeadTitle(getResources().getString(R.string.person_label_employ));
        setSureTipsContent(getResources().getString(R.string.common_label_done));

        headView_sure.setOnClickListener(this);
        mLinearLayout_departName.setOnClickListener(this);
        mLinearLayout_position.setOnClickListener(this);
        mLinearLayout_email.setOnClickListener(this);
        mLinearLayout_chineseName.setOnClickListener(this);
        mLinearLayout_englishName.setOnClickListener(this);
        mLinearLayout_mobile.setOnClickListener(this);

        // Called last so every view field is already looked up before text is set.
        bindEmployData();
    }

    private void bindEmployData() {
        if (employModel == null) {
            return;
        }
        // Values are set as given, without filtering, so a null getter result simply clears the
        // view.
        mEditText_departName.setText(employModel.getOrgidTxt());
        mEditText_position.setText(employModel.getPostIdTxt());
        mEditText_email.setText(employModel.getCorpEmail());
        mEditText_chineseName.setText(employModel.getEmpName());
        mEditText_englishName.setText(employModel.getEngName());
        mEditText_mobile.setText(employModel.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Department, position and email are not editable here; each tap only shows a tip
            // pointing at that row's action icon.
            case R.id.modify_employ_departName: {
                ToastUtil.showDropTipsToast(this, mImageView_departName, "该信息手机端不能修改，如需修改请联系人事");
            }
            break;
            case R.id.modify_employ_position: {
                ToastUtil.showDropTipsToast(this, mImageView_positionName, "该信息手机端不能修改，如需修改请联系人事");
            }
            break;
            case R.id.modify_employ_email: {
                ToastUtil.showDropTipsToast(this, mImageView_email, "该信息手机端不能修改，如需修改请联系人事");
            }
            break;
            // The editable rows move focus to their EditText and raise the keyboard, so tapping
            // anywhere on the row starts typing.
            case R.id.modify_employ_chineseName: {
                mEditText_chineseName.requestFocus();
                IEMUtil.showKeyBoard(this, mEditText_chineseName);
            }
            break;
            case R.id.modify_employ_englishName: {
                mEditText_englishName.requestFocus();
                IEMUtil.showKeyBoard(this, mEditText_englishName);
            }
            break;
            case R.id.modify_employ_mobile: {
                mEditText_mobile.requestFocus();
                IEMUtil.showKeyBoard(this, mEditText_mobile);
            }
            break;
            case R.id.base_head_sure:
                saveAndReturnData();
                break;
        }
    }

    /**
     * Writes the three editable values into employModel before validating. A rejected save leaves
     * those values in the model, while the activity stays open.
     */
    private void saveAndReturnData() {
        String chineseName = mEditText_chineseName.getEditableText().toString();
        String englishName = mEditText_englishName.getEditableText().toString();
        String mobile = mEditText_mobile.getEditableText().toString();

        // Empty input is stored as null rather than an empty string; text is not trimmed, so a
        // value of spaces is stored as typed.
        employModel.setEmpName(TextUtils.isEmpty(chineseName) ? null : chineseName);
        employModel.setEngName(TextUtils.isEmpty(englishName) ? null : englishName);
        employModel.setMobile(TextUtils.isEmpty(mobile) ? null : mobile);

        // Labels pair with the views by position for the message shown when a field fails the
        // check.
        if (!ContentUtil.checkContentAndTips(new String[]{"中文名", "英文名", "手机号"}, mEditText_chineseName, mEditText_englishName, mEditText_mobile)) {
            return;
        }

        Intent intent = new Intent();
        // Returns the same model instance that came in, now carrying the edited names and mobile
        // number, under the key used to pass it in.
        intent.putExtra(BUNDLE_KEY_MODEL, employModel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.cancelToast();
    }
}
