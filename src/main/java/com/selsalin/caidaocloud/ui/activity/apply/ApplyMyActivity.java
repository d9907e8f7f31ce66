/*
 * Shows the user's own applications in ViewPager tabs supplied by ApplyPagerAdapter. It adds a
 * search box shared by the tabs, a filter popup on tabs other than page 0, and a revoke toggle in
 * the custom action bar for page 0. Each page keeps its own search text, KeyLabelOne for page 0
 * and keyLabelTwo for the rest. Typing stores the text for the current page, switching pages
 * restores it into the box, and the keyboard search key sends it to the adapter for the current
 * page. Fragments report through onRevokeCallBack whether anything can be revoked, and that
 * decides whether the revoke button shows on page 0. Activity results are passed on to the
 * adapter.
 */
package com.selsalin.caidaocloud.ui.activity.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.ApplyPagerAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.ui.fragment.ApprovalItemFragment;
import com.selsalin.caidaocloud.ui.view.DropPopWindow;
import com.selsalin.caidaocloud.widget.UnderLineAndTabIndicator;

/**
 * 我的申请
 */
public class ApplyMyActivity extends BaseActivity implements View.OnClickListener, ApprovalItemFragment.RevokeCallBack {

    private TextView mTextView_title;
    private TextView mTextView_back;
    private TextView mTextView_tips;

    private EditText mEditText_search;
    private LinearLayout mLinearLayout_filter;

    private UnderLineAndTabIndicator mUnderLineIndicator;
    private ViewPager mViewPager;
    private ApplyPagerAdapter mApprovalViewPagerAdapter;
    private DropPopWindow mDropPopWindow;
    /**
     * Search text remembered for page 0. keyLabelTwo holds it for every other page, and each is
     * reset to null once the box is cleared on its page.
     */
    private String KeyLabelOne;     //待检索的标签
    private String keyLabelTwo;

    /**
     * Last value reported by onRevokeCallBack; it is read again when the user swipes back to page
     * 0.
     */
    private boolean isRevokeEnable;     //是否可撤回
    /**
     * True while page 0 is in revoke mode; the action-bar button's label switches between revoke
     * and cancel to match it.
     */
    private boolean isRevokeType;   //是否是撤回模式

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_approval_common;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        //初始化自定义actionbar
        toggleHeadToolBar(false);

        mUnderLineIndicator = getViewById(R.id.approval_head_indicator);
        mViewPager = getViewById(R.id.fragment_approval_viewPager);
        mEditText_search = getViewById(R.id.approval_search);
        mLinearLayout_filter = getViewById(R.id.approval_filter);

        // onPageSelected and onRevokeCallBack use mTextView_tips, which initHeadView assigns, so
        // it has to run here before any page change can arrive.
        initApprovalHead();
        initHeadView();
        initSearchListener();

        mLinearLayout_filter.setOnClickListener(this);
    }

    private void initApprovalHead() {
        mUnderLineIndicator.setUnderLineParams((int) getResources().getDimension(R.dimen.dp_8), 2, getResources().getDrawable(R.drawable.shape_diver_line_black));
        mApprovalViewPagerAdapter = new ApplyPagerAdapter(getSupportFragmentManager(), getContext());
        mViewPager.setAdapter(mApprovalViewPagerAdapter);
        mUnderLineIndicator.setViewPager(mViewPager);
        mUnderLineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mEditText_search.clearFocus();
                if (position == 0) {
                    // The filter exists only off page 0. The revoke button is shown there only when
                    // page 0 has revocable items, since revoke mode only targets page 0.
                    mLinearLayout_filter.setVisibility(View.GONE);
                    mTextView_tips.setVisibility(isRevokeEnable ? View.VISIBLE : View.GONE);
                    // Restoring text fires afterTextChanged for the new page. A non-empty value is
                    // written back to the same label, while an empty one calls doCleanSearchKey
                    // for that page.
                    if (!TextUtils.isEmpty(KeyLabelOne)) {
                        mEditText_search.setText(KeyLabelOne);
                    } else
                        mEditText_search.setText("");

                } else {
                    // Every page other than 0 shares keyLabelTwo.
                    if (!TextUtils.isEmpty(keyLabelTwo)) {
                        mEditText_search.setText(keyLabelTwo);
                    } else
                        mEditText_search.setText("");
                    mLinearLayout_filter.setVisibility(View.VISIBLE);
                    mTextView_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //设置筛选
    private void showDropWindow() {
        // The popup is built once and reused, so its item listener is fixed at creation.
        if (mDropPopWindow == null) {
            mDropPopWindow = new DropPopWindow(this);
            mDropPopWindow.setOnItemClickListener(new DropPopWindow.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Item 0 applies the filter to page 1 with true, and any other item applies it
                    // with false. The filter button is only visible off page 0.
                    if (position == 0) {
                        mApprovalViewPagerAdapter.doFilter(1, true);
                    } else
                        mApprovalViewPagerAdapter.doFilter(1, false);
                }
            });
        }
        // Shown anchored to the filter button each time it is tapped.
        mDropPopWindow.show(mLinearLayout_filter);
    }

    //键盘搜索点击
    private void initSearchListener() {
        mEditText_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME search action or an Enter key. event is null for pure IME
                // actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = v.getText().toString();
                    // Searches only the current page using the box's text; afterTextChanged has
                    // already stored that text as the page's label.
                    mApprovalViewPagerAdapter.doSearchMyApply(mViewPager.getCurrentItem(), key);
                    hideKeyBoard();
                    mEditText_search.clearFocus();
                    return true;
                }
                return false;
            }
        });

        mEditText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int position = mViewPager.getCurrentItem();

                // Clearing the box forgets that page's label and resets its search in the adapter
                // at once. Non-empty text is only stored until the search key is pressed.
                if (TextUtils.isEmpty(text)) {
                    if (position == 0) {
                        KeyLabelOne = null;
                    } else
                        keyLabelTwo = null;

                    mApprovalViewPagerAdapter.doCleanSearchKey(mViewPager.getCurrentItem());
                } else {
                    if (mViewPager.getCurrentItem() == 0) {
                        KeyLabelOne = text;
                    } else
                        keyLabelTwo = text;

                }

            }
        });
    }

    /**
     * This method and showKeyBoard both call toggleSoftInput, which flips the keyboard's current
     * visibility.
     */
    private void hideKeyBoard() {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void showKeyBoard() {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        input.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void initHeadView() {
        mTextView_back = getViewById(R.id.custom_actionbar_back);
        mTextView_title = getViewById(R.id.custom_actionbar_title);
        mTextView_tips = getViewById(R.id.custom_actionbar_handle);
        mTextView_title.setText(getResources().getString(R.string.bench_label_my_apply));
        mTextView_tips.setText(getResources().getString(R.string.apply_label_status_revoke));
        // Stays hidden until onRevokeCallBack, or a switch back to page 0, reports revocable
        // items.
        mTextView_tips.setVisibility(View.GONE);

        mTextView_back.setOnClickListener(this);
        mTextView_tips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_actionbar_back:
                finish();
                break;
            case R.id.custom_actionbar_handle:
                // Flips page 0's revoke mode in the adapter and the button label together, keeping
                // isRevokeType in step with the adapter.
                if (isRevokeType) {
                    mApprovalViewPagerAdapter.changeToRevokeMode(0, false);
                    mTextView_tips.setText(getResources().getString(R.string.apply_label_status_revoke));
                    isRevokeType = false;
                    mApprovalViewPagerAdapter.changeToRevokeMode(0, false);
                } else {
                    mApprovalViewPagerAdapter.changeToRevokeMode(0, true);
                    mTextView_tips.setText(getResources().getString(R.string.common_label_cancel));
                    isRevokeType = true;
                    mApprovalViewPagerAdapter.changeToRevokeMode(0, true);
                }
                break;
            case R.id.approval_filter:
                showDropWindow();
                break;
        }
    }

    @Override
    public void onRevokeCallBack(boolean isRevokeEnable) {
        this.isRevokeEnable = isRevokeEnable;
        if (mViewPager.getCurrentItem() == 0) {
            mTextView_tips.setVisibility(isRevokeEnable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the pager adapter after the base class has handled it.
        mApprovalViewPagerAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
