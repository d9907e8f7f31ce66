/*
 * Shows the full app menu grouped into sub-menus, above a five-column grid of at most four common
 * entries. configSubApp loads both lists from shared preferences: the groups from one key, and the
 * common entries from a key ending in the current employee id. Edit mode turns on drag-reordering
 * of the grid and lets sub-menu items be added to it. Cancel restores the snapshot kept in
 * originIndexMenu, while save writes the grid back and broadcasts the change. Entries go to
 * FunctionConfig with this activity as its AppPermissionCallBack, whose check methods request a
 * permission and open the matching screen once it is granted.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.IndexAppAdapter;
import com.selsalin.caidaocloud.adapter.SubMenuAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.IndexApp;
import com.selsalin.caidaocloud.enity.SubMenu;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.permission.AppPermissionCallBack;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.fieldsign.ibeacon.BlueSignNewActivity;
import com.selsalin.caidaocloud.ui.activity.integral.GuideIntegralActivity;
import com.selsalin.caidaocloud.ui.activity.sign.SignGpsNewActivity;
import com.selsalin.caidaocloud.ui.fragment.PermissionCheckProxy;
import com.selsalin.caidaocloud.ui.view.ItemSpaceDecoration;
import com.selsalin.caidaocloud.util.ToastUtil;
import com.selsalin.caidaocloud.util.UserFactory;
import com.renvitix.ad.base.helper.PreferencesHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllMenuActivity extends BaseActivity implements
        View.OnClickListener, AppPermissionCallBack, IndexActivity.OnRefreshMenuListener {
    private static final String BUNDLE_KEY_PICK_MODE = "BUNDLE_KEY_PICK_MODE";
    private static final String BUNDLE_KEY_POSITION = "BUNDLE_KEY_POSITION";
    private RecyclerView subMenuRecyclerView, commonMenuRecyclerView;

    private View editTipsLayout, editTipsView;
    private View subAppEmptyView;
    private View headEditGroup, headBack;
    private View editImage, spaceView, subMenuContent;
    private NestedScrollView nestedScrollView;

    /**
     * Built in configSubApp but attached to the grid only in edit mode, so entries can be dragged
     * only while editing.
     */
    private ItemTouchHelper mItemTouchHelper;
    private IndexAppAdapter<IndexApp> mIndexAppAdapter;
    private SubMenuAdapter mSubMenuAdapter;

    /**
     * When false, the edit layout is hidden, so edit mode cannot be entered from this screen.
     */
    private boolean pickMode;
    /**
     * Common entries as last loaded or saved. Cancelling edit mode puts a copy of this list back
     * into the grid.
     */
    private List<IndexApp> originIndexMenu;
    /**
     * Index of the sub-menu group to bring into view once the first layout pass is done.
     */
    private int scrollPosition;

    private final Handler mHandler = new Handler();
    /**
     * A value of 0 means the height has not been read yet; scrollBySpace fills it once from the
     * display metrics.
     */
    private int screenHeight = 0;
    private final PermissionCheckProxy permissionCheckProxy = new PermissionCheckProxy();

    /**
     * Stores position 0. onCreate falls back to 1 only when the position extra is missing
     * entirely.
     */
    public static Intent newIntent(Context context, boolean pick) {
        return newIntent(context, pick, 0);
    }

    public static Intent newIntent(Context context, boolean pick, int position) {
        Intent intent = new Intent();
        intent.setClass(context, AllMenuActivity.class);
        intent.putExtra(BUNDLE_KEY_PICK_MODE, pick);
        intent.putExtra(BUNDLE_KEY_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras before calling super.onCreate, so both fields are set before the base
        // class's creation logic runs.
        Intent intent = getIntent();
        this.pickMode = intent.getBooleanExtra(BUNDLE_KEY_PICK_MODE, false);
        this.scrollPosition = intent.getIntExtra(BUNDLE_KEY_POSITION, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        configHeadView();
        subMenuRecyclerView = getViewById(R.id.work_subMenu);
        commonMenuRecyclerView = getViewById(R.id.all_menu_common_menu);
        nestedScrollView = getViewById(R.id.work_nestScrollView);
        subAppEmptyView = getViewById(R.id.work_subMenu_empty);
        editTipsLayout = getViewById(R.id.all_menu_tips_layout);
        editTipsView = getViewById(R.id.textview_drag_tips);
        editImage = getViewById(R.id.all_menu_edit_icon);
        spaceView = getViewById(R.id.work_sub_menu_space);
        subMenuContent = getViewById(R.id.sub_menu_content);

        getViewById(R.id.all_menu_edit_layout).setVisibility(pickMode ? View.VISIBLE : View.GONE);
        getViewById(R.id.all_menu_no_tips).setOnClickListener(this);
        editImage.setOnClickListener(this);

        configSubApp();
        // Must run after configSubApp, because it needs mSubMenuAdapter, which stays null when no
        // groups are stored.
        autoScrollToPosition(scrollPosition);
    }

    private void autoScrollToPosition(int position) {
        // Does nothing when there are no groups or the position is past the last one.
        if (mSubMenuAdapter != null && position < mSubMenuAdapter.getItemCount()) {
            spaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the measuring and
                    // scrolling happen only once. If the target row has no view holder yet,
                    // nothing scrolls.
                    spaceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    RecyclerView.ViewHolder viewHolder = subMenuRecyclerView.findViewHolderForLayoutPosition(position);
                    if (viewHolder != null) {
                        Rect rectSrc = new Rect();
                        Rect rectDest = new Rect();
                        viewHolder.itemView.getGlobalVisibleRect(rectSrc);
                        subMenuContent.getGlobalVisibleRect(rectDest);
                        scrollBySpace(rectSrc, rectDest);
                    }
                }
            });
        }
    }

    /**
     * Grows the spacer below the list so the target row can be scrolled up. For example, with
     * screenHeight 2000, content top 300 and bottom 1500, and a head size of 200, space is
     * 2000-1500-300-200 = 0. With the row at top 900, the spacer becomes 900 tall and the view
     * scrolls by 900-300 = 600.
     */
    private void scrollBySpace(Rect rectSrc, Rect rectDest) {
        if (screenHeight == 0) {
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenHeight = displayMetrics.heightPixels;
        }
        ViewGroup.LayoutParams layoutParams = spaceView.getLayoutParams();
        int head = (int) getResources().getDimension(R.dimen.dp_78);
        int space = screenHeight - rectDest.bottom - rectDest.top - head;
        layoutParams.height = space + rectSrc.top;
        spaceView.setLayoutParams(layoutParams);
        // The scroll is delayed by 200 ms so the spacer's new height has a chance to be laid out
        // before scrolling.
        mHandler.postDelayed(() -> nestedScrollView.smoothScrollBy(0, space + rectSrc.top - rectDest.top), 200);
    }

    private void configHeadView() {
        headEditGroup = getViewById(R.id.all_menu_head_group);
        headBack = getViewById(R.id.all_menu_head_back);
        View headCancel = getViewById(R.id.all_menu_head_cancel);
        View headSave = getViewById(R.id.all_menu_head_save);
        TextView textViewTitle = getViewById(R.id.all_menu_head_title);
        String title = getResources().getString(R.string.bench_label_all_app);
        textViewTitle.setText(title);

        headBack.setOnClickListener(this);
        headCancel.setOnClickListener(this);
        headSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.all_menu_no_tips) {
            editTipsLayout.setVisibility(View.GONE);
            // Storing false keeps the tips hidden on later visits, because toggleTipsLayout reads
            // this key with a default of true.
            PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_EDIT_VIEW", false);
        } else if (id == R.id.all_menu_edit_icon) {
            toggleEditMode(true, false);
        } else if (id == R.id.all_menu_head_cancel) {
            toggleEditMode(false, true);
        } else if (id == R.id.all_menu_head_back) {
            onBackPressed();
        } else if (id == R.id.all_menu_head_save) {
            final List<IndexApp> indexApps = mIndexAppAdapter.getDataList();
            final UserModel curUser = UserFactory.getCurUser(getContext());
            // Without a current user, empId is empty and the key is just the prefix, matching what
            // configSubApp reads in that case.
            String empId = curUser != null ? String.valueOf(curUser.getEmpid()) : "";
            if (indexApps != null) {
                // Serializes a copy of the adapter's list, so the stored order is the order left
                // after dragging.
                String memu = JSON.toJSONString(new ArrayList<>(indexApps));
                PreferencesHelper.put(getContext(), "SHARE_PREFERENCE_KEY_INDEX_MENU_" + empId, memu);
                // Replaces the snapshot, so a later cancel returns to this saved state rather than
                // the state first loaded.
                this.originIndexMenu = new ArrayList<>(indexApps);
            }
            toggleEditMode(false, false);
            final Intent intent = new Intent();
            intent.setAction("LOCAL_CHANGE_ACTION");
            // Announces the saved change with the action LOCAL_CHANGE_ACTION.
            sendBroadcast(intent);
        } else if (id == R.id.work_banner_content) {
            Intent intent = GuideIntegralActivity.newIntent(getContext(), GuideIntegralActivity.class);
            ActivityHelper.startActivity(getContext(), intent);
        }
    }

    /**
     * isEdit switches all edit widgets on or off together. isCancel matters only when leaving edit
     * mode, where it discards unsaved grid changes.
     */
    private void toggleEditMode(boolean isEdit, boolean isCancel) {
        if (isEdit) {
            mItemTouchHelper.attachToRecyclerView(commonMenuRecyclerView);
            if (mSubMenuAdapter != null) {
                mSubMenuAdapter.setEditMode(true);
            }
            editImage.setVisibility(View.GONE);
            toggleTipsLayout(true);
            mIndexAppAdapter.setIsEditMode(true);
            headEditGroup.setVisibility(View.VISIBLE);
            headBack.setVisibility(View.GONE);
        } else {
            // Passing null detaches the drag helper, so reordering stops outside edit mode.
            mItemTouchHelper.attachToRecyclerView(null);
            mIndexAppAdapter.setIsEditMode(false);
            toggleTipsLayout(false);
            headEditGroup.setVisibility(View.GONE);
            headBack.setVisibility(View.VISIBLE);
            editImage.setVisibility(View.VISIBLE);
            if (mSubMenuAdapter != null) {
                mSubMenuAdapter.setEditMode(false);
            }
            if (isCancel) {
                // Restores a copy, so later edits in the adapter do not change the snapshot. With
                // no snapshot, the grid is cleared.
                mIndexAppAdapter.updateListData(originIndexMenu != null ? new ArrayList<>(originIndexMenu) : new ArrayList<>());
            }
        }
    }

    private void toggleTipsLayout(boolean isEdit) {
        final boolean show = PreferencesHelper.getBoolean(getContext(), "SHARE_PREFERENCE_EDIT_VIEW", true);
        // The tips layout needs both edit mode and the stored flag, while the drag hint follows
        // edit mode alone.
        editTipsLayout.setVisibility(show && isEdit ? View.VISIBLE : View.GONE);
        editTipsView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds both lists from preferences. The sub-menu groups come from a shared key, and the
     * common grid comes from the per-employee key written on save. It also creates the drag helper
     * that toggleEditMode attaches. onRefreshMenu calls this again.
     */
    private void configSubApp() {
        final UserModel curUser = UserFactory.getCurUser(getContext());
        String empId = curUser != null ? String.valueOf(curUser.getEmpid()) : "";
        final String menuJson = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_MENU", null);
        // A missing or empty stored value shows the empty view instead of the group list.
        if (TextUtils.isEmpty(menuJson)) {
            subMenuRecyclerView.setVisibility(View.GONE);
            subAppEmptyView.setVisibility(View.VISIBLE);
        } else {
            subMenuRecyclerView.setVisibility(View.VISIBLE);
            subAppEmptyView.setVisibility(View.GONE);
            final List<SubMenu> subMenus = JSONArray.parseArray(menuJson, SubMenu.class);
            // Groups without items are removed before the adapter gets the list, so empty sections
            // are never shown.
            filterSubAppMenus(subMenus);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            subMenuRecyclerView.setLayoutManager(layoutManager);
            ItemSpaceDecoration itemSpaceDecoration = new ItemSpaceDecoration(R.dimen.dp_10, getContext());
            subMenuRecyclerView.addItemDecoration(itemSpaceDecoration);
            mSubMenuAdapter = new SubMenuAdapter(subMenus, getContext(), this);
            mSubMenuAdapter.setEditCallBack(subApp -> {
                // Adding is refused once the grid holds four entries. With three, one more is
                // allowed; with four, the toast is shown and nothing changes.
                if (mIndexAppAdapter.getItemCount() >= 4) {
                    ToastUtil.show(getContext(), "常用入口最多4个应用");
                    return;
                }
                // An entry already in the grid is not added twice.
                if (!mIndexAppAdapter.checkSubAppExist(subApp)) {
                    mIndexAppAdapter.addSubMenu(subApp, true);
                } else {
                    ToastUtil.show(getContext(), "此应用已被添加");
                }
            });
            subMenuRecyclerView.setNestedScrollingEnabled(false);
            subMenuRecyclerView.setAdapter(mSubMenuAdapter);
            nestedScrollView.smoothScrollTo(0, 0);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
        commonMenuRecyclerView.setLayoutManager(gridLayoutManager);
        // Captured here because inside the anonymous listener below, `this` refers to the listener
        // rather than the activity.
        AllMenuActivity callBack = this;
        mIndexAppAdapter = new IndexAppAdapter<>(getContext(), pickMode, this);
        commonMenuRecyclerView.setAdapter(mIndexAppAdapter);
        mIndexAppAdapter.setOnItemClickListener(new IndexAppAdapter.OnItemClickListener<IndexApp>() {
            @Override
            public void onItemClick(IndexApp indexApp, int position) {
                FunctionConfig.doIndexAppAction(getContext(), indexApp, callBack);
            }

            @Override
            public void onAddItemClick() {

            }
        });

        // On each full data-change notification, the grid is hidden when it has no entries and
        // shown otherwise.
        mIndexAppAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                final int showCount = mIndexAppAdapter.getItemCount();
                commonMenuRecyclerView.setVisibility(showCount > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // 拖动的标志
        final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        // Drag works in all four directions, and swiping is off because the swipe flags are 0.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(dragFlag, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int adapterPosition = source.getAdapterPosition();
                int targetPosition = target.getAdapterPosition();
                // Swaps the two items in the backing list so it matches the displayed order. A
                // long drag moves the item one swap at a time.
                Collections.swap(mIndexAppAdapter.getDataList(), adapterPosition, targetPosition);
                mIndexAppAdapter.notifyItemMoved(adapterPosition, targetPosition);
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        };
        mItemTouchHelper = new ItemTouchHelper(simpleCallback);

        // Uses the same per-employee key that the save action writes.
        final String menu = PreferencesHelper.getString(getContext(), "SHARE_PREFERENCE_KEY_INDEX_MENU_" + empId, null);
        if (!TextUtils.isEmpty(menu)) {
            List<IndexApp> menuList = JSONArray.parseArray(menu, IndexApp.class);
            if (menuList != null && menuList.size() > 0) {
                // Only the first four stored entries are kept, matching the four-entry limit on
                // adding.
                if (menuList.size() > 4) {
                    menuList = menuList.subList(0, 4);
                }
                // Copies the list so the snapshot is separate from the list handed to the adapter
                // and from any subList view.
                originIndexMenu = new ArrayList<>(menuList);
                mIndexAppAdapter.updateListData(menuList);
            }
        }
    }

    /**
     * Removes, in place, any group whose item list is null or empty. The index steps back after
     * each removal so the element that slid into that slot is checked too. For example, with [A
     * empty, B empty, C], A is removed at 0, the index returns to 0, B is removed, and C stays.
     */
    private void filterSubAppMenus(List<SubMenu> menus) {
        if (menus != null && menus.size() > 0) {
            for (int idx = 0; idx < menus.size(); idx++) {
                SubMenu subMenu = menus.get(idx);
                if (subMenu.getMenus() == null || subMenu.getMenus().size() == 0) {
                    menus.remove(subMenu);
                    idx--;
                }
            }
        }
    }

    /**
     * Requests the location check, and once it is granted opens SignGpsNewActivity with tClass
     * passed in.
     */
    @Override
    public <T extends BaseActivity> void checkLocation(Class<T> tClass) {
        permissionCheckProxy.requestGpsCheck(this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                Intent intent = SignGpsNewActivity.newIntent(getContext(), tClass);
                ActivityHelper.startActivity(getContext(), intent);
            }

            @Override
            public void checkFailed(boolean selected) {
                // The toast appears only when the callback reports selected as true; otherwise a
                // failed check is silent.
                if (selected) {
                    ToastUtil.show(getContext(), "请开启定位权限");
                }
            }
        });
    }

    /**
     * Requests the camera check, and once it is granted starts tClass directly rather than through
     * a wrapping screen.
     */
    @Override
    public <T extends BaseActivity> void checkCamera(Class<T> tClass) {
        permissionCheckProxy.requestCameraCheck(this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                ActivityHelper.startActivity(getContext(), tClass);
            }

            @Override
            public void checkFailed(boolean selected) {
                if (selected) {
                    ToastUtil.show(getContext(), "请开启相机权限");
                }
            }
        });
    }

    /**
     * Requests the Bluetooth check, and once it is granted opens BlueSignNewActivity.
     */
    @Override
    public void checkBlueTooth() {
        permissionCheckProxy.requestBlueCheck(this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                Intent intent = BaseActivity.newIntent(getContext(), BlueSignNewActivity.class);
                ActivityHelper.startActivity(getContext(), intent);
            }

            @Override
            public void checkFailed(boolean selected) {
                if (selected) {
                    ToastUtil.show(getContext(), "请检查开启蓝牙权限");
                }
            }
        });
    }

    /**
     * Requests the WiFi check, and once it is granted opens WifiSignActivity.
     */
    @Override
    public void checkWiFi() {
        permissionCheckProxy.requestWiFiCheck(this, new PermissionCheckProxy.Callback() {
            @Override
            public void granted() {
                Intent intent = WifiSignActivity.newIntent(getContext(), WifiSignActivity.class);
                ActivityHelper.startActivity(getContext(), intent);
            }

            @Override
            public void checkFailed(boolean selected) {
                if (selected) {
                    ToastUtil.show(getContext(), "请开启WIFI权限");
                }
            }
        });
    }

    /**
     * Rebuilds both lists from preferences, so changes stored elsewhere appear on this screen.
     */
    @Override
    public void onRefreshMenu() {
        configSubApp();
    }

    @Override
    protected void onDestroy() {
        // Any pending permission request is disposed before the activity is torn down, so its
        // callbacks do not start screens afterwards.
        permissionCheckProxy.disposeRequest();
        super.onDestroy();
    }
}
