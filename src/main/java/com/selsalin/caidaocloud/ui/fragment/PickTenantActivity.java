/*
 * Shows the tenants from a login response as a list and, when one is tapped, trades the response's
 * receipt for that tenant's token through LoginDelegate, then opens IndexActivity. The response
 * and an optional index tab id arrive as intent extras, which beforeInitView reads before initView
 * builds the list and tips from loginResponse. LoginApiManager and LoginDelegate are created on
 * the first pick and reused after that. A progress indicator is shown before each token request;
 * three of the callbacks dismiss it, while toIndexPage opens the index page and updateLogo does
 * nothing.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.adapter.PickTenantAdapter;
import com.selsalin.caidaocloud.common.BaseActivity;
import com.selsalin.caidaocloud.network.bean.LoginResponse;
import com.selsalin.caidaocloud.network.bean.TenantInfo;
import com.selsalin.caidaocloud.network.prestener.LoginApiManager;
import com.selsalin.caidaocloud.ui.LoginDelegate;
import com.selsalin.caidaocloud.ui.activity.IndexActivity;
import com.selsalin.caidaocloud.ui.view.ItemSpaceDecoration;
import com.selsalin.caidaocloud.util.BarUtil;

public class PickTenantActivity extends BaseActivity implements View.OnClickListener {
    private LoginResponse loginResponse;
    private static final String BUNDLE_KEY_LOGIN_RESPONSE = "BUNDLE_KEY_LOGIN_RESPONSE";

    private TextView textViewTips;
    private RecyclerView recyclerView;
    private LoginApiManager loginApiManager;
    private LoginDelegate loginDelegate;

    private static final String BUNDLE_KEY_INDEX_TAB_ID = "BUNDLE_KEY_INDEX_TAB_ID";
    private String tabId;

    /**
     * This variant carries no tab id, so getStringExtra leaves tabId null and that null is what
     * jumpIndexPage passes on to IndexActivity.
     */
    public static Intent newIntent(Context context, LoginResponse loginResponse) {
        Intent intent = new Intent();
        intent.setClass(context, PickTenantActivity.class);
        intent.putExtra(BUNDLE_KEY_LOGIN_RESPONSE, loginResponse);
        return intent;
    }

    public static Intent newIntent(Context context, LoginResponse loginResponse, String indexTabId) {
        Intent intent = new Intent();
        intent.setClass(context, PickTenantActivity.class);
        intent.putExtra(BUNDLE_KEY_LOGIN_RESPONSE, loginResponse);
        intent.putExtra(BUNDLE_KEY_INDEX_TAB_ID, indexTabId);
        return intent;
    }

    @Override
    protected void beforeInitView(Bundle savedInstanceState) {
        super.beforeInitView(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // Both extras are read once here; a missing extra gives null for either field.
            loginResponse = (LoginResponse) intent.getSerializableExtra(BUNDLE_KEY_LOGIN_RESPONSE);
            tabId = intent.getStringExtra(BUNDLE_KEY_INDEX_TAB_ID);
        }
    }

    @Override
    protected boolean isCloseFitSystemWindow() {
        return true;
    }

    /**
     * Raises the header's top padding to the status bar height only when the bar is taller,
     * keeping the other three paddings; for example, a padding of 24 px with a 63 px bar becomes
     * 63, while a padding of 80 px stays 80.
     */
    private void autoFitStatusBarHeight() {
        View tenantHeadView = getViewById(R.id.pick_tenant_head);
        int paddingTop = tenantHeadView.getPaddingTop();
        int statusBarHeight = BarUtil.getStatusBarHeight(getContext());
        if (statusBarHeight > paddingTop) {
            tenantHeadView.setPadding(tenantHeadView.getPaddingLeft(), statusBarHeight, tenantHeadView.getPaddingRight(), tenantHeadView.getPaddingBottom());
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        toggleHeadToolBar(false);
        View backView = getViewById(R.id.pick_tenant_back);
        textViewTips = (TextView) getViewById(R.id.pick_tenant_content);
        recyclerView = (RecyclerView) getViewById(R.id.pick_tenant_recycler);
        backView.setOnClickListener(this);
        // Runs after the view lookups above because it pads the header found by id.
        autoFitStatusBarHeight();
        configRecycler();
        configTips();
    }

    private void configTips() {
        TenantInfo firstTenant = (TenantInfo) loginResponse.getTenantList().get(0);
        String content = "已在以下企业或组织绑定了账号，你可以进入以下任一企业或组织";
        String tipsContent = content;
        textViewTips.setText(tipsContent);
    }

    private void configRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        PickTenantAdapter pickTenantAdapter = new PickTenantAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemSpaceDecoration(R.dimen.dp_10, getContext()));
        pickTenantAdapter.bindToRecyclerView(recyclerView);
        pickTenantAdapter.setNewData(loginResponse.getTenantList());
        // The tapped tenant is read back from the adapter's current data by position, so whatever
        // list the adapter holds decides what is sent.
        pickTenantAdapter.setOnItemClickListener((adapter, view, position) -> {
            TenantInfo selectedTenant = pickTenantAdapter.getItem(position);
            handlePickTenant(selectedTenant);
        });
    }


    private void handlePickTenant(TenantInfo tenantInfo) {
        if (null == loginApiManager) {
            loginApiManager = new LoginApiManager(getContext());
        }
        if (null == loginDelegate) {
            loginDelegate = new LoginDelegate(loginApiManager, this);
        }
        // Shown before the request; the error and result callbacks below are what dismiss it.
        loginApiManager.showProgress();
        // The callback is replaced on every pick, so only the latest registration receives results
        // from the delegate.
        loginDelegate.setLoginUpdateCallBack(new LoginDelegate.loginUpdateCallBack() {
            @Override
            public void toIndexPage() {
                jumpIndexPage();
            }

            @Override
            public void updateLogo() {

            }

            @Override
            public void onConfirmLoginError() {
                loginApiManager.dismissProgress();
            }

            @Override
            public void onReceiptTokenError() {
                loginApiManager.dismissProgress();
            }

            @Override
            public void onHandleResultCallBack() {
                loginApiManager.dismissProgress();
            }
        });
        // Pairs the chosen tenant with the receipt from the original login response; this is the
        // only network request the screen makes.
        loginDelegate.receiptToken(tenantInfo, loginResponse.getReceipt());
    }

    private void jumpIndexPage() {
        Intent intent = IndexActivity.newIntent(this, tabId);
        startActivity(intent);
        // Zero resources for both animations switch to the index page without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_tenant_back) {
            onBackPressed();
        }
    }

    @Override
    protected int getInflaterViewId() {
        return R.layout.activity_pick_tenant;
    }
}
