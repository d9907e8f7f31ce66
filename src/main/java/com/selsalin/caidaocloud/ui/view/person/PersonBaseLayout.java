/*
 * Shows one person's basic profile as a vertical list of labelled rows inflated from
 * layout_person_base. Construction inflates the layout and keeps eighteen SpannableTextView rows
 * in fields. setBaseInfoModel later stores a BaseInfoModel and pushes its values into those rows
 * through configPersonBaseInfo. That method does nothing until a model is present, so the call
 * made during construction has no effect. Text values pass through a blank filter, and the two
 * date values are scaled by 1000 and formatted.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.BaseInfoModel;
import com.selsalin.caidaocloud.util.DateFormatUtil;

public class PersonBaseLayout extends LinearLayout {

    private SpannableTextView textView_gender, textView_marital, textView_birthDay, textView_country,
            textView_nation, textView_political, textView_email, text_houseHold, textView_liveAddress, textView_contactAddress,
            textView_cardType, textView_cardNo, textView_firstWorkTime, textView_workLength, textView_fundNo,
            textView_bankName, textView_bankAddress, textView_bankCardNo;

    /**
     * Holds the model most recently passed to setBaseInfoModel; while it is null the rows keep
     * their inflated text.
     */
    private BaseInfoModel baseInfoModel;

    public BaseInfoModel getModel() {
        return baseInfoModel;
    }

    /**
     * Stores the model and rewrites every row from it, then requests a layout pass because new
     * text can change this wrap-content view's height. Passing null makes configPersonBaseInfo
     * return early, so the rows keep whatever the previous model wrote.
     */
    public void setBaseInfoModel(BaseInfoModel baseInfoModel) {
        this.baseInfoModel = baseInfoModel;
        configPersonBaseInfo();
        requestLayout();
    }

    /**
     * All three constructors call initView after super, so the rows exist before any setter can
     * run.
     */
    public PersonBaseLayout(Context context) {
        super(context);
        initView();
    }

    public PersonBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Clears any existing children so the inflated layout becomes this container's single
        // child.
        removeAllViews();

        setOrientation(VERTICAL);

        // Inflating with a null parent drops the root's XML layout params, so the MATCH_PARENT
        // width and WRAP_CONTENT height given to addView take their place.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_base, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The casts assume each of these ids is a SpannableTextView in layout_person_base.
     */
    private void configSubView(View view) {
        textView_gender = (SpannableTextView) view.findViewById(R.id.base_gender);
        textView_marital = (SpannableTextView) view.findViewById(R.id.base_marital);
        textView_birthDay = (SpannableTextView) view.findViewById(R.id.base_birthDay);
        textView_country = (SpannableTextView) view.findViewById(R.id.base_country);
        textView_nation = (SpannableTextView) view.findViewById(R.id.base_nation);
        textView_political = (SpannableTextView) view.findViewById(R.id.base_political);
        textView_email = (SpannableTextView) view.findViewById(R.id.base_email);
        text_houseHold = (SpannableTextView) view.findViewById(R.id.base_houseHold);
        textView_liveAddress = (SpannableTextView) view.findViewById(R.id.base_liveAddress);
        textView_contactAddress = (SpannableTextView) view.findViewById(R.id.base_contactAddress);
        textView_cardType = (SpannableTextView) view.findViewById(R.id.base_cardType);
        textView_cardNo = (SpannableTextView) view.findViewById(R.id.base_cardNo);
        textView_firstWorkTime = (SpannableTextView) view.findViewById(R.id.base_firstWorkTime);
        textView_workLength = (SpannableTextView) view.findViewById(R.id.base_workLength);
        textView_fundNo = (SpannableTextView) view.findViewById(R.id.base_fundNo);
        textView_bankName = (SpannableTextView) view.findViewById(R.id.base_bankName);
        textView_bankAddress = (SpannableTextView) view.findViewById(R.id.base_bankAddress);
        textView_bankCardNo = (SpannableTextView) view.findViewById(R.id.base_bankCardNo);

        // During construction baseInfoModel is still null, so this call returns at once.
        configPersonBaseInfo();
    }

    private void configPersonBaseInfo() {
        // This guard is needed because the constructors reach this method before any model exists.
        if (baseInfoModel == null) {
            return;
        }
        textView_gender.setContent(getFilterContentString(baseInfoModel.getGenderTxt()));
        textView_marital.setContent(getFilterContentString(baseInfoModel.getMarriageTxt()));
        // A null birth date shows an empty row. Otherwise the value is multiplied by 1000 in long
        // arithmetic because of the L suffix, so 86400 becomes 86400000, and the result is
        // formatted by DateFormatUtil.
        textView_birthDay.setContent(baseInfoModel.getBirthDate() == null ? "" : DateFormatUtil.getCommonTimeFormatDate(1000L * baseInfoModel.getBirthDate()));
        textView_country.setContent(getFilterContentString(baseInfoModel.getNationalityTxt()));
        textView_nation.setContent(getFilterContentString(baseInfoModel.getNationTxt()));
        textView_political.setContent(getFilterContentString(baseInfoModel.getPoliticsTxt()));
        textView_email.setContent(getFilterContentString(baseInfoModel.getEmail()));
        text_houseHold.setContent(getFilterContentString(baseInfoModel.getHujiAddress()));
        textView_liveAddress.setContent(getFilterContentString(baseInfoModel.getNowAddr()));
        textView_contactAddress.setContent(getFilterContentString(baseInfoModel.getContactAddress()));
        textView_cardType.setContent(getFilterContentString(baseInfoModel.getIdTypeTxt()));
        textView_cardNo.setContent(getFilterContentString(baseInfoModel.getIdCardNo()));
        // Uses the same null check and 1000x scaling as the birth date, with the branches written
        // in the opposite order.
        textView_firstWorkTime.setContent(baseInfoModel.getFirstWorkDay() != null ? DateFormatUtil.getCommonTimeFormatDate(1000L * baseInfoModel.getFirstWorkDay()) : "");
        textView_workLength.setContent(getFilterContentString(baseInfoModel.getServiceYears()));
        textView_fundNo.setContent(getFilterContentString(baseInfoModel.getFundAccount()));
        textView_bankName.setContent(getFilterContentString(baseInfoModel.getBankName()));
        textView_bankAddress.setContent(getFilterContentString(baseInfoModel.getBankAddr()));
        textView_bankCardNo.setContent(getFilterContentString(baseInfoModel.getBankAccount()));
    }

    /**
     * Maps null or zero-length input to "" through TextUtils.isEmpty, so setContent never receives
     * null; for example, null gives "" and "abc" stays "abc".
     */
    private String getFilterContentString(String content){
        return TextUtils.isEmpty(content) ? "" : content;
    }
}
