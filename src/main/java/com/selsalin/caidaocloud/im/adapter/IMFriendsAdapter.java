/*
 * Feeds a RecyclerView with contacts or groups drawn from a list of ContactsModel items. The list
 * can be preceded by one head row whose two buttons call a HeadActionListener. Every adapter
 * position maps to a list index by subtracting headCount, and that index is also the key in
 * chooseArray, the selection state shared by binding, clicks and the query methods.
 * onBindViewHolder hands each data row to bindData, which draws the avatar, the letter section
 * header and the choice mark. It then installs a click handler that notifies the item listener
 * and, in choose mode, toggles the row's selection and reports the new count.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.im.entity.ContactsModel;
import com.selsalin.caidaocloud.util.load.GlideCircleTransform;
import com.selsalin.caidaocloud.util.load.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IMFriendsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final private int TYPE_HEAD = 0;
    static final private int TYPE_CONTACT = 1;
    static final private int TYPE_GROUP = 2;

    /**
     * Receives the number of selected rows after each selection change, whether it comes from a
     * row click or from setSelectedItemModel.
     */
    public interface ChooseContactListener {
        void chooseCallBack(int chooseCount);
    }

    private ChooseContactListener chooseContactListener;

    public void setOnChooseContactListener(ChooseContactListener listener) {
        this.chooseContactListener = listener;
    }

    public interface HeadActionListener {
        void openFindFriend();

        void openMyGroup();

    }

    protected HeadActionListener listener;

    /**
     * The listener is handed to HeadHolder when the head row's holder is created, so it must be
     * set before that holder exists; setting it later does not reach an existing head row.
     */
    public void setHeadActionListener(HeadActionListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T model);
    }

    /**
     * Called on every data-row click, before and regardless of choose mode.
     */
    protected ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Starts at 1, so a head row is reserved by default. setIsAddHeadView(false) and
     * setIsGroupMode(true) set it to 0. Passing true afterwards does not set it back to 1.
     */
    private int headCount = 1;

    public void setIsAddHeadView(boolean isAddHeadView) {
        this.isAddHeadView = isAddHeadView;
        if (!isAddHeadView) {
            headCount = 0;
        }
    }

    private boolean isAddHeadView;
    private boolean isHideLetterArea;

    public void setIsHideLetterArea(boolean isHideLetterArea) {
        this.isHideLetterArea = isHideLetterArea;
    }

    private boolean isChooseMode;

    /**
     * Controls whether bindData shows the choice mark and whether row clicks change the selection;
     * it does not notify the adapter, so rows already bound keep their old look until rebound.
     */
    public void setChooseMode(boolean chooseMode) {
        isChooseMode = chooseMode;
    }

    /**
     * False by default, so choose mode is single-choice: each click first clears every other
     * selected row.
     */
    private boolean isMultipleMode;

    protected int mLayoutId;

    protected int headLayoutId;

    protected List<T> listData;

    protected Context mContext;

    /**
     * Selection keyed by list index, not adapter position; entries set back to false stay as keys,
     * so counting selected rows needs a check of each value.
     */
    private SparseBooleanArray chooseArray;

    private ImageLoader imageLoader;

    public IMFriendsAdapter(Context context) {
        this(context, 0, null);
    }

    public IMFriendsAdapter(Context context, int mLayoutId) {
        this(context, mLayoutId, null);
    }

    /**
     * Any current selection is dropped on either switch, so no multi-row selection carries into
     * single-choice mode.
     */
    public void setIsMultipleMode(boolean isMultipleMode) {
        this.isMultipleMode = isMultipleMode;
        chooseArray.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty ArrayList; a non-null list is kept by reference, so upDateList
     * and cleanListData modify the caller's list. A layoutId of 0 selects the default contact row
     * layout.
     */
    public IMFriendsAdapter(Context context, int layoutId, List<T> listData) {
        if (listData == null) {
            this.listData = new ArrayList<>();
        } else {
            this.listData = listData;
        }
        chooseArray = new SparseBooleanArray();
        this.mLayoutId = layoutId == 0 ? R.layout.item_fragment_module_contacts : layoutId;
        this.headLayoutId = R.layout.layout_my_friend_head;
        this.mContext = context;
        imageLoader = ImageLoader.getInstance(context.getApplicationContext());
    }

    private boolean isGroupMode;

    /**
     * Group mode renders every row as a group row, drops the head, and shows a group-count label
     * instead of letter sections.
     */
    public void setIsGroupMode(boolean isGroupMode) {
        this.isGroupMode = isGroupMode;
        if (isGroupMode) {
            headCount = 0;
        }
    }

    /**
     * Items are copied into the existing list; old selection keys would point at unrelated items,
     * so the selection is reset.
     */
    public void upDateList(List<T> listData) {
        this.listData.clear();
        this.listData.addAll(listData);
        chooseArray.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike upDateList this keeps chooseArray, so selected indexes remain set until the next
     * upDateList or mode switch.
     */
    public void cleanListData() {
        this.listData.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD: {
                View contactHeadView = LayoutInflater.from(parent.getContext()).inflate(headLayoutId, null);
                HeadHolder headHolder = new HeadHolder(contactHeadView, listener);
                return headHolder;
            }
            case TYPE_GROUP: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_module_group, null);
                ContactHolder contactHolder = new ContactHolder(layout);
                return contactHolder;
            }
            case TYPE_CONTACT:
            default: {
                View layout = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, null);
                ContactHolder contactHolder = new ContactHolder(layout);
                return contactHolder;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Group mode is checked first, so no head row appears there whatever headCount holds.
        if (isGroupMode) {
            return TYPE_GROUP;
        }
        // Example: with headCount 1, position 0 is the head and positions 1 and up are contacts;
        // with headCount 0 every position is a contact.
        if (headCount != 0 && position < headCount) {
            return TYPE_HEAD;
        }
        return TYPE_CONTACT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Head rows need no binding here because HeadHolder wired their clicks. For data rows
        // position - headCount is the list and selection index, e.g. adapter position 3 with a
        // head maps to listData index 2.
        if (holder instanceof ContactHolder) {
            T model = listData.get(position - headCount);
            holder.itemView.setTag(model);
            bindData(model, position - headCount, (ContactHolder) holder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(model);
                    }
                    if (!isChooseMode) {
                        return;
                    }
                    // Single-choice example: index 0 is selected and index 2 is clicked;
                    // clearChooseData sets key 0 to false and refreshes adapter position 1, then
                    // key 2 flips to true and the count reported is 1. Clicking the
                    // already-selected row deselects it, reporting 0.
                    if (!isMultipleMode) {
                        clearChooseData(holder, position - headCount);
                    }
                    boolean isChange = chooseArray.get(position - headCount);
                    chooseArray.put(position - headCount, !isChange);
                    ((ContactHolder) holder).imageViewChoose.setSelected(!isChange);
                    if (chooseContactListener != null) {
                        chooseContactListener.chooseCallBack(getChooseCount());
                    }
                }
            });

        }
    }

    /**
     * Unselects every selected key except position (a list index) and refreshes each changed row
     * at adapter position key + headCount. The clicked row is skipped so the toggle that follows
     * decides its state.
     */
    private void clearChooseData(RecyclerView.ViewHolder holder, int position) {
        if (chooseArray.size() == 0) {
            return;
        }
        for (int i = 0; i < chooseArray.size(); i++) {
            int key = chooseArray.keyAt(i);
            if (chooseArray.get(key)) {
                if (key != position) {
                    chooseArray.put(key, false);
                    notifyItemChanged(key + headCount);
                }

            }
        }
    }

    /**
     * Marks the first item whose id matches, comparing String.valueOf forms so the match works
     * whatever type getId returns. Other selections are not cleared, even in single-choice mode,
     * and the count callback fires even when nothing matched.
     */
    public void setSelectedItemModel(ContactsModel model) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i) instanceof ContactsModel) {
                ContactsModel temp = (ContactsModel) listData.get(i);
                if (String.valueOf(model.getId()).equals(String.valueOf(temp.getId()))) {
                    int position = i + headCount;
                    chooseArray.put(i, true);
                    notifyItemChanged(position);
                    break;

                }
            }

        }

        if (chooseContactListener != null) {
            chooseContactListener.chooseCallBack(getChooseCount());
        }
    }

    /**
     * Counts true values instead of using size(), since deselected rows stay in the array as false
     * entries.
     */
    public int getChooseCount() {
        if (chooseArray == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < chooseArray.size(); i++) {
            int key = chooseArray.keyAt(i);
            if (chooseArray.get(key)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null, not an empty list, when there is no data; otherwise the selected items in list
     * order, each cast to ContactsModel.
     */
    public ArrayList<ContactsModel> getChooseContactList() {
        if (listData == null || listData.size() == 0 || chooseArray == null) {
            return null;
        }
        ArrayList<ContactsModel> temp = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            if (chooseArray.get(i)) {
                temp.add((ContactsModel) listData.get(i));
            }
        }
        return temp;
    }


    /**
     * 绑定数据
     *
     * @param position
     * @param holder
     */

    protected void bindData(T item, int position, ContactHolder holder) {
        // bindData casts every item to ContactsModel, so T must be ContactsModel or a subtype
        // unless a subclass overrides this method.
        ContactsModel model = (ContactsModel) item;
        if (model != null) {
            // A drawable id other than -1 means a bundled image. Otherwise the head path loads
            // through Glide with a circular transform and a group or round-head placeholder.
            if (-1 != model.getDarwableId()) {
                holder.imageViewHead.setImageResource(model.getDarwableId());
                holder.imageViewHead.setBackgroundDrawable(null);
            } else {
                Glide.with(mContext)
                        .load(model.getHeadPath())
                        .transform(new GlideCircleTransform(mContext))
                        .placeholder(isGroupMode ? R.drawable.ease_group_icon : R.drawable.df_round_head)
                        .into(holder.imageViewHead);

            }
            // A letter header appears only on the first row of each letter group. Example: letters
            // A, A, B give section 0 for A and 2 for B, so rows 0 and 2 show headers and row 1
            // hides its header. Both values are list indexes, so this holds with or without a head
            // row.
            final int section = getPositionForSection(model.getSortLetters().charAt(0));
            if (position == section && !isGroupMode) {
                // A star sort letter forms a group that never shows a header.
                if ("☆".equals(model.getSortLetters())) {
                    holder.linearLayout_area.setVisibility(View.GONE);
                } else {
                    if (isHideLetterArea) {
                        holder.linearLayout_area.setVisibility(View.GONE);
                    } else {
                        holder.linearLayout_area.setVisibility(View.VISIBLE);
                        holder.textView_areaText.setText(model.getSortLetters());
                    }
                }
            } else if (isGroupMode) {
                // In group mode only the last row shows its label, set to the total group count;
                // the other rows hide it.
                boolean isShow = position == listData.size() - 1;
                holder.textView_areaText.setVisibility(isShow ? View.VISIBLE : View.GONE);
                holder.textView_areaText.setText(listData.size() + "个群组");
            } else {
                holder.linearLayout_area.setVisibility(View.GONE);
            }

            holder.textViewName.setText(model.getName());
            // Each bind restores the mark from chooseArray, so recycled holders show the right
            // selection.
            holder.imageViewChoose.setVisibility(isChooseMode ? View.VISIBLE : View.GONE);
            boolean isSelect = chooseArray.get(position);
            holder.imageViewChoose.setSelected(isSelect);

        }
    }

    /**
     * 根据分类首字母的char ascii值获取其第一次出现的位置
     */
    public int getPositionForSection(int section) {
        // Scans list indexes from 0 up to getItemCount minus the head and returns the first whose
        // upper-cased first sort letter equals section, or -1. Each item needs a non-empty sort
        // string, or charAt fails.
        for (int i = 0; i < (getItemCount() - headCount); i++) {

            T model = getItem(i);
            String sortStr = (((ContactsModel) model).getSortLetters()).toUpperCase();
            int firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        // The constructor never leaves listData null, so this normally returns listData.size() +
        // headCount, e.g. 5 contacts with a head gives 6.
        if (listData == null) {
            return headCount;
        }
        int conutTotal = listData.size() + headCount;
        return conutTotal;
    }

    protected T getItem(int pos) {
        return listData.get(pos);
    }


    public static class ContactHolder extends RecyclerView.ViewHolder {
        /**
         * 头像
         */
        public ImageView imageViewHead;
        /**
         * 名字
         */
        public TextView textViewName;

        /**
         * 索引
         */
        public LinearLayout linearLayout_area;

        public TextView textView_areaText;

        public ImageView imageViewChoose;

        public ContactHolder(View view) {
            super(view);
            imageViewHead = view.findViewById(R.id.item_module_contacts_headimg);
            textViewName = view.findViewById(R.id.item_module_contacts_name);
            linearLayout_area = view.findViewById(R.id.item_module_contacts_letter_area);
            textView_areaText = view.findViewById(R.id.item_module_contacts_letter);
            imageViewChoose = view.findViewById(R.id.item_module_contacts_choose);
        }
    }

    public static class HeadHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayoutFindFriend;
        public LinearLayout linearLayoutMyGroup;
        public HeadActionListener headActionListener;


        /**
         * Both head buttons are wired here, so the listener passed in is the one this holder uses
         * for its whole life.
         */
        public HeadHolder(View view, HeadActionListener listener) {
            super(view);
            this.headActionListener = listener;
            linearLayoutFindFriend = view.findViewById(R.id.im_contact_find_friend);
            linearLayoutMyGroup = view.findViewById(R.id.im_contact_my_group);
            doListener();

        }

        private void doListener() {
            linearLayoutFindFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headActionListener != null) {
                        headActionListener.openFindFriend();
                    }

                }
            });
            linearLayoutMyGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headActionListener != null) {
                        headActionListener.openMyGroup();
                    }

                }
            });

        }


    }
}
