/*
 * Supplies the account security screen as a fragment that only names its layout; initContainerView
 * sets nothing up, so the screen shows the layout as inflated.
 */
package com.selsalin.caidaocloud.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.selsalin.caidaocloud.R;
import com.selsalin.caidaocloud.common.BaseFragment;

public class AccountSecurityFragment extends BaseFragment {

    public AccountSecurityFragment() {

    }

    /**
     * Attaches an empty argument bundle, so getArguments returns a bundle for this fragment.
     */
    public static AccountSecurityFragment newInstance() {
        Bundle args = new Bundle();
        AccountSecurityFragment fragment = new AccountSecurityFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initContainerView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int inflateContentViewId() {
        return R.layout.fragment_account_security;
    }
}
