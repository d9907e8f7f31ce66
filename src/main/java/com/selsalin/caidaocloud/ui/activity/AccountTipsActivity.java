/*
 * Declares an activity with a layout id of 0 and an empty initView, adding no behavior beyond
 * BaseActivity.
 */
package com.selsalin.caidaocloud.ui.activity;

import android.os.Bundle;

import com.selsalin.caidaocloud.common.BaseActivity;

public class AccountTipsActivity extends BaseActivity {
    @Override
    protected int getInflaterViewId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
