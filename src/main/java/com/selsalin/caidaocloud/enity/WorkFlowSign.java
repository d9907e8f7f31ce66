/*
 * Holds one sign entry with snake_case fields carried into the accessor names and several
 * camelCase fields alongside them. Times appear as long values in reg_date_time, regedTime and
 * hisRegTimeSec and as a string in hisRegTimeMin, and the class never converts between them. Every
 * member is a plain getter or setter, so any field may be null, zero or false until it is set.
 */
package com.selsalin.caidaocloud.enity;

import java.io.Serializable;

public class WorkFlowSign implements Serializable {
    private int approval_status;
    /**
     * Read through isIs_workflow, so bean-style introspection sees the property name is_workflow.
     */
    private boolean is_workflow;

    private String reason;
    private String normal_date;
    private String normal_addr;
    private int record_id;
    private int result_type;
    private String result_desc;
    /**
     * Separate from register_type; the class stores both values without relating them.
     */
    private int regtype;
    /**
     * regedTime and regedAddr sit alongside reg_date_time and reg_addr as independent fields, and
     * setting one of a pair never updates the other.
     */
    private long regedTime;
    private String regedAddr;
    private int register_type;

    private long reg_date_time;
    private String reg_addr;
    private String form_data_id;
    /**
     * SignResult keeps the matching values as filePath and form_data_id, so copying between the
     * two classes has to map the names by hand.
     */
    private String file_path;


    /**
     * hisRegTimeMin is a string and hisRegTimeSec is a long; each setter updates only its own
     * field, so nothing keeps the two in step.
     */
    private String hisRegTimeMin;
    private long hisRegTimeSec;

    public String getHisRegTimeMin() {
        return hisRegTimeMin;
    }

    public void setHisRegTimeMin(String hisRegTimeMin) {
        this.hisRegTimeMin = hisRegTimeMin;
    }

    public long getHisRegTimeSec() {
        return hisRegTimeSec;
    }

    public void setHisRegTimeSec(long hisRegTimeSec) {
        this.hisRegTimeSec = hisRegTimeSec;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getForm_data_id() {
        return form_data_id;
    }

    public void setForm_data_id(String form_data_id) {
        this.form_data_id = form_data_id;
    }

    public String getReg_addr() {
        return reg_addr;
    }

    public void setReg_addr(String reg_addr) {
        this.reg_addr = reg_addr;
    }

    public long getReg_date_time() {
        return reg_date_time;
    }

    public void setReg_date_time(long reg_date_time) {
        this.reg_date_time = reg_date_time;
    }

    public int getApproval_status() {
        return approval_status;
    }

    public void setApproval_status(int approval_status) {
        this.approval_status = approval_status;
    }

    public boolean isIs_workflow() {
        return is_workflow;
    }

    public void setIs_workflow(boolean is_workflow) {
        this.is_workflow = is_workflow;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNormal_date() {
        return normal_date;
    }

    public void setNormal_date(String normal_date) {
        this.normal_date = normal_date;
    }

    public String getNormal_addr() {
        return normal_addr;
    }

    public void setNormal_addr(String normal_addr) {
        this.normal_addr = normal_addr;
    }

    public int getRecord_id() {
        return record_id;
    }

    public void setRecord_id(int record_id) {
        this.record_id = record_id;
    }

    public int getResult_type() {
        return result_type;
    }

    public void setResult_type(int result_type) {
        this.result_type = result_type;
    }

    public String getResult_desc() {
        return result_desc;
    }

    public void setResult_desc(String result_desc) {
        this.result_desc = result_desc;
    }

    public int getRegtype() {
        return regtype;
    }

    public void setRegtype(int regtype) {
        this.regtype = regtype;
    }

    public long getRegedTime() {
        return regedTime;
    }

    public void setRegedTime(long regedTime) {
        this.regedTime = regedTime;
    }

    public String getRegedAddr() {
        return regedAddr;
    }

    public void setRegedAddr(String regedAddr) {
        this.regedAddr = regedAddr;
    }

    public int getRegister_type() {
        return register_type;
    }

    public void setRegister_type(int register_type) {
        this.register_type = register_type;
    }
}
