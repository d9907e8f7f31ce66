/*
 * Shows a fixed two-row filter popup below an anchor view. Row 0 holds the approved label and row
 * 1 the rejected label, both from string resources. Tapping a row passes its index to the optional
 * listener and then dismisses the popup.
 */
package com.selsalin.caidaocloud.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;

/**
 * 我的申请-已完成页的筛选菜单：0 已通过，1 已拒绝
 */
public class DropPopWindow {

    private PopupWindow mPopupWindow;
    private ItemClickListener listener;

    public DropPopWindow(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The array order sets the indexes the listener receives, so reordering it changes what 0
        // and 1 mean to callers.
        String[] labels = new String[]{context.getString(R.string.apply_label_status_agree),
                context.getString(R.string.apply_label_status_reject)};
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(labels[i]);
            item.setTextColor(Color.parseColor("#333333"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            // Rows are at least 120 dp wide and 44 dp tall, and the popup wraps its content, so a
            // long label widens the whole popup.
            item.setMinWidth((int) (120 * density));
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
                // mPopupWindow is assigned after the loop but before any tap can arrive, so it is
                // set here.
                mPopupWindow.dismiss();
            });
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        }
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setElevation(8 * density);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        // Repeated taps on the anchor do not reopen an open window; with no gravity given, the
        // popup lines up with the anchor's start edge.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
