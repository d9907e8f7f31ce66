/*
 * A numeric value with its display text. The pair is set separately, and value reads 0 when
 * absent.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkOfferType implements Serializable {
    private int value;
    private String text;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
