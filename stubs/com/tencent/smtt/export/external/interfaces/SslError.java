// Stand-in for Tencent X5 web (com.tencent.smtt), not served by any registry here: an SSL error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

    int getPrimaryError();
}
