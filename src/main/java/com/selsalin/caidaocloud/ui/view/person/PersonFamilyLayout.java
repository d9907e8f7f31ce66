/*
 * Shows one family member (name, relationship, company, phone, address) as a clickable row.
 * initView inflates layout_person_family, binds five rows and installs a click handler.
 * setFamilyModel stores the model and rewrites the rows. A click passes whichever FamilyModel is
 * stored at that moment to the listener, if one is set.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.FamilyModel;
import com.selsalin.caidaocloud.util.ContentUtil;

public class PersonFamilyLayout extends LinearLayout {

    private SpannableTextView textView_name, textView_relationship, textView_company, textView_contactNumber,
                                textView_contactAddress;
    /**
     * This listener is raw-typed; clicks are dropped while it is null.
     */
    private PersonItemClickListener listener;

    public void setPersonItemListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setFamilyModel is called, and the rows keep their inflated text until then.
     */
    private FamilyModel familyModel;

    public FamilyModel getFamilyModel() {
        return familyModel;
    }

    /**
     * Refreshes the rows and requests a layout pass; passing null returns early and keeps the
     * previous text.
     */
    public void setFamilyModel(FamilyModel familyModel) {
        this.familyModel = familyModel;
        configFamilyData();
        requestLayout();
    }

    public PersonFamilyLayout(Context context) {
        super(context);
        initView();
    }

    public PersonFamilyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonFamilyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();

        setOrientation(VERTICAL);

        // A null parent drops the XML root params, so the addView params set the width and height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_family, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Reads listener and familyModel at click time, so setters called later still take effect.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPersonItemClick(familyModel);
                }
            }
        });
    }

    private void configSubView(View view) {

        textView_name = (SpannableTextView) view.findViewById(R.id.family_name);
        textView_relationship = (SpannableTextView) view.findViewById(R.id.family_relationship);
        textView_company = (SpannableTextView) view.findViewById(R.id.family_company);
        textView_contactNumber = (SpannableTextView) view.findViewById(R.id.family_contactNumber);
        textView_contactAddress = (SpannableTextView) view.findViewById(R.id.family_contactAddress);

        // Has no effect when called from the constructor, because familyModel is null then.
        configFamilyData();
    }

    private void configFamilyData() {
        if (familyModel == null) {
            return;
        }
        textView_name.setContent(ContentUtil.getFilterContent(familyModel.getName()));
        textView_relationship.setContent(ContentUtil.getFilterContent(familyModel.getRelationshipTxt()));
        textView_company.setContent(ContentUtil.getFilterContent(familyModel.getCompany()));
        // The contact number row shows the home telephone, and the address row shows the home
        // address.
        textView_contactNumber.setContent(ContentUtil.getFilterContent(familyModel.getHomeTel()));
        textView_contactAddress.setContent(ContentUtil.getFilterContent(familyModel.getHomeAddress()));

    }
}
