/*
 * Lists one day's field check-in records, showing the time, address and remark of each, with a
 * horizontal strip of photos. Each row view gets its own nested RecyclerView and
 * ApprovalAttachAdapter the first time it is bound. Later binds of that row view reuse them and
 * only replace the photo list.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.FieldSignModel;
import com.selsalin.caidaocloud.util.DateUtil;

/**
 * 某天的外勤记录：时间、地点、备注和照片
 */
public class FieldSignAdapter extends BaseQuickAdapter<FieldSignModel, BaseViewHolder> {

    /**
     * Kept for building the nested layout manager and the attachment adapter inside convert.
     */
    private final Context mContext;

    public FieldSignAdapter(Context context) {
        super(R.layout.item_field_sign_record);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FieldSignModel item) {
        // regDateTime is multiplied by 1000, so it is taken as seconds and converted to
        // milliseconds: 60 becomes 60000. The L suffix keeps the multiplication in long
        // arithmetic.
        helper.setText(R.id.field_sign_record_time, DateUtil.timeStampToMinute(item.getRegDateTime() * 1000L));
        helper.setText(R.id.field_sign_record_address, item.getAddress());
        helper.setText(R.id.field_sign_record_remark, item.getOwRmk());
        RecyclerView files = helper.getView(R.id.field_sign_record_files);
        // A missing adapter means this row view has never been bound, so the layout manager and
        // adapter are created once here and reused when the view is recycled.
        if (files.getAdapter() == null) {
            files.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            files.setAdapter(new ApprovalAttachAdapter(mContext));
        }
        // 没有照片时picList为空串，getPaths会给出一个空路径，此时不显示
        ((ApprovalAttachAdapter) files.getAdapter()).updateList(TextUtils.isEmpty(item.getPicList()) ? null : item.getPaths());
    }
}
