/*
 * Binds points record rows showing a round avatar, a name, a formatted time, and the amount
 * followed by the points label. doHandler reads the entity at the row position and loads the
 * avatar through the image loader fetched once in each constructor.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.integral.MyIntegralRecord;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.DateFormatUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

public class MyIntegralRecordAdapter extends TBaseAdapter<MyIntegralRecord> {

    private ImageLoader imageLoader;

    public MyIntegralRecordAdapter(Context context, int layoutId, List mListData) {
        super(context, layoutId, mListData);
        imageLoader = ImageLoader.getInstance(context);
    }

    public MyIntegralRecordAdapter(Context context, List mListData) {
        super(context, mListData);
        imageLoader = ImageLoader.getInstance(context);
    }

    public MyIntegralRecordAdapter(Context context) {
        super(context);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ImageView head= (ImageView) holder.getView(R.id.integral_record_item_head);
        TextView name= (TextView) holder.getView(R.id.integral_record_item_name);
        TextView time= (TextView) holder.getView(R.id.integral_record_item_time);
        TextView count= (TextView) holder.getView(R.id.integral_record_item_count);
        MyIntegralRecord entity = mListData.get(position);
        // A non-empty photo path is loaded from the base URL; otherwise the loader is still
        // called, with null, so every row issues a load for its avatar view.
        if(!TextUtils.isEmpty(entity.getPhoto_url())){
            imageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL+entity.getPhoto_url(),head);
        }else{
            imageLoader.with(mContext).loadCircleImage(null,head);
        }
        // An empty name falls back to the record's note.
        name.setText(TextUtils.isEmpty(entity.getName()) ? entity.getNote() : entity.getName());
        // Seconds multiplied by 1000L give milliseconds in long arithmetic.
        time.setText(DateFormatUtil.getCommonTimeFormatDate(entity.getC_time() * 1000L));
        // An amount of 50 shows as "50" followed directly by the points label text, with no space.
        count.setText(entity.getIntegral() +mContext.getResources().getString(R.string.integral_label_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_integral_record;
    }
}
