/*
 * Builds a vertical list of key-value blocks from a JSON array string, one block per array
 * element. Labels and keys come from XML attributes in the constructor, and each call to
 * setJsonContent parses the array and inflates an item layout per element. The AutoTextViewLayout
 * inside each item receives the same labels and keys plus that element's JSON text. Empty content
 * and parse errors add nothing new.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.R;
import com.lidroid.xutils.util.LogUtils;

/**
 * 多个 TextView 显示key-value格式
 * <p>
 * <p>
 * 支持矿建多布局
 */
public class AutoMultiLayout extends LinearLayout
{

    private String jsonContent;

    /**
     * Rebuilds the child blocks straight away, so the labels read in the constructor must already
     * be in place.
     */
    public void setJsonContent(String jsonContent)
    {
        this.jsonContent = jsonContent;
        initAutoTextView();
        requestLayout();
    }

    private CharSequence[] labelStrings;

    private CharSequence[] keyStrings;

    public AutoMultiLayout(Context context)
    {
        this(context, null);
    }

    public AutoMultiLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoMultiLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Index 1 of the AutoMultiLayout styleable gives the label array and index 0 the key
        // array, and both stay null when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoMultiLayout, 0, 0);

        try {
            labelStrings = typedArray.getTextArray(1);
            keyStrings = typedArray.getTextArray(0);
        } finally {
            typedArray.recycle();
        }
        // Content is still null here, so this call only sets the vertical orientation and returns.
        initAutoTextView();
    }

    private void getAllContent()
    {

    }

    private void initAutoTextView()
    {
        setOrientation(LinearLayout.VERTICAL);
        // Returns before removeAllViews, so setting empty content keeps the blocks already shown.
        if (TextUtils.isEmpty(jsonContent)) return;
        removeAllViews();
        JSONArray jsonArray;
        try {
            // A string such as "[{...},{...}]" gives two objects and therefore two inflated
            // blocks, while a string that is not an array throws into the catch below.
            jsonArray = JSON.parseArray(jsonContent);
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    configAutoTextLayout(object);
                }
            }
        } catch (Exception e) {
            // On failure the old blocks have already been removed, so the layout keeps only the
            // blocks added before the error.
            String message = e.getMessage();
            LogUtils.e("AutoMultiLayout init error :" + (message == null ? "" : message));
        }
    }

    private void configAutoTextLayout(JSONObject object)
    {
        View mulParent = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_mult_item, null);
        AutoTextViewLayout autoBaseTextView = (AutoTextViewLayout) mulParent.findViewById(R.id.subview_autoTextView);
        // setLabelStrings rebuilds the row views at once, while setKeyStrings only stores its
        // array.
        autoBaseTextView.setLabelStrings(labelStrings);
        autoBaseTextView.setKeyStrings(keyStrings);
        // Each element is turned back into a JSON string, because the inner layout takes text
        // rather than a parsed object.
        autoBaseTextView.setJsonContent(object.toJSONString());
        addView(mulParent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
    }
}
