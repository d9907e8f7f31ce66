/*
 * Shows an editing form for one person's basic information and hands the edited model back to the
 * caller. A BaseInfoModel arrives through the launching Intent. It fills the form, and each picker
 * dialog writes the chosen id and its display text straight into that same model. Dictionary lists
 * for the pickers are fetched from the server on the first tap of a row, kept in fields, and
 * reused after that. The done button copies the free-text fields into the model, returns it under
 * the same extra key with RESULT_OK, and closes the screen.
 */
package com.selsalin.caidaocloud.ui.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BaseInfoModel;
import com.selsalin.caidaocloud.enity.DictItemModel;
import com.selsalin.caidaocloud.enity.OptionItemModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.CommonApiManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.IEMUtil;
import com.selsalin.caidaocloud.widget.datepicker.PickNationalityDialog;
import com.selsalin.caidaocloud.widget.datepicker.PickerDictItemDialog;
import com.selsalin.caidaocloud.widget.datepicker.TimePickerDialog;
import com.selsalin.caidaocloud.widget.datepicker.data.Type;
import com.selsalin.caidaocloud.widget.datepicker.listener.OnDateSetListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses itself as the single click listener for every form row and the header's done button, and
 * branches on the clicked view id in onClick.
 */
public class PersonBaseModifyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Serves as the extra key both for the model passed in by newIntent and for the edited model
     * returned through setResult, so callers read the result with this same key.
     */
    public static final String BUNDLE_KEY_BASE_INFO = "BUNDLE_KEY_BASE_INFO";

    /**
     * Holds the tappable row containers. Tapping one either opens a picker or moves focus to the
     * row's edit field.
     */
    private LinearLayout linearLayout_gender;
    private LinearLayout linearLayout_marriage;
    private LinearLayout linearLayout_birthDay;
    private LinearLayout linearLayout_country;
    private LinearLayout linearLayout_nation;
    private LinearLayout linearLayout_politics;
    private LinearLayout linearLayout_email;
    private LinearLayout linearLayout_huJi;
    private LinearLayout linearLayout_localAddress;
    private LinearLayout linearLayout_contactAddress;
    private LinearLayout linearLayout_cardType;
    private LinearLayout linearLayout_cardNo;
    private LinearLayout linearLayout_firstWorkTime;
    private LinearLayout linearLayout_workTime;
    private LinearLayout linearLayout_foundNo;
    private LinearLayout linearLayout_bankName;
    private LinearLayout linearLayout_bankAddress;
    private LinearLayout linearLayout_bankAccount;

    /**
     * Holds the value widgets. The TextViews show picker-chosen values and are only changed from
     * dialog callbacks. The EditTexts hold free text that is read back in saveAndReturnData.
     */
    private TextView textView_gender;
    private TextView textView_marriage;
    private TextView textView_birthDay;
    private TextView textView_country;
    private TextView textView_nation;
    private TextView textView_politics;
    private EditText editText_email;
    private EditText editText_huJi;
    private EditText editText_localAddress;
    private EditText editText_contactAddress;
    private TextView textView_cardType;
    private EditText editText_cardNo;
    private TextView textView_firstWorkTime;
    private EditText editText_workTime;
    private EditText editText_foundNo;
    private EditText editText_bankName;
    private EditText editText_bankAddress;
    private EditText editText_bankAccount;

    /**
     * Holds the model being edited. Picker callbacks and saveAndReturnData both mutate this one
     * instance, which is what gets returned.
     */
    private BaseInfoModel baseInfoModel;
    /**
     * Caches the dictionary lists. Each stays null until its first successful fetch, and onClick
     * uses that null check to decide between fetching and showing the dialog.
     */
    private ArrayList<DictItemModel> genderList;
    private ArrayList<DictItemModel> marriageList;
    private ArrayList<OptionItemModel> nationalityList;
    private ArrayList<DictItemModel> nationList;
    private ArrayList<DictItemModel> politicalList;
    private ArrayList<DictItemModel> creditTypeList;
    /**
     * Performs the dictionary requests and shows or hides the progress indicator around them. It
     * is created in initView, before any click can reach the loaders.
     */
    private CommonApiManager commonApiManager;
    /**
     * Holds the picker dialogs, each created once on first use with whatever list is cached at
     * that moment and reused on later taps.
     */
    private PickerDictItemDialog<DictItemModel> genderPickDialog;
    private PickerDictItemDialog<DictItemModel> marriagePickDialog;
    private PickerDictItemDialog<DictItemModel> nationPickDialog;
    private PickerDictItemDialog<DictItemModel> politicalDialog;
    private PickerDictItemDialog<DictItemModel> cardTypeDialog;
    private PickNationalityDialog<OptionItemModel> nationalityDialog;
    private TimePickerDialog mTimePickerDialog_birthDay, mTimePickerDialog_firstWork;

    /**
     * Builds the launch Intent. The model must be Serializable, because handIntentData reads it
     * back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, BaseInfoModel baseInfoModel) {
        Intent intent = new Intent();
        intent.setClass(context, PersonBaseModifyActivity.class);
        intent.putExtra(BUNDLE_KEY_BASE_INFO, baseInfoModel);
        return intent;
    }

    /**
     * Copies the model from the launching Intent. If the extra is absent, baseInfoModel stays null
     * and bindBaseModelData leaves the form empty.
     */
    private void handIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            baseInfoModel = (BaseInfoModel) intent.getSerializableExtra(BUNDLE_KEY_BASE_INFO);
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_person_modify_base;
    }

    /**
     * Sets up the form in a fixed order. The model is read first, views are looked up, listeners
     * are attached, then the API manager is created, and the model is bound last so every view
     * exists before text is set on it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        handIntentData();
        linearLayout_gender = getViewById(R.id.modify_base_gender);
        linearLayout_marriage = getViewById(R.id.modify_base_marriage);
        linearLayout_birthDay = getViewById(R.id.modify_base_birthDay);
        linearLayout_country = getViewById(R.id.modify_base_country);
        linearLayout_nation = getViewById(R.id.modify_base_nation);
        linearLayout_politics = getViewById(R.id.modify_base_politics);
        linearLayout_email = getViewById(R.id.modify_base_email);
        linearLayout_huJi = getViewById(R.id.modify_base_huJi);
        linearLayout_localAddress = getViewById(R.id.modify_base_localAddress);
        linearLayout_contactAddress = getViewById(R.id.modify_base_contactAddress);
        linearLayout_cardType = getViewById(R.id.modify_base_cardType);
        linearLayout_cardNo = getViewById(R.id.modify_base_cardNo);
        linearLayout_firstWorkTime = getViewById(R.id.modify_base_firstWorkTime);
        linearLayout_workTime = getViewById(R.id.modify_base_workTime);
        linearLayout_foundNo = getViewById(R.id.modify_base_foundNo);
        linearLayout_bankName = getViewById(R.id.modify_base_bankName);
        linearLayout_bankAddress = getViewById(R.id.modify_base_bankAddress);
        linearLayout_bankAccount = getViewById(R.id.modify_base_bankAccount);

        textView_gender = getViewById(R.id.modify_base_edit_gender);
        textView_marriage = getViewById(R.id.modify_base_edit_marriage);
        textView_birthDay = getViewById(R.id.modify_base_edit_birthDay);
        textView_country = getViewById(R.id.modify_base_edit_country);
        textView_nation = getViewById(R.id.modify_base_edit_nation);
        textView_politics = getViewById(R.id.modify_base_edit_politics);
        editText_email = getViewById(R.id.modify_base_edit_email);
        editText_huJi = getViewById(R.id.modify_base_edit_huJi);
        editText_localAddress = getViewById(R.id.modify_base_edit_localAddress);
        editText_contactAddress = getViewById(R.id.modify_base_edit_contactAddress);
        textView_cardType = getViewById(R.id.modify_base_edit_cardType);
        editText_cardNo = getViewById(R.id.modify_base_edit_cardNo);
        textView_firstWorkTime = getViewById(R.id.modify_base_edit_firstWorkTime);
        editText_workTime = getViewById(R.id.modify_base_edit_workTime);
        editText_foundNo = getViewById(R.id.modify_base_edit_foundNo);
        editText_bankName = getViewById(R.id.modify_base_edit_bankName);
        editText_bankAddress = getViewById(R.id.modify_base_edit_bankAddress);
        editText_bankAccount = getViewById(R.id.modify_base_edit_bankAccount);

        // Attaches a listener to every row, including the free-text rows, so that a tap anywhere
        // on a row focuses its field.
        linearLayout_gender.setOnClickListener(this);
        linearLayout_nation.setOnClickListener(this);
        linearLayout_marriage.setOnClickListener(this);
        linearLayout_politics.setOnClickListener(this);
        linearLayout_birthDay.setOnClickListener(this);
        linearLayout_country.setOnClickListener(this);
        linearLayout_email.setOnClickListener(this);
        linearLayout_huJi.setOnClickListener(this);
        linearLayout_localAddress.setOnClickListener(this);
        linearLayout_contactAddress.setOnClickListener(this);
        linearLayout_cardType.setOnClickListener(this);
        linearLayout_cardNo.setOnClickListener(this);
        linearLayout_firstWorkTime.setOnClickListener(this);
        linearLayout_workTime.setOnClickListener(this);
        linearLayout_foundNo.setOnClickListener(this);
        linearLayout_bankName.setOnClickListener(this);
        linearLayout_bankAddress.setOnClickListener(this);
        linearLayout_bankAccount.setOnClickListener(this);

        // Routes the header done button, which comes from BaseActivity, to the same onClick, where
        // the base_head_sure case triggers saving.
        headView_sure.setOnClickListener(this);

        setHeadTitle(getResources().getString(R.string.person_label_basic));
        setSureTipsContent(getResources().getString(R.string.common_label_done));
        commonApiManager = new CommonApiManager(getContext());

        // Binds only after all views are assigned, because bindBaseModelData writes into every one
        // of them.
        bindBaseModelData();
    }

    /**
     * Fills the form from the model. Picker rows show the stored display text such as getGenderTxt
     * instead of the id, so the id and the text must be kept in step.
     */
    private void bindBaseModelData() {
        // Returns early when no model arrived, which leaves every field blank.
        if (baseInfoModel == null) {
            return;
        }
        // dates in the model are stored in seconds
        textView_gender.setText(baseInfoModel.getGenderTxt());
        textView_marriage.setText(baseInfoModel.getMarriageTxt());
        // Converts a birth date stored in seconds to milliseconds for formatting, for example
        // 946684800 becomes 946684800000L. The L keeps the product in long arithmetic. A null date
        // shows as an empty string.
        textView_birthDay.setText(baseInfoModel.getBirthDate() == null ? "" : DateFormatUtil.getCommonTimeFormatDate(baseInfoModel.getBirthDate() * 1000L));
        textView_country.setText(baseInfoModel.getNationalityTxt());
        textView_nation.setText(baseInfoModel.getNationTxt());
        textView_politics.setText(baseInfoModel.getPoliticsTxt());
        editText_email.setText(baseInfoModel.getEmail());
        editText_huJi.setText(baseInfoModel.getHujiAddress());
        editText_localAddress.setText(baseInfoModel.getNowAddr());
        editText_contactAddress.setText(baseInfoModel.getContactAddress());
        textView_cardType.setText(baseInfoModel.getIdTypeTxt());
        editText_cardNo.setText(baseInfoModel.getIdCardNo());
        // Formats the first work day the same way, scaling seconds by 1000L, with null shown as
        // empty text.
        textView_firstWorkTime.setText(baseInfoModel.getFirstWorkDay() == null ? "" : DateFormatUtil.getCommonTimeFormatDate(baseInfoModel.getFirstWorkDay() * 1000L));
        editText_workTime.setText(baseInfoModel.getServiceYears());
        editText_foundNo.setText(baseInfoModel.getFundAccount());
        editText_bankName.setText(baseInfoModel.getBankName());
        editText_bankAddress.setText(baseInfoModel.getBankAddr());
        editText_bankAccount.setText(baseInfoModel.getBankAccount());
    }

    /**
     * Dispatches by view id. Dictionary rows fetch their list when it is still null and open the
     * dialog from the fetch callback. Date rows open a picker. Text rows focus their field and
     * raise the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_base_gender:
                // Returns right after starting the fetch. The success callback opens the dialog,
                // so showing it here would run with a null list. If the fetch fails, the list
                // stays null and the next tap retries.
                if (genderList == null) {
                    // Passes a type code that must match a branch in loadDicItemListData, or the
                    // fetched list is dropped and no dialog opens.
                    loadDicItemListData("Gender");
                    return;
                }
                showGenderPickDialog();
                break;
            case R.id.modify_base_marriage:
                if (marriageList == null) {
                    loadDicItemListData("Marriage");
                    return;
                }
                showMarriagePickDialog();
                break;
            case R.id.modify_base_birthDay:
                showBirthDayPickerDialog();
                break;
            case R.id.modify_base_country:
                if (nationalityList == null) {
                    loadNationalityDicData();
                    return;
                }
                showNationalityPickDialog();
                break;
            case R.id.modify_base_nation:
                if (nationList == null) {
                    loadDicItemListData("Nation");
                    return;
                }
                showNationPickDialog();
                break;
            case R.id.modify_base_politics:
                if (politicalList == null) {
                    loadDicItemListData("PoliticalParty");
                    return;
                }
                showPoliticalPickDialog();
                break;
            // Requests focus before showing the keyboard, so typed input goes into this field. The
            // same pair is repeated for each free-text row.
            case R.id.modify_base_email:
                editText_email.requestFocus();
                IEMUtil.showKeyBoard(this, editText_email);
                break;
            case R.id.modify_base_huJi:
                editText_huJi.requestFocus();
                IEMUtil.showKeyBoard(this, editText_huJi);
                break;
            case R.id.modify_base_localAddress:
                editText_localAddress.requestFocus();
                IEMUtil.showKeyBoard(this, editText_localAddress);
                break;
            case R.id.modify_base_contactAddress:
                editText_contactAddress.requestFocus();
                IEMUtil.showKeyBoard(this, editText_contactAddress);
                break;
            case R.id.modify_base_cardType:
                if (creditTypeList == null) {
                    loadDicItemListData("CredentialsType");
                    return;
                }
                showCardTypePickDialog();
                break;
            case R.id.modify_base_cardNo:
                editText_cardNo.requestFocus();
                IEMUtil.showKeyBoard(this, editText_cardNo);
                break;
            case R.id.modify_base_firstWorkTime:
                showFirstWorkPickerDialog();
                break;
            case R.id.modify_base_workTime:
                editText_workTime.requestFocus();
                IEMUtil.showKeyBoard(this, editText_workTime);
                break;
            case R.id.modify_base_foundNo:
                editText_foundNo.requestFocus();
                IEMUtil.showKeyBoard(this, editText_foundNo);
                break;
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
            // Handles the header done button, which writes back the text fields and returns the
            // model.
            case R.id.base_head_sure:
                saveAndReturnData();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the edit. Only the ten free-text fields are copied here, because picker-driven
     * values were already written into baseInfoModel by the dialog callbacks.
     */
    private void saveAndReturnData(){
        String email = editText_email.getEditableText().toString();
        String huJi = editText_huJi.getEditableText().toString();
        String localAddress = editText_localAddress.getEditableText().toString();
        String contactAddress = editText_contactAddress.getEditableText().toString();
        String cardNo = editText_cardNo.getEditableText().toString();
        String workTime = editText_workTime.getEditableText().toString();
        String foundNo = editText_foundNo.getEditableText().toString();
        String bankName = editText_bankName.getEditableText().toString();
        String bankAddress = editText_bankAddress.getEditableText().toString();
        String bankAccount = editText_bankAccount.getEditableText().toString();

        // Stores an empty field as null rather than an empty string. For example, clearing the
        // email box sends setEmail(null).
        baseInfoModel.setEmail(TextUtils.isEmpty(email) ? null : email);
        baseInfoModel.setHujiAddress(TextUtils.isEmpty(huJi) ? null : huJi);
        baseInfoModel.setNowAddr(TextUtils.isEmpty(localAddress) ? null : localAddress);
        baseInfoModel.setContactAddress(TextUtils.isEmpty(contactAddress) ? null : contactAddress);
        baseInfoModel.setIdCardNo(TextUtils.isEmpty(cardNo) ? null : cardNo);
        baseInfoModel.setServiceYears(TextUtils.isEmpty(workTime) ? null : workTime);
        baseInfoModel.setFundAccount(TextUtils.isEmpty(foundNo) ? null : foundNo);
        baseInfoModel.setBankName(TextUtils.isEmpty(bankName) ? null : bankName);
        baseInfoModel.setBankAddr(TextUtils.isEmpty(bankAddress) ? null : bankAddress);
        baseInfoModel.setBankAccount(TextUtils.isEmpty(bankAccount) ? null : bankAccount);

        // Returns the same model instance, which now carries both the picker edits and the text
        // edits, under BUNDLE_KEY_BASE_INFO.
        Intent intent  = new Intent();
        intent.putExtra(BUNDLE_KEY_BASE_INFO, baseInfoModel);
        // Sets the result before finish, so the caller receives RESULT_OK with the data when this
        // screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Creates the first-work-day picker once and reuses it. Unlike the birthday picker, it is
     * built without setting a current time.
     */
    private void showFirstWorkPickerDialog() {
        if (mTimePickerDialog_firstWork == null) {
            mTimePickerDialog_firstWork = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds, boolean cleanBtn, boolean acceptBtn, int optionType) {
                            // Sets the date whenever the callback fires. The cleanBtn, acceptBtn
                            // and optionType flags are not consulted.
                            String selectTxt = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            textView_firstWorkTime.setText(selectTxt);
                            // Stores seconds to match the model's convention. Integer division
                            // truncates, so 946684800123 ms becomes 946684800.
                            baseInfoModel.setFirstWorkDay(millseconds / 1000);
                        }
                    }).build();
        }
        mTimePickerDialog_firstWork.show(getSupportFragmentManager(), "year_month_day_start");
    }

    /**
     * Builds the birthday picker once, starting at the current time, and reuses it on later taps.
     */
    private void showBirthDayPickerDialog() {
        if (mTimePickerDialog_birthDay == null) {
            mTimePickerDialog_birthDay = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH_DAY)
                    .setCurrentMilliseconds(System.currentTimeMillis())
                    .setCallBack(new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds, boolean cleanBtn, boolean acceptBtn, int optionType) {
                            String selectTxt = DateFormatUtil.getCommonTimeFormatDate(millseconds);
                            textView_birthDay.setText(selectTxt);
                            // Converts the picked milliseconds back to seconds, the same way as
                            // the first work day, so that bindBaseModelData can multiply by 1000
                            // again.
                            baseInfoModel.setBirthDate(millseconds / 1000);
                        }
                    }).build();
        }
        mTimePickerDialog_birthDay.show(getSupportFragmentManager(), "year_month_day_start");
    }

    /**
     * Fetches one dictionary by type code and, on success, stores it in the matching field and
     * opens its dialog. A type that matches no branch just dismisses the progress indicator.
     */
    private void loadDicItemListData(final String type) {
        // Shows progress before the request. Both the success and error callbacks dismiss it.
        commonApiManager.showProgress();
        commonApiManager.getParamsDictByTypeCode(type, new HttpCallBack<List<DictItemModel>>() {
            @Override
            public void onSuccessful(List<DictItemModel> data) {
                commonApiManager.dismissProgress();
                if (type.equals("Gender")) {
                    // Casts the delivered list to ArrayList, so the callback must supply an
                    // ArrayList instance. The same applies to each branch below.
                    genderList = (ArrayList<DictItemModel>) data;
                    showGenderPickDialog();
                } else if (type.equals("Marriage")) {
                    marriageList = (ArrayList<DictItemModel>) data;
                    showMarriagePickDialog();
                } else if (type.equals("Nation")) {
                    nationList = (ArrayList<DictItemModel>) data;
                    showNationPickDialog();
                } else if (type.equals("PoliticalParty")) {
                    politicalList = (ArrayList<DictItemModel>) data;
                    showPoliticalPickDialog();
                } else if (type.equals("CredentialsType")) {
                    creditTypeList = (ArrayList<DictItemModel>) data;
                    showCardTypePickDialog();
                }
            }

            // Logs the failing type code together with the message. The list stays null, so
            // tapping the row again retries the fetch.
            @Override
            public void onError(String msg) {
                commonApiManager.dismissProgress();
                LogUtils.e("loadDicItemListData type : " + type + msg);
            }
        });
    }

    /**
     * Works like loadDicItemListData but for the single nationality list, which uses
     * OptionItemModel and its own API call.
     */
    private void loadNationalityDicData() {
        commonApiManager.showProgress();
        commonApiManager.getNationalityDicItem(new HttpCallBack<List<OptionItemModel>>() {
            @Override
            public void onSuccessful(List<OptionItemModel> data) {
                commonApiManager.dismissProgress();
                // Caches the list so that later taps on the country row skip the request and open
                // the dialog directly.
                nationalityList = (ArrayList<OptionItemModel>) data;
                showNationalityPickDialog();
            }

            // Only hides the progress indicator on failure. nationalityList stays null, so the
            // next tap fetches again.
            @Override
            public void onError(String msg) {
                commonApiManager.dismissProgress();
            }
        });
    }

    /**
     * Opens the gender picker. It is only reached once genderList is non-null, either from onClick
     * or from the fetch callback.
     */
    private void showGenderPickDialog() {
        // Builds the dialog once with the cached list. Because the list is fetched only once,
        // later reuse always shows the same items.
        if (genderPickDialog == null) {
            genderPickDialog = PickerDictItemDialog.newInstance(genderList, "选择性别");
            genderPickDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    // Writes both the dict id and its display name into the model. The id is the
                    // stored value, and the name is what bindBaseModelData shows on the next edit.
                    int selectGenderId = obj.getDict_id();
                    textView_gender.setText(obj.getDict_chn_name());
                    baseInfoModel.setGender(selectGenderId);
                    baseInfoModel.setGenderTxt(obj.getDict_chn_name());
                }
            });
        }
        // Shows the dialog under its own fragment tag, as each picker here uses a distinct tag.
        genderPickDialog.show(getSupportFragmentManager(), "pick_gender");
    }

    /**
     * Mirrors the gender picker for marital status, writing setMarriage and setMarriageTxt on
     * selection.
     */
    private void showMarriagePickDialog() {
        if (marriagePickDialog == null) {
            marriagePickDialog = PickerDictItemDialog.newInstance(marriageList, "选择婚姻状况");
            marriagePickDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    int selectMarriageId = obj.getDict_id();
                    textView_marriage.setText(obj.getDict_chn_name());
                    baseInfoModel.setMarriage(selectMarriageId);
                    baseInfoModel.setMarriageTxt(obj.getDict_chn_name());
                }
            });
        }
        marriagePickDialog.show(getSupportFragmentManager(), "pick_marriage");
    }

    /**
     * Mirrors the gender picker for the nation dictionary, storing the text first and then the id.
     * The order has no effect on the result.
     */
    private void showNationPickDialog() {
        if (nationPickDialog == null) {
            nationPickDialog = PickerDictItemDialog.newInstance(nationList, "选择民族");
            nationPickDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    int selectNationId = obj.getDict_id();
                    textView_nation.setText(obj.getDict_chn_name());
                    baseInfoModel.setNationTxt(obj.getDict_chn_name());
                    baseInfoModel.setNation(selectNationId);
                }
            });
        }
        nationPickDialog.show(getSupportFragmentManager(), "pick_nation");
    }

    /**
     * Mirrors the gender picker for political status, updating the row, the id and the display
     * text.
     */
    private void showPoliticalPickDialog() {
        if (politicalDialog == null) {
            politicalDialog = PickerDictItemDialog.newInstance(politicalList, "选择政治面貌");
            politicalDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    int selectPoliticalId = obj.getDict_id();
                    textView_politics.setText(obj.getDict_chn_name());
                    baseInfoModel.setPolitics(selectPoliticalId);
                    baseInfoModel.setPoliticsTxt(obj.getDict_chn_name());
                }
            });
        }
        politicalDialog.show(getSupportFragmentManager(), "pick_political");
    }

    /**
     * Mirrors the gender picker for the identity document type, storing the chosen id through
     * setIdType and its name through setIdTypeTxt.
     */
    private void showCardTypePickDialog() {
        if (cardTypeDialog == null) {
            cardTypeDialog = PickerDictItemDialog.newInstance(creditTypeList, "选择证件类型");
            cardTypeDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<DictItemModel>() {
                @Override
                public void onDicItemSelect(int position, DictItemModel obj) {
                    int selectCardTypeId = obj.getDict_id();
                    textView_cardType.setText(obj.getDict_chn_name());
                    baseInfoModel.setIdType(selectCardTypeId);
                    baseInfoModel.setIdTypeTxt(obj.getDict_chn_name());
                }
            });
        }
        cardTypeDialog.show(getSupportFragmentManager(), "pick_cardType");
    }

    /**
     * Unlike the other pickers, this dialog lists and reports OptionItemModel items. The selected
     * nationality id is a String value, not an int dict id.
     */
    private void showNationalityPickDialog(){
        // Builds the nationality dialog once from the cached list and reuses it. It shares the
        // OnDicItemSelectListener interface with PickerDictItemDialog.
        if (nationalityDialog == null) {
            nationalityDialog = PickNationalityDialog.newInstance(nationalityList, "选择国籍类型");
            nationalityDialog.setOnDicItemSelectListener(new PickerDictItemDialog.OnDicItemSelectListener<OptionItemModel>() {
                @Override
                public void onDicItemSelect(int position, OptionItemModel obj) {
                    // Takes the value string as the stored nationality and the text as the shown
                    // label, keeping the id and the label together in the model.
                    String selectId = obj.getValue();
                    textView_country.setText(obj.getText());
                    baseInfoModel.setNationality(selectId);
                    baseInfoModel.setNationalityTxt(obj.getText());
                }
            });
        }
        // Shows the nationality picker under its own tag, whether it was reached from onClick or
        // from the fetch callback.
        nationalityDialog.show(getSupportFragmentManager(), "pick_nationality");
    }
}
