/*
 * ListView adapter listing the people who liked a policy item. Each row shows a circular avatar
 * loaded from BASE_URL plus the photo path, with the name, department and position. Every
 * constructor obtains the ImageLoader from the given context, and doHandler reads the row's
 * PolicyPointPerson from mListData at the position.
 */
package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.policy.PolicyPointPerson;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

/**
 * 点赞列表
 */


public class PointListAdapter extends TBaseAdapter<PolicyPointPerson> {
    /**
     * Obtained through ImageLoader.getInstance in each constructor and used by doHandler for every
     * row.
     */
    private ImageLoader mImageLoader;
    /**
     * Constructor
     *
     * @param context the current context
     * @param layoutId
     * @param data
     */

    public PointListAdapter(Context context, int layoutId, List<PolicyPointPerson> data) {
        super(context, layoutId, data);
        mImageLoader = ImageLoader.getInstance(context);
    }

    public PointListAdapter(Context context, List<PolicyPointPerson> list) {
        super(context, list);
        mImageLoader = ImageLoader.getInstance(context);
    }

    public PointListAdapter(Context context) {
        super(context);
        mImageLoader = ImageLoader.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_listview_policy_point_like;
    }

    @Override
    public void doHandler(ViewHolder holder, int position,View convertView, final ViewGroup parent) {
        ImageView mIconImage = (ImageView)holder.getView(R.id.policy_point_headView);
        TextView mName = (TextView)holder.getView(R.id.policy_point_name);
        TextView mOrigin = (TextView)holder.getView(R.id.policy_point_originName);
        TextView mPost = (TextView)holder.getView(R.id.policy_point_position);
        final PolicyPointPerson data = mListData.get(position);
        // The photo value is appended to BASE_URL, so it is treated as a path relative to the
        // server base.
        mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL+ data.getPhoto(),mIconImage);
        mName.setText(data.getEmp_name());
        mOrigin.setText(data.getDepartment());
        mPost.setText(data.getPositon());

    }

}
