/*
 * Binds a row of organization links laid out as a path: each item shows a name and an arrow, and a
 * tap reports that item's org id to the listener set through setOnOrgClickListener. The first
 * position always shows the all-company label instead of its own name. The last position is drawn
 * grey, has no arrow and ignores taps.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrgHeadAdapter extends BaseQuickAdapter<OrgLinkModel, BaseViewHolder> {

    private OrgClickListener mListener;

    public OrgHeadAdapter(int layoutResId, List<OrgLinkModel> data) {
        super(layoutResId, data);
    }

    public OrgHeadAdapter(List<OrgLinkModel> data) {
        super(data);
    }

    public OrgHeadAdapter(int layoutResId) {
        super(layoutResId);
    }

    public OrgHeadAdapter() {
        this(R.layout.item_recycler_view_org_head);
    }

    /**
     * Package-private. When no listener is set, taps are dropped.
     */
    void setOnOrgClickListener(OrgClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrgLinkModel item) {
        // The position is captured at bind time, so the click handler compares this stored value
        // with the list size as it stands when the tap happens.
        final int pos = helper.getAdapterPosition();
        TextView head = helper.getView(R.id.org_head_name);
        ImageView image = helper.getView(R.id.org_head_arrow);
        head.setText(pos == 0 ? mContext.getResources().getString(R.string.team_label_all_company) : item.getOrgname());
        head.setTextColor(pos != mData.size() - 1 ? mContext.getResources().getColor(R.color.app_theme)
                : mContext.getResources().getColor(R.color.text_99));

        image.setVisibility(pos != mData.size() - 1 ? View.VISIBLE : View.GONE);

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != mData.size()-1 && mListener != null){
                    mListener.onOrgClick(String.valueOf(item.getOrgid()));
                }
            }
        });
    }

    public interface OrgClickListener {
        void onOrgClick(String orgId);
    }
}
