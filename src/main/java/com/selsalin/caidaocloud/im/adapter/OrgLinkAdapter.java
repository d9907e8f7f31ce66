/*
 * Shows a list of OrgLinkModel entries as rows with each entry's name. The row layout comes from
 * the base adapter, and doHandler fills one row. Only the last row is set apart.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.TBaseAdapter;
import com.selsalin.caidaocloud.adapter.ViewHolder;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;

import java.util.List;

public class OrgLinkAdapter extends TBaseAdapter<OrgLinkModel> {

    public OrgLinkAdapter(Context context, List<OrgLinkModel> datas) {
        super(context, R.layout.item_fragment_im_findfriend_orglink, datas);
    }

    @Override
    public void doHandler(ViewHolder viewHolder, final int position, View convertView, ViewGroup parent) {
        OrgLinkModel data = getItem(position);
        TextView contentStr = (TextView) viewHolder.getView(R.id.im_orglink_name);
        TextView arrowImg = (TextView) viewHolder.getView(R.id.im_orglink_arrow);
        contentStr.setText(data.getOrgname());
        // The last position is found through getCount(), so the row set apart follows whatever
        // list the adapter holds. For four items, row 3 hides its arrow and uses text_6f, while
        // rows 0 to 2 show the arrow in the theme colour.
        arrowImg.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        contentStr.setTextColor(position == getCount() - 1 ? mContext.getResources().getColor(R.color.text_6f) : mContext.getResources().getColor(R.color.app_theme));
    }
}
