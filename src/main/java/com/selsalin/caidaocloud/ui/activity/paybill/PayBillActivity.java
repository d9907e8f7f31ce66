/*
 * Runs the payroll screen, which is a ViewPager of pay fragments under a tab indicator, and swaps
 * detail fragments into main_content when child fragments call back through the two listener
 * interfaces. Each opened level is pushed onto the fragment back stack under a name that also sets
 * the header title, and onBackPressed reads that name back after the pop. During setup, if no
 * gesture pattern is stored, a blur overlay covers the content and swallows touches, leaving only
 * the choices to leave or to go set a pattern. When a pattern exists and
 * FunctionConfig.isOpenAppMark returns false, the current user's name is drawn as a watermark over
 * the main content instead.
 */
package com.selsalin.caidaocloud.ui.activity.paybill;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PayBillAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.enity.PayBillModel;
import com.selsalin.caidaocloud.enity.UserModel;
import com.selsalin.caidaocloud.permission.FunctionConfig;
import com.selsalin.caidaocloud.ui.activity.pattern.CusSetPatternActivity;
import com.selsalin.caidaocloud.ui.activity.pattern.PatternTool;
import com.selsalin.caidaocloud.ui.fragment.PayCurrentFragment;
import com.selsalin.caidaocloud.ui.fragment.PayDetailFragment;
import com.selsalin.caidaocloud.ui.fragment.PayRecentFragment;
import com.selsalin.caidaocloud.ui.view.WaterMarkBg;
import com.selsalin.caidaocloud.ui.view.blurView.BlurView;
import com.selsalin.caidaocloud.ui.view.blurView.RenderScriptBlur;
import com.selsalin.caidaocloud.util.UserFactory;
import com.selsalin.caidaocloud.widget.UnderLineAndTabIndicator;

import java.util.ArrayList;

public class PayBillActivity extends BaseActivity implements PayRecentFragment.onOpenPayDetailListener, PayCurrentFragment.onSubItemOpenListener {
    private ViewPager mViewPager;
    private LinearLayout mLinearLayoutRoot;
    private UnderLineAndTabIndicator mUnderLineAndTabIndicator;
    private PayBillAdapter payBillAdapter;
    private BlurView mBlurView;
    //验证手势
    private View mViewCancel, mViewSetting;

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_pay_bill;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = getViewById(R.id.pay_bill_viewPager);
        mBlurView = getViewById(R.id.pay_bill_blur_view);
        mLinearLayoutRoot = getViewById(R.id.pay_bill_root_content);
        mUnderLineAndTabIndicator = getViewById(R.id.pay_bill_head_indicator);
        setHeadTitle(getResources().getString(R.string.payroll_label_title));
        initData();
    }

    private void initData() {
        // The same FunctionConfig.isShowPayRoll result decides both whether the indicator is
        // visible and what the adapter receives, so the tabs and the pages stay in step.
        mUnderLineAndTabIndicator.setUnderLineParams((int) getResources().getDimension(R.dimen.dp_8), 2, getResources().getDrawable(R.drawable.shape_diver_line_black));
        mUnderLineAndTabIndicator.setVisibility(FunctionConfig.isShowPayRoll(getContext()) ? View.VISIBLE : View.GONE);
        payBillAdapter = new PayBillAdapter(getSupportFragmentManager(), getContext(), FunctionConfig.isShowPayRoll(getContext()));
        mViewPager.setAdapter(payBillAdapter);
        mUnderLineAndTabIndicator.setViewPager(mViewPager);
        // The header back arrow goes through onBackPressed rather than finish, so the
        // title-restoring logic also runs for it.
        headView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setupBlurView();
    }


    @Override
    public void openDetail(String title, String entryId) {
        setHeadTitle(title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_content, PayCurrentFragment.newInstance(entryId), title);
        fragmentTransaction.addToBackStack(title);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super pops the top back-stack entry, or finishes the activity when the stack is empty,
        // and only then is the title recomputed from what remains.
        super.onBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The title comes from entry 0, the oldest entry. For example, after openDetail("March",
        // id) then openSubItem(bean, "Tax"), pressing back pops the sub item and leaves one entry
        // named "March", which becomes the title again.
        if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() > 0) {
            setHeadTitle(fragmentManager.getBackStackEntryAt(0).getName());
        } else if (fragmentManager.getFragments() != null && fragmentManager.getBackStackEntryCount() == 0) {
            setHeadTitle(getResources().getString(R.string.payroll_label_title));
        }
    }

    @Override
    public void openSubItem(PayBillModel dataBean, String title) {
        setHeadTitle(title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_content, PayDetailFragment.newInstance(dataBean), title);
        // The back-stack name has dataBean.hashCode() appended, so it differs from the tag passed
        // above, which is the plain title.
        fragmentTransaction.addToBackStack(title + dataBean.hashCode());
        fragmentTransaction.commit();
    }

    private void setupBlurView() {
        // With no stored pattern, the page stays visible only as a blurred backdrop until the user
        // sets a pattern.
        if (!PatternTool.isHasPattern(getContext())) {
            mBlurView.setVisibility(View.VISIBLE);
            final View decorView = getWindow().getDecorView();
            Drawable windowBackground = decorView.getBackground();
            // The blur renders mLinearLayoutRoot over the window's own background at radius 5.
            mBlurView.setupWith(mLinearLayoutRoot)
                    .windowBackground(windowBackground)
                    .blurAlgorithm(new RenderScriptBlur(this))
                    .blurRadius(5f);
            // Returning true consumes every touch, so nothing under the overlay can be reached.
            mBlurView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mViewCancel = getViewById(R.id.pattern_cancel);
            mViewSetting = getViewById(R.id.pattern_setting);
            mViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            mViewSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing right after starting pattern setup means the payroll is seen again
                    // only when this screen is reopened.
                    startActivity(CusSetPatternActivity.newIntent(getContext(), CusSetPatternActivity.class));
                    finish();
                }
            });
        } else if (!FunctionConfig.isOpenAppMark(getContext())) {
            UserModel user = UserFactory.getCurUser(getContext());
            // An empty name becomes "", so the watermark list never holds null.
            final String chnName = TextUtils.isEmpty(user.getChnName()) ? "" : user.getChnName();
            FrameLayout mainLayout = findViewById(R.id.main_content);
            // The watermark is set as the foreground of main_content, so it draws above whatever
            // fragment is placed there.
            mainLayout.setForeground(new WaterMarkBg(getContext(), new ArrayList<String>() {
                {
                    add(chnName);
                }
            }, -30, 25));
        }
    }
}
