/*
 * Holds three int counters and a long date for one sign summary, each with a plain getter and
 * setter; nothing here keeps the counters consistent with one another.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkSignModel implements Serializable {
    private int unHandlerCount;
    private int expCount;
    private int regCount;
    /**
     * A long, unlike the string dates in SignItemModel, so its unit is fixed by whoever fills it.
     */
    private long belongDate;

    public int getExpCount() {
        return expCount;
    }

    public void setExpCount(int expCount) {
        this.expCount = expCount;
    }

    public int getRegCount() {
        return regCount;
    }

    public void setRegCount(int regCount) {
        this.regCount = regCount;
    }

    public int getUnHandlerCount() {
        return unHandlerCount;
    }

    public void setUnHandlerCount(int unHandlerCount) {
        this.unHandlerCount = unHandlerCount;
    }

    public long getBelongDate() {
        return belongDate;
    }

    public void setBelongDate(long belongDate) {
        this.belongDate = belongDate;
    }
}
