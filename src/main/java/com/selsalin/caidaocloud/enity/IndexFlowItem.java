/*
 * One labelled figure with a unit. The count is kept as a String, so it is shown as received and
 * is never parsed or checked as a number.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class IndexFlowItem implements Serializable {
    private String label;
    private String count;
    private String unit;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
