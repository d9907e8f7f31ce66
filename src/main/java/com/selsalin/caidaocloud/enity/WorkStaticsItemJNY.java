/*
 * A label with a checked flag. The flag is set at construction and can be changed later through
 * setChecked; the class is not Serializable and has no empty constructor.
 */
package com.selsalin.caidaocloud.enity;

public class WorkStaticsItemJNY {
    private String label;
    private boolean checked;

    public WorkStaticsItemJNY(String label, boolean checked) {
        this.label = label;
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
