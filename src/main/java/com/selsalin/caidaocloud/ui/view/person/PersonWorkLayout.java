/*
 * Displays one work-history record (company, start and end dates, department, position) from
 * layout_person_work, and passes taps on the whole view to a PersonItemClickListener with the
 * current WorkModel. The text views are found during construction, before any model exists.
 * setWorkModel fills them and requests a new layout.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkModel;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.DateFormatUtil;

public class PersonWorkLayout extends LinearLayout {
    private SpannableTextView textView_companyName;
    private SpannableTextView textView_startDate;
    private SpannableTextView textView_endDate;
    private SpannableTextView textView_department;
    private SpannableTextView textView_position;

    private WorkModel workModel;
    /**
     * Raw type; it receives whatever workModel holds at tap time, which is null before
     * setWorkModel is called.
     */
    private PersonItemClickListener listener;

    public void setPersonItemListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    public WorkModel getWorkModel() {
        return workModel;
    }

    public void setWorkModel(WorkModel workModel) {
        this.workModel = workModel;
        // A null model leaves the previous text untouched, since configworkData returns early.
        configworkData();
        requestLayout();
    }

    public PersonWorkLayout(Context context) {
        super(context);
        initView();
    }

    public PersonWorkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonWorkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_work, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Registered once during construction; the listener field is read on each tap, so it can
        // be set or replaced afterwards.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPersonItemClick(workModel);
                }
            }
        });
    }

    private void configSubView(View view) {
        textView_companyName = view.findViewById(R.id.work_companyName);
        textView_startDate = view.findViewById(R.id.work_startDate);
        textView_endDate = view.findViewById(R.id.work_endDate);
        textView_department = view.findViewById(R.id.work_department);
        textView_position = view.findViewById(R.id.work_position);
        // Returns at once during construction because workModel is still null.
        configworkData();
    }

    private void configworkData() {
        if (workModel == null) return;
        textView_companyName.setContent(ContentUtil.getFilterContent(workModel.getCompanyName()));
        // Dates are scaled by 1000 in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000
        // before DateFormatUtil formats it.
        textView_startDate.setContent(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(workModel.getStartDate() * 1000L)));
        textView_endDate.setContent(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(workModel.getEndDate() * 1000L)));
        textView_department.setContent(ContentUtil.getFilterContent(workModel.getDepartment()));
        textView_position.setContent(ContentUtil.getFilterContent(workModel.getPosition()));
    }
}
