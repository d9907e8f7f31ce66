/*
 * Binds group member rows for a TBaseAdapter list, drawing each member's name and avatar. A delete
 * icon appears only for members of EDIT type. The avatar comes from a bundled drawable when one is
 * set, otherwise from the photo path, otherwise from a default round head. Deleting goes through
 * OnDeleteMumber when one is set, and its answer decides whether the row is removed; without a
 * listener the row is removed at once.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.TBaseAdapter;
import com.selsalin.caidaocloud.adapter.ViewHolder;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.im.model.MumberModel;
import com.selsalin.caidaocloud.util.StringUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.List;

public class MumberAdapter extends TBaseAdapter<MumberModel> {
    private ImageLoader imageLoader;
    public MumberAdapter(Context context, List<MumberModel> mList) {
        super(context, R.layout.item_group_mumber, mList);
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public void doHandler(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ImageView ivDel = (ImageView) holder.getView(R.id.im_group_mumber_del);
        ImageView ivImg = (ImageView) holder.getView(R.id.im_group_mumber_img);
        TextView tvName = (TextView) holder.getView(R.id.im_group_mumber_name);
        MumberModel model = getItem(position);
        ivDel.setVisibility(MumberModel.MumberType.EDIT.equals(model.getType())?View.VISIBLE:View.GONE);
        tvName.setText(model.getName());

        if (model.getDrawableId() != -1) {
            ivImg.setImageDrawable(getContext().getResources().getDrawable(model.getDrawableId()));
        } else {

            if (StringUtil.isNotEmpty(model.getPhoto())) {

                String path = model.getPhoto();
                if (path.indexOf("http://") < 0 && path.indexOf("https://") < 0) {
                    path = CommonApplication.getApplication().getConstantConfiger().getBasePath() + path;
                }

                imageLoader.with(getContext())
                        .loadCircleImage(path,ivImg);
            } else {
                ivImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.df_round_head));
            }

        }
        // Non-EDIT rows get a null listener, so a recycled view does not keep a delete handler
        // from an earlier EDIT row.
        ivDel.setOnClickListener(MumberModel.MumberType.EDIT.equals(model.getType()) ? new IvDelClickListener(getContext(), position) : null);

    }

    /**
     * Keeps the position from the bind that created it; a new listener is made on every bind, so
     * the position follows row reuse.
     */
    class IvDelClickListener implements View.OnClickListener {

        protected Context context;

        private int position;


        public IvDelClickListener(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // onDelete returning false keeps the row.
            if (mOnDeleteMumber != null) {
                if (mOnDeleteMumber.onDelete(position)) {
                    remove(position);
                }
            } else {
                remove(position);
            }

        }
    }

    public void setOnDeleteMumber(OnDeleteMumber mOnDeleteMumber) {
        this.mOnDeleteMumber = mOnDeleteMumber;
    }

    OnDeleteMumber mOnDeleteMumber;

    public interface OnDeleteMumber {
        public boolean onDelete(int position);
    }
}
