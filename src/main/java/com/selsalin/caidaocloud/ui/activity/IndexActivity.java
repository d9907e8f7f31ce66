/*
 * Home screen that builds its bottom tabs from the index menu, shows one tab fragment at a time
 * and keeps the message tab's unread badge current. initView reads the menu into parallel name,
 * icon and id lists, sets showTab as the indicator's selection listener, selects the tab named in
 * the intent, registers a broadcast receiver and logs into IM. Each tab fragment is created the
 * first time it is shown and tagged with its tab id, then hidden and shown rather than replaced.
 * mTabIds maps tab id to position for switching, the badge and the language refresh.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.util.LogUtils;
import com.renvitix.ad.base.helper.ActivityHelper;
import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.application.CommonApplication;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.IndexMenu;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.im.activity.NoticeCenterActivity;
import com.selsalin.caidaocloud.im.fragment.NoticeAllFragment;
import com.selsalin.caidaocloud.im.listener.NoticeCountListener;
import com.selsalin.caidaocloud.im.listener.OnHeadViewCheckListener;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.fragment.IndexFragment;
import com.selsalin.caidaocloud.ui.fragment.me.MyFragment;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.BottomIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部页签来自登录结果的 indexMenu（2020001 工作台，2020002 消息/审批（2020003 并入），2020004 我的）
 */
public class IndexActivity extends BaseActivity implements NoticeCountListener, OnHeadViewCheckListener {

    public static final String BUNDLE_KEY_TAB_INDEX = "BUNDLE_KEY_TAB_INDEX";
    private static final String TAB_WORK = "2020001";
    private static final String TAB_MESSAGE = "2020002";
    private static final String TAB_MY = "2020004";

    private BottomIndicator mBottomIndicator;
    /** 显示中的页签 id，与底部页签顺序一致 */
    private final List<String> mTabIds = new ArrayList<>();
    /**
     * Starts at -1 so the first showTab call, for any valid index, is not skipped as a repeat.
     */
    private int mCurrentIndex = -1;

    /**
     * @param tableId 打开后选中的页签 id，如 "2020002"；null 时为第一个页签
     */
    public static Intent newIntent(Context context, String tableId) {
        Intent intent = new Intent(context, IndexActivity.class);
        // Stored as a String; selectTabFromIntent also accepts an Integer under this key as a tab
        // position.
        intent.putExtra(BUNDLE_KEY_TAB_INDEX, tableId);
        return intent;
    }

    /**
     * 菜单刷新（REFRESH_MENU_ACTION）时首页各页面重新加载菜单
     */
    public interface OnRefreshMenuListener {
        void onRefreshMenu();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LoginActivity.REFRESH_MENU_ACTION.equals(action)) {
                // getFragments returns every added fragment, hidden tabs included, so each
                // listening tab reloads its menu even when not visible.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof OnRefreshMenuListener) {
                        ((OnRefreshMenuListener) fragment).onRefreshMenu();
                    }
                }
            } else if (CommonApplication.ACTION_IM_MESSAGE_UPDATE.equals(action)) {
                // 新消息：刷新角标，并通知消息列表和工作台的消息预览
                updateNoticeCount();
                sendBroadcast(new Intent(NoticeAllFragment.REFRESH_MSG_ACTION));
            } else if (LanguageActivity.LOCAL_CHANGE_ACTION.equals(action)) {
                // 语言切换：页签文字按新语言重新读取
                String[] names = new String[mTabIds.size()];
                // Names are rebuilt in mTabIds order so they line up with the existing tabs; any
                // id that is neither work nor message gets the my label, which fits because
                // mTabIds holds only the three tab ids.
                for (int i = 0; i < names.length; i++) {
                    names[i] = getResourcesDelegate().getString(TAB_WORK.equals(mTabIds.get(i)) ? R.string.index_tab_work
                            : TAB_MESSAGE.equals(mTabIds.get(i)) ? R.string.index_tab_message : R.string.index_tab_my);
                }
                mBottomIndicator.notifyStringDataChanged(names);
            }
        }
    };

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_index;
    }

    @Override
    protected boolean isEmptyView() {
        return true;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected boolean isIndexActivity() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(getInflaterViewId());
        mBottomIndicator = getViewById(R.id.index_bottom_indicator);

        List<String> names = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        List<IndexMenu> menus = FunctionConfig.getIndexMenu(getContext(), true);
        // With no menu there are no tabs, and selectTabFromIntent then selects nothing because no
        // index is in range.
        if (menus != null) {
            for (IndexMenu menu : menus) {
                // Ids other than the three tab ids are skipped before being added, so names, icons
                // and mTabIds stay the same length and order. Example: menu ids 2020001, 2020003,
                // 2020004 give two tabs, work then my, with mTabIds [2020001, 2020004].
                String id = menu.getId();
                if (TAB_WORK.equals(id)) {
                    names.add(getString(R.string.index_tab_work));
                    icons.add(R.drawable.ic_index_tab_work);
                } else if (TAB_MESSAGE.equals(id)) {
                    names.add(getString(R.string.index_tab_message));
                    icons.add(R.drawable.ic_index_tab_message);
                } else if (TAB_MY.equals(id)) {
                    names.add(getString(R.string.index_tab_my));
                    icons.add(R.drawable.ic_index_tab_my);
                } else {
                    continue;
                }
                mTabIds.add(id);
            }
        }
        int[] drawables = new int[icons.size()];
        for (int i = 0; i < drawables.length; i++) {
            drawables[i] = icons.get(i);
        }
        // showTab is the only selection handler; other code changes tabs through setCurrentTabView
        // rather than calling showTab directly.
        mBottomIndicator.setSelectorListener(this::showTab);
        mBottomIndicator.setStringAndDrawableSource(names.toArray(new String[0]), drawables);
        selectTabFromIntent(getIntent());

        IntentFilter filter = new IntentFilter();
        filter.addAction(LoginActivity.REFRESH_MENU_ACTION);
        filter.addAction(CommonApplication.ACTION_IM_MESSAGE_UPDATE);
        filter.addAction(LanguageActivity.LOCAL_CHANGE_ACTION);
        // Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the
        // two-argument registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        loginIM();
    }

    /**
     * 登录IM（未开自动登录）：账号密码为登录结果的 hxUserAccount/hxUserPasswd，保存在当前用户中
     */
    private void loginIM() {
        // With no current user the IM login is skipped; success and failure are only logged, with
        // no retry.
        UserModel user = UserFactory.getCurUser(getContext());
        if (user == null) {
            return;
        }
        EMClient.getInstance().login(user.getImUser(), user.getImWord(), new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.e("IM登录成功");
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.e("IM登录失败:" + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // created the activity.
        setIntent(intent);
        selectTabFromIntent(intent);
    }

    /**
     * “我的”页从 Activity 启动选图/裁剪（请求码 233、6709），结果转交给各页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment in the manager gets every result, hidden tabs included, so each fragment
        // must check the request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on each return to the foreground, in addition to the IM update
        // broadcast.
        updateNoticeCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; the exception is logged instead of escaping onDestroy.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtils.e("unregister index receiver:" + e.getMessage());
        }
    }

    /**
     * 意图中的页签：字符串为页签 id，整数为页签序号（通知栏打开时）
     */
    private void selectTabFromIntent(Intent intent) {
        // A missing intent, extras or key leaves index 0. Example with tabs work, message, my: the
        // String 2020002 gives 1, an unknown String gives 0, and the Integer 5 is out of range, so
        // no tab is selected.
        Object tab = intent == null || intent.getExtras() == null ? null : intent.getExtras().get(BUNDLE_KEY_TAB_INDEX);
        int index = 0;
        if (tab instanceof Integer) {
            index = (Integer) tab;
        } else if (tab instanceof String && mTabIds.contains(tab)) {
            index = mTabIds.indexOf(tab);
        }
        if (index >= 0 && index < mTabIds.size()) {
            mBottomIndicator.setCurrentTabView(index);
        }
    }

    /**
     * 显示第 index 个页签的页面，其它页面隐藏（保留状态）
     */
    private void showTab(int index) {
        // Out-of-range indexes and the tab already showing are ignored, so reselecting a tab
        // builds no transaction.
        if (index < 0 || index >= mTabIds.size() || index == mCurrentIndex) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hides every visible tab fragment, not only the previous one, so only the target is
        // visible after the commit.
        for (String id : mTabIds) {
            Fragment fragment = fm.findFragmentByTag(id);
            if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        String tabId = mTabIds.get(index);
        Fragment target = fm.findFragmentByTag(tabId);
        // A tab's fragment is created only the first time it is shown, tagged with its tab id,
        // which is how later calls find it.
        if (target == null) {
            transaction.add(R.id.index_content, createFragment(tabId), tabId);
        } else {
            transaction.show(target);
        }
        // commitAllowingStateLoss doesn't throw if this runs after the activity state was saved,
        // though the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrentIndex = index;
    }

    private Fragment createFragment(String tabId) {
        if (TAB_MESSAGE.equals(tabId)) {
            return new NoticeAllFragment();
        } else if (TAB_MY.equals(tabId)) {
            return new MyFragment();
        }
        return new IndexFragment();
    }

    private void switchToTab(String tabId) {
        int index = mTabIds.indexOf(tabId);
        // Does nothing when that tab isn't in the menu.
        if (index >= 0) {
            mBottomIndicator.setCurrentTabView(index);
        }
    }

    /**
     * 打开消息页：有消息页签时切过去，否则打开消息中心
     */
    @Override
    public void jumpNoticeCenter() {
        if (mTabIds.contains(TAB_MESSAGE)) {
            switchToTab(TAB_MESSAGE);
        } else {
            ActivityHelper.startActivity(getContext(), NoticeCenterActivity.newIntent(getContext(), 0));
        }
    }

    /**
     * 消息页签上显示所有会话的未读数
     */
    @Override
    public void updateNoticeCount() {
        int index = mTabIds.indexOf(TAB_MESSAGE);
        // Skipped when there is no message tab or before initView has set the indicator.
        if (index < 0 || mBottomIndicator == null) {
            return;
        }
        int count = 0;
        try {
            // Sums unread counts over all IM conversations, e.g. 3 and 2 give 5; if the IM call
            // throws, the error is logged and the sum reached so far, possibly 0, is shown.
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                count += conversation.getUnreadMsgCount();
            }
        } catch (Exception e) {
            LogUtils.e("load im unread count error:" + e.getMessage());
        }
        mBottomIndicator.updateMessageRemind(index, count);
    }

    /**
     * 工作台点头像：切到“我的”
     */
    @Override
    public void onHeadViewClick() {
        switchToTab(TAB_MY);
    }
}
