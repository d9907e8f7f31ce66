/*
 * Reply holding a status code, a message and a timescale number. The numeric fields read 0 when
 * absent, so a missing timescale cannot be told apart from zero.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class TimeUnitModel implements Serializable {
    private int status;
    private String message;
    private int timescale;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTimescale() {
        return timescale;
    }

    public void setTimescale(int timescale) {
        this.timescale = timescale;
    }
}
