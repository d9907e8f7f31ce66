// Stand-in for Tencent X5 web (com.tencent.smtt), not served by any registry here: answer to a JavaScript dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
