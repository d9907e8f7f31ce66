/*
 * Callback that lets a caller fill in an Intent before it is used to start an activity.
 */
package com.renvitix.ad.base.helper.inter;

import android.content.Intent;

/**
 * Intent 接口 (可不是intent.putExtra，把要传的参数放到接口)，在startActivity前调用
 */
public interface OnIntentListener {
    void doCreate(Intent intent);
}
