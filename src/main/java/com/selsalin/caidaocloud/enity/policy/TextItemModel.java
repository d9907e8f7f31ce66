/*
 * Serializable text/value pair of Strings, filled either through the setters or in one step
 * through the two-argument constructor.
 */
package com.selsalin.caidaocloud.enity.policy;

import java.io.Serializable;

/**
 * {text, value} 选项
 */
public class TextItemModel implements Serializable {
    private String text;
    private String value;

    /**
     * The no-arg form leaves both fields null.
     */
    public TextItemModel() {
    }

    public TextItemModel(String text, String value) {
        this.text = text;
        this.value = value;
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
}
