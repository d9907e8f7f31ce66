/*
 * Displays a person's bank details: bank name, bank address and account number. A tap anywhere on
 * the block is reported to a PersonItemClickListener together with the current BankInfoModel. Each
 * constructor calls initView directly. setBankInfoModel fills the three fields and requests a
 * layout.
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
import com.selsalin.caidaocloud.enity.BankInfoModel;

/**
 * Function :个人信息--银行卡信息
 */

public class PersonBankLayout extends LinearLayout{

    private SpannableTextView textView_bankName, textView_bankAddress, textView_bankCardNo;

    private BankInfoModel bankInfoModel;

    /**
     * Optional; a tap with no listener does nothing.
     */
    private PersonItemClickListener listener;

    /**
     * Returns the same object as getBankInfoModel.
     */
    public BankInfoModel getModel() {
        return bankInfoModel;
    }

    public void setPersonItemListener(PersonItemClickListener listener){
        this.listener = listener;
    }
    public BankInfoModel getBankInfoModel() {
        return bankInfoModel;
    }

    public void setBankInfoModel(BankInfoModel bankInfoModel) {
        this.bankInfoModel = bankInfoModel;

        configPersonBaseInfo();
        requestLayout();
    }

    public PersonBankLayout(Context context) {
        super(context);
        initView();
    }

    public PersonBankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonBankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        // Clears any children and forces vertical orientation before adding the inflated content,
        // so the inflated view is the only child.
        removeAllViews();
        setOrientation(VERTICAL);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_bank,null);
        configSubView(rootView);
        addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Passes the model as it is at tap time, which is null if setBankInfoModel was
                    // never called.
                    listener.onPersonItemClick(bankInfoModel);
                }
            }
        });

    }

    private void configSubView(View rootView) {

        textView_bankName = rootView.findViewById(R.id.base_bankName);
        textView_bankAddress = rootView.findViewById(R.id.base_bankAddress);
        textView_bankCardNo = rootView.findViewById(R.id.base_bankCardNo);

        // During construction the model is still null, so this returns without filling the fields.
        configPersonBaseInfo();
    }

    private void configPersonBaseInfo(){

        if(bankInfoModel == null){
            return;
        }

        textView_bankName.setContent(getFilterContentString(bankInfoModel.getBankName()));
        textView_bankAddress.setContent(getFilterContentString(bankInfoModel.getBankAddr()));
        textView_bankCardNo.setContent(getFilterContentString(bankInfoModel.getBankAccount()));
    }

    private String getFilterContentString(String source){
        // Turns null into "" so setContent always receives a non-null string; e.g. a null account
        // number is passed as "".
        return TextUtils.isEmpty(source)?"":source;
    }
}
