/*
 * Fills list rows for a red-envelope detail list from the base adapter's data, one entry per row:
 * avatar, name, time, points earned and an optional best-luck badge. Whether the badge shows
 * depends on the isLuck flag, set by a constructor or by setIsLuck, and on comparing each entry's
 * points with every other entry in the list.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.integral.RedEvpDetailItem;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

public class RedEvpItemAdapter extends TBaseAdapter<RedEvpDetailItem> {

    private ImageLoader imageLoader;
    private boolean isLuck;

    public RedEvpItemAdapter(Context context, int layoutId, List data) {
        super(context, layoutId, data);
        imageLoader = ImageLoader.getInstance(context);
        isLuck = false;
    }

    public RedEvpItemAdapter(Context context, List data) {
        super(context, data);
        imageLoader = ImageLoader.getInstance(context);
        isLuck = false;
    }

    public RedEvpItemAdapter(Context context, boolean isLuck) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
        this.isLuck = isLuck;
    }

    /**
     * Redraws every row so the badge follows the new flag at once.
     */
    public void setIsLuck(boolean isLuck) {
        this.isLuck = isLuck;
        notifyDataSetChanged();
    }

    @Override
    public void doHandler(ViewHolder viewHolder, int position, View convertView, ViewGroup parent) {
        ImageView imageView_head = viewHolder.getView(R.id.redEvp_detail_item_head);
        TextView nameView = viewHolder.getView(R.id.redEvp_detail_item_name);
        TextView timeView = viewHolder.getView(R.id.redEvp_detail_item_time);
        TextView countView = viewHolder.getView(R.id.redEvp_detail_item_count);
        TextView isLuckView = viewHolder.getView(R.id.redEvp_detail_item_luck);
        RedEvpDetailItem mDetailItem = mListData.get(position);
        // With an empty photo path, null is passed to the loader instead of the base URL alone.
        if (!TextUtils.isEmpty(mDetailItem.getPhoto_url())) {
            imageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + mDetailItem.getPhoto_url(), imageView_head);
        } else {
            imageLoader.with(mContext).loadCircleImage(null, imageView_head);
        }

        nameView.setText(TextUtils.isEmpty(mDetailItem.getName()) ? "" : mDetailItem.getName());
        // The stored time is multiplied by 1000 as a long, treating it as seconds and giving
        // milliseconds for the formatter, e.g. 1,000 becomes 1,000,000.
        timeView.setText(DateFormatUtil.getCommonTimeFormatDate(mDetailItem.getC_time() * 1000L));
        countView.setText(mDetailItem.getIntegral() + mContext.getResources().getString(R.string.integral_label_title));
        isLuckView.setVisibility(judgeIsLuck(mDetailItem) ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断是否为手气最佳
     * 只有isLuck为true且积分最高时才显示
     *
     * @param mDetailItem
     * @return
     */
    private boolean judgeIsLuck(RedEvpDetailItem mDetailItem) {
        if (!isLuck) return false;
        // Scans the whole list for any entry with strictly more points, so ties all pass: with
        // points 5, 8 and 8, both rows with 8 show the badge. Each bind scans every entry.
        for (int i = 0; i < mListData.size(); i++) {
            RedEvpDetailItem redEvpDetailItem = mListData.get(i);
            if (mDetailItem.getIntegral() < redEvpDetailItem.getIntegral())
                return false;
        }
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_red_evp_detail;
    }

}
