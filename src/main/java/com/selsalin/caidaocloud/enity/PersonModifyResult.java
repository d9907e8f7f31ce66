/*
 * Holds the changes for one person's profile, with one PersonModifyItem for each of the ten
 * sections that PersonInfoAllModel also has, plus the employee id as a String. Each item carries
 * its own add, del and update parts. This class only stores and returns them, and nothing checks
 * that a section or the id is set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class PersonModifyResult implements Serializable {
    //基本信息
    private PersonModifyItem baseinfo;
    private String empid;
    /**
     * Any section left unset stays null, so readers must check each one before using its add, del
     * or update parts.
     */
    private PersonModifyItem employinfo;
    private PersonModifyItem edu;
    private PersonModifyItem training;
    private PersonModifyItem workexp;
    private PersonModifyItem family;
    private PersonModifyItem emergency;
    private PersonModifyItem language;
    private PersonModifyItem files;
    private PersonModifyItem bank;

    /**
     * Getters return the stored item itself, so edits made through it change this result.
     */
    public PersonModifyItem getBank() {
        return bank;
    }

    public void setBank(PersonModifyItem bank) {
        this.bank = bank;
    }

    public PersonModifyItem getFiles() {
        return files;
    }

    public void setFiles(PersonModifyItem files) {
        this.files = files;
    }

    public PersonModifyItem getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(PersonModifyItem baseinfo) {
        this.baseinfo = baseinfo;
    }

    public PersonModifyItem getEmployinfo() {
        return employinfo;
    }

    public void setEmployinfo(PersonModifyItem employinfo) {
        this.employinfo = employinfo;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public PersonModifyItem getEdu() {
        return edu;
    }

    public void setEdu(PersonModifyItem edu) {
        this.edu = edu;
    }

    public PersonModifyItem getTraining() {
        return training;
    }

    public void setTraining(PersonModifyItem training) {
        this.training = training;
    }

    public PersonModifyItem getWorkexp() {
        return workexp;
    }

    public void setWorkexp(PersonModifyItem workexp) {
        this.workexp = workexp;
    }

    public PersonModifyItem getFamily() {
        return family;
    }

    public void setFamily(PersonModifyItem family) {
        this.family = family;
    }

    public PersonModifyItem getEmergency() {
        return emergency;
    }

    public void setEmergency(PersonModifyItem emergency) {
        this.emergency = emergency;
    }

    public PersonModifyItem getLanguage() {
        return language;
    }

    public void setLanguage(PersonModifyItem language) {
        this.language = language;
    }
}
