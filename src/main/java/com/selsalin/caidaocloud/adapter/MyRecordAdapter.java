/*
 * Shows personal-information change records as a year-grouped timeline in a RecyclerView. Each row
 * shows the year, month and day, the change type name and the remark. crttime is read as seconds
 * and multiplied by 1000 before formatting. A year header appears on the first row and on any row
 * whose formatted year differs from the row before it. The top connector line is hidden on the
 * first row and the bottom connector on the last, so the timeline has no loose ends.
 */
package com.selsalin.caidaocloud.adapter;

import android.view.View;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.RecordItemModel;
import com.selsalin.caidaocloud.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 个人信息修改历史记录adapter
 */

public class MyRecordAdapter extends BaseQuickAdapter<RecordItemModel, MyRecordAdapter.RecordHolder> {

    public MyRecordAdapter(int layoutResId, List<RecordItemModel> data) {
        super(layoutResId, data);
    }

    public MyRecordAdapter(List<RecordItemModel> data) {
        super(data);
    }

    public MyRecordAdapter() {
        super(R.layout.item_recycler_my_record);
    }

    @Override
    protected void convert(RecordHolder helper, RecordItemModel item) {
        // The adapter position serves both as the index into getData() for the neighbour lookup
        // and for the first-row and last-row checks.
        int position = helper.getAdapterPosition();

        // The 1000L literal forces long arithmetic, so second counts such as 1,600,000,000 become
        // 1,600,000,000,000 ms without int overflow.
        helper.mTextViewYear.setText(DateUtil.getFormatYear(item.getCrttime() * 1000L));
        helper.mTextViewTime.setText(DateUtil.getFormatMonthAndDay(item.getCrttime() * 1000L));
        helper.mTextViewTitle.setText(item.getChangeTypeName());
        helper.mTextViewContent.setText(item.getRmk());

        // Example: rows dated 2021, 2021, 2020 show the header at positions 0 and 2 and hide it at
        // position 1.
        helper.mViewTopLayout.setVisibility(position == 0 || isVisibleTop(position) ? View.VISIBLE : View.GONE);
        helper.mViewTopLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        helper.mViewBottomLine.setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns false only when the previous row's formatted year equals this row's; position 0 and
     * out-of-range positions fall through to true.
     */
    private boolean isVisibleTop(int position) {
        if (position > 0 && position < getData().size()) {
            RecordItemModel lastRecord = getData().get(position - 1);
            RecordItemModel nowRecord = getData().get(position);
            if (DateUtil.getFormatYear(lastRecord.getCrttime() * 1000L)
                    .equals(DateUtil.getFormatYear(nowRecord.getCrttime() * 1000L))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the seven row views by id once per inflated row, so convert only sets their text
     * and visibility.
     */
    class RecordHolder extends BaseViewHolder {

        TextView mTextViewYear;
        TextView mTextViewTime;
        TextView mTextViewTitle;
        TextView mTextViewContent;
        View mViewTopLayout;
        View mViewTopLine;
        View mViewBottomLine;

        public RecordHolder(View view) {
            super(view);
            mTextViewYear = view.findViewById(R.id.my_record_item_year);
            mTextViewTime = view.findViewById(R.id.my_record_item_time);
            mTextViewTitle = view.findViewById(R.id.my_record_item_title);
            mTextViewContent = view.findViewById(R.id.my_record_item_content);
            mViewTopLayout = view.findViewById(R.id.my_record_item_top_layout);
            mViewTopLine = view.findViewById(R.id.my_record_item_top_line);
            mViewBottomLine = view.findViewById(R.id.my_record_item_bottom_line);
        }
    }

}
