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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CDCloudApplication;
import com.selsalin.caidaocloud.enity.SubApp;
import com.selsalin.caidaocloud.enity.SubMenu;
import com.selsalin.caidaocloud.network.RetrofitManager;
import com.selsalin.caidaocloud.permission.AppPermissionCallBack;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.util.load.ImageLoader;
import com.selsalin.caidaocloud.util.load.ImageOptions;
import com.selsalin.caidaocloud.widget.SpacesItemDecoration;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级导航菜单的adapter
 */
public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuHolder> {

    //数据源
    private List<SubMenu> menuList;
    private final Context mContext;
    private EditCallBack mEditCallBack;
    private boolean editMode;
    /**
     * Static: every SubMenuAdapter and SubAppAdapter shares the callback from the last
     * three-argument constructor call, and app clicks read it when they happen.
     */
    private static AppPermissionCallBack callBack;

    /**
     * Leaves menuList null, so getItemCount returns 0 until setMenuList is called.
     */
    public SubMenuAdapter(Context context) {
        this.mContext = context;
    }

    public SubMenuAdapter(List<SubMenu> menuList, Context context, AppPermissionCallBack callBack) {
        this.menuList = menuList;
        this.mContext = context;
        this.callBack = callBack;
        // Filtering removes entries from the caller's own list, not from a copy.
        doFilterData();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setMenuList(List<SubMenu> menuList) {
        this.menuList = menuList;
        // Filter before notifying so menus with no apps are never bound.
        doFilterData();
        notifyDataSetChanged();
    }

    public void setEditCallBack(EditCallBack editCallBack) {
        mEditCallBack = editCallBack;
    }

    /**
     * 过滤没有子应用数据的父级菜单元素
     */
    private void doFilterData() {
        // Removes a menu whose app list is null or empty. After remove, later entries shift left,
        // so i-- checks the same index again. For [A(empty), B(empty), C], removing A moves B to
        // index 0, and without i-- B would be skipped.
        if (null != menuList) {
            for (int i = 0; i < menuList.size(); i++) {
                SubMenu subMenu = menuList.get(i);
                List<SubApp> menus = subMenu.getMenus();
                if (null == menus || menus.size() == 0) {
                    menuList.remove(subMenu);
                    i--;
                }
            }
        }
    }

    @Override
    public SubMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sub_menu, parent, false);
        // The holder reads mEditCallBack once, when it is built. setEditCallBack only reaches
        // holders created after it is called.
        return new SubMenuHolder(view, mEditCallBack);
    }

    @Override
    public void onBindViewHolder(SubMenuHolder holder, int position) {
        SubMenu subMenu = menuList.get(position);
        holder.subMenuName.setText(subMenu.getName());
        ArrayList<SubApp> subAppList = subMenu.getMenus();
        // setSubAppList does not notify. The refresh requested by setEditMode is what redraws the
        // inner grid with the new list, so keep these two calls together.
        holder.appAdapter.setEditMode(editMode);
        holder.appAdapter.setSubAppList(subAppList);
    }

    @Override
    public int getItemCount() {
        return menuList == null ? 0 : menuList.size();
    }




    /**
     * 适配器item
     */
    public class SubMenuHolder extends RecyclerView.ViewHolder {

        //二级导航的名称
        public TextView subMenuName;
        //二级导航中子应用的列表
        public RecyclerView subAppRecycleView;
        //控制中间的mode
        public EditCallBack editCallBack;
        public SubAppAdapter appAdapter;

        public SubMenuHolder(View itemView, EditCallBack editCallBack) {
            super(itemView);
            this.editCallBack = editCallBack;
            this.subMenuName = itemView.findViewById(R.id.subMenu_name);
            this.subAppRecycleView = itemView.findViewById(R.id.subMenu_subApp);
            final Context context = itemView.getContext();
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            this.subAppRecycleView.setLayoutManager(layoutManager);
            // Added once in the constructor so rebinding never stacks a second spacing decoration.
            this.subAppRecycleView.addItemDecoration(new SpacesItemDecoration(context, 10));
            this.appAdapter = new SubAppAdapter(context, mEditCallBack);
            this.subAppRecycleView.setAdapter(appAdapter);
        }
    }

    /**
     * 二级菜单中显示子应用的item
     */
    private static class SubAppHolder extends RecyclerView.ViewHolder {
        //子应用的icon
        ImageView subAppIcon;
        //子应用的名称
        TextView subAppName;
        //子应用的编辑view
        View addIcon;
        //红点提示
        ImageView singlePoint;
        TextView multiPoint;
        View noticeView;

        SubAppHolder(View itemView) {
            super(itemView);
            subAppIcon = itemView.findViewById(R.id.subApp_icon);
            subAppName = itemView.findViewById(R.id.subApp_name);
            addIcon = itemView.findViewById(R.id.subApp_edit);
            singlePoint = itemView.findViewById(R.id.all_notice_count_mark);
            multiPoint = itemView.findViewById(R.id.all_notice_count_duplicate);
            noticeView = itemView.findViewById(R.id.notice_mark_view);
        }
    }

    /**
     * Static, so the click action reaches the outer class only through the static callBack.
     */
    public static class SubAppAdapter extends RecyclerView.Adapter<SubAppHolder> {

        private final Context mContext;
        private List<SubApp> subAppList;
        private EditCallBack editCallBack;
        private boolean editMode;
        private ImageLoader mImageLoader;

        public SubAppAdapter(Context context) {
            this.mContext = context;
        }

        public SubAppAdapter(Context context, EditCallBack editCallBack) {
            this.mContext = context;
            this.editCallBack = editCallBack;
        }

        public SubAppAdapter(List<SubApp> subAppList, Context context) {
            this.subAppList = subAppList;
            this.mContext = context;
        }

        public SubAppAdapter(List<SubApp> subAppList, Context context, boolean editMode) {
            this.subAppList = subAppList;
            this.mContext = context;
            this.editMode = editMode;
        }

        public void setEditCallBack(EditCallBack editCallBack) {
            this.editCallBack = editCallBack;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        /**
         * Does not notify; the caller must trigger the refresh.
         */
        public void setSubAppList(List<SubApp> subAppList) {
            this.subAppList = subAppList;
        }

        @Override
        public SubAppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sub_app, parent, false);
            return new SubAppHolder(view);
        }

        @Override
        public void onBindViewHolder(SubAppHolder holder, int position) {
            final SubApp subApp = this.subAppList.get(position);
            final String menuId = subApp.getMenuId();
            holder.subAppName.setText(subApp.getName());
            final int nameColor = subApp.isEnabled() ? mContext.getResources().getColor(R.color.text_1f) : mContext.getResources().getColor(R.color.text_6f);
            holder.subAppName.setTextColor(nameColor);
            // The same per-menu default icon shows while loading and when the load fails.
            final int defaultingIcon = FunctionConfig.getFunctionDefaultIcon(subApp.getMenuId(), subApp.isEnabled());
            ImageOptions imageOptions = new ImageOptions(mContext);
            imageOptions.showImageOnLoading(defaultingIcon);
            imageOptions.showImageOnFail(defaultingIcon);
            if (null == mImageLoader) {
                mImageLoader = ImageLoader.getInstance(mContext);
            }
            if (!TextUtils.isEmpty(subApp.getIcon())) {
                mImageLoader.with(mContext).loadImage(RetrofitManager.BASE_URL + subApp.getIcon(), holder.subAppIcon, imageOptions);
            } else {
                mImageLoader.with(mContext).loadImage(null, holder.subAppIcon, imageOptions);
            }
            changeToGrayDrawable(holder.subAppIcon, subApp);
            holder.itemView.setClickable(!editMode);
            holder.itemView.setOnClickListener((View v) -> FunctionConfig.doSubAppAction(mContext, subApp, callBack));
            // setOnClickListener above makes the view clickable again, so this repeat is what
            // keeps items unclickable in edit mode.
            holder.itemView.setClickable(!editMode);
            holder.addIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.addIcon.setOnClickListener((View v) -> {
                if (null != editCallBack) {
                    editCallBack.onAddSubMenu(subApp);
                }
            });
            // Only menu M10007 gets the unread mark. It is recomputed on each global layout of the
            // item rather than once at bind, and edit mode is read when the layout happens.
            if (!TextUtils.isEmpty(menuId) && menuId.equals("M10007")) {    //在线审批
                holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    markApprovalPoint(holder.subAppIcon, holder.noticeView, holder.singlePoint, holder.multiPoint, editMode);
                });
            }
        }

        @Override
        public int getItemCount() {
            return subAppList == null ? 0 : subAppList.size();
        }

        /**
         * 当应用disabled时将icon变暗
         *
         * @param imageView
         * @param appData
         */
        private void changeToGrayDrawable(ImageView imageView, SubApp appData) {
            // Each of R, G and B becomes the average of the three, and alpha is kept: (90, 150,
            // 210) becomes about (150, 150, 150).
            if (!appData.isEnabled()) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.set(new float[]{
                        0.3333f, 0.3333f, 0.3333f, 0, 0,
                        0.3333f, 0.3333f, 0.3333f, 0, 0,
                        0.3333f, 0.3333f, 0.3333f, 0, 0,
                        0, 0, 0, 1, 0
                });
                ColorMatrixColorFilter gF = new ColorMatrixColorFilter(matrix);
                imageView.setColorFilter(gF);
            }
        }

        /**
         * 标记未读审批数量
         *
         * @param iconView
         * @param noticeView
         * @param singlePoint
         * @param multiPoint
         * @param editMode
         */
        private void markApprovalPoint(View iconView, View noticeView, ImageView singlePoint, TextView multiPoint, boolean editMode) {
            boolean isInitializationIM = CDCloudApplication.getApplication().getInitializationIMStatus();
            // The badge is hidden for a disabled icon, before IM is initialised, or in edit mode.
            // The chat client is not queried in these cases.
            if (!iconView.isEnabled() || !isInitializationIM || editMode) {
                noticeView.setVisibility(View.GONE);
                return;
            }
            // 1：单聊会话类型
            EMConversation conv = EMClient.getInstance().chatManager().getConversation("caidao_approval_admin", EaseCommonUtils.getConversationType(1), true);
            if (null != conv) {
                int count = conv.getUnreadMsgCount();
                noticeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                // One unread shows the plain dot. Any other count shows the number, capped at
                // "99+" (7 gives "7", 150 gives "99+"). Zero also lands in the else branch, but
                // its parent view is already hidden.
                if (1 == count) {
                    singlePoint.setVisibility(View.VISIBLE);
                    multiPoint.setVisibility(View.GONE);
                } else {
                    multiPoint.setVisibility(View.VISIBLE);
                    singlePoint.setVisibility(View.GONE);
                    String text = count > 99 ? "99+" : String.valueOf(count);
                    // 文字不变时不再设置：本方法在每次布局后调用，重设文字会再次请求布局
                    if (!text.contentEquals(multiPoint.getText())) {
                        multiPoint.setText(text);
                    }
                }
            }
        }
    }

    /**
     * 标记是否扩展编辑的回调
     */
    public interface EditCallBack {
        /**
         * Called with the tapped app when its edit icon is pressed; that icon is only visible in
         * edit mode.
         */
        void onAddSubMenu(SubApp subApp);
    }
}
