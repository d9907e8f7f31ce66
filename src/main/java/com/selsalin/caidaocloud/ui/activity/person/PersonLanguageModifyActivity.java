/*
 * Lets the user pick a language and two ability levels from dictionary lists fetched from the
 * server, then returns the edited LanguageModel to the caller as the activity result. initView
 * reads an optional model from the launching intent and fills the three text views from it. If no
 * model came in, it creates an empty one for the pick listeners to write into. Tapping a row loads
 * that row's dictionary list once and then opens a picker dialog. The two ability rows share one
 * list, and the isIo flag tells the load callback which dialog to open. The done button checks
 * that all three fields show text before returning the model with RESULT_OK.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.LanguageModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonLanguageModifyActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLE_KEY_LANGUAGE_INFO = "BUNDLE_KEY_LANGUAGE_INFO";
    public static final String BUNDLE_KEY_EDIT_IS_DELETE = "BUNDLE_KEY_EDIT_IS_DELETE";

    /**
     * Each picker dialog is built on first use and reused afterwards, so its item list and
     * listener are fixed at that point.
     */
    private PickerDictItemDialog<DictItemModel> ioAbilityDialog;
    private PickerDictItemDialog<DictItemModel> rwAbilityDialog;
    private PickerDictItemDialog<DictItemModel> languageDialog;
    /**
     * These stay null until the matching dictionary request succeeds; a null list makes a row tap
     * start a load instead of opening the dialog, and abilityList serves both ability pickers.
     */
    private ArrayList<DictItemModel> languageList;
    private ArrayList<DictItemModel> abilityList;
    /**
     * The row tap sets this before the shared ability list loads, so the asynchronous callback
     * knows whether to open the io picker or the rw picker; a later tap overwrites it.
     */
    private boolean isIo;

    private LanguageModel languageModel;
    private TextView textView_languageName;
    private TextView textView_io;
    private TextView textView_rw;
    private LinearLayout linearLayout_languageName;
    private LinearLayout linearLayout_io;
    private LinearLayout linearLayout_rw;

    private CommonApiManager commonApiManager;

    /**
     * The model is sent as a Serializable extra under BUNDLE_KEY_LANGUAGE_INFO, the same key the
     * result is returned under.
     */
    public static Intent newIntent(LanguageModel model, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PersonLanguageModifyActivity.class);
        intent.putExtra(PersonLanguageModifyActivity.BUNDLE_KEY_LANGUAGE_INFO, model);
        return intent;
    }

    /**
     * A missing intent or extra leaves languageModel null, which initView treats as adding a new
     * entry.
     */
    private void handIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            languageModel = (LanguageModel) intent.getSerializableExtra(PersonLanguageModifyActivity.BUNDLE_KEY_LANGUAGE_INFO);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_language;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This must run before bindLanguageData and the title choice, since both branch on whether
        // a model was passed in.
        handIntentData();
        linearLayout_languageName = (LinearLayout) getViewById(R.id.modify_language_languageName);
        linearLayout_io = (LinearLayout) getViewById(R.id.modify_language_io);
        linearLayout_rw = (LinearLayout) getViewById(R.id.modify_language_rw);

        textView_languageName = (TextView) getViewById(R.id.modify_language_edit_languageName);
        textView_io = (TextView) getViewById(R.id.modify_language_edit_io);
        textView_rw = (TextView) getViewById(R.id.modify_language_edit_rw);

        linearLayout_languageName.setOnClickListener(this);
        linearLayout_io.setOnClickListener(this);
        linearLayout_rw.setOnClickListener(this);
        headView_sure.setOnClickListener(this);

        commonApiManager = new CommonApiManager(this);

        // Runs while languageModel may still be null; in that case the text views keep their
        // layout defaults, because the empty model is only created below.
        bindLanguageData();

        // The title is chosen before the null model is replaced, so it still reflects whether a
        // model came in.
        setHeadTitle(languageModel == null ? "添加语言能力" : "修改语言能力");
        setSureTipsContent(getResources().getString(R.string.common_label_done));
        // From here on languageModel is never null, which the pick listeners rely on when they
        // write the chosen codes into it.
        if (languageModel == null) {
            languageModel = new LanguageModel();
        }
    }

    private void bindLanguageData() {
        if (languageModel == null) {
            return;
        }
        textView_languageName.setText(ContentUtil.getFilterContent(languageModel.getLanguageTxt()));
        textView_io.setText(ContentUtil.getFilterContent(languageModel.getLoTxt()));
        textView_rw.setText(ContentUtil.getFilterContent(languageModel.getRwTxt()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_head_sure:
                submitLanguageModelData();
                break;
            case R.id.modify_language_languageName:
                // The first tap loads the list and the load callback opens the dialog; later taps
                // open the cached dialog directly.
                if (languageList == null) {
                    loadDicItemListData("LanguageType");
                } else {
                    showLanguagePickDialog();
                }
                break;
            case R.id.modify_language_io:
                // Set before the possible load so the callback opens the io picker.
                isIo = true;
                if (abilityList == null) {
                    loadDicItemListData("AbilityType");
                } else {
                    showIoAbilityDialogPickDialog();
                }
                break;
            case R.id.modify_language_rw:
                isIo = false;
                if (abilityList == null) {
                    loadDicItemListData("AbilityType");
                } else {
                    showRwAbilityDialogPickDialog();
                }
                break;
            default:
                break;
        }
    }

    private void submitLanguageModelData() {
        // Only the three displayed texts are validated, with labels given in the same order as the
        // views; the model's codes are whatever the pickers last set or the incoming model held.
        boolean check = ContentUtil.checkContentAndTips(this, new String[]{"语种", "听说能力", "读写能力"},
                textView_languageName,
                textView_io,
                textView_rw);
        if (!check) {
            return;
        }
        // Returns the whole model, including each dictionary id and its display text.
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_LANGUAGE_INFO, languageModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a progress indicator, fetches the dictionary for the type code, and on success caches
     * the list and opens the matching picker. On error it only dismisses the indicator and logs,
     * so the list stays null and the next tap tries again.
     */
    private void loadDicItemListData(final String type) {
        commonApiManager.showProgress();
        commonApiManager.getParamsDictByTypeCode(type, new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> data) {
                commonApiManager.dismissProgress();
                if (type.equals("LanguageType")) {
                    languageList = (ArrayList<DictItemModel>) data;
                    showLanguagePickDialog();
                } else if (type.equals("AbilityType")) {
                    abilityList = (ArrayList<DictItemModel>) data;
                    // isIo is read when the response arrives, so it reflects the most recent
                    // ability row tapped.
                    if (isIo)
                        showIoAbilityDialogPickDialog();
                    else
                        showRwAbilityDialogPickDialog();
                }
            }

            @Override
            public void onError(String message) {
                commonApiManager.dismissProgress();
                LogUtils.e("loadDicItemListData type : " + type + message);
            }
        });
    }

    private void showIoAbilityDialogPickDialog() {
        if (ioAbilityDialog == null) {
            ioAbilityDialog = PickerDictItemDialog.newInstance(abilityList, "选择听说能力");
            ioAbilityDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    // Stores the picked item's dict id and its getDict_chn_name text in the model
                    // and shows that text, keeping view and model in step for the submit check.
                    int code = obj.getDict_id();
                    textView_io.setText(obj.getDict_chn_name());
                    languageModel.setLo(code);
                    languageModel.setLoTxt(obj.getDict_chn_name());
                }
            });
        }
        // The tag tells this dialog apart from the other two pickers in the fragment manager.
        ioAbilityDialog.show(getSupportFragmentManager(), "pick_ability_io");
    }


    private void showRwAbilityDialogPickDialog() {
        if (rwAbilityDialog == null) {
            rwAbilityDialog = PickerDictItemDialog.newInstance(abilityList, "选择读写能力");
            rwAbilityDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    // Same pattern as the io picker, writing into the rw fields.
                    int code = obj.getDict_id();
                    textView_rw.setText(obj.getDict_chn_name());
                    languageModel.setRw(code);
                    languageModel.setRwTxt(obj.getDict_chn_name());
                }
            });
        }
        rwAbilityDialog.show(getSupportFragmentManager(), "pick_ability_rw");
    }

    private void showLanguagePickDialog() {
        if (languageDialog == null) {
            languageDialog = PickerDictItemDialog.newInstance(languageList, "选择语种");
            languageDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    // Same pattern, writing the language code and text.
                    int code = obj.getDict_id();
                    textView_languageName.setText(obj.getDict_chn_name());
                    languageModel.setLanguage(code);
                    languageModel.setLanguageTxt(obj.getDict_chn_name());
                }
            });
        }
        languageDialog.show(getSupportFragmentManager(), "pick_language");
    }
}
