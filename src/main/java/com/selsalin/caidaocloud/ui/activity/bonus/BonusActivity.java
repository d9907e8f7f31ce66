/*
 * Shows the bonus screen for the current filter (employee, shop, year, month). It fetches bonus
 * info for that filter and swaps in a fragment that matches the role type the server returns.
 * Picking a date or shop reloads the page in place. Clicking an assistant or shop item drills
 * down: the old filter is pushed onto savedSelections, and the new page is added to the back
 * stack. A back stack listener keeps savedSelections no larger than the back stack, so going back
 * also brings back that page's filter.
 */
package com.selsalin.caidaocloud.ui.activity.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.BonusInfo;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.BonusApiManager;
import com.selsalin.caidaocloud.ui.fragment.EmptyViewFragment;
import com.selsalin.caidaocloud.util.ToastUtil;

import java.util.ArrayDeque;

/**
 * <p>描述：奖金首页</p>
 */
public class BonusActivity extends BaseActivity implements FragmentAssistantItem.AssistantClickListener,
        FragmentShopItem.ShopItemClickListener, BonusDateListener, BonusShopListener{

    /**
     * Created lazily in loadBonusInfo and reused for every later request.
     */
    private BonusApiManager bonusApiManager;

    /**
     * Employee id sent with each request; it stays null until an item click sets it, so the first
     * load uses an all-null filter.
     */
    private String currentEmpId;
    //当前选中的门店id
    private String currentShopId;
    //当前选中的年份
    private String currentYear;
    //当前选中的月份
    private String currentMonth;
    //每次进入员工或门店页面前的选中条件，返回时恢复
    private final ArrayDeque<String[]> savedSelections = new ArrayDeque<>();

    /**
     * The int code is used as the fragment tag and as the back stack entry name, via
     * String.valueOf.
     */
    public enum RoleType {
        ASSISTANT(1),
        MANAGER(2),
        REGIONAL(3);
        int roleType;

        RoleType(int role) {
            this.roleType = role;
        }

        /**
         * Linear scan over the constants; an unknown code such as 4 returns null.
         */
        public static RoleType fromValue(int role) {
            for (RoleType type : values()) {
                if (type.roleType == role) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Carries no extras, so the activity always starts from an empty filter.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BonusActivity.class);
        return intent;
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_bonus_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toggleHeadToolBar(false);
        // When the user pops a page, savedSelections becomes larger than the back stack. Each
        // extra entry is restored: with 2 saved filters and the back stack down to 1 entry, one
        // restore runs.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                while (savedSelections.size() > getSupportFragmentManager().getBackStackEntryCount()) {
                    restoreSelection();
                }
            }
        });
        // The root page is not added to the back stack, so it has no saved filter.
        loadBonusInfo(false);
    }

    private void saveSelection() {
        // The element order must match the indexes read in restoreSelection.
        savedSelections.push(new String[]{currentEmpId, currentShopId, currentYear, currentMonth});
    }

    private void restoreSelection() {
        // ArrayDeque.pop throws on an empty deque. Callers only reach here when a saveSelection is
        // still unmatched.
        String[] selection = savedSelections.pop();
        currentEmpId = selection[0];
        currentShopId = selection[1];
        currentYear = selection[2];
        currentMonth = selection[3];
    }

    private void addRoleTypeView(RoleType roleType, BonusInfo info,
                                 boolean needBackStack, boolean isEmpty) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Flushes earlier commits so that the new replace and the back stack count apply to the
        // latest state.
        fragmentManager.executePendingTransactions();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment;
        // The empty view is never added to the back stack, even when needBackStack is true.
        // loadBonusInfo trims savedSelections to make up for this.
        if (isEmpty) {
            fragment = EmptyViewFragment.newInstance(R.drawable.icon_bonus_empty, R.string.common_label_bonus_empty, R.string.bonus_label_title);
            ft.replace(R.id.bonus_main_content, fragment, String.valueOf(roleType.roleType));
        } else {
            if (roleType == RoleType.MANAGER) {
                // Manager and assistant pages get the full filter; the regional page gets only
                // year and month. Any role other than MANAGER or REGIONAL falls to the assistant
                // page.
                fragment = FragmentBonusManager.newInstance(info, currentEmpId, currentShopId, currentYear, currentMonth);
            } else if (roleType == RoleType.REGIONAL){
                fragment = FragmentBonusRegional.newInstance(info, currentYear, currentMonth);
            } else {
                fragment = FragmentBonusAssistant.newInstance(info, currentEmpId, currentShopId, currentYear, currentMonth);
            }
            ft.replace(R.id.bonus_main_content, fragment, String.valueOf(roleType.roleType));
            if (needBackStack) {
                ft.addToBackStack(String.valueOf(roleType.roleType));
            }
        }
        // Commits even if the activity state was already saved, since this runs from a network
        // callback that may arrive late.
        ft.commitAllowingStateLoss();
    }

    private void loadBonusInfo(final boolean needBackStack) {
        if (bonusApiManager == null) {
            bonusApiManager = new BonusApiManager(getContext());
        }
        bonusApiManager.showProgress();
        bonusApiManager.getBonusInfo(currentEmpId, currentShopId, currentYear, currentMonth, new HttpCallBack<BonusInfo>() {
            @Override
            public void onSuccessful(BonusInfo data) {
                bonusApiManager.dismissProgress();
                // A null response counts as empty and shows the empty view.
                bindBonusView(data, needBackStack, data == null);
                if (needBackStack) {
                    //页面未加入BackStack时丢弃对应的选中条件
                    getSupportFragmentManager().executePendingTransactions();
                    // After the flush, the back stack count shows whether the new page was really
                    // added. If it was not (empty view, or a role string that matched nothing),
                    // the unmatched saved filter is dropped: with 1 saved and a count of 0, one
                    // entry is popped.
                    while (savedSelections.size() > getSupportFragmentManager().getBackStackEntryCount()) {
                        savedSelections.pop();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                bonusApiManager.dismissProgress();
                // A toast appears only when the server gave a message.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(getContext(), errorMessage);
                }
                // A failed drill-down page was never added, so the previous selection is
                // restored and the current page stays.
                if (needBackStack) {
                    //查看员工奖金失败时恢复之前的选中条件
                    restoreSelection();
                }
            }
        });
    }

    /**
     * An empty result always uses the ASSISTANT tag. A non-empty result with a null info, an empty
     * role string, or an unrecognized role string replaces nothing, so the current page stays.
     */
    private void bindBonusView(BonusInfo info, boolean needBackStack, boolean isEmpty) {
        if (isEmpty) {
            addRoleTypeView(RoleType.ASSISTANT, info, needBackStack, isEmpty);
        } else {
            if (info == null) {
                return;
            }
            String infoType = info.getRoleType();
            if (TextUtils.isEmpty(infoType)) {
                return;
            }
            //根据返回的角色type显示内容
            if (infoType.equals("assistant")) {
                addRoleTypeView(RoleType.ASSISTANT, info, needBackStack, isEmpty);
            } else if (infoType.equals("manager")) {
                addRoleTypeView(RoleType.MANAGER, info, needBackStack, isEmpty);
            } else if (infoType.equals("regional")) {
                addRoleTypeView(RoleType.REGIONAL, info, needBackStack, isEmpty);
            }
        }
    }

    @Override
    public void onPickBonusDate(String year, String month) {
        this.currentYear = year;
        this.currentMonth = month;
        loadBonusInfo(false);
    }

    @Override
    public void onPickBonusShop(String shopId) {
        this.currentShopId = shopId;
        loadBonusInfo(false);
    }

    @Override
    public void onAssistantItemClick(String empId) {
        // Must run before the fields change, so the stack holds the previous filter.
        saveSelection();
        this.currentEmpId = empId;
        //清空之前选中的年月，加载新的页面并加入BackStack
        this.currentYear = null;
        this.currentMonth = null;
        loadBonusInfo(true);
    }

    @Override
    public void onShopItemClick(String shopId, String empId) {
        // Saved first, for the same reason as in onAssistantItemClick.
        saveSelection();
        //当前选中的门店id
        this.currentShopId = shopId;
        //当前选中的员工ID
        this.currentEmpId = empId;
        //清空之前选中的年月，加载新的页面并加入BackStack
        this.currentYear = null;
        this.currentMonth = null;
        loadBonusInfo(true);
    }

}
