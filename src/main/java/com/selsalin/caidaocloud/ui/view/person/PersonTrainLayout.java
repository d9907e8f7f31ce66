/*
 * Displays one training record (agency, class name, start and end dates, certificate) from
 * layout_person_train, and passes taps on the whole view to a PersonItemClickListener with the
 * current TrainModel. The constructors inflate the layout and bind the text views first.
 * setTrainModel then fills the views and requests a new layout.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.TrainModel;
import com.selsalin.caidaocloud.util.ContentUtil;
import com.selsalin.caidaocloud.util.DateFormatUtil;

public class PersonTrainLayout extends LinearLayout {

    private SpannableTextView textView_trainingAgency;
    private SpannableTextView textView_className;
    private SpannableTextView textView_startDate;
    private SpannableTextView textView_endDate;
    private SpannableTextView textView_certificatation;

    private TrainModel trainModel;
    /**
     * Raw type, so any PersonItemClickListener can be set; it receives the model held when the tap
     * happens, which is null if setTrainModel was never called.
     */
    private PersonItemClickListener listener;

    public void setPersonItemListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    public TrainModel getTrainModel() {
        return trainModel;
    }

    public void setTrainModel(TrainModel trainModel) {
        this.trainModel = trainModel;
        // Runs after the field is assigned, so the views show the new model; passing null leaves
        // the earlier text in place.
        configEduData();
        requestLayout();
    }

    public PersonTrainLayout(Context context) {
        super(context);
        initView();
    }

    public PersonTrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonTrainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_train, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Registered once here, but the listener field is read on each tap, so
        // setPersonItemListener can be called after construction.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPersonItemClick(trainModel);
                }
            }
        });
    }

    private void configSubView(View view) {
        textView_trainingAgency = view.findViewById(R.id.train_trainingAgency);
        textView_className = view.findViewById(R.id.train_className);
        textView_startDate = view.findViewById(R.id.train_startDate);
        textView_endDate = view.findViewById(R.id.train_endDate);
        textView_certificatation = view.findViewById(R.id.train_certificatation);
        // During construction trainModel is still null, so this returns without touching the
        // views.
        configEduData();
    }

    private void configEduData() {
        if (trainModel == null) return;
        textView_trainingAgency.setContent(ContentUtil.getFilterContent(trainModel.getTrainingAgency()));
        textView_className.setContent(ContentUtil.getFilterContent(trainModel.getClassName()));
        // Multiplying by 1000L keeps the product in long arithmetic, so an int-sized value such as
        // 1,600,000,000 becomes 1,600,000,000,000 without overflow before formatting.
        textView_startDate.setContent(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(trainModel.getStartDate() * 1000L)));
        textView_endDate.setContent(ContentUtil.getFilterContent(DateFormatUtil.getCommonTimeFormatDate(trainModel.getEndDate() * 1000L)));
        textView_certificatation.setContent(ContentUtil.getFilterContent(trainModel.getCertificatation()));
    }
}
