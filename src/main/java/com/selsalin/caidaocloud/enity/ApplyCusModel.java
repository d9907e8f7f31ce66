/*
 * Serializable state of one row of a custom form. It holds the row's CusFormConfig, an edit flag,
 * and three strings: text, value and valueStr. Every field has a plain getter and setter and no
 * logic.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

/**
 * 自定义表单的一行，edit为true时可编辑
 */
public class ApplyCusModel implements Serializable {
    /**
     * Defaults to false, so a row is read-only unless this is set.
     */
    private boolean edit;
    /**
     * Null until set; the row's configuration lives in this CusFormConfig object.
     */
    private CusFormConfig config;
    private String text;
    private String value;
    /**
     * A separate string from value; this class does not derive either one from the other.
     */
    private String valueStr;

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public CusFormConfig getConfig() {
        return config;
    }

    public void setConfig(CusFormConfig config) {
        this.config = config;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueStr() {
        return valueStr;
    }

    public void setValueStr(String valueStr) {
        this.valueStr = valueStr;
    }
}
