// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseChatExtendMenu,
// the row of "more" items (picture, camera, location, ...) under the chat input.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseChatExtendMenu extends LinearLayout {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * Only a Context constructor exists, so unlike EaseUI's widget this menu cannot be declared in
     * a layout XML file and has to be built in code.
     */
    public EaseChatExtendMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = EaseCommonUtils.dp(context, 12);
        setPadding(pad, pad, pad, pad);
    }

    public void registerMenuItem(int nameRes, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        int size = EaseCommonUtils.dp(context, 48);
        item.addView(icon, new LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setText(nameRes);
        item.addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemId, v);
            }
        });
        // Each item takes an equal share of one horizontal row, with no wrapping or paging, unlike
        // EaseUI's grid of columns.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
