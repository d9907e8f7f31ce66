/*
 * Carries one sign result, built either empty or through one of three constructors that fill
 * progressively longer runs of the same fields in the same order. Each longer constructor sets
 * everything the shorter one does, first adding isRegExpApply and form_data_id and then cause and
 * filePath. Fields the chosen constructor leaves out keep Java defaults, and isError is set by no
 * constructor at all.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;
import java.util.List;

public class SignResult implements Serializable {
    private int recordId;
    private long regTime;
    /**
     * Starts false under every constructor, is read through isError() and changes only through
     * setIsError.
     */
    private boolean isError; //是否是异常考勤
    private String normalDate;
    private String normalAddr;
    private int registerType;
    private String regAddr;

    public List<String> getReason() {
        return reason;
    }

    public void setReason(List<String> reason) {
        this.reason = reason;
    }

    /**
     * Declared below its accessors but still an ordinary instance field; the constructors and
     * setReason store the given list reference itself rather than building a new list.
     */
    private List<String> reason;

    private boolean isRegExpApply; //补签是否有工作流

    private String form_data_id;

    private String cause;
    private String filePath;

    /**
     * Leaves every field at its default, so callers fill the values through the setters.
     */
    public SignResult() {
    }

    /**
     * Sets seven fields, while isRegExpApply stays false and form_data_id, cause and filePath stay
     * null.
     */
    public SignResult(int recordId, long regTime, String normalDate, String normalAddr, int registerType, String regAddr, List<String> reason) {
        this.recordId = recordId;
        this.regTime = regTime;
        this.normalDate = normalDate;
        this.normalAddr = normalAddr;
        this.registerType = registerType;
        this.regAddr = regAddr;
        this.reason = reason;
    }

    /**
     * Adds isRegExpApply and form_data_id to the seven-field form, while cause and filePath stay
     * null.
     */
    public SignResult(int recordId, long regTime, String normalDate, String normalAddr, int registerType, String regAddr, List<String> reason, boolean isRegExpApply, String form_data_id) {
        this.recordId = recordId;
        this.regTime = regTime;
        this.normalDate = normalDate;
        this.normalAddr = normalAddr;
        this.registerType = registerType;
        this.regAddr = regAddr;
        this.reason = reason;
        this.isRegExpApply = isRegExpApply;
        this.form_data_id = form_data_id;
    }

    /**
     * Sets every field except isError.
     */
    public SignResult(int recordId, long regTime, String normalDate, String normalAddr, int registerType, String regAddr, List<String> reason, boolean isRegExpApply, String form_data_id, String cause, String filePath) {
        this.recordId = recordId;
        this.regTime = regTime;
        this.normalDate = normalDate;
        this.normalAddr = normalAddr;
        this.registerType = registerType;
        this.regAddr = regAddr;
        this.reason = reason;
        this.isRegExpApply = isRegExpApply;
        this.form_data_id = form_data_id;
        this.cause = cause;
        this.filePath = filePath;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getForm_data_id() {
        return form_data_id;
    }

    public void setForm_data_id(String form_data_id) {
        this.form_data_id = form_data_id;
    }


    public boolean isRegExpApply() {
        return isRegExpApply;
    }

    /**
     * Writes the same field as setRegExpApply, so either setter name changes the same flag.
     */
    public void setIsRegExpApply(boolean regExpApply) {
        isRegExpApply = regExpApply;
    }

    public void setRegExpApply(boolean regExpApply) {
        isRegExpApply = regExpApply;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * Stored and returned unchanged; unlike SignItemModel, this class derives no date text from
     * it.
     */
    public long getRegTime() {
        return regTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean error) {
        isError = error;
    }

    public String getNormalDate() {
        return normalDate;
    }

    public void setNormalDate(String normalDate) {
        this.normalDate = normalDate;
    }

    public String getNormalAddr() {
        return normalAddr;
    }

    public void setNormalAddr(String normalAddr) {
        this.normalAddr = normalAddr;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public String getRegAddr() {
        return regAddr;
    }

    public void setRegAddr(String regAddr) {
        this.regAddr = regAddr;
    }
}
