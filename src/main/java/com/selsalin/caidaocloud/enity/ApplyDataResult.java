/*
 * Serializable wrapper for a list of ApplyInfo rows; rows is null until set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class ApplyDataResult implements Serializable {
    private List<ApplyInfo> rows;

    public List<ApplyInfo> getRows() {
        return rows;
    }

    public void setRows(List<ApplyInfo> rows) {
        this.rows = rows;
    }
}
