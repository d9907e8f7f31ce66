/*
 * A web fragment that passes doHandler straight through to BWebFragment; the bridge's href uses it
 * to host pages.
 */
package com.selsalin.caidaocloud.web;

import android.os.Bundle;

/**
 * 本地网页处理
 */
public class OnlyWebFragment extends BWebFragment {
    @Override
    protected void doHandler(Bundle savedInstanceState) {
        super.doHandler(savedInstanceState);
    }
}
