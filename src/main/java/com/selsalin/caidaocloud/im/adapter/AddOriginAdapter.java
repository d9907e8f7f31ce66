/*
 * Shows a list of organisation links as rows followed by one trailing "add" row, and reports taps
 * on that row or on a row's delete icon to a registered listener. The list can be replaced,
 * appended to or shrunk through the public methods. Each of these sends the matching RecyclerView
 * change notification. Row type is decided by position: every index below the list size is an
 * organisation row, and the index equal to the size is the add row.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;

import java.util.ArrayList;
import java.util.List;

public class AddOriginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used both to inflate row layouts and to look up drawables and strings while binding.
     */
    private Context mContext;
    /**
     * Never null after construction. With the two-argument constructor it is the caller's own
     * list, so later updates, appends and deletes also change that caller's list.
     */
    private List<OrgLinkModel> orgLinkModelList;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_ORG = 2;

    /**
     * Optional. When it is null, taps on the add and delete icons are ignored.
     */
    private onOrgModelClickListener listener;

    public AddOriginAdapter(Context context) {

        mContext = context;
        orgLinkModelList = new ArrayList<>();

    }

    public AddOriginAdapter(Context context, List<OrgLinkModel> dataModelList) {

        mContext = context;
        if (dataModelList == null) {

            orgLinkModelList = new ArrayList<>();
        } else {

            // The list is kept by reference, not copied.
            orgLinkModelList = dataModelList;
        }

    }

    public interface onOrgModelClickListener {
        void onAddClick();

        void onDeleteClick(OrgLinkModel orgLinkModel);
    }

    public void setOrgClickListener(onOrgModelClickListener clickListener) {

        listener = clickListener;
    }

    /**
     * Null input is ignored and nothing is notified. Otherwise the contents are copied into the
     * existing list, so the list object itself stays the same.
     */
    public void UpdateListData(List<OrgLinkModel> dataModelList) {

        if (dataModelList != null) {

            orgLinkModelList.clear();
            orgLinkModelList.addAll(dataModelList);

            notifyDataSetChanged();
        }

    }


    /**
     * The new model goes to the end of the data, at index size-1. That is just before the add row,
     * which moves down by one.
     */
    public void addOrgModeData(OrgLinkModel dataModel) {

        orgLinkModelList.add(dataModel);
        notifyItemInserted(orgLinkModelList.size()-1);
    }

    /**
     * 删除选中的model
     * @param orgLinkModel
     */
    public void deleteOrgModel(OrgLinkModel orgLinkModel) {

        // The index is read before removal because it is no longer available afterwards. The row
        // is matched with the list's equality check.
        int removeIndex = orgLinkModelList.indexOf(orgLinkModel);
        orgLinkModelList.remove(orgLinkModel);
        notifyItemRemoved(removeIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The add row gets its own layout. Every other type uses the member layout.
        if (viewType == TYPE_ADD) {

            View addView = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_add,null);
            return new AddOriginHolder(addView);
        } else {

            View itemMemberView = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_member,null);
            return new OriginHolder(itemMemberView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The holder class, not the position, chooses the binder. Organisation rows use the
        // adapter position directly as their list index.
        if (viewHolder instanceof AddOriginHolder) {

            bindAddModelData((AddOriginHolder) viewHolder);
        } else {

            OrgLinkModel orgLinkModel = orgLinkModelList.get(i);
            OriginHolder originHolder = (OriginHolder) viewHolder;
            bindOriginData(originHolder, orgLinkModel);
        }
    }

    private void bindOriginData(OriginHolder originHolder, OrgLinkModel orgLinkModel) {

        originHolder.imageViewHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.df_round_org));
        originHolder.textViewName.setTextSize(16.0f);
        originHolder.textViewName.setSingleLine(true);
        originHolder.textViewName.setEllipsize(TextUtils.TruncateAt.END);
        originHolder.textViewName.setText(orgLinkModel.getOrgname());
        // The delete icon carries its model in its tag, so onClick can report which entry was
        // tapped without needing a position.
        originHolder.imageViewDelete.setTag(orgLinkModel);
        originHolder.imageViewDelete.setVisibility(View.VISIBLE);

    }

    private void bindAddModelData(AddOriginHolder addModelHolder) {

        addModelHolder.textViewTips.setTextSize(16.0f);
        addModelHolder.imageViewAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_integral_add));
        addModelHolder.textViewTips.setVisibility(View.VISIBLE);
        addModelHolder.textViewTips.setText(mContext.getResources().getString(R.string.server_label_add));
    }

    @Override
    public int getItemViewType(int position) {

        // Example with three models: positions 0 to 2 return TYPE_ORG and position 3 returns
        // TYPE_ADD. With an empty list, the only position, 0, returns TYPE_ADD.
        if (orgLinkModelList != null && orgLinkModelList.size() != 0 && position != orgLinkModelList.size()) {

            return TYPE_ORG;
        } else {

            return TYPE_ADD;
        }
    }

    @Override
    public int getItemCount() {

        // Both branches give size + 1, one row per model plus the add row. An empty list shows the
        // add row alone.
        if (orgLinkModelList == null || orgLinkModelList.size() == 0) {

            return 1;
        } else {

            return orgLinkModelList.size() + 1;
        }

    }

    @Override
    public void onClick(View v) {

        // Both holders register this adapter as the click handler, so the clicked view's id tells
        // the add icon from a delete icon.
        switch (v.getId()) {

            case R.id.edit_member_add:
                if (listener != null) {
                    listener.onAddClick();
                }
                break;

            case R.id.edit_member_delete:

                // The tag is the model set in bindOriginData for the row that was last bound to
                // this holder.
                OrgLinkModel tempModel = (OrgLinkModel) v.getTag();
                if (listener != null) {

                    listener.onDeleteClick(tempModel);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Holds the add icon and its label. Only the icon is clickable.
     */
    private class AddOriginHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewAdd;
        public TextView textViewTips;

        public AddOriginHolder(View itemView) {
            super(itemView);

            imageViewAdd = itemView.findViewById(R.id.edit_member_add);
            textViewTips = itemView.findViewById(R.id.edit_member_add_tips);
            imageViewAdd.setOnClickListener(AddOriginAdapter.this);
        }
    }

    private class OriginHolder extends RecyclerView.ViewHolder {

        public ImageView imageViewHead;
        public TextView textViewName;
        public ImageView imageViewDelete;

        public OriginHolder(View itemView) {
            super(itemView);

            imageViewHead = itemView.findViewById(R.id.edit_member_headView);
            textViewName = itemView.findViewById(R.id.edit_member_userName);
            imageViewDelete = itemView.findViewById(R.id.edit_member_delete);
            // Only the delete icon gets the handler. A tap elsewhere on the row does nothing here.
            imageViewDelete.setOnClickListener(AddOriginAdapter.this);
        }
    }
}
