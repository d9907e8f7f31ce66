/*
 * Shows one added or deleted record as a titled block with one label-and-value row per field.
 * setModifyData stores the mode in currentType, sets the title from it and rebuilds the rows.
 * TYPE_ADD rows take each item's new value and TYPE_DELETE rows its old value.
 */
package com.selsalin.caidaocloud.ui.view.person;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ModifyItem;

import java.util.List;

public class ModifyAddLayout extends LinearLayout {

    /**
     * Mode values for setModifyData; the title check in configModifyContent only accepts values
     * from TYPE_ADD to TYPE_DELETE.
     */
    public final static int TYPE_ADD = 1;
    public final static int TYPE_DELETE = 2;

    private View rootView;
    private int currentType;

    private LinearLayout modify_content;
    private TextView textView_title;

    public ModifyAddLayout(Context context) {
        this(context, null);
    }

    public ModifyAddLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModifyAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added with explicit
        // MATCH_PARENT/WRAP_CONTENT params, because the root's own layout params are not applied
        // when there is no parent.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_modify_add, null);

        textView_title = rootView.findViewById(R.id.modify_compare_add_title);
        modify_content = rootView.findViewById(R.id.modify_compare_add_content);

        // At construction currentType is still 0, so the range check fails and the title keeps the
        // text the layout itself sets.
        configModifyContent();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    private void configModifyContent() {
        String title = "";
        // A type outside 1..2 skips setText, so the previous title stays.
        if (currentType >= TYPE_ADD && currentType <= TYPE_DELETE) {
            if (currentType == TYPE_ADD) {
                title = getResources().getString(R.string.person_label_add_origin);
            } else if (currentType == TYPE_DELETE) {
                title = getResources().getString(R.string.person_label_delete_origin);
            }
            textView_title.setText(title);
        }

    }

    public void setModifyData(List<ModifyItem> modifyItemList, int type) {
        currentType = type;
        configModifyContent();
        // Old rows are cleared so that a repeated call replaces the list instead of appending to
        // it.
        modify_content.removeAllViews();
        for (int i = 0; i < modifyItemList.size(); i++) {
            ModifyItem item = modifyItemList.get(i);
            SpannableTextView textView = new SpannableTextView(getContext(), true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            // With a type other than the two constants, each row is still added but setContent is
            // never called on it.
            if (currentType == TYPE_ADD) {
                // TextUtils.isEmpty is true for null as well as "", so a missing value is shown as
                // an empty string.
                textView.setContent(item.getLabel(), TextUtils.isEmpty(item.getNewValue()) ? "" : item.getNewValue());
            } else if (currentType == TYPE_DELETE) {
                textView.setContent(item.getLabel(), TextUtils.isEmpty(item.getOldValue()) ? "" : item.getOldValue());
            }
            modify_content.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
