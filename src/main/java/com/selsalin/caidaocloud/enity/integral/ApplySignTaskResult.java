/*
 * Serializable value holder pairing an int type code with a String message; they start at 0 and
 * null and change only through the setters.
 */
package com.selsalin.caidaocloud.enity.integral;

import java.io.Serializable;

public class ApplySignTaskResult implements Serializable {
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
