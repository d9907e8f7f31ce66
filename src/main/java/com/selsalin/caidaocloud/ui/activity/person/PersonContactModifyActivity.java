/*
 * Lets the user add, edit or request deletion of one emergency contact. The contact name and phone
 * are typed into edit fields, and the relationship is picked from a dictionary list fetched from
 * the server on first use. The picker writes the relationship id and text straight onto the model.
 * The done button and the delete row both pass the same required-field check. They then copy name
 * and phone into the model and return it with a flag telling whether deletion was asked for. Add
 * mode is marked by a null model from the Intent; an empty model replaces it only after the title
 * and delete row are set up.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.ContactModel;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人修改添加view
 */
public class PersonContactModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the contact model, used both in the launch Intent and in the result Intent.
     */
    public static final String            BUNDLE_KEY_CONTACT_INFO   = "BUNDLE_KEY_CONTACT_INFO";
    /**
     * Launch extra telling whether the delete row may be used; it is read with a default of false.
     */
    public static final String            BUNDLE_KEY_IS_CAN_DELETE  = "BUNDLE_KEY_IS_CAN_DELETE";
    /**
     * Result extra that is true when the delete row, not the done button, produced the result.
     */
    public static final String            BUNDLE_KEY_EDIT_IS_DELETE = "BUNDLE_KEY_EDIT_IS_DELETE";

    private LinearLayout                  linearLayout_contactPerson;
    private LinearLayout                  linearLayout_relationShip;
    private LinearLayout                  linearLayout_tel;
    private LinearLayout                  linearLayout_delete;

    private EditText                      editText_contactPerson;
    private EditText                      editText_tel;
    private TextView                      textView_relationShip;
    private TextView mTextView_deleteTips;

    private CommonApiManager              commonApiManager;

    private PickerDictItemDialog<DictItemModel> relationShipDialog;

    private ArrayList<DictItemModel> relationShipList;

    private ContactModel                  contactModel;

    /**
     * False unless the launching Intent set it through the three-argument newIntent.
     */
    private boolean                       isCanDelete;

    /**
     * The launch Intent has no delete flag, so an existing contact opened this way shows a
     * disabled delete row.
     */
    public static Intent newIntent(ContactModel contactModel, Context context) {
        Intent newIntent = new Intent();
        newIntent.setClass(context, PersonContactModifyActivity.class);
        newIntent.putExtra(BUNDLE_KEY_CONTACT_INFO, contactModel);

        return newIntent;
    }

    public static Intent newIntent(ContactModel contactModel, Context context, boolean isCanDelete) {
        Intent intent_person_contact_modify_edit = new Intent();
        intent_person_contact_modify_edit.setClass(context, PersonContactModifyActivity.class);
        intent_person_contact_modify_edit.putExtra(BUNDLE_KEY_CONTACT_INFO, contactModel);
        intent_person_contact_modify_edit.putExtra(BUNDLE_KEY_IS_CAN_DELETE, isCanDelete);
        return intent_person_contact_modify_edit;

    }

    private void handIntentData() {
        Intent data = getIntent();
        if (data != null) {
            contactModel = (ContactModel) data.getSerializableExtra(BUNDLE_KEY_CONTACT_INFO);
            isCanDelete = data.getBooleanExtra(BUNDLE_KEY_IS_CAN_DELETE, false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        handIntentData();
        linearLayout_contactPerson = (LinearLayout) getViewById(R.id.modify_contact_contactPerson);
        linearLayout_relationShip = (LinearLayout) getViewById(R.id.modify_contact_relationship);
        linearLayout_tel = (LinearLayout) getViewById(R.id.modify_contact_tel);
        linearLayout_delete = (LinearLayout) getViewById(R.id.modify_contact_delete);

        editText_contactPerson = (EditText) getViewById(R.id.modify_contact_edit_contactPerson);
        editText_tel = (EditText) getViewById(R.id.modify_contact_edit_tel);
        textView_relationShip = (TextView) getViewById(R.id.modify_contact_edit_relationship);
        mTextView_deleteTips = (TextView) getViewById(R.id.person_edit_add_textView);
        linearLayout_contactPerson.setOnClickListener(this);
        linearLayout_relationShip.setOnClickListener(this);
        linearLayout_tel.setOnClickListener(this);
        linearLayout_delete.setOnClickListener(this);

        headView_sure.setOnClickListener(this);
        commonApiManager = new CommonApiManager(this);
        // Binding, the title and bindIsCanDelete must run while contactModel may still be null,
        // since null is the only sign of add mode.
        bindContactPersonData();

        setHeadTitle(contactModel == null ? "添加紧急联系人信息" : "修改紧急联系人信息");
        bindIsCanDelete();
        setSureTipsContent(getResources().getString(R.string.common_label_done));

        if (contactModel == null) {
            contactModel = new ContactModel();
        }
    }

    /**
     * In add mode the delete row is hidden. In edit mode it is shown. When deletion is not
     * allowed, the row and its tip text are disabled, so the row looks inactive and does not
     * deliver clicks.
     */
    private void bindIsCanDelete() {
        if (contactModel == null) {
            linearLayout_delete.setVisibility(View.GONE);
        } else if (contactModel != null && isCanDelete) {
            linearLayout_delete.setVisibility(View.VISIBLE);
        } else if (contactModel != null && (!isCanDelete)) {
            linearLayout_delete.setVisibility(View.VISIBLE);
            linearLayout_delete.setEnabled(isCanDelete);
            mTextView_deleteTips.setEnabled(isCanDelete);
        }
    }

    private void bindContactPersonData() {
        if (contactModel == null) {
            return;
        }
        editText_contactPerson.setText(ContentUtil.getFilterContent(contactModel.getContactPerson()));
        textView_relationShip.setText(ContentUtil.getFilterContent(contactModel.getRelationshipTxt()));
        editText_tel.setText(ContentUtil.getFilterContent(contactModel.getTel()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_contact_contactPerson:
                editText_contactPerson.requestFocus();
                IEMUtil.showKeyBoard(this, editText_contactPerson);
                break;
            case R.id.modify_contact_relationship:
                // load dictList
                if (relationShipList == null) {
                    loadDicItemListData("ContactRelationship");
                } else {
                    showRelationShipPickDialog();
                }
                break;
            case R.id.modify_contact_tel:
                editText_tel.requestFocus();
                IEMUtil.showKeyBoard(this, editText_tel);
                break;
            case R.id.modify_contact_delete:
                // Deletion also requires all three fields to pass the check. The model is returned
                // with the delete flag set, and any removal is left to the caller.
                submitContactModelData(true);
                break;
            case R.id.base_head_sure:
                submitContactModelData(false);
                break;
        }
    }

    /**
     * Submission stops when the check on contact name, relationship and phone returns false. The
     * relationship is not copied here because the picker already wrote it onto the model. Name and
     * phone are trimmed, e.g. " 138 " is stored as "138".
     */
    private void submitContactModelData(boolean isDelete){
        if(!ContentUtil.checkContentAndTips(this, new String[]{"紧急联系人", "关系", "联系方式"}, editText_contactPerson, textView_relationShip, editText_tel)){
            return ;
        }
        String contactPerson = editText_contactPerson.getEditableText().toString().trim();
        String tel = editText_tel.getEditableText().toString().trim();

        contactModel.setContactPerson(contactPerson);
        contactModel.setTel(tel);

        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_CONTACT_INFO, contactModel);
        data.putExtra(BUNDLE_KEY_EDIT_IS_DELETE, isDelete);
        setResult(Activity.RESULT_OK, data); //根据要求返回数据
        finish();
    }

    /**
     * Shows a progress indicator and hides it in both callbacks. On success the list is kept only
     * for the ContactRelationship type, and the picker opens right away. On error the failure is
     * only logged.
     */
    private void loadDicItemListData(String type) {
        commonApiManager.showProgress();
        commonApiManager.getParamsDictByTypeCode(type, new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> list) {
                commonApiManager.dismissProgress();
                if (type.equals("ContactRelationship")) {
                    relationShipList = (ArrayList<DictItemModel>) list;
                    showRelationShipPickDialog();
                }
            }
            @Override
            public void onError(String err) {
                commonApiManager.dismissProgress();
                LogUtils.e("loadDicItemListData type : " + type + err);
            }
        });
    }


    /**
     * The dialog is built once, from the list as it is at the first call, and then reused.
     * Choosing an item updates the displayed text and sets both the numeric relationship id and
     * its Chinese name on the model.
     */
    private void showRelationShipPickDialog() {
        if (relationShipDialog == null) {
            relationShipDialog = PickerDictItemDialog.newInstance(relationShipList, "选择关系");
            relationShipDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override public void onDicItemSelect(int position, DictItemModel dicItem) {
                    // This dictionary id becomes the model's relationship value, while the display
                    // name is kept separately as relationshipTxt.
                    int relation = dicItem.getDict_id();
                    textView_relationShip.setText(dicItem.getDict_chn_name());
                    contactModel.setRelationship(relation);
                    contactModel.setRelationshipTxt(dicItem.getDict_chn_name());
                }
            });
        }
        relationShipDialog.show(getSupportFragmentManager(), "pick_relationShip");
    }


    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_contact;
    }


}
