// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseTitleBar,
// a back button, a title and an optional right button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseTitleBar extends LinearLayout {
    private final ImageView leftImage;
    private final TextView titleView;
    private final ImageView rightImage;

    /**
     * With only a Context constructor this bar, unlike EaseUI's, cannot be placed in a layout XML
     * file. Its title and icons come only from these setters, not from XML attributes.
     */
    public EaseTitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.ease_title_bar));
        int size = EaseCommonUtils.dp(context, 48);
        int pad = EaseCommonUtils.dp(context, 12);
        leftImage = new ImageView(context);
        leftImage.setImageResource(R.drawable.ease_ic_back);
        leftImage.setPadding(pad, pad, pad, pad);
        addView(leftImage, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, size, 1));
        rightImage = new ImageView(context);
        rightImage.setPadding(pad, pad, pad, pad);
        rightImage.setVisibility(INVISIBLE);
        addView(rightImage, new LayoutParams(size, size));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutVisibility(boolean visible) {
        leftImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(boolean visible) {
        rightImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
