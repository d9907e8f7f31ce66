package com.renvitix.ad.base.inter;

import com.alibaba.fastjson.JSONObject;

/**
 * 请求回调
 */
public interface MvcCallback {

    void onSuccess(JSONObject result);

    /**
     * @param state HttpResultStateConstant 中的状态
     * @param msg   错误信息，可能为空
     */
    void onFail(int state, String msg);
}
