/*
 * Adds training details to the fields inherited from PersonBaseModel and renders them as text in
 * toString. Dates are held as long values, the other details as strings and the record id as an
 * int, each with a plain getter and setter.
 */
package com.selsalin.caidaocloud.enity;

public class TrainModel extends PersonBaseModel {
    private long startDate;
    private long endDate;
    private String className;
    private String trainingAgency;
    private String certificatation;
    private int trainingExpId;

    public int getTrainingExpId() {
        return trainingExpId;
    }

    public void setTrainingExpId(int trainingExpId) {
        this.trainingExpId = trainingExpId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTrainingAgency() {
        return trainingAgency;
    }

    public void setTrainingAgency(String trainingAgency) {
        this.trainingAgency = trainingAgency;
    }

    public String getCertificatation() {
        return certificatation;
    }

    public void setCertificatation(String certificatation) {
        this.certificatation = certificatation;
    }

    @Override
    public String toString() {
        // Puts the inherited getEditTypeString() result in front, then lists the six fields in
        // declaration order with the strings quoted; with only className set to A, the tail reads
        // TrainModel{startDate=0, endDate=0, className='A', trainingAgency='null',
        // certificatation='null', trainingExpId=0}.
        return getEditTypeString()+"TrainModel{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", className='" + className + '\'' +
                ", trainingAgency='" + trainingAgency + '\'' +
                ", certificatation='" + certificatation + '\'' +
                ", trainingExpId=" + trainingExpId +
                '}';
    }
}
