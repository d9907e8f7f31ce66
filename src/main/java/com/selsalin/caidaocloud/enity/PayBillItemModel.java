/*
 * One pay line with a name and two amounts, one for the company and one for the person. The
 * amounts are Strings, so any formatting or arithmetic is left to callers.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class PayBillItemModel implements Serializable {
    private String name;
    private String amountCompany;
    private String amountPerson;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmountCompany() {
        return amountCompany;
    }

    public void setAmountCompany(String amountCompany) {
        this.amountCompany = amountCompany;
    }

    public String getAmountPerson() {
        return amountPerson;
    }

    public void setAmountPerson(String amountPerson) {
        this.amountPerson = amountPerson;
    }
}
