/*
 * Adds bank details to PersonBaseModel: a numeric bank id, and the bank name, address and account
 * number as strings. Each field has a plain getter and setter.
 */
package com.selsalin.caidaocloud.enity;

public class BankInfoModel extends PersonBaseModel {
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int bankId;
    private String bankName;
    private String bankAddr;
    /**
     * Kept as a String, so any leading zeros in the account number are preserved.
     */
    private String bankAccount;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddr() {
        return bankAddr;
    }

    public void setBankAddr(String bankAddr) {
        this.bankAddr = bankAddr;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
