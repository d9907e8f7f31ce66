/*
 * Serializable check result: a boolean ok flag, which is false until set, plus a message string.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class CheckQuiteResult implements Serializable {
    private boolean ok;
    private String msg;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
