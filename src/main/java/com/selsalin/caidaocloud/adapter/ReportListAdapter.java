/*
 * Binds work-report entries to rows of a quick adapter from the chad library, showing avatar,
 * employee name, date and one label. The label's source is chosen by the two flags given at
 * construction: duration first, then the leave type name, and otherwise the shared type name that
 * updateTypeName can change.
 */
package com.selsalin.caidaocloud.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.WorkReportSubItem;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReportListAdapter extends BaseQuickAdapter<WorkReportSubItem, BaseViewHolder> {
    private boolean showDuration;
    private boolean showApplyStatus;
    private String typeName;
    private ImageLoader mImageLoader;

    public ReportListAdapter(int layoutResId, List<WorkReportSubItem> data) {
        super(layoutResId, data);
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    public ReportListAdapter(List<WorkReportSubItem> data) {
        super(data);
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    /**
     * Fixes only the layout; used by the flag constructors, which then set the flags and the image
     * loader.
     */
    private ReportListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 不显示加班时长
     *
     * @param showApplyStatus
     * @param typeName
     */
    public ReportListAdapter(Boolean showApplyStatus, String typeName) {
        // Chains with showDuration set to false, so rows show the leave type name or the type
        // name.
        this(showApplyStatus, false, typeName);
    }

    /**
     * 可能需要显示加班时长
     *
     * @param showApplyStatus
     * @param showDuration
     * @param typeName
     */
    public ReportListAdapter(Boolean showApplyStatus, Boolean showDuration, String typeName) {
        // The Boolean arguments unbox into primitive fields, so a null argument throws
        // NullPointerException.
        this(R.layout.item_recycler_my_report);
        this.showDuration = showDuration;
        this.showApplyStatus = showApplyStatus;
        this.typeName = typeName;
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    public void updateTypeName(String typeName) {
        // No refresh is requested, so the new name only shows on rows bound afterwards.
        this.typeName = typeName;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkReportSubItem item) {
        ImageView imageView = helper.getView(R.id.report_item_head_view);
        TextView empName = helper.getView(R.id.report_item_emp_name);
        TextView belongDate = helper.getView(R.id.report_item_belong_date);
        TextView label = helper.getView(R.id.report_item_label);

        mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + item.getPhotoUrl(), imageView);

        empName.setText(TextUtils.isEmpty(item.getEmpName()) ? "" : item.getEmpName());
        belongDate.setText(TextUtils.isEmpty(item.getBelongDate()) ? "" : item.getBelongDate());

        // When both flags are true, the duration wins over the leave type name.
        if (showDuration) {
            label.setText(TextUtils.isEmpty(item.getDuration()) ? "" : item.getDuration());
        } else if (showApplyStatus) {
            label.setText(TextUtils.isEmpty(item.getLeaveTypeName()) ? "" : item.getLeaveTypeName());
        } else {
            label.setText(typeName);
        }
    }


}
