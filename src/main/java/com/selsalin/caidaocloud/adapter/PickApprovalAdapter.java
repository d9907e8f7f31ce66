/*
 * RecyclerView list of approver candidates with single-choice selection. pickPos holds the
 * selected adapter position, with -1 meaning none. notifyItemPicked updates pickPos and refreshes
 * only the affected rows. convert marks a row's status icon selected when its position equals
 * pickPos, and loads the avatar as a circle from BASE_URL plus the photo path. Only the no-arg
 * constructor initialises mImageOptions and mImageLoader, which convert reads.
 */
package com.selsalin.caidaocloud.adapter;

import android.widget.ImageView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.enity.ApprovalUser;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PickApprovalAdapter extends BaseQuickAdapter<ApprovalUser, BaseViewHolder> {

    private int pickPos = -1;

    private ImageOptions mImageOptions;
    private ImageLoader mImageLoader;

    public PickApprovalAdapter(int layoutResId) {
        super(layoutResId);
    }

    public PickApprovalAdapter(int layoutResId, List<ApprovalUser> data) {
        super(layoutResId, data);
    }

    public PickApprovalAdapter(List<ApprovalUser> data) {
        super(data);
    }

    public PickApprovalAdapter() {
        this(R.layout.item_recycler_approval_user);
        mImageOptions = new ImageOptions(mContext);
        mImageOptions.showImageOnLoading(R.drawable.icon_round_head);
        mImageOptions.showImageOnFail(R.drawable.icon_round_head);
        mImageLoader = ImageLoader.getInstance(mContext);
    }

    /**
     * Toggle example: with row 2 picked, picking row 5 selects 5 and refreshes rows 5 and 2;
     * picking row 5 again clears the selection.
     */
    public void notifyItemPicked(int position) {
        if (pickPos != -1) {
            if (pickPos == position) {
                pickPos = -1;
                notifyItemChanged(position);
            } else {
                int oldPos = pickPos;
                pickPos = position;
                notifyItemChanged(pickPos);
                notifyItemChanged(oldPos);
            }
        } else {
            pickPos = position;
            notifyItemChanged(pickPos);
        }
    }

    public ApprovalUser getPickUser() {
        // Returns null when nothing is picked; otherwise pickPos is used as an index into
        // getData().
        return pickPos == -1 ? null : getData().get(pickPos);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalUser item) {

        ImageView imageView = (ImageView) helper.getView(R.id.approval_user_avatar);
        ImageView statusView = (ImageView) helper.getView(R.id.approval_user_status);

        mImageLoader.with(mContext).loadCircleImage(RetrofitManager.BASE_URL + item.getPhoto_url(), imageView, mImageOptions);

        helper.setText(R.id.approval_user_name, item.getEmp_name());
        helper.setText(R.id.approval_user_position, item.getPosition_name());

        statusView.setSelected(pickPos == helper.getAdapterPosition());

    }
}
