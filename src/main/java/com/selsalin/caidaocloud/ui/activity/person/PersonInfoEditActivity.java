/*
 * Shows one category of an employee's personnel records (education, training, work, family,
 * emergency contacts, languages or bank accounts) as an editable list, and collects the user's
 * adds, edits and deletes before handing the list back to the caller. A caller builds the launch
 * intent with newIntent, passing a category code and the current list; initView reads both, titles
 * the screen and gives the list to the multi-item layout. Tapping the add row opens the matching
 * per-category edit screen for a result. A category handler merges each returned record into the
 * shared currentListData, tags it "add", "update" or "del", and redraws the layout. The header
 * confirm button returns the tagged list with RESULT_OK and closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BankInfoModel;
import com.selsalin.caidaocloud.enity.ContactModel;
import com.selsalin.caidaocloud.enity.EductionModel;
import com.selsalin.caidaocloud.enity.FamilyModel;
import com.selsalin.caidaocloud.enity.LanguageModel;
import com.selsalin.caidaocloud.enity.PersonBaseModel;
import com.selsalin.caidaocloud.enity.TrainModel;
import com.selsalin.caidaocloud.enity.WorkModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.view.person.PersonMultiLayout;

import java.util.ArrayList;

/**
 * @describe：人事信息模板
 * @fileName：PersonInfoEditActivity
 */
public class PersonInfoEditActivity<T extends PersonBaseModel> extends BaseActivity implements View.OnClickListener {
    /**
     * Category codes sent as the layout type extra; every switch in this class compares
     * currentType against these values to choose the title, the add-row text, the edit screen and
     * the merge handler.
     */
    public static final int TYPE_EDU = 3;
    public static final int TYPE_TRAIN = 4;
    public static final int TYPE_WORK = 5;
    public static final int TYPE_FAMILY = 6;
    public static final int TYPE_CONTACT = 7;
    public static final int TYPE_LANGUAGE = 8;
    public static final int TYPE_FILE = 9;
    public static final int TYPE_BANK = 9;

    public static final int TYPE_ADD = 10;
    public static final int TYPE_DELETE = 11;
    public static final int TYPE_MODIFY = 12;

    /**
     * The list key serves both directions: the incoming list is read under it, and
     * sureModifyAndFinish returns the edited list under it, so the caller reads the result with
     * the same key it used to send.
     */
    public static final String BUNDLE_KEY_LIST_DATA = "BUNDLE_KEY_LIST_DATA";
    public static final String BUNDLE_KEY_LAYOUT_TYPE = "BUNDLE_KEY_LAYOUT_TYPE";
    /**
     * Request code used for every edit screen; onActivityResult ignores results that arrive under
     * any other code.
     */
    public static final int REQUEST_CODE_MODIFY = 0x11;

    private PersonMultiLayout multiLayout;

    private LinearLayout linearLayout_add;
    private TextView textView_addTips;

    /**
     * -1 means the launch intent carried no type; handIntent throws in that case before any view
     * is configured.
     */
    private int currentType;
    /**
     * Working copy of the records; the merge handlers change it in place and it is returned on
     * confirm. handIntent makes it non-null.
     */
    private ArrayList<T> currentListData;

    /**
     * ArrayList is Serializable, so the list goes in as a Serializable extra, matching
     * getSerializableExtra in handIntent; its elements must be serializable as well.
     */
    public static <T> Intent newIntent(Context packageContext, int type, ArrayList<T> list) {
        Intent intent = new Intent();
        intent.setClass(packageContext, PersonInfoEditActivity.class);
        intent.putExtra(BUNDLE_KEY_LIST_DATA, list);
        intent.putExtra(BUNDLE_KEY_LAYOUT_TYPE, type);
        return intent;
    }

    /**
     * If the type extra is missing, getIntExtra yields -1 and creation fails with the exception
     * below; a missing list becomes an empty one, so the user can start adding from nothing. If
     * getIntent() returned null, currentType keeps its default 0, which passes the -1 check and
     * matches no category case.
     */
    private void handIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            currentType = intent.getIntExtra(BUNDLE_KEY_LAYOUT_TYPE, -1);
            // The cast is unchecked: element types are not verified here, and a wrong element type
            // surfaces later as a ClassCastException in a handler's cast.
            currentListData = (ArrayList<T>) intent.getSerializableExtra(BUNDLE_KEY_LIST_DATA);
        }

        if (currentType == -1) {
            throw new IllegalArgumentException("type is error And must be init");
        }

        if (currentListData == null) {
            currentListData = new ArrayList<>();
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run first, because configContentView and the handlers depend on currentType and a
        // non-null list.
        handIntent();
        multiLayout = getViewById(R.id.person_edit_multiLayout);
        linearLayout_add = getViewById(R.id.person_edit_add);
        textView_addTips = getViewById(R.id.person_edit_add_textView);

        linearLayout_add.setOnClickListener(this);
        // The header confirm button comes from BaseActivity; its id base_head_sure is routed by
        // onClick.
        headView_sure.setOnClickListener(this);

        // Edit mode is switched on before the list is supplied in configContentView.
        multiLayout.setIsOpenEditMode(true);
        configContentView();
        setSureTipsContent(getResources().getString(R.string.common_label_done));
    }

    private void configContentView() {
        if (currentType == -1) {
            return;
        }

        // A type that matches no case leaves the title and add-row text unset, but the list is
        // still handed to the layout below.
        switch (currentType) {
            case PersonInfoEditActivity.TYPE_EDU:
                setHeadTitle(getResources().getString(R.string.person_label_edu));
                textView_addTips.setText(getResources().getString(R.string.person_label_add_edu));
                break;
            case PersonInfoEditActivity.TYPE_TRAIN:
                setHeadTitle(getResources().getString(R.string.person_label_train));
                textView_addTips.setText(getResources().getString(R.string.person_label_add_train));
                break;
            case PersonInfoEditActivity.TYPE_WORK:
                setHeadTitle(getResources().getString(R.string.person_label_work));
                textView_addTips.setText(getResources().getString(R.string.person_label_work_add));
                break;
            case PersonInfoEditActivity.TYPE_FAMILY:
                setHeadTitle(getResources().getString(R.string.person_label_family));
                textView_addTips.setText(getResources().getString(R.string.person_label_family_add));
                break;
            case PersonInfoEditActivity.TYPE_CONTACT:
                setHeadTitle(getResources().getString(R.string.person_emergency_contact));
                textView_addTips.setText(getResources().getString(R.string.person_label_add_emergency));
                break;
            case PersonInfoEditActivity.TYPE_LANGUAGE:
                setHeadTitle(getResources().getString(R.string.person_label_language));
                textView_addTips.setText(getResources().getString(R.string.person_label_add_language));
                break;
            case PersonInfoEditActivity.TYPE_BANK:
                setHeadTitle(getResources().getString(R.string.person_label_bank));
                textView_addTips.setText(getResources().getString(R.string.person_label_add_bank));
                break;
        }

        // The layout renders the records according to the type code; each handler calls this again
        // after merging.
        multiLayout.setModelListData(currentType, currentListData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_head_sure:
                sureModifyAndFinish();
                break;
            case R.id.person_edit_add:
                performClickIntent();
                break;
        }
    }

    /**
     * The whole list is returned, including entries tagged "del", so deletes of server records
     * reach the caller as tagged entries rather than as missing ones.
     */
    private void sureModifyAndFinish() {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_LIST_DATA, currentListData);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void performClickIntent() {
        if (currentType == -1) {
            return;
        }

        // Each edit screen gets a null model, which opens it for a new record; if the type matches
        // no case, intent stays null and nothing is started.
        Intent intent = null;
        switch (currentType) {
            case PersonInfoEditActivity.TYPE_EDU:
                intent = PersonEduModifyActivity.newIntent(null, this);
                break;
            case PersonInfoEditActivity.TYPE_TRAIN:
                intent = PersonTrainModifyActivity.newIntent(null, this);
                break;
            case PersonInfoEditActivity.TYPE_WORK:
                intent = PersonWorkModifyActivity.newIntent(null, this);
                break;
            case PersonInfoEditActivity.TYPE_FAMILY:
                intent = PersonFamilyModifyActivity.newIntent(null, this);
                break;
            case PersonInfoEditActivity.TYPE_CONTACT:
                intent = PersonContactModifyActivity.newIntent(null, this);
                break;
            case PersonInfoEditActivity.TYPE_LANGUAGE:
                intent = PersonLanguageModifyActivity.newIntent(null, this);
                break;
            case PersonInfoEditActivity.TYPE_BANK:
                intent = PersonBankModifyActivity.newIntent(null, this);
                break;
        }

        if (intent == null) return;
        // The request code routes the edit screen's result back through onActivityResult to
        // handleResultData.
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_MODIFY);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed edit screen leaves the list untouched.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE_MODIFY && data != null) {
            handleResultData(data);
        }
    }

    private void handleResultData(Intent data) {
        if(currentListData == null)  {
            currentListData = new ArrayList<>();
        }

        // Each category's edit screen returns its record under its own extra key, so the handler
        // must match currentType.
        switch (currentType) {
            case PersonInfoEditActivity.TYPE_EDU:
                handleEduModeData(data);
                break;
            case PersonInfoEditActivity.TYPE_TRAIN:
                handleTrainModeData(data);
                break;
            case PersonInfoEditActivity.TYPE_WORK:
                handleWorkModeData(data);
                break;
            case PersonInfoEditActivity.TYPE_FAMILY:
                handleFamilyModeData(data);
                break;
            case PersonInfoEditActivity.TYPE_CONTACT:
                handleContactModeData(data);
                break;
            case PersonInfoEditActivity.TYPE_LANGUAGE:
                handleLanguageModeData(data);
                break;
            case PersonInfoEditActivity.TYPE_BANK:
                handleBankModeData(data);
                break;
        }
    }

    /**
     * Merges one bank record from the edit screen into the list. The delete flag defaults to
     * false, so a result without it counts as an edit.
     */
    private void handleBankModeData(Intent data) {
        BankInfoModel model = (BankInfoModel) data.getSerializableExtra("BUNDLE_KEY_BANK_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        // The match-by-id path runs only when the list has entries and the record has a positive
        // id. Otherwise the record is treated as new: a record whose id is zero or negative, and
        // any record arriving while the list is empty, gets a fresh id below.
        if (currentListData.size() > 0 && model.getBankId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                BankInfoModel listModel = (BankInfoModel) currentListData.get(i);

                // Only an entry with the same id is changed; if no entry matches, the list is left
                // as it was.
                if (listModel.getBankId() == model.getBankId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        // A record not tagged "add" is one the server already holds. Deleting
                        // keeps it in the list tagged "del" so the removal can be reported;
                        // editing tags it "update". Example: id 57 with no edit type and isDelete
                        // true is tagged "del" and replaces slot i.
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        // Stops after the first matching entry.
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        // A record tagged "add" never reached the server, so deleting drops it
                        // outright; editing replaces it, and it keeps its "add" tag from the
                        // model.
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    // Removing inside the loop is harmless because the loop ends at once and never
                    // reads the shifted indices.
                    break;
                }
            }
        } else {
            // The positive temporary id lets later edits of this record match it in the branch
            // above. Example: 1,234,567,890,123 ms divided by 1000 gives 1,234,567,890, which fits
            // in an int. The raw ArrayList cast lets a concrete model be added to the list of T.
            model.setEditType("add");
            model.setBankId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        // Redraws with the merged list so the user sees the change at once.
        multiLayout.setModelListData(currentType, currentListData);
    }

    /**
     * Same merge rules as the bank handler, matched on eduId, with the record read from the
     * education extra key.
     */
    private void handleEduModeData(Intent data) {
        EductionModel model = (EductionModel) data.getSerializableExtra("BUNDLE_KEY_EDU_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        // A record with no positive eduId, or any record while the list is empty, is added as new
        // with a temporary id.
        if (currentListData.size() > 0 && model.getEduId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                EductionModel listModel = (EductionModel) currentListData.get(i);

                if (listModel.getEduId() == model.getEduId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        // A locally added education entry that is deleted vanishes and is never
                        // reported.
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    break;
                }
            }
        } else {
            model.setEditType("add");
            model.setEduId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        multiLayout.setModelListData(currentType, currentListData);
    }

    /**
     * Same merge rules, matched on trainingExpId, with the record read from the training extra
     * key.
     */
    private void handleTrainModeData(Intent data) {
        TrainModel model = (TrainModel) data.getSerializableExtra("BUNDLE_KEY_TRAIN_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        if (currentListData.size() > 0 && model.getTrainingExpId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                TrainModel listModel = (TrainModel) currentListData.get(i);

                if (listModel.getTrainingExpId() == model.getTrainingExpId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        // A server-held training entry stays in the list, tagged "del" or
                        // "update".
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    break;
                }
            }
        } else {
            model.setEditType("add");
            // The temporary id replaces whatever trainingExpId the record carried.
            model.setTrainingExpId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        multiLayout.setModelListData(currentType, currentListData);
    }

    /**
     * Same merge rules, matched on expId, with the record read from the work extra key.
     */
    private void handleWorkModeData(Intent data) {
        WorkModel model = (WorkModel) data.getSerializableExtra("BUNDLE_KEY_WORK_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        if (currentListData.size() > 0 && model.getExpId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                WorkModel listModel = (WorkModel) currentListData.get(i);

                if (listModel.getExpId() == model.getExpId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        // The loop ends right after this removal, so index i is never reused.
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    break;
                }
            }
        } else {
            model.setEditType("add");
            model.setExpId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        multiLayout.setModelListData(currentType, currentListData);
    }

    /**
     * Same merge rules, matched on familyId, with the record read from the family extra key.
     */
    private void handleFamilyModeData(Intent data) {
        FamilyModel model = (FamilyModel) data.getSerializableExtra("BUNDLE_KEY_FAMILY_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        if (currentListData.size() > 0 && model.getFamilyId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                FamilyModel listModel = (FamilyModel) currentListData.get(i);

                // If no family entry has this id, nothing is added or replaced.
                if (listModel.getFamilyId() == model.getFamilyId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    break;
                }
            }
        } else {
            model.setEditType("add");
            // Dividing milliseconds by 1000 gives seconds, which keeps the id within int range for
            // the shown example.
            model.setFamilyId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        multiLayout.setModelListData(currentType, currentListData);
    }

    /**
     * Same merge rules, matched on contactId, with the record read from the contact extra key.
     */
    private void handleContactModeData(Intent data) {
        ContactModel model = (ContactModel) data.getSerializableExtra("BUNDLE_KEY_CONTACT_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        if (currentListData.size() > 0 && model.getContactId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                ContactModel listModel = (ContactModel) currentListData.get(i);

                if (listModel.getContactId() == model.getContactId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        // A server-held contact is tagged instead of removed, so the caller can
                        // send the deletion on.
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    break;
                }
            }
        } else {
            model.setEditType("add");
            model.setContactId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        multiLayout.setModelListData(currentType, currentListData);
    }

    /**
     * Same merge rules, matched on langId, with the record read from the language extra key.
     */
    private void handleLanguageModeData(Intent data) {
        LanguageModel model = (LanguageModel) data.getSerializableExtra("BUNDLE_KEY_LANGUAGE_INFO");
        boolean isDelete = data.getBooleanExtra("BUNDLE_KEY_EDIT_IS_DELETE", false);

        if (currentListData.size() > 0 && model.getLangId() > 0) {
            for (int i = 0; i < currentListData.size(); i++) {
                LanguageModel listModel = (LanguageModel) currentListData.get(i);

                if (listModel.getLangId() == model.getLangId()) {
                    // 服务器已有的数据
                    if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("add")) {
                        String flag = isDelete ? "del" : "update";
                        model.setEditType(flag);
                        ((ArrayList) currentListData).set(i, model);
                        break;
                    }

                    // 本地新增的数据
                    if (isDelete) {
                        // A language entry still tagged "add" is dropped from the list rather than
                        // tagged "del".
                        currentListData.remove(i);
                    } else {
                        ((ArrayList) currentListData).set(i, model);
                    }
                    break;
                }
            }
        } else {
            model.setEditType("add");
            model.setLangId((int) (System.currentTimeMillis() / 1000)); // 以秒级时间戳作为临时id
            ((ArrayList) currentListData).add(model);
        }

        // As in every handler, the layout is refreshed from the same list object that
        // sureModifyAndFinish returns.
        multiLayout.setModelListData(currentType, currentListData);
    }

}
