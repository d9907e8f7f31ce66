/*
 * Serializable bean for one report point: an event flag, a belong_date and three independent
 * colour flags. Accessors only store and return fields.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class ReportPointModel implements Serializable {
    private boolean isEvent;
    /**
     * A boxed Long, unlike the other fields, so it is null until set. Unboxing it while unset
     * throws NullPointerException.
     */
    private Long belong_date;
    /**
     * orange, blue and green are separate booleans, so more than one can be true at once, and
     * nothing here picks between them.
     */
    private boolean orange;
    private boolean blue;
    private boolean green;

    public Long getBelong_date() {
        return belong_date;
    }

    public void setBelong_date(Long belong_date) {
        this.belong_date = belong_date;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean event) {
        isEvent = event;
    }

    public boolean isGreen() {
        return green;
    }

    public void setGreen(boolean green) {
        this.green = green;
    }

    public boolean isOrange() {
        return orange;
    }

    public void setOrange(boolean orange) {
        this.orange = orange;
    }

    public boolean isBlue() {
        return blue;
    }

    public void setBlue(boolean blue) {
        this.blue = blue;
    }
}
