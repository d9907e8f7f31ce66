/*
 * Shows one changed field as a label with its old and new values, plus a divider below. The view
 * is inflated in the constructor and filled only when setModifyUpdateData is called.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ModifyItem;

public class ModifyUpdateLayout extends LinearLayout {

    private ModifyItem modifyItem;
    private TextView textView_label, textView_oldValue, textView_newValue;

    private View diverLine;

    public ModifyUpdateLayout(Context context) {
        this(context, null);
    }

    public ModifyUpdateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyUpdateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private View rootView;

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_update, null);
        textView_label = rootView.findViewById(R.id.modify_compare_label);
        textView_oldValue = rootView.findViewById(R.id.modify_compare_oldValue);
        textView_newValue = rootView.findViewById(R.id.modify_compare_newValue);
        diverLine = rootView.findViewById(R.id.modify_compare_diverLine);

        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null item changes nothing but still requests a layout pass. Null or empty values are
     * replaced by the common empty label; e.g. old "" and new "Beijing" shows the empty label,
     * then "Beijing".
     */
    public void setModifyUpdateData(ModifyItem item, boolean isLast) {
        if (item != null) {
            textView_label.setText(item.getLabel());
            textView_oldValue.setText(TextUtils.isEmpty(item.getOldValue()) ? getResources().getString(R.string.common_label_empty) : item.getOldValue());
            textView_newValue.setText(TextUtils.isEmpty(item.getNewValue()) ? getResources().getString(R.string.common_label_empty) : item.getNewValue());

            // isLast hides the divider with GONE, so the last row reserves no space for it.
            diverLine.setVisibility(isLast ? GONE : VISIBLE);
        }

        requestLayout();

    }
}
