// Stand-in for WMRouter (com.sankuai.waimai.router), not served by any registry here: result of one handler for a request.
package com.sankuai.waimai.router.core;

public interface UriCallback {
    int CODE_SUCCESS = 200;
    int CODE_FORBIDDEN = 403;
    int CODE_NOT_FOUND = 404;
    int CODE_ERROR = 500;

    /** 当前处理器不处理，交给下一个 */
    void onNext();

    /** 处理结束，resultCode 为 200 表示成功 */
    void onComplete(int resultCode);
}
