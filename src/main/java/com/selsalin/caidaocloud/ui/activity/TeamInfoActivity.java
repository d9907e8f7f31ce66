/*
 * Contact screen that keeps up to three fragments in one container, each found by a tag constant:
 * the my-team fragment added on start, an organization fragment opened through onLinkToOrg, and a
 * search-results fragment created after a name search succeeds. Before looking fragments up,
 * addToViewContainer, showFragmentByTag and toggleFragmentByTag flush pending transactions, so one
 * committed moments earlier is found rather than added twice. The pick-mode flag from the
 * launching intent is passed into each fragment it creates, and onPickTeamMember returns the
 * chosen employee to the caller only in that mode.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.EmployModel;
import com.selsalin.caidaocloud.helper.PopupWindowHelper;
import com.selsalin.caidaocloud.im.entity.OrgModel;
import com.selsalin.caidaocloud.network.HttpCallBack;
import com.selsalin.caidaocloud.network.prestener.IMApiManager;
import com.selsalin.caidaocloud.ui.fragment.TeamMemberAdapter;
import com.selsalin.caidaocloud.ui.fragment.TeamMyFragment;
import com.selsalin.caidaocloud.ui.fragment.TeamOrgFragment;
import com.selsalin.caidaocloud.ui.fragment.TeamSearchFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class TeamInfoActivity extends BaseActivity implements TeamMyFragment.LinkOrgTeamListener, TextWatcher, TeamMemberAdapter.PickMemberListener {

    /**
     * Intent extra key read in beforeInitView with a default of false, so an intent built without
     * newIntent opens in browse mode.
     */
    public static final String BUNDLE_KEY_IS_PICK_MODE = "BUNDLE_KEY_IS_PICK_MODE";

    private EditText mInputSearch; // 联系人搜索输入框
    private ImageView mInputDelete; // 输入框删除按钮
    private TextView mTvInputCancel;  // 输入框取消按钮

    /**
     * Created on the first showDropMenu and reused afterwards, so the menu list is built only
     * once.
     */
    private PopupWindowHelper popWinHelper;
    private List<PopupWindowHelper.MenuModel> menuModels;

    /**
     * Passed to each fragment's newInstance and checked again in onPickTeamMember before any
     * result is returned.
     */
    private boolean isPickMode;

    /**
     * Tag of the organization fragment, also used as the id of the single drop-menu item.
     */
    public static final String TAG_TEAM_ORG = "TAG_TEAM_ORG";
    public static final String TAG_MY_TEAM = "TAG_MY_TEAM";

    public static Intent newIntent(Context context, boolean isPickMode) {
        Intent intent = new Intent();
        intent.setClass(context, TeamInfoActivity.class);
        intent.putExtra(BUNDLE_KEY_IS_PICK_MODE, isPickMode);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        isPickMode = getIntent().getBooleanExtra(BUNDLE_KEY_IS_PICK_MODE, false);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_team_teaminfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.team_label_title));
        headView.setBackgroundColor(getResources().getColor(R.color.white));

        mInputSearch = (EditText) getViewById(R.id.team_info_search_input);
        mInputDelete = (ImageView) getViewById(R.id.team_info_search_delete);
        mTvInputCancel = (TextView) getViewById(R.id.team_info_search_cancel);

        // The my-team fragment is added first; later fragments are added over it, and only
        // showFragmentByTag hides the others.
        addToViewContainer(TeamMyFragment.newInstance(isPickMode), TAG_MY_TEAM);

        handleListener();
    }

    private void handleListener() {

        mInputSearch.addTextChangedListener(this);
        mInputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a request; returning false leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索
                    searchEmpInfo();
                }
                return false;
            }
        });

        mInputDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides this button; any shown search
                // result stays until cancel is pressed.
                mInputSearch.getEditableText().clear();
            }
        });


        mTvInputCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the text, hides itself and removes the results fragment, so the
                // next successful search creates a fresh one.
                mInputSearch.getEditableText().clear();
                mTvInputCancel.setVisibility(View.GONE);
                toggleResultFragment(false, null);
            }
        });
    }


    /**
     * 添加fragment到当前联系人中，实现的策略为先找，找不到再添加
     *
     * @param targetFragment
     */
    public void addToViewContainer(Fragment targetFragment, String tag) {

        mInputSearch.clearFocus();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 刷新任务队列
        fragmentManager.executePendingTransactions();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Find first: if a fragment with this tag exists, the passed instance is dropped and the
        // existing one is shown; otherwise it is added under the tag. Other fragments are not
        // hidden here.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            transaction.show(fragmentManager.findFragmentByTag(tag));
        } else {
            transaction.add(R.id.team_info_container, targetFragment, tag);
        }

        // Allows the commit even after the activity state is saved, at the cost that the change
        // may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * 显示所在组织的联系人，切换fragment
     *
     * @param orgModel 所在组织的model
     */
    @Override
    public void onLinkToOrg(OrgModel orgModel) {
        // Entering an organization changes the title and adds a right-hand icon whose click opens
        // the drop menu leading back to my team.
        setHeadTitle(getResources().getString(R.string.team_label_accord_org));

        setRightAreaImageIcon(R.drawable.icon_head_more); // 所在位置添加点击标识
        setRightAreaClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropMenu(v);
            }
        });

        showOrgTeamFragment(orgModel);
    }

    /**
     * 显示下拉框
     *
     */
    public void showDropMenu(View view) {
        if (popWinHelper == null) {
            popWinHelper = new PopupWindowHelper(this);

            menuModels = new ArrayList<>();
            // One entry, labelled with the contact title, with the team-member icon.
            menuModels.add(new PopupWindowHelper.MenuModel(TAG_TEAM_ORG, getResources().getString(R.string.team_label_title), R.drawable.icon_team_team_member));
        }

        popWinHelper.showMenu(view, menuModels, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any selected item returns to the my-team fragment.
                showMyTeamFragment();
            }
        });
    }

    private void showOrgTeamFragment(OrgModel orgModel) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TEAM_ORG);
        // First visit adds a new fragment built from orgModel; later visits show the existing one,
        // hiding the rest, and push the new orgModel into it.
        if (fragment == null) {
            addToViewContainer(TeamOrgFragment.newInstance(orgModel, isPickMode), TAG_TEAM_ORG);
        } else {
            showFragmentByTag(TAG_TEAM_ORG);
            ((TeamOrgFragment)fragment).updateOrgModelData(orgModel);
        }
    }


    public void showMyTeamFragment() {
        // Restores the title changed by onLinkToOrg and shows only the my-team fragment.
        setHeadTitle(getResources().getString(R.string.team_label_title));

        showFragmentByTag(TAG_MY_TEAM);
        setRightAreaImageIcon(0);
    }

    /**
     * 显示找到的fragment，隐藏其他的fragment
     *
     * @param tag
     */
    private void showFragmentByTag(String tag) {


        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Every fragment the manager holds is hidden except the one whose tag matches; fragments
        // with a null or empty tag are always hidden.
        List<Fragment> fragmentList = fragmentManager.getFragments(); // 获取当前存在的fragment实例
        for (Fragment listFragment : fragmentList) {
            String finderFragmentTag = listFragment.getTag();
            if (!TextUtils.isEmpty(finderFragmentTag) && finderFragmentTag.equals(tag)) {
                transaction.show(listFragment);
            } else {
                transaction.hide(listFragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }


    /**
     * 保留/销毁 对应tag的fragment
     *
     * @param targetTag
     * @param isShow    true： 保留， false: remove
     */
    private void toggleFragmentByTag(String targetTag, boolean isShow) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.executePendingTransactions();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Commits only when the tag is found; with isShow true the transaction is empty, so the
        // fragment is left as it was.
        Fragment searchFragment = fragmentManager.findFragmentByTag(targetTag);
        if (searchFragment != null) {
            if (!isShow) {
                transaction.remove(searchFragment);  // 如果需要再次添加，则直接调用构造函数创建即可
            }

            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String inputSearchContent = mInputSearch.getEditableText().toString().trim();
        // Trimmed before the check, so text of only spaces still hides the delete button.
        mInputDelete.setVisibility(TextUtils.isEmpty(inputSearchContent) ? View.INVISIBLE : View.VISIBLE);
    }


    // 联系人，搜索功能

    private IMApiManager mImApiManager; // 联系人，im操作管理类

    public static final String TAG_SEARCH_RESULT = "TAG_SEARCH_RESULT";

    /**
     * 请求搜索联系人
     */
    private void searchEmpInfo() {

        // Created on the first search and reused after that.
        if (mImApiManager == null) {
            mImApiManager = new IMApiManager(getContext());
        }

        String inputSearchContent = mInputSearch.getEditableText().toString().trim();
        // Empty or blank input removes the results fragment and sends no request.
        if (!TextUtils.isEmpty(inputSearchContent)) { // 输入搜索内容
            mImApiManager.showProgress();
            mImApiManager.searchEmpByName(inputSearchContent, new HttpCallBack<List<EmployModel>>() {
                @Override
                public void onSuccessful(List<EmployModel> response) {
                    mImApiManager.dismissProgress();
                    // On success the cancel button appears and focus leaves the field before
                    // results are shown; onError only dismisses the progress, so earlier results
                    // stay on screen.
                    mTvInputCancel.setVisibility(View.VISIBLE);
                    mInputSearch.clearFocus();

                    toggleResultFragment(true, response);
                }

                @Override
                public void onError(String errorMsg) {
                    mImApiManager.dismissProgress();
                }
            });
        } else {
            toggleResultFragment(false, null);
        }
    }

    /**
     * 显示/隐藏 搜索结果fragment
     *
     * @param isShow
     * @param response
     */
    private void toggleResultFragment(boolean isShow, List<EmployModel> response) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SEARCH_RESULT);
        if (isShow) {
            if (fragment == null) {
                // The cast requires the callback to deliver an ArrayList for the fragment's
                // factory.
                addToViewContainer(TeamSearchFragment.newInstance((ArrayList<EmployModel>) response, isPickMode), TAG_SEARCH_RESULT);
            } else {
                // addToViewContainer finds the existing fragment by tag and shows it; the new list
                // is then passed to it.
                addToViewContainer(fragment, TAG_SEARCH_RESULT);
                ((TeamSearchFragment)fragment).updateSearchResult(response);
            }
        } else {
            toggleFragmentByTag(TAG_SEARCH_RESULT, false); // 销毁搜索结果框
        }
    }

    @Override
    public void onPickTeamMember(EmployModel employModel) {
        // Outside pick mode a pick does nothing and the screen stays open.
        if (isPickMode) {
            Intent intent = new Intent();

            // The caller reads the chosen employee from this extra after a RESULT_OK result.
            intent.putExtra(BUNDLE_KEY_PICK_RESULT, employModel);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    public static final String BUNDLE_KEY_PICK_RESULT = "BUNDLE_KEY_PICK_RESULT";
}
