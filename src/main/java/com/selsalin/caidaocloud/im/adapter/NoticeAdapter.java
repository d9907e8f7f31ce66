/*
 * Binds user notices into BaseQuickAdapter rows, showing title, description and a formatted time.
 * A tap on the content layout passes the notice to an OnItemClickListener. Any exception while
 * binding a row is printed and the rest of that row's binding is skipped, so one bad notice does
 * not stop the list.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.UserNoticeModel;
import com.selsalin.caidaocloud.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NoticeAdapter extends BaseQuickAdapter<UserNoticeModel, NoticeAdapter.ViewHolder> {

    private Context mContext;

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public NoticeAdapter(int layoutResId, List<UserNoticeModel> data) {
        super(layoutResId, data);
    }

    public NoticeAdapter(List<UserNoticeModel> data) {
        super(data);
    }

    public NoticeAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Only this constructor sets mContext and picks the default notice row layout; the other
     * constructors leave mContext null.
     */
    public NoticeAdapter(Context context) {
        this(R.layout.item_fragment_notice_notice_v2);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder mViewHolder, UserNoticeModel model) {
        try {
            String content = model.getDescription();
            // TextUtils.isEmpty also covers null, so missing text shows as empty rather than as
            // the word null.
            mViewHolder.tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
            String title = model.getTitle();
            mViewHolder.tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
            mViewHolder.tvTime.setText(DateUtil.ctToFormatYear(model.getTime()));
            // The lambda captures this row's model and each bind replaces the listener, so
            // recycled rows report the notice they currently show.
            mViewHolder.contentLayout.setOnClickListener(v -> {
               if (mItemClickListener != null) {
                   mItemClickListener.onItemClick(model);
               }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row views once per holder, and convert reads these fields directly.
     */
    static class ViewHolder extends BaseViewHolder {
        TextView tvTitle, tvTime, tvContent;
        View contentLayout;

        public ViewHolder(View inflate) {
            super(inflate);
            tvTitle = inflate.findViewById(R.id.common_notice_title);
            tvTime = inflate.findViewById(R.id.common_notice_time);
            tvContent = inflate.findViewById(R.id.common_notice_content);
            contentLayout = inflate.findViewById(R.id.common_notice_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(UserNoticeModel m);
    }
}
