// Stand-in for EaseUI (com.hyphenate.easeui), not served by any registry here: EaseEmojiconMenu,
// a grid of the big expressions added to it.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class EaseEmojiconMenu extends GridView {
    private final List<EaseEmojicon> emojicons = new ArrayList<>();
    private EaseEmojiconMenuListener listener;

    /**
     * This listener has only the expression click; EaseUI's also has onDeleteImageClicked.
     */
    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public EaseEmojicon getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells show the emojicon's name as text; EaseUI's menu shows icon images in paged
            // grids with a tab per group.
            TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            view.setText(getItem(position).getName());
            return view;
        }
    };

    public EaseEmojiconMenu(Context context) {
        super(context);
        setNumColumns(6);
        int pad = EaseCommonUtils.dp(context, 8);
        setPadding(pad, pad, pad, pad);
        setVerticalSpacing(pad);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onExpressionClicked(emojicons.get(position));
                }
            }
        });
    }

    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        emojicons.addAll(group.getEmojiconList());
        adapter.notifyDataSetChanged();
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }
}
