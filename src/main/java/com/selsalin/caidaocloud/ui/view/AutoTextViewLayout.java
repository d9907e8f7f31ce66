/*
 * Lays out one text row per label, each ready to show "label：value" with the label coloured
 * differently from the value. The constructor reads labels, keys, colours and text size from XML
 * attributes and builds the rows, and setLabelStrings rebuilds them when labels are supplied in
 * code. JSON text set through setJsonContent is parsed lazily into mJsonObject when a value is
 * looked up by label. Each row is a SpannableTextView that joins label, a full-width colon and
 * content, then colours the label part.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.lidroid.xutils.util.LogUtils;

/**
 * 文本关于key-values的显示
 * <p>
 * keyValue 的布局形式显示
 * <p>
 * key-value
 */
public class AutoTextViewLayout extends LinearLayout
{

    private String jsonContent;

    /**
     * Only stores the text and asks for a redraw; the rows are not rebuilt here.
     */
    public void setJsonContent(String jsonContent)
    {
        this.jsonContent = jsonContent;
        invalidate();
    }

    /**
     * Full-width colon placed between a row's label and its value.
     */
    private static final String REX_STRING = "：";

    private CharSequence[] labelStrings;

    private CharSequence[] keyStrings;

    private int spannableColor;

    private int textColor;

    private float textSize;

    private int textPadding;

    private JSONObject mJsonObject;

    public void setKeyStrings(CharSequence[] keyStrings)
    {
        this.keyStrings = keyStrings;
    }

    public void setLabelStrings(CharSequence[] labelStrings)
    {
        this.labelStrings = labelStrings;
        initSpannableString();
        requestLayout();
    }

    public AutoTextViewLayout(Context context)
    {
        this(context, null);
    }

    public AutoTextViewLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoTextViewLayout);

        try {
            labelStrings = typedArray.getTextArray(1);
            keyStrings = typedArray.getTextArray(0);
            // Attribute indices: 1 labels, 0 keys, 2 label colour (default text_6f), 4 text colour
            // (default text_1f), 3 text size (default 0 px) and 5 padding.
            spannableColor = typedArray.getColor(2, context.getResources().getColor(R.color.text_6f));
            textColor = typedArray.getColor(4, context.getResources().getColor(R.color.text_1f));
            textSize = typedArray.getDimensionPixelSize(3, 0);
            textPadding = typedArray.getDimensionPixelSize(5, R.dimen.dp_2);
        } finally {
            typedArray.recycle();
        }

        initSpannableString();
    }


    private void initSpannableString()
    {
        // Views are removed before the null check, so a null label array leaves the layout empty
        // rather than keeping old rows.
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        if (labelStrings == null) return;
        for (int i = 0; i < labelStrings.length; i++) {
            SpannableTextView spannableTextView = getSpannableTextView(labelStrings[i].toString());
            addView(spannableTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
        }
    }

    private SpannableTextView getSpannableTextView(String mLabel)
    {
        SpannableTextView spannableTextView = new SpannableTextView(getContext());
        // Size is applied in raw pixels because the attribute was read with getDimensionPixelSize.
        spannableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Fixed 2 px of padding above and below each row, in pixels rather than dp.
        spannableTextView.setPadding(0, 2, 0, 2);
        spannableTextView.setTextColor(textColor);
        spannableTextView.setAllCaps(false);
        spannableTextView.setLabel(mLabel);
        return spannableTextView;
    }

    private String getContentByLabel(String label)
    {
        // Empty content gives "", while a missing key or a parse error gives null.
        if (TextUtils.isEmpty(jsonContent)) return "";
        String content = null;
        try {
            // Parsed only on first lookup and then reused from mJsonObject for every later label.
            if (mJsonObject == null) {
                mJsonObject = JSONObject.parseObject(jsonContent);
            }
            content = mJsonObject.getString(label);
        } catch (Exception e) {
            LogUtils.e("get value error : key -" + label);
        }

        return content;
    }

    private class SpannableTextView extends TextView
    {

        private String label;

        public void setLabel(String label)
        {
            this.label = label;
        }

        public SpannableTextView(Context context, String label)
        {
            super(context);
            this.label = label;
        }

        public SpannableTextView(Context context)
        {
            super(context);
        }

        public SpannableTextView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
        }

        public void setContent(String content)
        {
            // Label "Days" with content "5" gives "Days：5", and the span below colours characters
            // 0 to 3 with spannableColor while the colon and value keep textColor.
            String mContent = label + REX_STRING + content;
            SpannableStringBuilder builder = new SpannableStringBuilder(mContent);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(spannableColor);
            // The label must be set before this call, since label.length() bounds the coloured
            // span.
            builder.setSpan(foregroundColorSpan, 0, label.length(), 0);
            setText(builder);
        }
    }
}
