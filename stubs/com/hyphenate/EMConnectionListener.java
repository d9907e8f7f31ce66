// Stand-in for the Hyphenate chat SDK (com.hyphenate), not served by any registry here: EMConnectionListener.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** 206: 账号在其他设备登录 */
    void onDisconnected(int error);
}
