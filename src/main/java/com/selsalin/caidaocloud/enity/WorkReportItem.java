/*
 * Report entry with an id, a text and a value. The id is an Integer rather than an int, so null
 * marks a missing id as distinct from 0, and unboxing a null id throws.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkReportItem implements Serializable {
    private Integer id;
    private String text;
    private String value;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
