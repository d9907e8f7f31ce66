package com.selsalin.caidaocloud.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.enity.IndexApp;
import com.selsalin.caidaocloud.enity.SubApp;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.permission.AppPermissionCallBack;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * App tiles for the home page. Items may be IndexApp or SubApp; unless canPick is set, one extra
 * "more apps" tile follows the apps.
 */
public class IndexAppAdapter<T> extends RecyclerView.Adapter<IndexAppAdapter.SubAppHolder> {

    private List<T> subAppList;
    private OnItemClickListener itemClickListener;
    private Context mContext;
    private boolean canPick;
    private static final int TYPE_APP = 1;
    private static final int TYPE_ADD = TYPE_APP + 1;

    private boolean editMode;
    private ImageLoader mImageLoader;

    public void setIsEditMode(boolean edit) {
        this.editMode = edit;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public IndexAppAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public IndexAppAdapter(Context mContext, AppPermissionCallBack callBack){
        this.mContext = mContext;
    }

    public IndexAppAdapter (Context mContext, boolean canPick) {
        this.mContext = mContext;
        this.canPick = canPick;
    }

    public IndexAppAdapter (Context mContext, boolean canPick, AppPermissionCallBack callBack){
        this.mContext = mContext;
        this.canPick = canPick;
    }

    /**
     * Keeps the caller's list itself, not a copy; updateListData later clears and refills that
     * same list.
     */
    public IndexAppAdapter(List<T> subAppList, Context mContext) {
        this.subAppList = subAppList;
        this.mContext = mContext;
    }

    /**
     * Null counts as empty, so all app tiles go and only the extra tile remains when canPick is
     * false.
     */
    public void updateListData(List<T> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (subAppList == null) {
            subAppList = new ArrayList<>();
        }
        subAppList.clear();
        subAppList.addAll(data);
        notifyDataSetChanged();
    }

    public boolean checkSubAppExist(SubApp app){
        List<T> list = getDataList();
        if(null == list || list.size() == 0) return false;
        // Matches the stored code against the SubApp menu id; the list must hold IndexApp items
        // for this cast.
        for (IndexApp appItem : (List<IndexApp>)list) {
            if (appItem.getRes_code().equals(app.getMenuId())){
                return true;
            }
        }
        return false;
    }

    /**
     * With fromSubMenu the SubApp is stored converted to IndexApp, otherwise as is. Nothing here
     * checks for duplicates; checkSubAppExist is separate.
     */
    public void addSubMenu(SubApp app, boolean fromSubMenu){
        if (subAppList == null) {
            subAppList = new ArrayList<>();
        }
        if(fromSubMenu){
            subAppList.add((T)app.convert2IndexApp());
        }else{
            subAppList.add((T)app);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return subAppList;
    }

    @Override
    public SubAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_index_app, parent, false);
        return new SubAppHolder(view);
    }

    @Override
    public void onBindViewHolder(SubAppHolder holder, int position) {
        // This position is captured by the click and delete handlers below.
        final int adapterPosition = holder.getAdapterPosition();

        int int_DefaultId = -1;
        String res_code = null;
        String name = null;
        String logoUrl = null;
        if (getItemViewType(adapterPosition) == TYPE_APP) {
            T t = subAppList.get(adapterPosition);
            if (t instanceof IndexApp) {
                IndexApp app = (IndexApp) t;
                int_DefaultId = FunctionConfig.getFunctionDefaultIcon(app.getRes_code(), app.isEnabled());
                res_code = app.getRes_code();
                name = app.getChn_name();
                logoUrl = app.getIcon();
            }else if(t instanceof SubApp){
                SubApp subApp = (SubApp)t;
                int_DefaultId = FunctionConfig.getFunctionDefaultIcon(subApp.getMenuId(), subApp.isEnabled());
                res_code = subApp.getMenuId();
                name = subApp.getName();
                logoUrl = subApp.getIcon();
            }
            ImageOptions options = new ImageOptions(mContext);
            options.showImageOnLoading(int_DefaultId);
            options.showImageOnFail(int_DefaultId);
            holder.subAppName.setText(name);
            holder.deleteIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
            // No constructor creates the loader, so it is made on the first bind.
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance(mContext);
            }
            // An empty logo path passes null rather than the bare base URL, leaving the default
            // icon from the options.
            if (TextUtils.isEmpty(logoUrl)) {
                mImageLoader.with(mContext).loadImage(null, holder.subAppIcon, options);
            }else{
                mImageLoader.with(mContext).loadImage(RetrofitManager.BASE_URL + logoUrl, holder.subAppIcon, options);
            }
            changeToGrayDrawable(holder.subAppIcon,t);
        } else {
            holder.subAppName.setText(mContext.getResources().getString(R.string.bench_label_more_app));
            holder.subAppIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_index_more_app));
        }
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                if (getItemViewType(adapterPosition) == TYPE_APP) {
                    T t = subAppList.get(adapterPosition);
                    itemClickListener.onItemClick(t, adapterPosition);
                } else {
                    itemClickListener.onAddItemClick();
                }
            }
        });

        // Must follow setOnClickListener, which makes the view clickable again; in edit mode taps
        // reach only the delete icon.
        holder.itemView.setClickable(editMode ? false : true);
        holder.deleteIcon.setOnClickListener(view -> {
            // At least one app must remain; the extra tile is not counted.
            if (getDataList().size() > 1) {
                subAppList.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                // Rebinds the rows after the removed one so their captured positions move down;
                // e.g. removing row 1 of 4 rebinds old row 2 as row 1.
                notifyItemRangeChanged(adapterPosition, getItemCount());
            } else {
                ToastUtil.show(mContext, "至少保留一个菜单");
            }
        });

        final String code = res_code;
        // Only the tile with code M10007 gets the unread badge, refreshed on every layout pass.
        if (getItemViewType(adapterPosition) == TYPE_APP && !TextUtils.isEmpty(code) && code.equals("M10007")) {
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> markApprovalPoint(holder.subAppIcon, holder.noticeView, holder.singlePoint, holder.multiPoint, editMode)
            );
        }
    }

    /**
     * Badge rules: 0 unread hides it, 1 shows the single dot, more show the count, written as
     * "99+" above 99. Also hidden in edit mode, for a disabled icon, or before IM is initialised.
     */
    private void markApprovalPoint(View appIcon, View view, ImageView singlePoint, TextView multiPoint, boolean editMode) {
        if (appIcon.isEnabled() && CDCloudApplication.getApplication().getInitializationIMStatus() && !editMode) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation("caidao_approval_admin", EaseCommonUtils.getConversationType(1), true);
            if (conversation != null) {
                int unreadMsgCount = conversation.getUnreadMsgCount();
                view.setVisibility(unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
                if (unreadMsgCount == 1) {
                    singlePoint.setVisibility(View.VISIBLE);
                    multiPoint.setVisibility(View.GONE);
                } else {
                    multiPoint.setVisibility(View.VISIBLE);
                    singlePoint.setVisibility(View.GONE);
                    multiPoint.setText(unreadMsgCount > 99 ? "99+" : String.valueOf(unreadMsgCount));
                }
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void changeToGrayDrawable(ImageView imageView,T t){
        // Items of neither type count as enabled.
        boolean enable = true;
        if(t instanceof IndexApp){
            enable = ((IndexApp) t).isEnabled();
        }else if(t instanceof SubApp){
            enable = ((SubApp)t).isEnabled();
        }
        if(enable){
            imageView.clearColorFilter();
        }else{
            // Each color channel becomes the average of R, G and B, alpha unchanged; e.g. (90,
            // 150, 210) turns to about 150 in all three.
            ColorMatrix ma = new ColorMatrix(new float[]{0.3333f, 0.3333f, 0.3333f, 0, 0,//R
                    0.3333f, 0.3333f, 0.3333f, 0, 0,//G
                    0.3333f, 0.3333f, 0.3333f, 0,0, //B
                    0, 0, 0, 1, 0});//A
            imageView.setColorFilter(new ColorMatrixColorFilter(ma));
        }
    }

    @Override
    public int getItemCount() {
        // e.g. 3 apps with canPick false gives 4, and position 3 is the extra tile.
        return (subAppList == null ? 0 : subAppList.size()) + (canPick ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (canPick) {
            return TYPE_APP;
        }
        // The last position is the extra tile, except when canPick removes it.
        return position == getItemCount() - 1 ? TYPE_ADD : TYPE_APP;
    }

    static class SubAppHolder extends RecyclerView.ViewHolder {

        ImageView subAppIcon;
        TextView subAppName;
        ImageView deleteIcon; //编辑图标
        ImageView singlePoint;
        TextView multiPoint;
        View noticeView;

        SubAppHolder(View view) {
            super(view);
            subAppIcon = view.findViewById(R.id.subApp_icon);
            subAppName = view.findViewById(R.id.subApp_name);
            deleteIcon = view.findViewById(R.id.subApp_edit);
            singlePoint = view.findViewById(R.id.all_notice_count_mark);
            multiPoint = view.findViewById(R.id.all_notice_count_duplicate);
            noticeView = view.findViewById(R.id.notice_mark_view);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T t, int position);

        void onAddItemClick();
    }
}
