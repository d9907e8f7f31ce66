/*
 * Shows a person's employment summary: department, position, work email, names and mobile number.
 * Construction inflates layout_person_employ and binds six rows. setEmployModel stores an
 * EmployModel and writes its values through ContentUtil.getFilterContent. It registers no click
 * handler.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.util.ContentUtil;

public class PersonEmployLayout extends LinearLayout {

    private SpannableTextView textView_departName, textView_positionName, textView_email, textView_chineseName,
            textView_englishName, textView_mobile;

    /**
     * Stays null until setEmployModel runs; configPersonEmployData returns early while it is null.
     */
    private EmployModel employModel;

    public EmployModel getEmployModel() {
        return employModel;
    }

    /**
     * Rewrites the rows and requests a layout pass, since new text can change the wrap-content
     * height. A null model leaves the old text.
     */
    public void setEmployModel(EmployModel employModel) {
        this.employModel = employModel;
        configPersonEmployData();
        requestLayout();
    }

    public PersonEmployLayout(Context context) {
        super(context);
        initView();
    }

    public PersonEmployLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonEmployLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Ensures the inflated layout is the only child.
        removeAllViews();

        setOrientation(VERTICAL);

        // The layout is inflated without a parent, so the params passed to addView decide its
        // size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_employ, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void configSubView(View view) {

        textView_departName = (SpannableTextView) view.findViewById(R.id.employ_departName);
        textView_positionName = (SpannableTextView) view.findViewById(R.id.employ_positionName);
        // The field textView_email is bound to the id employ_emailName and later shows
        // getCorpEmail().
        textView_email = (SpannableTextView) view.findViewById(R.id.employ_emailName);
        textView_chineseName = (SpannableTextView) view.findViewById(R.id.employ_chineseName);
        textView_englishName = (SpannableTextView) view.findViewById(R.id.employ_englishName);
        textView_mobile = (SpannableTextView) view.findViewById(R.id.employ_mobile);

        // Returns at once during construction, because no model is set yet.
        configPersonEmployData();
    }

    private void configPersonEmployData() {
        if (employModel == null) {
            return;
        }
        textView_departName.setContent(ContentUtil.getFilterContent(employModel.getOrgidTxt()));
        textView_positionName.setContent(ContentUtil.getFilterContent(employModel.getPostIdTxt()));
        textView_email.setContent(ContentUtil.getFilterContent(employModel.getCorpEmail()));
        textView_chineseName.setContent(ContentUtil.getFilterContent(employModel.getEmpName()));
        textView_englishName.setContent(ContentUtil.getFilterContent(employModel.getEngName()));
        textView_mobile.setContent(ContentUtil.getFilterContent(employModel.getMobile()));
    }
}
