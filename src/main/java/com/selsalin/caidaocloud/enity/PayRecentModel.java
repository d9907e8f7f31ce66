/*
 * Serializable bean with three string values: a period label, its period_id and a salary. The
 * salary is stored as text, so any arithmetic on it needs parsing first.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class PayRecentModel implements Serializable {
    private String period;
    private String period_id;
    private String salary;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }
}
