/*
 * Builds a drop-down popup with one tappable row per integral origin, showing each origin's short
 * name. All rows are created up front inside a ScrollView, so a long list scrolls. A tap reports
 * the row's index to the optional listener and then dismisses the popup, which can be shown again
 * with the same rows.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsalin.caidaocloud.enity.integral.IntegralOrigin;

import java.util.List;

/**
 * 积分来源下拉菜单：列出各来源简称，点击回调其序号
 */
public class DropIntegralWindow {

    private PopupWindow mPopupWindow;
    private ItemClickListener listener;

    public DropIntegralWindow(Context context, List<IntegralOrigin> originList) {
        // Sizes below are dp times density: at density 3, the 44 dp row height becomes 132 px and
        // the 16 dp padding becomes 48 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // A null list leaves the popup empty instead of failing.
        if (originList != null) {
            for (int i = 0; i < originList.size(); i++) {
                // Copied into a final local so each click lambda reports its own index.
                final int position = i;
                TextView item = new TextView(context);
                item.setText(originList.get(i).getShortname());
                item.setTextColor(Color.parseColor("#333333"));
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
                item.setMinWidth((int) (140 * density));
                item.setOnClickListener(v -> {
                    // The listener is read at tap time, so it may be set after construction or
                    // left null.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    // mPopupWindow is assigned at the end of the constructor, which finishes
                    // before any tap can reach this lambda.
                    mPopupWindow.dismiss();
                });
                content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
            }
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        mPopupWindow = new PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setElevation(8 * density);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 在 anchor 下方靠右弹出
     */
    public void showAtLocation(View anchor) {
        // The guard stops a second showAsDropDown on a window that is already open, and
        // Gravity.END aligns the popup's right edge with the anchor's right edge.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }
}
