/*
 * A horizontal LinearLayout that rebuilds its children on each setMemberViewData call. It adds one
 * vertical cell per member, up to MAX_COUNT, each with a round head image above a single-line
 * name. The cells share the row width equally, and each head comes from ImageLoader or a default
 * drawable.
 */
package com.selsalin.caidaocloud.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.model.IMMemberModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

/**
 * 群详情中的成员预览：一行最多显示MAX_COUNT个成员的头像和姓名
 */
public class IMGroupMemberLayout extends LinearLayout {

    private static final int MAX_COUNT = 5;

    public IMGroupMemberLayout(Context context) {
        this(context, null);
    }

    public IMGroupMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 替换显示的成员，null或空列表时不显示
     */
    public void setMemberViewData(List<IMMemberModel> members) {
        // Clearing first makes each call a full replace, so calling it twice does not double the
        // cells.
        removeAllViews();
        if (members == null) {
            return;
        }
        // This is 40dp in pixels: at a density of 2.0 it is 80px, which gives 20px of padding
        // above and below from size / 4.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i < members.size() && i < MAX_COUNT; i++) {
            IMMemberModel member = members.get(i);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(0, size / 4, 0, size / 4);
            ImageView head = new ImageView(getContext());
            cell.addView(head, new LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setSingleLine(true);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setText(member.getEmpName());
            cell.addView(name);
            // Width 0 with weight 1 splits the row equally among the cells present: three members
            // take a third each, and six members still show only five cells.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            String path = member.getPhotoUrl();
            if (TextUtils.isEmpty(path)) {
                head.setImageResource(R.drawable.df_round_head);
            } else {
                // Paths that start with "http", https included, are used as they are. Any other
                // path is treated as relative and prefixed with BASE_URL, so "/a.png" becomes
                // BASE_URL + "/a.png".
                ImageLoader.getInstance(getContext()).with(getContext())
                        .loadCircleImage(path.startsWith("http") ? path : RetrofitManager.BASE_URL + path, head);
            }
        }
    }
}
