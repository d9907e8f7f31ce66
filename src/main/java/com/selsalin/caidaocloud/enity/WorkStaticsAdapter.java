/*
 * Binds a list of WorkStaticsItem to RecyclerView rows through BaseQuickAdapter, which calls
 * convert for each item it displays.
 */
package com.selsalin.caidaocloud.enity;

import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WorkStaticsAdapter extends BaseQuickAdapter<WorkStaticsItem,BaseViewHolder> {
    public WorkStaticsAdapter(int layoutResId, List<WorkStaticsItem> data) {
        super(layoutResId, data);
    }

    public WorkStaticsAdapter(List<WorkStaticsItem> data) {
        super(data);
    }

    /**
     * Uses layout_work_statics, which must contain the two views that convert looks up.
     */
    public WorkStaticsAdapter() {
        super(R.layout.layout_work_statics);
    }

    /**
     * Looks up the label and text views by id on every bind and copies the item's label and text
     * values into them.
     */
    @Override
    protected void convert(BaseViewHolder helper, WorkStaticsItem item) {
        TextView label= helper.getView(R.id.statics_item_label);
        TextView text= helper.getView(R.id.statics_item_text);
        label.setText(item.getLabel());
        text.setText(item.getText());
    }
}
