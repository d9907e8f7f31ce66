/*
 * Shows one language entry as three rows and reports clicks with its LanguageModel. initView
 * inflates layout_person_language, binds the rows and sets a click handler. setLanguageModel
 * stores the model and fills the rows through ContentUtil.getFilterContent.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.LanguageModel;
import com.selsalin.caidaocloud.util.ContentUtil;

public class PersonLanguageLayout extends LinearLayout {

    private SpannableTextView textView_language, textView_lo, textView_rw;

    /**
     * This listener is raw-typed; while it is null, clicks do nothing.
     */
    private PersonItemClickListener listener;

    public void setPersonItemListener(PersonItemClickListener listener) {
        this.listener = listener;
    }

    private LanguageModel languageModel;

    public LanguageModel getLanguageModel() {
        return languageModel;
    }

    /**
     * Refreshes the three rows and requests a layout pass; a null model keeps the earlier text.
     */
    public void setLanguageModel(LanguageModel languageModel) {
        this.languageModel = languageModel;
        configLanguageData();
        requestLayout();
    }

    public PersonLanguageLayout(Context context) {
        super(context);
        initView();
    }

    public PersonLanguageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PersonLanguageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        removeAllViews();

        setOrientation(VERTICAL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_language, null);
        configSubView(view);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Passes languageModel as stored at click time, possibly null, to the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPersonItemClick(languageModel);
                }
            }
        });
    }

    private void configSubView(View view) {

        textView_language = (SpannableTextView) view.findViewById(R.id.language_name);
        // The field textView_lo is bound to the id language_io and shows getLoTxt().
        textView_lo = (SpannableTextView) view.findViewById(R.id.language_io);
        textView_rw = (SpannableTextView) view.findViewById(R.id.language_rw);

        // Skipped during construction, because languageModel is still null.
        configLanguageData();
    }

    private void configLanguageData() {
        if (languageModel == null) {
            return;
        }
        textView_language.setContent(ContentUtil.getFilterContent(languageModel.getLanguageTxt()));
        textView_lo.setContent(ContentUtil.getFilterContent(languageModel.getLoTxt()));
        textView_rw.setContent(ContentUtil.getFilterContent(languageModel.getRwTxt()));
    }
}
