/*
 * Lets the user add or edit one family member (name, relationship, employer, phone, address) and
 * hands the result back to the calling screen instead of saving it itself. A caller builds the
 * launch intent with one of the newIntent methods, passing a FamilyModel (null means a new member)
 * and optionally whether deletion is allowed; initView reads these extras, fills the form and sets
 * the title and delete row. The relationship comes from a dictionary list fetched from the server
 * on the first tap and then kept, and picking an item writes its id and text straight into
 * familyModel. Save and delete both check the fields, copy the edited text into familyModel and
 * return it with RESULT_OK plus a delete flag.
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
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.FamilyModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 家庭成员信息编辑页面
 *
 */
public class PersonFamilyModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 获取家庭成员信息的数据键值
     */
    public static final String BUNDLE_KEY_FAMILY_INFO = "BUNDLE_KEY_FAMILY_INFO";

    /**
     * 是否为删除操作的数据键值
     */
    public static final String BUNDLE_KEY_EDIT_IS_DELETE = "BUNDLE_KEY_EDIT_IS_DELETE";
    /**
     * Extra key for the boolean that decides whether an existing member's delete row is enabled;
     * handIntentData reads false when it is absent.
     */
    public static final String BUNDLE_KEY_IS_CAN_DELETE = "BUNDLE_KEY_IS_CAN_DELETE";

    private  LinearLayout linearLayout_name;//姓名
    private  LinearLayout linearLayout_relationShip;//关系
    private  LinearLayout linearLayout_company;//工作单位
    private  LinearLayout linearLayout_delete;//删除
    private  LinearLayout linearLayoutContactNumber;
    private  LinearLayout linearLayoutContactAddress;

    private EditText editText_name;//姓名
    private EditText editText_company;//工作单位
    private EditText editText_contactNumber;//家庭成员联系电话
    private EditText editText_contactAddress;//联系地址

    private TextView textView_relationShip;//关系
    private TextView mTextView_deleteTips;

    /**
     * Holds the member passed in, or null on entry for a new one; initView swaps a null for an
     * empty FamilyModel after the title and delete row are bound, so the setters in submit and the
     * picker always have an object.
     */
    private FamilyModel familyModel;

    /**
     * 网络请求接口
     */
    private CommonApiManager commonApiManager;

    /**
     * 是否可以删除标志
     */
    private boolean isCanDelete;

    /**
     * 关系信息
     */
    private ArrayList<DictItemModel> relationShipList;

    /**
     * 选择器信息
     */
    private PickerDictItemDialog<DictItemModel> eduLevelDialog;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_family;
    }

    /**
     * 构造实例
     *
     * @param famileModel 家庭成员信息
     */
    public static Intent newIntent(FamilyModel famileModel, Context context) {
        // Sets no can-delete flag, so an existing member opened this way gets a visible but
        // disabled delete row.
        Intent intent = new Intent();
        intent.setClass(context, PersonFamilyModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_FAMILY_INFO, famileModel);
        return intent;
    }

    /**
     * 构造实例
     */
    public static Intent newIntent(FamilyModel famileModel, Context context, boolean isCanDelete) {

        Intent intent = new Intent();
        intent.setClass(context, PersonFamilyModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_FAMILY_INFO, famileModel);
        intent.putExtra(BUNDLE_KEY_IS_CAN_DELETE, isCanDelete);
        return intent;
    }

    /**
     * Fills familyModel and isCanDelete from the launch intent; both stay at their defaults, null
     * and false, when there is no intent.
     */
    private void handIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            familyModel = (FamilyModel) intent.getSerializableExtra(BUNDLE_KEY_FAMILY_INFO);
            isCanDelete = intent.getBooleanExtra(BUNDLE_KEY_IS_CAN_DELETE, false);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //1. 处理从上一个页面传递过来的数据
        handIntentData();

        //2．初始化控件
        linearLayout_name = (LinearLayout) getViewById(R.id.modify_family_name);
        linearLayout_relationShip = (LinearLayout) getViewById(R.id.modify_family_relationship);
        linearLayout_company = (LinearLayout) getViewById(R.id.modify_family_company);
        linearLayout_delete = (LinearLayout) getViewById(R.id.modify_family_delete);
        linearLayoutContactNumber = (LinearLayout) getViewById(R.id.modify_family_contactNumber);
        linearLayoutContactAddress = (LinearLayout) getViewById(R.id.modify_family_contactAddress);

        editText_name = (EditText) getViewById(R.id.modify_family_edit_name);
        editText_company = (EditText) getViewById(R.id.modify_family_edit_company);
        editText_contactNumber = (EditText) getViewById(R.id.modify_family_edit_contactNumber);
        editText_contactAddress = (EditText) getViewById(R.id.modify_family_edit_contactAddress);

        textView_relationShip = (TextView) getViewById(R.id.modify_family_edit_relationship);
        mTextView_deleteTips = (TextView) getViewById(R.id.person_edit_add_textView);

        //3. 事件响应
        linearLayout_name.setOnClickListener(this);
        linearLayout_relationShip.setOnClickListener(this);
        linearLayout_company.setOnClickListener(this);
        linearLayoutContactNumber.setOnClickListener(this);
        linearLayoutContactAddress.setOnClickListener(this);
        linearLayout_delete.setOnClickListener(this);
        // headView_sure is the header's confirm button, inherited from BaseActivity; its id
        // base_head_sure is the save case in onClick.
        headView_sure.setOnClickListener(this);

        //4. 网络请求接口初始化
        commonApiManager = new CommonApiManager(this);

        //5. 绑定家庭成员数据
        bindFamilyData();

        //6. 绑定界面标题信息
        String title = familyModel == null ? "添加家庭成员信息" : "修改家庭成员信息";
        // Checked before step 9 replaces a null model, so a null still marks the add case.
        setHeadTitle(title);

        //7. 绑定删除按钮控件隐藏显示项目
        bindIsCanDelete();

        //8。 绑定界面按钮标题
        String doneStr = getResources().getString(R.string.common_label_done);
        setSureTipsContent(doneStr);

        //9. 默认初始化化
        if(familyModel == null) {
            familyModel = new FamilyModel();
        }
    }

    /**
     * Example: a null model hides the delete row; a model with isCanDelete true shows it enabled;
     * a model with isCanDelete false shows it, disabling both the row and its label.
     */
    private void bindIsCanDelete() {
        if(familyModel == null) {
            linearLayout_delete.setVisibility(View.GONE);
        } else {
            if(familyModel != null && isCanDelete) {
                linearLayout_delete.setVisibility(View.VISIBLE);
            } else if((familyModel != null && !isCanDelete)) {
                // 显示删除项但置为不可用
                linearLayout_delete.setVisibility(View.VISIBLE);
                linearLayout_delete.setEnabled(isCanDelete);
                mTextView_deleteTips.setEnabled(isCanDelete);
            }
        }
    }

    /**
     * Null and other raw values go through ContentUtil.getFilterContent before being shown; the
     * relationship label shows only the stored text, while the id stays in familyModel.
     */
    private void bindFamilyData() {

        if(familyModel == null) {
            return;
        }

        editText_name.setText(ContentUtil.getFilterContent(familyModel.getName()));
        editText_company.setText(ContentUtil.getFilterContent(familyModel.getCompany()));
        textView_relationShip.setText(ContentUtil.getFilterContent(familyModel.getRelationshipTxt()));
        editText_contactNumber.setText(ContentUtil.getFilterContent(familyModel.getHomeTel()));
        editText_contactAddress.setText(ContentUtil.getFilterContent(familyModel.getHomeAddress()));

    }

    /**
     * Each text row focuses its EditText and opens the keyboard, so a tap anywhere on the row
     * edits that field.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_head_sure: //保存按钮点击事件
                submitFamilyModelData(false);
                break;
            case R.id.modify_family_name://姓名项目
                editText_name.requestFocus();
                IEMUtil.showKeyBoard(this, editText_name);
                break;
            case R.id.modify_family_relationship://关系选择
                // The first tap fetches the list and opens the picker from the success callback;
                // after a failed fetch the list stays null, so the next tap fetches again.
                if(relationShipList == null) {
                    loadDicItemListData("RelationshipFamily");
                } else {
                    showRelationShipPickDialog();
                }
                break;
            case R.id.modify_family_company://工作单位
                editText_company.requestFocus();
                IEMUtil.showKeyBoard(this, editText_company);
                break;
            case R.id.modify_family_contactNumber://联系电话
                editText_contactNumber.requestFocus();
                IEMUtil.showKeyBoard(this, editText_contactNumber);
                break;
            case R.id.modify_family_contactAddress://联系地址
                editText_contactAddress.requestFocus();
                IEMUtil.showKeyBoard(this, editText_contactAddress);
                break;
            case R.id.modify_family_delete://删除
                submitFamilyModelData(true);
                break;

            default:
                break;
        }
    }

    /**
     * Delete runs the same field check as save, so it also returns early while that check fails,
     * and the edited text is copied into the model before it is sent back.
     */
    private void submitFamilyModelData(boolean isDelete) {

        // The labels line up by position with the five views that follow and name each field in
        // the prompt; the relationship label is checked here but never read back, because the
        // picker already stored its id and text.
        if(!ContentUtil.checkContentAndTips(this, new String[]{
                "姓名", "关系", "工作单位", "家庭成员联系电话", "联系地址"}, editText_name, textView_relationShip, editText_company, editText_contactNumber, editText_contactAddress)) {
            return;
        }

        String name = editText_name.getEditableText().toString().trim();
        String company = editText_company.getEditableText().toString().trim();
        String contactNumber = editText_contactNumber.getEditableText().toString().trim();
        String contactAddress = editText_contactAddress.getEditableText().toString().trim();

        familyModel.setCompany(company);
        familyModel.setName(name);
        familyModel.setHomeAddress(contactAddress);
        familyModel.setHomeTel(contactNumber);

        // The caller reads BUNDLE_KEY_FAMILY_INFO for the model and BUNDLE_KEY_EDIT_IS_DELETE to
        // tell a save from a delete.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_FAMILY_INFO, familyModel);
        intent.putExtra(BUNDLE_KEY_EDIT_IS_DELETE, isDelete);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 获取字典数据
     * @param type 字典类型编码
     */
    private void loadDicItemListData(final String type) {
        // A progress indicator is shown, and each callback path dismisses it before handling the
        // result.
        commonApiManager.showProgress();
        commonApiManager.getParamsDictByTypeCode(type, new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> dictItemModels) {
                commonApiManager.dismissProgress();

                // Only the relationship type is handled; results for other type codes are dropped
                // after the progress indicator is dismissed.
                if(type.equals("RelationshipFamily")) {//关系信息
                    relationShipList = (ArrayList<DictItemModel>) dictItemModels;
                    showRelationShipPickDialog();
                }

            }

            @Override
            public void onError(String error) {
                // On failure the error is only logged, and the picker does not open.
                commonApiManager.dismissProgress();
                LogUtils.e("loadDicItemListData type : " + type + error);

            }
        });

    }

    /**
     * The dialog is built once from the list as it stood then and is reused on later taps, so its
     * listener and items stay the same for the activity's lifetime.
     */
    private void showRelationShipPickDialog() {
        if(eduLevelDialog == null) {
            eduLevelDialog = PickerDictItemDialog.newInstance(relationShipList, "选择关系");
            eduLevelDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel itemModel) {
                    int id = itemModel.getDict_id();

                    textView_relationShip.setText(itemModel.getDict_chn_name());
                    // The id and the display text are stored together so the caller gets both; the
                    // label set above is what the user sees.
                    familyModel.setRelationship(id);
                    familyModel.setRelationshipTxt(itemModel.getDict_chn_name());
                }
            });
        }

        // The tag names this picker within the fragment manager each time it is shown.
        eduLevelDialog.show(getSupportFragmentManager(), "pick_relationShip");
    }

}
