/*
 * Serializable bean for one record entry: an int type, a creation time, start and end values as
 * longs, a remark and a change type name. Accessors only store and return fields. Nothing checks
 * that endDate is not before startData, and unset longs read 0.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class RecordItemModel implements Serializable {
    /**
     * type is numeric while changeTypeName holds text. Each has its own setter, so callers keep
     * them in step.
     */
    private int type;
    private long crttime;
    private long endDate;
    private String rmk;
    private String changeTypeName;
    private long startData;

    public long getStartData() {
        return startData;
    }

    public void setStartData(long startData) {
        this.startData = startData;
    }

    public String getChangeTypeName() {
        return changeTypeName;
    }

    public void setChangeTypeName(String changeTypeName) {
        this.changeTypeName = changeTypeName;
    }

    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getCrttime() {
        return crttime;
    }

    public void setCrttime(long crttime) {
        this.crttime = crttime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
