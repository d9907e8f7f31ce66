/*
 * Receives the outcome of a share: success, cancellation, or failure with a message.
 */
package com.selsalin.caidaocloud.util.share;

public interface ShareCallBack {

    /**
     * 分享成功
     */
    void onShareSuccess();

    /**
     * 取消该操作
     */
    void cancelShare();

    /**
     * 分享失败
     */
    void onShareFailure(String msg);

}
