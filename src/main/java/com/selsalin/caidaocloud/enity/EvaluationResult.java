/*
 * Wraps a list of evaluation items under rows; the list stays null until setRows is called.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class EvaluationResult implements Serializable {
    private List<EvaluationItem> rows;

    public List<EvaluationItem> getRows() {
        return rows;
    }

    public void setRows(List<EvaluationItem> rows) {
        this.rows = rows;
    }
}
