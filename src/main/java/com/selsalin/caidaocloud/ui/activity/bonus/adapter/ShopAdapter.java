/*
 * Binds each BonusShop to a row layout with two alternative sections: a public one showing index
 * and shop name, and another that also shows a count. The isPublic flag set by the boolean
 * constructor selects the section. Only the row at adapter position 0 shows that section's header.
 */
package com.selsalin.caidaocloud.ui.activity.bonus.adapter;

import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.BonusShop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopAdapter extends BaseQuickAdapter<BonusShop, BaseViewHolder> {

    /**
     * Only the boolean constructor sets this; every other constructor leaves it false.
     */
    private boolean isPublic;

    public ShopAdapter(int layoutResId, List<BonusShop> data) {
        super(layoutResId, data);
    }

    public ShopAdapter(List<BonusShop> data) {
        super(data);
    }

    public ShopAdapter(int layoutResId) {
        super(layoutResId);
    }

    public ShopAdapter(boolean isPublic) {
        this(R.layout.layout_bonus_shop_item);
        this.isPublic = isPublic;
    }

    @Override
    protected void convert(BaseViewHolder helper, BonusShop item) {

        View publicLayout = helper.getView(R.id.shop_public_layout);
        View publicHeadLayout = helper.getView(R.id.shop_public_head_layout);
        View otherLayout = helper.getView(R.id.shop_layout);
        View otherHeadLayout = helper.getView(R.id.shop_head_layout);

        if (isPublic) {

            publicLayout.setVisibility(View.VISIBLE);
            otherLayout.setVisibility(View.GONE);

            publicHeadLayout.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

            TextView mIndex = helper.getView(R.id.shop_public_order);
            TextView mShopName = helper.getView(R.id.shop_public_name);

            mIndex.setText(String.valueOf(item.getIndex()));
            mShopName.setText(item.getName());

        } else {
            publicLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);

            // Reset on each bind so a recycled row that held the header at position 0 hides it
            // elsewhere.
            otherHeadLayout.setVisibility(helper.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);

            TextView mIndex = helper.getView(R.id.shop_order);
            TextView mShopName = helper.getView(R.id.shop_name);
            TextView mCount = helper.getView(R.id.shop_count);

            mIndex.setText(String.valueOf(item.getIndex()));
            mShopName.setText(item.getName());
            // The count comes from getYjyj, trimmed so that 45.00 shows as 45 and 3.10 as 3.1,
            // with no exponent form.
            mCount.setText(String.format("%s", item.getYjyj().stripTrailingZeros().toPlainString()));
        }

    }
}
