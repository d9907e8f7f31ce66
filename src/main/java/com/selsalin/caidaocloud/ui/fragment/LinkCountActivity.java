/*
 * Shows a screen with two rows, and each row opens the in-app web activity with a fixed-title
 * flag, a title from resources and a page address fixed in code. initView sets the header, finds
 * both rows, then attaches one shared listener. That listener tells the rows apart by comparing
 * the clicked view with the stored fields.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.helper.ActivityHelper;
import com.selsalin.caidaocloud.helper.model.TbarViewModel;
import com.selsalin.caidaocloud.web.CWebActivity;
import com.renvitix.ad.base.helper.inter.OnIntentListener;

public class LinkCountActivity extends BaseActivity {

    private LinearLayout mLinea_countSocialSecurity, mLinea_viewSocialSecurity;

    /**
     * Shared by both rows and matched by identity against the fields, so a click on any other view
     * does nothing.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mLinea_viewSocialSecurity == v) {
                ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent o) {
                        // Each intent locks the web title and passes the title and page address as
                        // extras; the title string is resolved from resources when the row is
                        // tapped.
                        o.putExtra("key_webview_title_fixed", true);
                        o.putExtra("__title_", getResources().getString(R.string.payroll_label_view));
                        o.putExtra("__url_", "http://wap.xinfushe.cn/xfs-qss/html/index.html?sc=31373056");
                    }
                });
            } else if (mLinea_countSocialSecurity == v) {
                ActivityHelper.startActivity(getContext(), CWebActivity.class, new TbarViewModel(null), new OnIntentListener() {
                    @Override
                    public void doCreate(Intent o) {
                        o.putExtra("key_webview_title_fixed", true);
                        o.putExtra("__title_", getResources().getString(R.string.payroll_label_calculation));
                        o.putExtra("__url_", "http://wap.xinfushe.cn/h5/index.html#/others/2_1");
                    }
                });
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHeadTitle(getResources().getString(R.string.payroll_label_menu));
        // doView must come before doListeners, because doListeners attaches the listener to the
        // fields that doView fills.
        doView();
        doListeners();
    }

    protected void doView() {
        mLinea_viewSocialSecurity = (LinearLayout) getViewById(R.id.me_view_socialSecurity);
        mLinea_countSocialSecurity = (LinearLayout) getViewById(R.id.me_count_socialSecurity);
    }

    protected void doListeners() {
        mLinea_viewSocialSecurity.setOnClickListener(listener);
        mLinea_countSocialSecurity.setOnClickListener(listener);
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.fragment_me_security;
    }
}
