/*
 * Binds each BonusPerson to one row layout that holds two alternative sections: a public one with
 * index and name, and another that also shows a count. The isPublic flag chosen at construction
 * decides which section is visible. Only the row at adapter position 0 shows the visible section's
 * header, so a list renders one heading above its rows.
 */
package com.selsalin.caidaocloud.ui.activity.bonus.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.BonusPerson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AssistantAdapter extends BaseQuickAdapter<BonusPerson, BaseViewHolder> {

    /**
     * Set only by the boolean constructor; the other constructors leave it false, so their rows
     * use the non-public section.
     */
    private boolean isPublic;

    public AssistantAdapter(int layoutResId, List<BonusPerson> data) {
        super(layoutResId, data);
    }

    public AssistantAdapter(List<BonusPerson> data) {
        super(data);
    }

    public AssistantAdapter(int layoutResId) {
        super(layoutResId);
    }

    public AssistantAdapter(boolean isPublic) {
        this(R.layout.layout_bonus_assisant_item);
        this.isPublic = isPublic;
    }

    @Override
    protected void convert(BaseViewHolder helper, BonusPerson item) {
        View publicLayout = helper.getView(R.id.assistant_public_layout);
        View publicHeadLayout = helper.getView(R.id.assistant_public_head_layout);
        View othersLayout = helper.getView(R.id.assistant_layout);
        View othersHeadLayout = helper.getView(R.id.assistant_head_layout);

        if (isPublic) {

            publicLayout.setVisibility(View.VISIBLE);
            othersLayout.setVisibility(View.GONE);

            // Set on every bind, not just at position 0, because a recycled row that once showed
            // the header must hide it again.
            publicHeadLayout.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

            TextView mIndex = helper.getView(R.id.assistant_public_order);
            TextView mUserName = helper.getView(R.id.assistant_public_user_name);

            mIndex.setText(String.valueOf(item.getIndex()));
            // TextUtils.isEmpty also covers null, so a missing name shows as blank.
            mUserName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
        } else {
            publicLayout.setVisibility(View.GONE);
            othersLayout.setVisibility(View.VISIBLE);

            othersHeadLayout.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

            TextView mIndex = helper.getView(R.id.assistant_order);
            TextView mCount = helper.getView(R.id.assistant_count);
            TextView mUserName = helper.getView(R.id.assistant_user_name);

            mIndex.setText(String.valueOf(item.getIndex()));
            mUserName.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            // stripTrailingZeros then toPlainString drops decimal padding without exponent form:
            // 12.500 shows as 12.5, and 100.00 shows as 100.
            mCount.setText(String.format("%s", item.getSjyj().stripTrailingZeros().toPlainString()));
        }

    }
}
