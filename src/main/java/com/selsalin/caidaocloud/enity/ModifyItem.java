/*
 * One changed field, shown as a label with its value before and after; newUrl carries an address
 * for the new value alongside the text. All four strings start as null.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class ModifyItem implements Serializable {
    private String label;
    private String oldValue;
    private String newValue;
    private String newUrl;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
