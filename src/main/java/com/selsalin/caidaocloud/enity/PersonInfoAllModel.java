/*
 * Gathers all sections of one person's profile in one serializable bean. The sections are a
 * base-info model, an employment model, and lists for bank, education, training, work experience,
 * family, emergency contacts, languages and files. Getters return the stored objects and setters
 * store the given ones, so lists are shared with whoever set or reads them. setBaseAllData copies
 * every section from another instance, and doObtainContent renders them all as one string.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonInfoAllModel implements Serializable {

    /**
     * Any section stays null until set, because nothing here creates empty lists.
     */
    private BaseInfoModel baseinfo;

    private ArrayList<BankInfoModel> bank;

    private EmployModel employinfo;

    private ArrayList<EductionModel> edu;

    private ArrayList<TrainModel> training;

    private ArrayList<WorkModel> workexp;

    private ArrayList<FamilyModel> family;

    private ArrayList<ContactModel> emergency;

    private ArrayList<LanguageModel> language;

    private ArrayList<FileModel> files;

    public ArrayList<FileModel> getFiles() {
        return files;
    }

    public ArrayList<BankInfoModel> getBank() {
        return bank;
    }

    public void setBank(ArrayList<BankInfoModel> bank) {
        this.bank = bank;
    }

    public void setFiles(ArrayList<FileModel> files) {
        this.files = files;
    }

    public ArrayList<EductionModel> getEdu() {
        return edu;
    }

    public void setEdu(ArrayList<EductionModel> edu) {
        this.edu = edu;
    }

    public ArrayList<TrainModel> getTraining() {
        return training;
    }

    public void setTraining(ArrayList<TrainModel> training) {
        this.training = training;
    }

    public ArrayList<WorkModel> getWorkexp() {
        return workexp;
    }

    public void setWorkexp(ArrayList<WorkModel> workexp) {
        this.workexp = workexp;
    }

    public ArrayList<FamilyModel> getFamily() {
        return family;
    }

    public void setFamily(ArrayList<FamilyModel> family) {
        this.family = family;
    }

    public ArrayList<ContactModel> getEmergency() {
        return emergency;
    }

    public void setEmergency(ArrayList<ContactModel> emergency) {
        this.emergency = emergency;
    }

    public ArrayList<LanguageModel> getLanguage() {
        return language;
    }

    public void setLanguage(ArrayList<LanguageModel> language) {
        this.language = language;
    }

    public BaseInfoModel getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(BaseInfoModel baseinfo) {
        this.baseinfo = baseinfo;
    }

    public EmployModel getEmployinfo() {
        return employinfo;
    }

    public void setEmployinfo(EmployModel employinfo) {
        this.employinfo = employinfo;
    }

    /**
     * Copies the ten section references from model, not their contents, so both instances then
     * share the same lists and models. A null model throws NullPointerException on the first
     * getter call. Sections that are null in model become null here.
     */
    public void setBaseAllData(PersonInfoAllModel model) {
        baseinfo = model.getBaseinfo();
        employinfo = model.getEmployinfo();
        edu = model.getEdu();
        training = model.getTraining();
        workexp = model.getWorkexp();
        family = model.getFamily();
        emergency = model.getEmergency();
        language = model.getLanguage();
        files = model.getFiles();
        bank = model.getBank();
    }

    /**
     * Builds a text dump by string concatenation, which calls toString on each section. An unset
     * section prints as "null" and an empty list as "[]", as in "bank=[]".
     */
    public String doObtainContent() {
        return "PersonInfoAllModel{" +
                "baseinfo=" + baseinfo +
                ", bank=" + bank +
                ", employinfo=" + employinfo +
                ", edu=" + edu +
                ", training=" + training +
                ", workexp=" + workexp +
                ", family=" + family +
                ", emergency=" + emergency +
                ", language=" + language +
                ", files=" + files +
                '}';
    }
}
