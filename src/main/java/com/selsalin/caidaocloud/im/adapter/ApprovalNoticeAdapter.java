/*
 * Binds each ApprovalMessageModel to one row of the quick adapter: the title or a fallback, the
 * content, a formatted time, and a click on the whole row forwarded to an optional listener.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalMessageModel;
import com.selsalin.caidaocloud.util.DateUtil;

/**
 * 审批通知列表：标题(无标题时为功能名)、内容和时间，点击整行回调
 */
public class ApprovalNoticeAdapter extends BaseQuickAdapter<ApprovalMessageModel, BaseViewHolder> {

    public interface OnNoticeItemClickListener {
        void onNoticeItemClick(ApprovalMessageModel model);
    }

    private OnNoticeItemClickListener noticeItemClickListener;

    public ApprovalNoticeAdapter(Context context) {
        super(R.layout.item_fragment_notice_notice_v2);
    }

    public void setOnNoticeItemClickListener(OnNoticeItemClickListener listener) {
        this.noticeItemClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalMessageModel item) {
        // TextUtils.isEmpty treats null and "" alike, so a title of either kind shows getFuncName
        // instead.
        helper.setText(R.id.common_notice_title, TextUtils.isEmpty(item.getTitle()) ? item.getFuncName() : item.getTitle());
        helper.setText(R.id.common_notice_content, item.getContent());
        // timeStamp为毫秒
        helper.setText(R.id.common_notice_time, DateUtil.ctToFormatYear(item.getTimeStamp()));
        // The handler is set again on every bind and captures the item of that bind, so a recycled
        // row reports the item it now shows. The listener is read at click time, so one set after
        // binding still takes effect.
        helper.getView(R.id.common_notice_layout).setOnClickListener(v -> {
            if (noticeItemClickListener != null) {
                noticeItemClickListener.onNoticeItemClick(item);
            }
        });
    }
}
