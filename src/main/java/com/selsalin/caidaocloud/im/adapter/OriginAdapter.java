/*
 * Lists the child organisations of one OrgModel in a RecyclerView and tracks which of them the
 * user has chosen. Choice state lives in a SparseBooleanArray. It is keyed by row position in
 * single-choice mode and by orgid in multi-choice mode. In multi-choice mode a parallel
 * selectedList also keeps the chosen OrgLinkModel objects. Tapping a row's content area toggles
 * its selection, while tapping the rest of a parent row sends that row's orgid to openSubOrigin.
 * Selection clicks report the current count through onOrgChoose.
 */
package com.selsalin.caidaocloud.im.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.im.model.OrgLinkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择组织专用Adapter
 */

public class OriginAdapter extends RecyclerView.Adapter<OriginAdapter.OriginHolder>{

    private Context mContext;
    /**
     * Its suborg list supplies every row, and both bind and getItemCount read it on each call.
     */
    public  OrgModel orgModel;
    /**
     * Deselecting stores false instead of deleting the key, so the array can hold entries that
     * count as not chosen.
     */
    private  SparseBooleanArray booleanArray;//选中状态：单选按位置，多选按orgid
    /**
     * A value of -1 means no content-area click has happened yet; setOriginModel resets it in
     * single-choice mode.
     */
    private  int lastPosition = -1;//单选
    private OrgChooseCallBack callBack;
    /**
     * Filled and emptied only by the multi-choice click branches, in the order rows were chosen.
     */
    private List<OrgLinkModel> selectedList;
    /**
     * The first constructor leaves this false, which gives multi-choice mode.
     */
    private boolean isSingleChoose;//是否单选

    public OriginAdapter(Context context, OrgModel originModel) {
        mContext = context;
        this.orgModel = originModel;
        booleanArray = new SparseBooleanArray();
        selectedList = new ArrayList<>();
    }

    public OriginAdapter(Context context, OrgModel originModel,boolean  isSingleChoose) {
        mContext = context;
        this.orgModel = originModel;
        this.isSingleChoose = isSingleChoose;
        booleanArray = new SparseBooleanArray();
        selectedList = new ArrayList<>();
    }

    /**
     * The callback gets the chosen count after selection clicks and an orgid when a parent row is
     * opened; with no callback set, clicks still update state.
     */
    public void setChooseOrgCallBack(OrgChooseCallBack callBack){
        this.callBack = callBack;
    }

    /**
     *  重置主Model
     * @param originModel
     */
    public void setOriginModel(OrgModel originModel){
        // A null model is ignored and the current list is kept. In single-choice mode the
        // position-keyed selection is cleared; selectedList is not touched here.
        if (originModel!=null){
            this.orgModel = originModel;
            if (isSingleChoose){
                booleanArray.clear();
                lastPosition = -1;
            }
            // In multi-choice mode the orgid keys and selectedList are kept. Choices made at one
            // level therefore stay counted after switching models, and they show again when a row
            // with the same orgid appears.
            notifyDataSetChanged();
        }
    }

    /**
     *  获取选中的节点
     * @return
     */
    public List<OrgLinkModel> getSelectedOrg(){
        // Returns null only before any key was ever stored. If single-choice mode has only false
        // entries, such as {2:false}, the loop below returns an empty list instead.
        if (booleanArray==null || booleanArray.size()==0) return null;
        if (isSingleChoose){//单选
            List<OrgLinkModel> tmp = new ArrayList<>();
            for (int i=0;i<booleanArray.size();i++){
                int key = booleanArray.keyAt(i);
                if (booleanArray.get(key)){
                    // The key is a row position in the current suborg list. This holds only
                    // because setOriginModel clears the array in single-choice mode whenever the
                    // list changes.
                    tmp.add(orgModel.getSuborg().get(key));
                }
            }
            return tmp;
        }else{//多选
            // The adapter's own list is returned, so any change the caller makes to it alters
            // later add and remove bookkeeping.
            return selectedList;
        }
    }

    @Override
    public OriginHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_choose_origin,null);
        OriginHolder originHolder = new OriginHolder(contentView);
        return originHolder;
    }

    @Override
    public void onBindViewHolder(final OriginHolder holder, final int position) {
        final List<OrgLinkModel> modeList = orgModel.getSuborg();
        final OrgLinkModel item = modeList.get(position);
        holder.originName.setText(item.getOrgname());
        holder.originMoreArrow.setVisibility(item.isparent()?View.VISIBLE:View.INVISIBLE);
        // A key that is absent reads as false, so new rows start unselected in both modes.
        holder.originChoose.setSelected(isSingleChoose?booleanArray.get(position):booleanArray.get(item.getOrgid()));
        holder.linearLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSingleChoose){//单选
                    // If row 2 was chosen and row 5 is tapped, 2 is set false and 5 true, and both
                    // rows rebind. Tapping the same row again toggles it, and the first tap ever
                    // just selects.
                    if (lastPosition!=-1 && lastPosition!=position){
                        booleanArray.put(lastPosition,false);
                        booleanArray.put(position,true);
                        notifyItemChanged(lastPosition);
                        notifyItemChanged(position);
                    }else if (lastPosition==position){
                        // The new value comes from the view's displayed state instead of the
                        // array, the two agree only after the earlier rebind.
                        booleanArray.put(position,!holder.originChoose.isSelected());
                        notifyItemChanged(position);
                    }else{
                        booleanArray.put(position,true);
                        notifyItemChanged(position);
                    }
                }else{//多选
                    // Multi-choice mode updates the icon directly instead of calling
                    // notifyItemChanged, so the array, selectedList and view are changed together
                    // here.
                    int key = modeList.get(position).getOrgid();
                    if (booleanArray.get(key)){
                        holder.originChoose.setSelected(false);
                        booleanArray.put(key,false);
                        selectedList.remove(item);
                    }else{
                        booleanArray.put(key,true);
                        holder.originChoose.setSelected(true);
                        selectedList.add(item);
                    }
                }
                // Set in both modes, though only the single-choice branch reads it.
                lastPosition = position;
                if (callBack!=null){
                    callBack.onOrgChoose(getChooseCount());
                }
            }
        });
        // Leaf rows in multi-choice mode toggle the same way as the content area. Leaf rows in
        // single-choice mode change nothing but still report the count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isparent()){//是node则继续获取数据
                    if (callBack!=null){
                        callBack.openSubOrigin(item.getOrgid());
                    }
                }else{
                    if (!isSingleChoose){//多选时切换选中状态
                        int key = modeList.get(position).getOrgid();
                        if (booleanArray.get(key)){
                            holder.originChoose.setSelected(false);
                            booleanArray.put(key,false);
                            selectedList.remove(item);
                        }else{
                            booleanArray.put(key,true);
                            holder.originChoose.setSelected(true);
                            selectedList.add(item);
                        }
                    }
                    if (callBack!=null){
                        callBack.onOrgChoose(getChooseCount());
                    }
                }
            }
        });
    }

    /**
     * Returns true at the first key stored as true. Keys left false after deselection are skipped.
     */
    private boolean  isChooseOrigin(){
        for (int i=0;i<booleanArray.size();i++) {
            int key = booleanArray.keyAt(i);
            if (booleanArray.get(key)){
                return true;
            }
        }
        return  false;
    }

    /**
     *  当前选中条目数量
     * @return
     */
    public int getChooseCount(){
        if (booleanArray==null){
            return 0;
        }
        int size = 0;
        for (int i=0;i<booleanArray.size();i++) {
            int key = booleanArray.keyAt(i);
            size = booleanArray.get(key)?size+1:size;
        }
        return size;
    }

    @Override
    public int getItemCount() {
        // A null model, a null list or an empty list all give zero rows, which keeps
        // onBindViewHolder from being called on them.
        if (orgModel==null || orgModel.getSuborg() == null || orgModel.getSuborg().size()==0) return 0;
        else
            return orgModel.getSuborg().size();
    }

    /**
     * onOrgChoose receives the chosen count, and openSubOrigin receives the orgid of a parent row
     * that was tapped.
     */
    public interface OrgChooseCallBack{
        public void onOrgChoose(int total);
        public void openSubOrigin(int originId);
    }

    public  interface  OnItemClickListener{
         void onItemClick(OrgLinkModel model);
    }
    /**
     * Looks up the four child views once for each inflated row, so that binding reuses them.
     */
    public class OriginHolder extends  RecyclerView.ViewHolder{

        public ImageView originChoose;
        public TextView  originName;
        public ImageView  originMoreArrow;
        public LinearLayout linearLayoutContent;

        public OriginHolder(View itemView) {
            super(itemView);
            originChoose = (ImageView)itemView.findViewById(R.id.item_origin_choose);
            originName = (TextView)itemView.findViewById(R.id.item_origin_name);
            originMoreArrow = (ImageView) itemView.findViewById(R.id.item_origin_right_arrow);
            linearLayoutContent= (LinearLayout) itemView.findViewById(R.id.item_origin_chooseContent);
        }
    }

}
