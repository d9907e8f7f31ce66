/*
 * Shows one education record (school, major, level, degree, start and end dates) as a clickable
 * row. Construction inflates layout_person_edu and binds six rows. setEductionModel stores the
 * model and refreshes the rows, and a click hands the stored model to the optional listener. Dates
 * are scaled by 1000 and formatted, then pass through the same filter as the text fields.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.EductionModel;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.DateFormatUtil;

public class PersonEduLayout extends LinearLayout {

    private SpannableTextView textView_schoolName, textView_major, textView_eduLevel, textView_degree,
            textView_startDate, textView_endDate;

    private PersonItemClickListener listener;

    public void setPersonItemListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stays null until setEductionModel is called; configEduData skips all work while it is null.
     */
    private EductionModel eductionModel;

    public EductionModel getEductionModel() {
        return eductionModel;
    }

    /**
     * Refreshes the rows and requests a re-layout; passing null keeps the previously written text.
     */
    public void setEductionModel(EductionModel eductionModel) {
        this.eductionModel = eductionModel;
        configEduData();
        requestLayout();
    }

    public PersonEduLayout(Context context) {
        super(context);
        initView();
    }

    public PersonEduLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonEduLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();

        setOrientation(VERTICAL);

        // With a null parent the XML root params are ignored, and addView supplies full width and
        // wrap-content height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_edu, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Passes the current eductionModel, possibly null, to the listener if one is set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPersonItemClick(eductionModel);
                }
            }
        });
    }

    private void configSubView(View view) {

        textView_schoolName = (SpannableTextView) view.findViewById(R.id.edu_schoolName);
        textView_major = (SpannableTextView) view.findViewById(R.id.edu_major);
        textView_startDate = (SpannableTextView) view.findViewById(R.id.edu_startDate);
        textView_endDate = (SpannableTextView) view.findViewById(R.id.edu_endDate);
        textView_eduLevel = (SpannableTextView) view.findViewById(R.id.edu_eduLevel);
        textView_degree = (SpannableTextView) view.findViewById(R.id.edu_degree);

        // Has no effect during construction, because eductionModel is still null.
        configEduData();
    }

    private void configEduData() {
        if (eductionModel == null) {
            return;
        }
        textView_schoolName.setContent(ContentUtil.getFilterContent(eductionModel.getSchoolName()));
        textView_major.setContent(ContentUtil.getFilterContent(eductionModel.getMajor()));
        // The start date is multiplied by 1000 in long arithmetic, so 1000 becomes 1000000. It is
        // then formatted by DateFormatUtil and passed through the same filter as the text fields.
        textView_startDate.setContent(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(1000L*eductionModel.getStartDate())));
        // The end date goes through the same scale, format and filter steps as the start date.
        textView_endDate.setContent(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(1000L*eductionModel.getEndDate())));
        textView_eduLevel.setContent(ContentUtil.getFilterContent(eductionModel.getEduLevelTxt()));
        textView_degree.setContent(ContentUtil.getFilterContent(eductionModel.getDegreeTxt()));
    }
}
