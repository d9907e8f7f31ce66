/*
 * Renders a vertical list for one person-record section (base, employment, education, training,
 * work, family, contact, language or bank), with one inflated row per entry, and sends row clicks
 * to the matching edit screen. The section type comes from an XML attribute or from the first
 * setModelListData/setModelData call, and after that it cannot change. Each setter stores the list
 * and calls initAutoTextView. That method clears the children and, for each entry whose edit type
 * is not "del", inflates the common row, fills its content container with the type's detail layout
 * and sets the edit icon and bottom line. Detail layouts for the seven editable types report
 * clicks back through onPersonItemClick.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.BankInfoModel;
import com.selsalin.caidaocloud.enity.BaseInfoModel;
import com.selsalin.caidaocloud.enity.ContactModel;
import com.selsalin.caidaocloud.enity.EductionModel;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.enity.FamilyModel;
import com.selsalin.caidaocloud.enity.LanguageModel;
import com.selsalin.caidaocloud.enity.PersonBaseModel;
import com.selsalin.caidaocloud.enity.TrainModel;
import com.selsalin.caidaocloud.enity.WorkModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.ui.activity.person.PersonBankModifyActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonContactModifyActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonEduModifyActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonFamilyModifyActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonLanguageModifyActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonTrainModifyActivity;
import com.selsalin.caidaocloud.ui.activity.person.PersonWorkModifyActivity;

import java.util.ArrayList;
import java.util.List;

public class PersonMultiLayout<T extends PersonBaseModel> extends LinearLayout implements PersonItemClickListener<T> {

    /**
     * Section codes accepted by the setters and the XML attribute. Each code picks both the detail
     * layout built in bindTypeViewData and the edit screen opened in onPersonItemClick; TYPE_BASE
     * and TYPE_EMPLOY have no edit screen.
     */
    public static final int TYPE_BASE = 1;
    public static final int TYPE_EMPLOY = 2;
    public static final int TYPE_EDU = 3;
    public static final int TYPE_TRAIN = 4;
    public static final int TYPE_WORK = 5;
    public static final int TYPE_FAMILY = 6;
    public static final int TYPE_CONTACT = 7;
    public static final int TYPE_LANGUAGE = 8;
    public static final int TYPE_BANK = 9;

    /**
     * Read when each row is built, for edit icon visibility, and again at click time, to decide
     * whether an edit screen opens.
     */
    private boolean isOpenEditMode;
    /**
     * -1 means no type yet; any other value locks the section type for later setter calls.
     */
    private int type;
    /**
     * Kept by reference; entries marked "del" stay in it but get no row.
     */
    private List<T> modelList;
    /**
     * Starts the edit screens; if it is still null, the first edit click falls back to the view's
     * own context.
     */
    private Activity linkActivity;

    public boolean isOpenEditMode() {
        return isOpenEditMode;
    }

    /**
     * Only stores the flag: rows already shown keep their edit icon visibility until the list is
     * set again, while clicks check the flag when they happen.
     */
    public void setIsOpenEditMode(boolean isOpenEditMode) {
        this.isOpenEditMode = isOpenEditMode;
    }

    public void setLinkActivity(Activity linkActivity) {
        this.linkActivity = linkActivity;
    }

    @Override
    public void onPersonItemClick(T model) {
        if (isOpenEditMode) {
            if (linkActivity == null) {
                // Needs an Activity context: if the view was built from any other Context, this
                // cast throws ClassCastException.
                linkActivity = (Activity) getContext();
            }
            // The model is cast to the concrete class for the section type, so a model of another
            // class throws ClassCastException here; TYPE_BASE, TYPE_EMPLOY and unknown types fall
            // to default and open nothing.
            switch (type) {
                case TYPE_EDU:
                    ActivityHelper.startActivityForResult(linkActivity, PersonEduModifyActivity.newIntent((EductionModel) model, linkActivity), 17);
                    break;
                case TYPE_TRAIN:
                    ActivityHelper.startActivityForResult(linkActivity, PersonTrainModifyActivity.newIntent((TrainModel) model, linkActivity), 17);
                    break;
                case TYPE_WORK:
                    ActivityHelper.startActivityForResult(linkActivity, PersonWorkModifyActivity.newIntent((WorkModel) model, linkActivity), 17);
                    break;
                case TYPE_FAMILY:
                    // The family screen gets an extra true argument when isCanDelete allows
                    // deleting this entry; otherwise the plain newIntent is used.
                    if (isCanDelete(model)) {//纪录条数大于1，可以删除
                        ActivityHelper.startActivityForResult(linkActivity, PersonFamilyModifyActivity.newIntent((FamilyModel) model, linkActivity, true), 17);
                    } else {
                        ActivityHelper.startActivityForResult(linkActivity, PersonFamilyModifyActivity.newIntent((FamilyModel) model, linkActivity), 17);
                    }
                    break;
                case TYPE_CONTACT:
                    // Same choice as for family, applied to the contact screen.
                    if (isCanDelete(model)) {//纪录条数大于1，可以删除
                        ActivityHelper.startActivityForResult(linkActivity, PersonContactModifyActivity.newIntent((ContactModel) model, linkActivity, true), 17);
                    } else {
                        ActivityHelper.startActivityForResult(linkActivity, PersonContactModifyActivity.newIntent((ContactModel) model, linkActivity), 17);
                    }
                    break;
                case TYPE_LANGUAGE:
                    ActivityHelper.startActivityForResult(linkActivity, PersonLanguageModifyActivity.newIntent((LanguageModel) model, linkActivity), 17);
                    break;
                case TYPE_BANK:
                    ActivityHelper.startActivityForResult(linkActivity, PersonBankModifyActivity.newIntent((BankInfoModel) model, linkActivity), 17);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the size of the whole list, counting entries marked "del" too. More than one entry
     * gives true. With exactly one entry, an edit type of "add" gives true, while a null, empty or
     * any other edit type gives false. A null or empty list gives false.
     */
    private boolean isCanDelete(T model) {
        if (modelList != null && modelList.size() > 1) {
            return true;
        } else if (modelList != null && modelList.size() == 1) {
            if (!TextUtils.isEmpty(model.getEditType()) && !model.getEditType().equals("add"))
                return false;
            if (TextUtils.isEmpty(model.getEditType())) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Replaces the whole list and rebuilds the rows. Throws IllegalArgumentException when a
     * different type was fixed earlier, by XML or by an earlier call; on a view still at -1, the
     * first call fixes the type. The list object itself is kept, so a later setModelData clears
     * and refills that same object.
     */
    public void setModelListData(int type, List<T> modelList) {
        if (this.type != -1 && this.type != type) {
            throw new IllegalArgumentException("type is not correct And has been initialized ever");
        }
        this.type = type;
        this.modelList = modelList;
        initAutoTextView();
    }

    /**
     * Shows a single entry by clearing and reusing the held list, or creating one if none is held,
     * so after setModelListData(list) this call also empties the list that was passed in. Uses the
     * same type check as setModelListData.
     */
    public void setModelData(int type, T model) {
        if (this.type != -1 && this.type != type) {
            throw new IllegalArgumentException("type is not correct And has been initialized ever");
        }
        this.type = type;
        if (modelList == null) {
            modelList = new ArrayList<>();
        } else {
            modelList.clear();
        }
        modelList.add(model);
        initAutoTextView();
    }

    public PersonMultiLayout(Context context) {
        this(context, null);
    }

    public PersonMultiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonMultiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the section type from the first PersonMultiLayout attribute and defaults to -1
        // when the XML does not set it. recycle sits in finally, so the TypedArray is released
        // even if reading fails.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PersonMultiLayout, 0, 0);
        try {
            type = array.getInt(0, -1);
        } finally {
            array.recycle();
        }
        // With no list yet, this only sets vertical orientation and removes any children.
        initAutoTextView();
    }

    /**
     * Builds the type's detail layout for one entry and adds it to the row's multi_common_content
     * container. The base and employment layouts get no click listener, so those rows stay
     * display-only; an unknown type leaves the container empty.
     */
    private void bindTypeViewData(View view, int position, T model) {
        LinearLayout multiLayout = view.findViewById(R.id.multi_common_content);
        switch (type) {
            case TYPE_BASE:
                PersonBaseLayout baseLayout = new PersonBaseLayout(getContext());
                baseLayout.setBaseInfoModel((BaseInfoModel) model);
                multiLayout.addView(baseLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_EMPLOY:
                PersonEmployLayout employLayout = new PersonEmployLayout(getContext());
                employLayout.setEmployModel((EmployModel) model);
                multiLayout.addView(employLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_EDU:
                PersonEduLayout eduLayout = new PersonEduLayout(getContext());
                eduLayout.setEductionModel((EductionModel) model);
                // Sends this row's click back to onPersonItemClick with this entry's model; the
                // other editable types below do the same.
                eduLayout.setPersonItemListener(this);
                multiLayout.addView(eduLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_TRAIN:
                PersonTrainLayout trainLayout = new PersonTrainLayout(getContext());
                trainLayout.setTrainModel((TrainModel) model);
                trainLayout.setPersonItemListener(this);
                multiLayout.addView(trainLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_WORK:
                PersonWorkLayout workLayout = new PersonWorkLayout(getContext());
                workLayout.setWorkModel((WorkModel) model);
                workLayout.setPersonItemListener(this);
                multiLayout.addView(workLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_FAMILY:
                PersonFamilyLayout familyLayout = new PersonFamilyLayout(getContext());
                familyLayout.setFamilyModel((FamilyModel) model);
                familyLayout.setPersonItemListener(this);
                multiLayout.addView(familyLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_CONTACT:
                PersonContactLayout contactLayout = new PersonContactLayout(getContext());
                contactLayout.setContactModel((ContactModel) model);
                contactLayout.setPersonItemListener(this);
                multiLayout.addView(contactLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_LANGUAGE:
                PersonLanguageLayout languageLayout = new PersonLanguageLayout(getContext());
                languageLayout.setLanguageModel((LanguageModel) model);
                languageLayout.setPersonItemListener(this);
                multiLayout.addView(languageLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
            case TYPE_BANK:
                PersonBankLayout bankLayout = new PersonBankLayout(getContext());
                bankLayout.setBankInfoModel((BankInfoModel) model);
                bankLayout.setPersonItemListener(this);
                multiLayout.addView(bankLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                break;
        }
    }

    /**
     * Rebuilds every row from modelList, so the children always match the list after each setter
     * call. Entries with edit type "del" are skipped but still use their list index as the row
     * position.
     */
    private void initAutoTextView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        if (modelList != null && modelList.size() != 0) {
            // The try wraps the whole loop, so an exception on one entry (for example a
            // ClassCastException from a model of the wrong class) is printed, the later entries
            // get no row, and rows already added stay.
            try {
                for (int i = 0; i < modelList.size(); i++) {
                    T model = modelList.get(i);
                    String editType = model.getEditType();
                    if (TextUtils.isEmpty(editType) || !editType.equals("del"))
                        configInflaterView(model, i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showOrHidePoint(View view, int position) {
        ImageView pointImg = view.findViewById(R.id.multi_common_point);
        ImageView editImg = view.findViewById(R.id.multi_common_edit);
        // Outside edit mode the icon is INVISIBLE rather than GONE, so the row keeps its space.
        editImg.setVisibility(isOpenEditMode ? VISIBLE : INVISIBLE);
        View bottomLine = view.findViewById(R.id.multi_common_bottomLine);
        // With no list, both the point and the line are hidden; otherwise the point keeps its
        // inflated visibility.
        if (modelList == null || modelList.size() == 0) {
            pointImg.setVisibility(INVISIBLE);
            bottomLine.setVisibility(View.GONE);
        } else if ((modelList != null && position == (modelList.size() - 1)) || !isCanShowLine()) {
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Public so callers can append a row for one model without resetting the list. position is
     * compared with modelList's last index to decide the bottom line. The layout is inflated with
     * a null parent, so its root layout attributes are dropped and the params given to addView are
     * used instead.
     */
    public void configInflaterView(T model, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_mult_common, null);
        bindTypeViewData(view, position, model);
        showOrHidePoint(view, position);
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Entries with a null or empty edit type count as kept. Returns true only when at least two
     * entries are not marked "del", for example 2 of 3 after one deletion.
     */
    private boolean isCanShowLine() {
        if (modelList == null || modelList.size() == 0) return false;
        int count = 0;
        for (int i = 0; i < modelList.size(); i++) {
            T model = modelList.get(i);
            if (TextUtils.isEmpty(model.getEditType()) || !model.getEditType().equals("del")) {
                count++;
            }
        }
        if (count > 1) return true;
        return false;
    }
}
