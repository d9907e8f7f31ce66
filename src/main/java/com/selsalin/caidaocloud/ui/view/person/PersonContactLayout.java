/*
 * Shows one contact entry (person, relationship, phone) as a clickable row and reports clicks with
 * its current ContactModel. initView inflates the layout, binds three rows and installs the click
 * handler. setContactModel stores the model and refreshes the rows. The click handler reads
 * whatever model is stored at the moment of the click.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ContactModel;
import com.selsalin.caidaocloud.util.ContentUtil;

public class PersonContactLayout extends LinearLayout {

    private SpannableTextView textView_name, textView_relationship, textView_company;
    /**
     * This listener is raw-typed; while it is null, clicks on this view are ignored.
     */
    private PersonItemClickListener listener;

    public void setPersonItemListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    private ContactModel contactModel;

    public ContactModel getContactModel() {
        return contactModel;
    }

    /**
     * Refreshes the rows and requests a layout pass; a null model leaves the previous text in
     * place.
     */
    public void setContactModel(ContactModel contactModel) {
        this.contactModel = contactModel;
        configContactData();
        requestLayout();
    }

    public PersonContactLayout(Context context) {
        super(context);
        initView();
    }

    public PersonContactLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonContactLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();

        setOrientation(VERTICAL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_contact, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The listener is read inside onClick, so one set after construction still receives
        // clicks. It gets contactModel as it is at that moment, which is null if no model was set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPersonItemClick(contactModel);
                }
            }
        });
    }

    private void configSubView(View view) {

        textView_name = (SpannableTextView) view.findViewById(R.id.contact_name);
        textView_relationship = (SpannableTextView) view.findViewById(R.id.contact_relationship);
        // The field named textView_company is bound to contact_mobile and shows getTel().
        textView_company = (SpannableTextView) view.findViewById(R.id.contact_mobile);

        // Returns immediately during construction, because contactModel is still null then.
        configContactData();
    }

    private void configContactData() {
        if (contactModel == null) {
            return;
        }
        textView_name.setContent(ContentUtil.getFilterContent(contactModel.getContactPerson()));
        textView_relationship.setContent(ContentUtil.getFilterContent(contactModel.getRelationshipTxt()));
        textView_company.setContent(ContentUtil.getFilterContent(contactModel.getTel()));
    }
}
