/*
 * Shows a group's members in a RecyclerView, followed by one trailing add cell, so the item count
 * is always the member count plus one. The adapter itself handles clicks on the add button and on
 * every delete icon and tells them apart by view id. Each delete icon carries its member as a tag
 * set during binding. A delete icon shows only when the owner flag is set and the row is not the
 * current user. The send-integral flag restyles the add cell and enlarges member names.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.model.IMMemberModel;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IMMemberAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    static private final int TYPE_MEMBER=0;
    static private final int TYPE_ADD=1;

    public interface onMemberActionClick {
        void onAddClick();

        void onDeleteClick(IMMemberModel model);
    }

    private onMemberActionClick memberActionClick;

    public void setOnMemberActionClickListener(onMemberActionClick listener) {
        this.memberActionClick = listener;
    }

    private List<IMMemberModel> modelList;

    private boolean isOwner;
    private Context mContext;

    private ImageLoader imageLoader;

    /**
     * Defaults to owner mode, so delete icons appear for every member except the current user.
     */
    public IMMemberAdapter(Context context) {
        this(context, null, true);
    }

    public IMMemberAdapter(Context context, boolean isOwner) {
        this(context, null, isOwner);
    }

    /**
     * Set only by the constructor with two booleans; it changes the add cell's icon, its tip text
     * and the name text size.
     */
    private boolean isSendIntegral;

    public IMMemberAdapter(Context context, boolean isSendIntegral,boolean isOwner) {
        this(context, null, isOwner);
        this.isSendIntegral=isSendIntegral;
    }

    /**
     * Members are copied into the adapter's own ArrayList, so later changes to the caller's list
     * do not affect the adapter.
     */
    public IMMemberAdapter(Context context, List<IMMemberModel> modelList, boolean isOwner) {
        this.modelList = new ArrayList<>();
        this.mContext = context;
        if (modelList != null && modelList.size() > 0) {
            this.modelList.addAll(modelList);
        }
        imageLoader = ImageLoader.getInstance(context);
        this.isOwner = isOwner;

    }

    /**
     * A null list is ignored and leaves the current members in place.
     */
    public void UpdateListData(List<IMMemberModel> modelList) {
        if (modelList != null) {
            this.modelList.clear();
            this.modelList.addAll(modelList);
            notifyDataSetChanged();
        }
    }


    /**
     * Inserting at size - 1 puts the new member just before the add cell, which moves to the new
     * last position.
     */
    public void addImMemberModel(IMMemberModel model) {
        modelList.add(model);
        notifyItemInserted(modelList.size() - 1);
    }

    /**
     * The index is read before removal because remove shifts later members; removal matches by the
     * model's equals, and the add cell moves up by one.
     */
    public void deleteIMMemberModel(IMMemberModel model) {
        int position = modelList.indexOf(model);

        modelList.remove(model);
        notifyItemRemoved(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==TYPE_ADD){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_add,null);
            AddHolder addHolder=new AddHolder(view);
            return addHolder;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycle_member, null);
        MemberHolder holder = new MemberHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Member positions index modelList directly since there is no head row; the add cell has
        // no model.
        if(holder instanceof MemberHolder){
            IMMemberModel model = modelList.get(position);
            bindIMModelData((MemberHolder)holder, model);
        }else if(holder instanceof  AddHolder){
            bindAddModelData((AddHolder)holder);
        }
    }

    private void bindAddModelData(AddHolder holder){
        // Outside integral mode the add cell keeps the icon and text size it was inflated with,
        // and its tip stays hidden.
        if(isSendIntegral){
            holder.textViewTips.setTextSize(16);
            holder.imageViewAdd.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_integral_add));
        }
        holder.textViewTips.setVisibility(isSendIntegral?View.VISIBLE:View.GONE);
        holder.textViewTips.setText(isSendIntegral?mContext.getResources().getString(R.string.server_label_add):"");
    }

    private void bindIMModelData(MemberHolder holder, IMMemberModel model) {

        // URLs starting with http load as given. Anything else, including an empty or missing
        // value, is appended to RetrofitManager.BASE_URL.
        if (!TextUtils.isEmpty(model.getPhotoUrl())&&model.getPhotoUrl().startsWith("http")) {
            imageLoader.with(mContext).loadCircleImage(model.getPhotoUrl(), holder.imageViewHead);
        } else {
            String headPath = RetrofitManager.BASE_URL + model.getPhotoUrl();
            imageLoader.with(mContext).loadCircleImage(headPath, holder.imageViewHead);
        }
        if(isSendIntegral){
            holder.textViewName.setTextSize(16);
        }
        holder.textViewName.setText(model.getEmpName());
        holder.imageViewDelete.setTag(model);

        // The current user's own row never offers deletion. INVISIBLE rather than GONE keeps the
        // icon's space, so rows stay aligned.
        boolean isNotMySelf = !(UserFactory.getCurUser(mContext).getImUser()).equals(model.getImUser());
        holder.imageViewDelete.setVisibility((isOwner && isNotMySelf) ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public int getItemCount() {
        // Example: 3 members give 4 items, with positions 0 to 2 as members and position 3 as the
        // add cell; an empty list gives only the add cell.
        if (modelList == null || modelList.size() == 0) {
            return 1;
        }
        return modelList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if(modelList==null||modelList.size()==0){
            return  TYPE_ADD;
        }
        if (position != modelList.size()) {
            return TYPE_MEMBER;
        }else{
            return  TYPE_ADD;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_member_add:
                if (memberActionClick != null) {
                    memberActionClick.onAddClick();
                }
                break;
            case R.id.edit_member_delete:
                // The member comes from the tag set in bindIMModelData, so it is the member last
                // bound to that row.
                IMMemberModel model= (IMMemberModel) v.getTag();
                if (memberActionClick != null) {
                    memberActionClick.onDeleteClick(model);
                }
                break;
            default:
                break;
        }
    }

    private class AddHolder  extends RecyclerView.ViewHolder{
        /**
         * 添加按钮
         */
        public ImageView imageViewAdd;
        public TextView textViewTips;
        public AddHolder(View view) {
            super(view);
            imageViewAdd = (ImageView) view.findViewById(R.id.edit_member_add);
            textViewTips=view.findViewById(R.id.edit_member_add_tips);
            imageViewAdd.setOnClickListener(IMMemberAdapter.this);

        }
    }
    private class MemberHolder extends RecyclerView.ViewHolder {

        /**
         * 头像
         */
        public ImageView imageViewHead;
        public ImageView imageViewDelete;
        /**
         * 名字
         */
        public TextView textViewName;


        public MemberHolder(View view) {
            super(view);
            imageViewHead = (ImageView) view.findViewById(R.id.edit_member_headView);
            textViewName = (TextView) view.findViewById(R.id.edit_member_userName);
            imageViewDelete = view.findViewById(R.id.edit_member_delete);
            imageViewDelete.setOnClickListener(IMMemberAdapter.this);

        }
    }
}
